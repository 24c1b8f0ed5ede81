/*
 * Shows the help screen as a list of menu rows that open the about, contact and privacy screens,
 * import or export the device list, or check for an app update. Each row's view id is set to its
 * string resource id, and the click listener switches on that id. Import and export go through
 * file and directory picker dialogs, then through AppUtil and the database helper. The update
 * check downloads on a worker thread and posts a message code to a handler, which then drives
 * UpdateManager on the main thread.
 */
package com.norbero.iuvs2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.CallbackBundle;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.OpenDirDialog;
import com.norbero.iuvs2.customwidget.OpenFileDialog;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.updateversion.UpdateManager;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AppBaseActivity{
    private final static String TAG = HelpActivity.class.getSimpleName();
    /**
     * Ids passed to showDialog; onCreateDialog compares against them to choose which picker to
     * build.
     */
    private static int openFileDialogId = 0;
    private static int openDirDialogId = 1;
    private DBhelper mDBhelper;
    private Handler mHandler=null;
    private UpdateManager updateManager = null;
    /**
     * Shared by the adapter and the click listener: the adapter fills it with menu string ids in
     * display order, and each row's view id is taken from it.
     */
    private List<Integer> listText=new ArrayList<Integer>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        mHandler = new ProcessHandler(this);
        updateManager = new UpdateManager(this);
        // getInstance is called only when the field is unset.
        if(mDBhelper==null){
            mDBhelper = DBhelper.getInstance(this);
        }
        ListView mainMenu=(ListView)findViewById(R.id.helpmenulistview);
        mainMenu.setAdapter(new MainMenuAdapter(this));
        mainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int group, long arg3) {
                // Switching on the row view's id instead of the position works because getView
                // sets each row's id to its string resource id. Reordering listText therefore
                // changes the display order without touching this switch.
                switch(v.getId()){
                    case R.string.menu_about_title:
                        startActivity(new Intent(HelpActivity.this, AboutActivity.class));
                        break;
                    case R.string.menu_update_title:
                        checkUpdateVersion();
                        break;
                    case R.string.menu_impdata_title:
                        showDialog(openFileDialogId);
                        break;
                    case R.string.menu_expdata_title:
                        showDialog(openDirDialogId);
                        break;
                    case R.string.menu_contact_title:
                        startActivity(new Intent(HelpActivity.this, ContactActivity.class));
                        break;
                    case R.string.menu_privacypolicy_title:
                        startActivity(new Intent(HelpActivity.this, PrivacyPolicyActivity.class));
                        break;
                }
            }
        });

        mHead = (HeadLayout)findViewById(R.id.help_head);
        mHead.setTitle(R.string.home, R.string.menu_help_title,0,0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        if (id == openFileDialogId) {
            // Map from keys to icon drawables, handed to the file dialog. The ".txt;" argument
            // below is the filter string for that dialog.
            Map<String,Integer> images = new HashMap<String, Integer>();
            images.put("/", R.drawable.filedialog_root);
            images.put("..", R.drawable.filedialog_folder_up);
            images.put(".", R.drawable.filedialog_folder);
            images.put("txt", R.drawable.filedialog_txtfile);
            images.put("", R.drawable.filedialog_root);
            dialog = OpenFileDialog.createDialog(id, this, getString(R.string.open_file_text),
                    new CallbackBundle() {
                        @Override
                        public void callback(Bundle bundle) {
                            // The chosen file's path comes back under the "path" key and is
                            // imported at once.
                            String filename = bundle.getString("path");
                            importData(filename);
                        }
                    },
                    ".txt;",
                    images);
        }else if(id == openDirDialogId){
            Map<String,Integer> images = new HashMap<String, Integer>();
            images.put("/", R.drawable.filedialog_root);
            images.put("..", R.drawable.filedialog_folder_up);
            images.put(".", R.drawable.filedialog_folder);
            dialog = OpenDirDialog.createDialog(id, this, getString(R.string.sel_dir_text),
                    new CallbackBundle() {
                        @Override
                        public void callback(Bundle bundle) {
                            // The chosen directory comes back under the same "path" key and is
                            // passed on as the export target.
                            String filepath = bundle.getString("path");
                            exportData(filepath);
                        }
                    },
                    images);
        }
        return dialog;
    }

    private void importData(String filename){
        // A null result means the import failed, and nothing is written. Otherwise every parsed
        // device goes to the database before the success toast is shown.
        List<EyeHomeDevice> listdev = AppUtil.importData(filename);
        if(listdev == null){
            Toast.makeText(getApplicationContext(), R.string.impdata_fail, Toast.LENGTH_SHORT).show();
        }else{
            mDBhelper.insertEyeHomeDevices(listdev);
            Toast.makeText(getApplicationContext(), R.string.impdata_successful, Toast.LENGTH_SHORT).show();
        }
    }

    private void exportData(String filepath){
        List<EyeHomeDevice> listdev = mDBhelper.getDeviceList();
        // The result code picks the toast: 1 means success, 0 means no access right, and any other
        // value means failure.
        int res = AppUtil.exportData(listdev, filepath);
        if(res==1){
            Toast.makeText(getApplicationContext(), R.string.expdata_successful, Toast.LENGTH_SHORT).show();
        }else if(res==0){
            Toast.makeText(getApplicationContext(), R.string.msg_no_right_to_access, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(), R.string.expdata_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkUpdateVersion(){
        // The download runs on a new thread so network work stays off the main thread. Only the
        // message codes cross back, through mHandler.
        new Thread(){
            public void run(){
                try{
                    updateManager.versionFileDownload("https://203.0.113.28:8080/myapp/update_version.xml");
                    // 901 is sent only when versionFileDownload returns without throwing. Any
                    // exception sends 902 instead.
                    mHandler.sendEmptyMessage(901);
                }catch(Exception e){
                    mHandler.sendEmptyMessage(902);
                }
            }
        }.start();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the returned Uri's path is treated as a file path and imported. Other
        // result codes skip the import, but super is still called.
        if(resultCode==RESULT_OK){
            Uri uri = data.getData();
            importData(uri.getPath());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onResume() {
        // Registers this activity with the application on every resume and removes it again in
        // onDestroy.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    class MainMenuAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        /**
         * Clears listText before adding, so building a new adapter leaves exactly these six
         * entries in this order.
         */
        public MainMenuAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
            listText.clear();
            listText.add(Integer.valueOf(R.string.menu_about_title));
            listText.add(Integer.valueOf(R.string.menu_impdata_title));
            listText.add(Integer.valueOf(R.string.menu_expdata_title));
            listText.add(Integer.valueOf(R.string.menu_privacypolicy_title));
            listText.add(Integer.valueOf(R.string.menu_update_title));
            listText.add(Integer.valueOf(R.string.menu_contact_title));
        }

        @Override
        public int getCount() {
            return listText.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself rather than the string id. The click handling
            // relies on the view id instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder only when no recycled view
            // is offered. Recycled rows reuse the cached holder from their tag.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.menulist, null);
                holder= new ViewHolder();
                holder.menuIcon = (ImageView)convertView.findViewById(R.id.icon);
                holder.menuText = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Must be set on every call, including for recycled views, because the click switch
            // reads this id.
            convertView.setId(listText.get(position));
            // Menu rows have no icon, so the icon view is hidden on every bind.
            holder.menuIcon.setVisibility(View.GONE);
            holder.menuText.setText(listText.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView menuIcon;
            TextView menuText;
        }
    }

    /**
     * Static class holding only a weak reference, so pending messages do not keep the activity
     * reachable.
     */
    static class ProcessHandler extends Handler {
        WeakReference<HelpActivity> mWeakReference;
        public ProcessHandler(HelpActivity activity) {
            mWeakReference = new WeakReference<HelpActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            HelpActivity mHelpActivity = mWeakReference.get();
            // 901 goes on to UpdateManager.checkUpdate after a successful download. 902 shows the
            // update dialog with the connection message.
            switch (msg.what) {
                case 901:
                    mHelpActivity.updateManager.checkUpdate();
                    break;
                case 902:
                    mHelpActivity.updateManager.showUpdateDialog(R.string.soft_update_connect);
                    break;
            }
        }
    }
}
