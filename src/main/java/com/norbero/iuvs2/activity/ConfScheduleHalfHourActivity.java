/*
 * Edits a device's half-hour recording schedule, in which each channel and day has 48 slots and
 * each slot packs normal, motion and alarm flags into one byte. Schedule tables are fetched on a
 * worker thread into mConfScheduleDatas, and ProcessHandler receives the results on the main
 * thread. The HalfHourLayout grid shows one channel and day at a time. Its cells are written back
 * into the table before another channel or day is shown, before saving, and when the copy page
 * returns. Copies to other channels or days are chosen in ConfCopyChannelActivity and applied in
 * onActivityResult, and doSave sends every channel's table to the device.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.cellview.HalfHourLayout;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfScheduleHalfHourActivity extends AppBaseActivity {
    private static final String TAG = ConfScheduleHalfHourActivity.class.getSimpleName();

    /**
     * Created in initDevice; worker threads use it to post fetch and save results back to the main
     * thread.
     */
    private Handler mHandler;

    private DevicesManager mDevManager;
    public SCDevice mScDevice;
    /**
     * Looked up from the "devicename" extra and stays null when that extra is missing or unknown;
     * refresh, copy and save then only show connect_fail.
     */
    private EyeHomeDevice mCurrEyeHomeDevice;

    /**
     * Channel spinner labels; spinner position i is used directly as index i into
     * mConfScheduleDatas.
     */
    private List<String> mChannelsList = new ArrayList<String>();
    private Spinner mScheduleChannelSpinner;
    private Spinner mScheduleWeekSpinner;
    private HalfHourLayout mChannelLayout;
    private LinearLayout mAlarmIconLayout;
    private Button mCopyWeekBtn;
    private Button mCopyChannelBtn;
    private Button mRefreshViewBtn;
    private Button mSaveBtn;
    /**
     * Lets the global-layout listener fill the grid from channel 0, day 0 only once, however many
     * layout passes or refreshes follow.
     */
    private boolean isInitConfScheduleInfo=false;
	/**
	 * Per-channel tables set by initConfScheduleData on a worker thread, null until a fetch
	 * returns data; getHalfHour() is indexed [day][slot 0..47].
	 */
	private ArrayList<ConfScheduleData> mConfScheduleDatas;
	/**
	 * Channel and day currently in the grid; -1 means nothing is loaded, which makes
	 * storeShownCells do nothing.
	 */
	private int mShownChannel = -1;
	private int mShownWeek = -1;
	/**
	 * Targets last returned by the copy page, null until a copy result arrives, passed back to the
	 * page on the next copy and cleared by refreshView.
	 */
	private ArrayList<Integer> mCopySelChannelList; 
    private ArrayList<Integer> mCopySelWeekList; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_halfhour_schedule);
        // Order matters: initView reads the device found by initDevice, and refreshView needs the
        // handler and the grid view already created.
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }
    
    private void initDevice() {
        mHandler = new ProcessHandler(this);
        
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        
        if (mScDevice== null) {
            mScDevice= SCDevice.getInstance();
        }
        Intent intent=getIntent();
        if(intent!=null){
         Bundle data=intent.getExtras();
         if(data!=null){
         	String mCurrDeviceName=data.getString("devicename");
         	if(mCurrDeviceName!=null)
                 mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
         }
        }
    }
    
    private void initView() {
    	mScheduleChannelSpinner=(Spinner)findViewById(R.id.schedule_channel_spinner);
    	mScheduleWeekSpinner=(Spinner)findViewById(R.id.schedule_week_spinner);
        mChannelLayout = (HalfHourLayout) findViewById(R.id.channel_layout);
        // Alarm-input count from the login response, 0 when the device or its response is absent;
        // it goes to the grid and hides the alarm icon row when zero.
        int alarmInNum = mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null ? mCurrEyeHomeDevice.getLoginRsp().getAlarmInNum() : 0;
        mChannelLayout.initMainView(alarmInNum);
        mCopyWeekBtn = (Button)findViewById(R.id.schedule_copy_week_btn);
        mCopyChannelBtn = (Button)findViewById(R.id.schedule_copy_channel_btn);
        mRefreshViewBtn = (Button)findViewById(R.id.schedule_ref_channels_info); 
        mSaveBtn = (Button)findViewById(R.id.schedule_save_channels_info);
        mAlarmIconLayout = (LinearLayout)findViewById(R.id.timebar_alarm_icon);
        if (alarmInNum == 0) {
        	mAlarmIconLayout.setVisibility(View.GONE);
        } else {
        	mAlarmIconLayout.setVisibility(View.VISIBLE);
        }
        mCopyWeekBtn.setOnClickListener(mCopyOnClickListener);
        mCopyChannelBtn.setOnClickListener(mCopyOnClickListener);
        mRefreshViewBtn.setOnClickListener(mCopyOnClickListener);
        mSaveBtn.setOnClickListener(mCopyOnClickListener);
        
		mChannelsList.clear();
        // onlineNum counts every channel added and chNum only the analog ones, so onlineNum -
        // chNum numbers IP channels from 1.
        int onlineNum = 0, chNum = 0;
        List<String> mChannelsAllList = new ArrayList<String>();
        mChannelsAllList.add(getString(R.string.conf_all_channels_text));
        
        if (null != mCurrEyeHomeDevice && mCurrEyeHomeDevice.getChannelNum() > 0) {
            String temp = getString(R.string.conf_dev_channel_name_text);
            String ipname = getString(R.string.conf_dev_ipchannel_name_text);
            int channlNum = mCurrEyeHomeDevice.getChannelNum();
            mCurrEyeHomeDevice.getDvrId();
	        // For device type 6 with 6 channels and AnalogChNum 4, the labels come out as channel
	        // 1 to 4 followed by IP channel 1 and 2, taken from the two string resources.
	        if (null!=mCurrEyeHomeDevice.getLoginRsp() && AppUtil.getDeviceType(mCurrEyeHomeDevice)== 6) {
				int AnalogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
		        for (int i = 1; i <= channlNum; i++) {
		        	onlineNum++;
				    // analog channels first, then IP channels numbered from 1
				    if (i<=AnalogChNum) {
				    	mChannelsList.add(temp + onlineNum);
				    	mChannelsAllList.add(temp + onlineNum);
				        chNum++;
				    }
				    else {
				    	mChannelsList.add(ipname + (onlineNum - chNum));
			        	mChannelsAllList.add(ipname + (onlineNum - chNum));
				    }
		         }			    
	        }		        
	        else {
	        	// Other device types label every channel by its plain 1-based number.
	        	for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++) {
	        		onlineNum++;
				    mChannelsList.add(temp + i);
	        	    mChannelsAllList.add(temp + i);
	        	}
	        }
        }
        // onlineNum equals mChannelsList's size at this point, so the array is filled exactly;
        // with no device both are empty.
        ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, mChannelsList.toArray(new String[onlineNum]));
        channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleChannelSpinner.setAdapter(channelSpinnerAdapter);
        mScheduleChannelSpinner.setSelection(0); 
        mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);
        
        ArrayAdapter<String> weekSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, getResources().getStringArray(R.array.schedule_week_arr_sel));
        weekSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleWeekSpinner.setAdapter(weekSpinnerAdapter);
        mScheduleWeekSpinner.setSelection(0); 
        mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){   		 
	        @Override  
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            // Saves grid edits into the channel and day being left before the new one is
	            // loaded; without this, switching would drop those edits.
	            storeShownCells();
	            if (parent.getId() == R.id.schedule_channel_spinner) {
	            	// A new channel always opens on day 0; moving the week spinner back to 0 fires
	            	// another selection callback only if it was elsewhere.
	            	resetConfScheduleInfo(position,0);
	            	mScheduleWeekSpinner.setSelection(0);
	            } else if (parent.getId() == R.id.schedule_week_spinner) {
	            	resetConfScheduleInfo(mScheduleChannelSpinner.getSelectedItemPosition(),position);
	            }
	        }  
	  
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {  
	        } 
    };
    
    View.OnClickListener mCopyOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.schedule_copy_week_btn) {
            	doCopyWeek();
            } 
            else if (v.getId() == R.id.schedule_copy_channel_btn) {
            	doCopyChannels();
            }
            else if (v.getId() == R.id.schedule_ref_channels_info) {
            	refreshView();
            } 
            else if (v.getId() == R.id.schedule_save_channels_info) {
            	doSave();
            } 
        }
    };
    
    /**
     * 跳转到复制页面选择星期
     */
    private void doCopyWeek(){
        if (null==mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined()||mCurrEyeHomeDevice.getChannelNum()<=0) {
        	Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        	return;
         }
        Intent intent = new Intent(ConfScheduleHalfHourActivity.this, ConfCopyChannelActivity.class);
        // sel_type 1 asks the copy page for days; onActivityResult reads them from "sel_week"
        // under result code 10002.
        intent.putExtra("sel_type", 1);
        intent.putIntegerArrayListExtra("sel_week", mCopySelWeekList);
        startActivityForResult(intent, 10000); 
    }

    /**
     * 跳转到复制页面选择通道
     */
    private void doCopyChannels(){
    	if (null==mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined()||mCurrEyeHomeDevice.getChannelNum()<=0) {
    		Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	Intent intent = new Intent(ConfScheduleHalfHourActivity.this, ConfCopyChannelActivity.class);
        // sel_type 0 with channel_num asks for target channels, which onActivityResult reads from
        // "sel_channels" under result code 10001.
        intent.putExtra("sel_type", 0);
        intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
        intent.putIntegerArrayListExtra("sel_channels", mCopySelChannelList); 
        startActivityForResult(intent, 10000);
    }
    
    /**
     * 确定保存条带信息
     */
    private void doSave(){
    	if (null==mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined()) {
    		Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
		// The grid's current cells are packed into the selected channel and day before the whole
		// list of tables is sent.
		byte normalHourBytes[] = mChannelLayout.getMainView().getNormalHourBytes();
		byte motionHourBytes[] = mChannelLayout.getMainView().getMotionHourBytes();
		byte alarmHourBytes[] = mChannelLayout.getMainView().getAlarmHourBytes();	
		
		ConfScheduleData currConfScheduleData=null;
		
		int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
		if(mConfScheduleDatas!=null)
			currConfScheduleData = mConfScheduleDatas.get(selChannelPos);
		if(currConfScheduleData==null){
			Toast.makeText(this, R.string.save_schedule_data_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		int curSelWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
		byte weeks[][] = currConfScheduleData.getHalfHour();
		// The three flags form a binary string with alarm first, so normal '1', motion '0', alarm
		// '1' gives "101", stored as 5; Integer.valueOf parses base 2, so the grid must hold the
		// characters '0' and '1'.
		for(int i=0;i<48;i++){ 
			byte[] bytes = new byte[3];
			bytes[2] = normalHourBytes[i];
			bytes[1] = motionHourBytes[i];
			bytes[0] = alarmHourBytes[i];
        	String v = new String(bytes);
        	int res=Integer.valueOf(v, 2);
        	weeks[curSelWeekPos][i] = (byte)res;
		}
    	waitDialog.show();
    	// The device call runs off the main thread; its return value goes back as arg1, and
    	// ProcessHandler reports any value above 0 as success.
    	new Thread(){
            @Override
            public void run() {
                // Sends the table of every channel, not only the shown one, so edits made on other
                // channels and copied schedules are saved too.
                int ret = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mConfScheduleDatas,mCurrEyeHomeDevice.getChannelNum());
    			Message m = mHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA,ret, 0);
                mHandler.sendMessage(m);
            }
        }.start();
    }

    
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_schedule_head);
        mHead.setTitle(R.string.undo,R.string.conf_menu_schedule, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });	        
    }

    private void refreshView() {
        if (null==mCurrEyeHomeDevice || !mCurrEyeHomeDevice.isLogined()) {
        	Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
         } else {
	    	waitDialog.show();
	    	new Thread(){
	            @Override
	            public void run() {
	            	int res = initConfScheduleData(); 
	    			Message m = mHandler.obtainMessage(Intents.ACTION_GET_CONF_SCHEDULE_DATA,res, 0);
	                mHandler.sendMessage(m);
	            }
	        }.start();
         }
		
    	// If the grid's first layout pass comes before the fetch result, this shows channel 0 day
    	// 0 once; the flag keeps later passes from resetting the grid over the user's choice.
    	ViewTreeObserver vto = mChannelLayout.getViewTreeObserver();
    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    	    @Override
    	    public void onGlobalLayout() {
	    		if(!isInitConfScheduleInfo){
	    			isInitConfScheduleInfo=true;
	    			resetConfScheduleInfo(0,0); 
	    		}
    	    }
    	});
		// A refresh discards earlier copy selections, so the copy page opens without them.
		if(mCopySelChannelList!=null && mCopySelChannelList.size()>0)
			mCopySelChannelList.clear();
		if(mCopySelWeekList!=null && mCopySelWeekList.size()>0)
			mCopySelWeekList.clear();
    }

    /**
     * Runs on the worker thread and returns 1 on success, or 0 when init returns a negative value
     * or no tables come back; with no SCDevice it returns 1 without loading data.
     */
    private int initConfScheduleData(){
        if(mScDevice!=null){
        	int ret = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getChannelNum());
        	if(ret<0)
        		return 0;
        	mConfScheduleDatas= mScDevice.getScheduleParameter(mCurrEyeHomeDevice.getDvrId(),mCurrEyeHomeDevice.getChannelNum()); 
    		if(mConfScheduleDatas==null)
    			return 0;
        }
    	return 1; 
    }

    private void resetConfScheduleInfo(int channel,int week){
		// Does nothing when no data is loaded or the channel index is out of range, leaving
		// mShownChannel and mShownWeek as they were.
		if(mConfScheduleDatas!=null && mConfScheduleDatas.size()>channel){
			ConfScheduleData confScheduleData = mConfScheduleDatas.get(channel);
			if(confScheduleData==null)
				return;
	        byte[] normalHourBytes = new byte[48];
	        byte[] motionHourBytes = new byte[48];
	        byte[] alarmHourBytes = new byte[48];
	    	byte weeks[][] = confScheduleData.getHalfHour();
			byte halfHours[] = weeks[week];
			// One buffer is reused for all slots, which is sound because every iteration rewrites
			// all three positions.
			byte[] bytes = new byte[3];
			for(int i=0;i<48;i++){
				// Decodes the low three bits: 2 gives "10", padded to "010", so normal '0', motion
				// '1', alarm '0'; longer strings, such as the 32 digits of a negative byte, keep
				// only their last three characters.
				byte temps[] = Integer.toBinaryString(halfHours[i]).getBytes();
				int len=temps.length;
				int addlen=0;
				if(len<=3){
					addlen=3-len;
					for(int j=0;j<addlen;j++)
						bytes[j]=(byte) '0';
					for(int k=0;k<len;k++){
						bytes[addlen]=temps[k];
						addlen++;
					}
				}else{
					int begin=len-3;
					for(int k=begin;k<len;k++){
						bytes[addlen]=temps[k];
						addlen++;
					}
				}
				// The lowest bit is normal, the next motion and the third alarm, which matches the
				// packing in doSave and storeShownCells.
				normalHourBytes[i] = bytes[2];
				motionHourBytes[i] = bytes[1];
			    alarmHourBytes[i] = bytes[0];
			}
		    mChannelLayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes, motionHourBytes, alarmHourBytes);
		    mShownChannel = channel;
		    mShownWeek = week;
		}
    }
    
    private void storeShownCells(){
		// Skips when nothing is shown yet, for example right after a fetch when ProcessHandler
		// resets mShownChannel to -1, so old grid cells never overwrite fresh data.
		if(mConfScheduleDatas==null || mShownChannel<0 || mConfScheduleDatas.size()<=mShownChannel)
			return;
		ConfScheduleData shownData = mConfScheduleDatas.get(mShownChannel);
		if(shownData==null)
			return;
		byte normalHourBytes[] = mChannelLayout.getMainView().getNormalHourBytes();
		byte motionHourBytes[] = mChannelLayout.getMainView().getMotionHourBytes();
		byte alarmHourBytes[] = mChannelLayout.getMainView().getAlarmHourBytes();
		byte weeks[][] = shownData.getHalfHour();
		for(int i=0;i<48;i++){
			byte[] bytes = new byte[3];
			bytes[2] = normalHourBytes[i];
			bytes[1] = motionHourBytes[i];
			bytes[0] = alarmHourBytes[i];
			// Packs the flags the same way as doSave, alarm as the highest of the three bits.
			weeks[mShownWeek][i] = (byte)Integer.valueOf(new String(bytes), 2).intValue();
		}
    }

    @Override
    protected void onResume() {
        // Registers this activity with the application object and sets up the receiver from the
        // base class before the default resume.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so queued results do not keep a finished activity alive; messages
     * are dropped once it has been collected.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfScheduleHalfHourActivity> mWeakReference;

        public ProcessHandler(ConfScheduleHalfHourActivity confScheduleHalfHourActivity) {
            mWeakReference = new WeakReference<ConfScheduleHalfHourActivity>(confScheduleHalfHourActivity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ConfScheduleHalfHourActivity mConfScheduleHalfHourActivity = mWeakReference.get();
            if (null != mConfScheduleHalfHourActivity) {
                switch (msg.what) {
                case Intents.ACTION_GET_CONF_SCHEDULE_DATA:
                	mConfScheduleHalfHourActivity.waitDialog.dismiss();
                	// Clearing the shown channel makes the next storeShownCells skip, so the
                	// freshly fetched table is not overwritten by the old grid.
                	mConfScheduleHalfHourActivity.mShownChannel = -1;
                	// If the spinner is elsewhere, setSelection(0) fires onItemSelected, which
                	// loads channel 0 day 0; at 0 no callback would fire, so the grid is loaded
                	// directly.
                	if(mConfScheduleHalfHourActivity.mScheduleChannelSpinner.getSelectedItemPosition()!=0)
                		mConfScheduleHalfHourActivity.mScheduleChannelSpinner.setSelection(0);
                	else{
                    	mConfScheduleHalfHourActivity.resetConfScheduleInfo(0,0);
                    	mConfScheduleHalfHourActivity.mScheduleWeekSpinner.setSelection(0);
                	}
    				// arg1 is initConfScheduleData's result, and 0 means the fetch failed; the
    				// grid is still reset from whatever tables are held.
    				if (msg.arg1 == 0) 
    					Toast.makeText(mConfScheduleHalfHourActivity, R.string.get_schedule_data_fail, Toast.LENGTH_SHORT).show();
                    break;
                case Intents.ACTION_SAVE_CONF_DATA:
                	mConfScheduleHalfHourActivity.waitDialog.dismiss();
    				if (msg.arg1 > 0) 
    					Toast.makeText(mConfScheduleHalfHourActivity, R.string.save_schedule_data_success, Toast.LENGTH_SHORT).show();
    				else 
    					Toast.makeText(mConfScheduleHalfHourActivity, R.string.save_schedule_data_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
                }
            }
            
        }
        
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling.
        finish();
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no tables loaded, any copy result is ignored.
        if (mConfScheduleDatas == null)
            return;
        
		// Whatever the result, the grid is first written into the selected channel and day, so the
		// copies below start from what is on screen.
		byte normalHourBytes[] = mChannelLayout.getMainView().getNormalHourBytes();
		byte motionHourBytes[] = mChannelLayout.getMainView().getMotionHourBytes();
		byte alarmHourBytes[] = mChannelLayout.getMainView().getAlarmHourBytes();	
		int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
		ConfScheduleData currConfScheduleData = mConfScheduleDatas.get(selChannelPos);
		int curSelWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
		byte crurWeeks[][] = currConfScheduleData.getHalfHour();
		for(int i=0;i<48;i++){ 
			byte[] bytes = new byte[3];
			bytes[2] = normalHourBytes[i];
			bytes[1] = motionHourBytes[i];
			bytes[0] = alarmHourBytes[i];
        	String v = new String(bytes);
        	int res=Integer.valueOf(v, 2);
        	crurWeeks[curSelWeekPos][i] = (byte)res;
		}
		
        // A result of 10001 means the copy page returned target channels. Each target channel is
        // given its own copy of the current channel's whole halfHour table, so every day is
        // copied, not just the shown one, and a later edit of one channel leaves the others.
        if (10001 == resultCode) {
        	mCopySelChannelList = data.getIntegerArrayListExtra("sel_channels");
            int channelSize = 0;
            if (null != mCopySelChannelList) {
            	channelSize = mCopySelChannelList.size();
            }
			if(channelSize!=0){
				for(int k=0;k<channelSize;k++){
					selChannelPos = mCopySelChannelList.get(k);
					ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
					byte[][] halfHour = new byte[crurWeeks.length][];
					for (int w = 0; w < crurWeeks.length; w++)
						halfHour[w] = crurWeeks[w].clone();
					confScheduleData.setHalfHour(halfHour);
				}
			}
        } else if (10002 == resultCode) {
        	// Result 10002 copies the shown day's 48 slots into each chosen day of the same
        	// channel, element by element, so each day keeps its own row array.
        	mCopySelWeekList = data.getIntegerArrayListExtra("sel_week");
        	int weekSize = 0;
            if (null != mCopySelWeekList) {
            	weekSize = mCopySelWeekList.size();
            }
            if(weekSize!=0){
	        	ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
	        	byte weeks[][] = confScheduleData.getHalfHour();
	            for(int k=0;k<weekSize;k++){
	            	int selWeekPos = mCopySelWeekList.get(k);
	    			for(int i=0;i<48;i++){                
	    				weeks[selWeekPos][i] = crurWeeks[curSelWeekPos][i];
	    			}
	            }
            }
        } 
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Only the default handling runs; the activity keeps its fields and grid state here.
    	super.onConfigurationChanged(newConfig);
    }
}
