/*
 * Shows each stored device as a group of its channels in an expandable list and lets the user tick
 * or untick channels as favorites, writing every change straight to the database. On each resume,
 * initDevice resolves the DevicesManager, SCDevice and DBhelper instances, and the favorites are
 * then loaded into groupList, which is the same list the adapter draws from. A Timer posts message
 * 608 every two seconds so ProcessHandler redraws the list. Messages 601 and 602 carry a dvr id in
 * arg2 and rebuild that device's channel list before the redraw. The handler is given to
 * DevicesManager on resume and taken back in onStop, so device messages reach it only between
 * those calls.
 */
package com.norbero.iuvs2.activity;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.ExpandableAdapter;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FavoriteManagerActivity extends AppBaseActivity{
    private final static String TAG = ChannelSetActivity.class.getSimpleName();
    /**
     * This is the very list handed to ExpandableAdapter, so it is cleared and refilled in place,
     * never replaced, or the adapter would keep drawing a stale list.
     */
    private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
    private ExpandableListView exListView = null;
    private ExpandableAdapter exAdapter = null;

    public SCDevice scDevice;

    private int requestCode = -1;
    private Timer refreshConnStatusTimer;//timer to refresh device connection status

    private DevicesManager devManager = null;
    /**
     * Fetched only while still null, so the array read on the first resume is reused by every
     * later resume of this instance.
     */
    private EyeHomeDevice[] devices = null;
    private DBhelper dbhelper=null;

    /**
     * A ProcessHandler holding only a weak reference, so queued messages do not keep a finished
     * activity alive.
     */
    private Handler localHandler = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the starting orientation is handled here; onConfigurationChanged switches
        // fullscreen on and off after rotations.
        if(isOrientationLand()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.remoteplayback);

        exListView = (ExpandableListView) findViewById(R.id.playbacklistview);
        initHeadListener();

        this.localHandler = new ProcessHandler(this);

        // TimerTask runs on the timer's own thread, so it only posts a message and the view work
        // happens on the main thread. It first fires after 500 ms, then every 2000 ms, until
        // onDestroy cancels it.
        refreshConnStatusTimer = new Timer();
        refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(localHandler!=null){
                    localHandler.sendEmptyMessage(608);
                }
            }
        }, 500, 2000);
    }

    /**
     * Only redraws from the current groupList without reloading anything. exAdapter is null before
     * the first onResume and after onDestroy, and the check skips timer ticks in those windows.
     */
    private void changeState(){
        if(exAdapter!=null)
            exAdapter.notifyDataSetChanged();
    }

    /**
     * initDevice must run before loadAllChannelInFavorite, because dbhelper and devices are still
     * null on the first resume until it sets them.
     */
    protected void onResume() {
        application.addActivity(this);
        initBroadcastReceiver();
        if(ApplicationAttr.getEyehomedbdir()==null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")){
            AppUtil.initDBPath(this);
        }
        initDevice();
        selectChildEvent();
        groupList.clear();
        List<GroupInfo> list= dbhelper.loadAllChannelInFavorite(devices);
        if(list!=null && list.size()>0){
            groupList.addAll(list);
        }
        // The adapter is built once and reused on later resumes; that works because groupList
        // keeps the same instance.
        if(exAdapter==null){
            exAdapter = new ExpandableAdapter(this, groupList, true, false, false, null);
            exListView.setAdapter(exAdapter);
        }
        exAdapter.notifyDataSetChanged();
        super.onResume();
    }

    protected void onDestroy() {
        application.removeActivity(this);
        // Cancel the timer first so no new 608 messages are queued while the views are being
        // released.
        if(refreshConnStatusTimer!=null){
            refreshConnStatusTimer.cancel();
            refreshConnStatusTimer = null;
        }
        super.onDestroy();
        groupList.clear();
        exAdapter = null;
        exListView = null;
    }

    /**
     * Each member is created only while null, except the handler registration, which runs on every
     * call because onStop clears it.
     */
    private void initDevice() {
        if(devManager == null){
            devManager = DevicesManager.getInstance(this);
        }
        devManager.setAddDevHandler(this.localHandler);
        // SCDevice.init runs only when this activity instance first obtains the instance.
        if(scDevice == null){
            scDevice = SCDevice.getInstance();
            this.scDevice.init();
        }
        if(dbhelper==null){
            dbhelper = DBhelper.getInstance(this);
        }
        if(devices==null){
            devices = devManager.getAllDevices();
        }
    }

    @Override
    protected void onStop() {
        // Detaches the handler so device messages stop reaching this screen while it is hidden;
        // onResume attaches it again.
        this.devManager.setAddDevHandler(null);
        super.onStop();
    }

    private void initHeadListener(){
        mHead = (HeadLayout)findViewById(R.id.remoteplayback_head);
        mHead.setTitle(R.string.undo, R.string.menu_channel_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Rebuilds the children of the group whose device name matches the device for dvrId. Example:
     * a logged-in device reports 4 channels and its group holds 0 children, so four ChildInfo
     * entries for channels 0 to 3 are created, each with the favorite flag read from channelinfo.
     * If the device is not logged in, the group is emptied. If no device has this id, nothing
     * changes.
     */
    private void refreshDevicesData(int dvrId){

        int size = groupList.size();
        for(int i=0;i<size;i++){
            GroupInfo groupInfo = groupList.get(i);
            EyeHomeDevice ehdev = devManager.getEyeHomeDeviceByDvrID(dvrId);
            if(ehdev==null )
                continue;
            if (groupInfo.getDeviceName().equals(ehdev.getDeviceName())) {
                if (ehdev.isLogined()) {
                    int channelNum = ehdev.getChannelNum();
                    // When the child count already equals channelNum, the existing children and
                    // their flags are kept untouched.
                    if (groupInfo.getListChilds().size() != channelNum) {

                        int analogNum = 0;
                        if(ehdev.getLoginRsp()!=null){
                            // analogNum stays 0 unless the device type is 6 and a login response
                            // exists; it is passed on to getChannelName for each index.
                            if (AppUtil.getDeviceType(ehdev) == 6) {
                                analogNum = ehdev.getLoginRsp().getAnalogChNum();
                            }
                        }

                        groupInfo.getListChilds().clear();

                        // One query reads every channelinfo row for this device; each channel
                        // below then scans those same rows.
                        Cursor cur = dbhelper.getSqlDB().rawQuery("select devicename, chnum, favorite from channelinfo where devicename='"+AppUtil.sqliteEscape(ehdev.getDeviceName())+"'", null);

                        for (int j = 0; j < channelNum; j++) {
                            String chname_index = AppUtil.getChannelName(this, j, analogNum);
                            ChildInfo child = new ChildInfo(ehdev.getDeviceName(), chname_index, j, null);
                            groupInfo.getListChilds().add(child);

                            // Every channel walks all rows, so 4 channels and 4 rows cost 16 row
                            // reads. A row matching both name and channel sets the flag, and a
                            // later matching row overwrites an earlier one.
                            if(cur!=null && cur.getCount()>0){
                                while (cur.moveToNext()) {
                                    String devname = cur.getString(0);
                                    int ch = cur.getInt(1);
                                    int favoriteflag = cur.getInt(2);
                                    if(child.getDeviceName().equals(devname) && child.getChannel()==ch){
                                        child.setFavoriteFlag(favoriteflag);
                                    }
                                }
                                // rewind before the first row so the next channel scans all rows
                                cur.moveToPosition(-1);
                            }
                        }
                        cur.close();
                    }

                }else{
                    groupInfo.getListChilds().clear();
                }
            }
        }
    }

    private void selectChildEvent(){

        if(exListView!=null){
            exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    boolean result = false;
                    GroupInfo groupInfo = (GroupInfo) exAdapter.getGroup(groupPosition);
                    EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
                    // The click is reported as not handled, and nothing is saved, while the device
                    // is not logged in.
                    if(groupList.size()>0 && device.isLogined()){
                        ChildInfo childInfo =  groupInfo.getListChilds().get(childPosition);
                        CheckBox favoritecheckBox = (CheckBox) v.findViewById(R.id.favorite_channel_check);
                        int flag=0;
                        // The row's checkbox decides the action: checked means delete the favorite
                        // and store flag 0, unchecked means save it and store flag 1. The model
                        // flag is updated too, so redraws keep the new state.
                        if(favoritecheckBox.isChecked()){
                            dbhelper.deleteFavorite(childInfo.getDeviceName(), childInfo.getChannel());
                            favoritecheckBox.setChecked(false);

                        }else {
                            dbhelper.saveFavorite(childInfo.getDeviceName(), childInfo.getChannel());
                            flag=1;
                            favoritecheckBox.setChecked(true);
                        }
                        childInfo.setFavoriteFlag(flag);
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    private boolean isOrientationPort(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait leaves fullscreen and landscape enters it, matching the rule onCreate applies
        // at start.
        if(isOrientationPort()){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(isOrientationLand()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    static class ProcessHandler extends Handler {
        WeakReference<FavoriteManagerActivity> mWeakReference;
        public ProcessHandler(FavoriteManagerActivity favoriteManagerActivity) {
            mWeakReference = new WeakReference<FavoriteManagerActivity>(favoriteManagerActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            FavoriteManagerActivity mFavoriteManagerActivity = mWeakReference.get();
            if(mFavoriteManagerActivity!=null){
                switch(msg.what){
                    case 601:
                    case 602:
                        // arg2 is read as the dvr id of the device whose channels must be rebuilt.
                        mFavoriteManagerActivity.refreshDevicesData(msg.arg2);
                        mFavoriteManagerActivity.exAdapter.notifyDataSetChanged();
                        break;
                    case 608:
                        mFavoriteManagerActivity.changeState();
                        break;
                }
            }
        }
    }
}
