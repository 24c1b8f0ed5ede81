/*
 * Shows a read-only list of the user accounts on the device named by the "devicename" intent
 * extra. Each time the activity resumes, if that device is logged in, a worker thread asks
 * SCDevice to prepare and then return the user parameters. It posts the result to ProcessHandler,
 * which closes the wait dialog, refreshes UserAdapter and shows a toast on failure. UserAdapter
 * reads the shared mConfUserDatas list and puts a header row above one row per user.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfUserBrowseActivity extends AppBaseActivity {
	private static final String TAG = ConfUserBrowseActivity.class.getSimpleName();
	/**
	 * Set only when the intent names a device that DevicesManager knows; while null, refreshView
	 * shows a connect_fail toast instead of loading.
	 */
	private EyeHomeDevice 	mCurrEyeHomeDevice;
	private DevicesManager 	mDevManager;

	private UserAdapter mUserAdapter;
	private ListView mUserListView;
	/**
	 * Stays null until a load succeeds; the adapter shows no rows at all while it is null.
	 */
	private ArrayList<ConfUserData> mConfUserDatas;
	private Handler mHandler;
	public SCDevice mScDevice; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_user);
		initView();
		initDevice();
		setHeadListener();
	}

	private void initView(){
		mUserListView = (ListView) findViewById(R.id.conf_user_list);
		mUserListView.setDivider(new ColorDrawable(getResources().getColor(R.color.black)));
		mUserListView.setDividerHeight(1);
	}

	/**
	 * The handler is created here in onCreate, so it exists before onResume starts the worker
	 * thread that posts to it.
	 */
	private void initDevice() {
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(ConfUserBrowseActivity.this);
		}
		if(mScDevice == null){
			mScDevice = SCDevice.getInstance();
		}
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null) {
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				}
			}
		}
	}

	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_user_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_user, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on every resume, so returning to this screen reloads the list; the adapter is attached
	 * even when loading is skipped, so the list is never left without one.
	 */
	private void refreshView(){
		if(mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()){
			waitDialog.show();
			new Thread(){
				public void run() {
					// Runs off the UI thread; the result goes back through mHandler rather than
					// touching views here.
					int res = initConfUserDatas();
					// 1108: user data loaded, arg1 = result
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_USER_DATA, res, 0));
				};
			}.start();
		}else{
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		
		if (mUserAdapter == null) {
			mUserAdapter = new UserAdapter(this);
			mUserListView.setAdapter(mUserAdapter);
		}
	}

	/**
	 * Returns 0 when the prepare call gives a negative code or the fetched list is null; otherwise
	 * it returns 1, including when mScDevice is null and nothing is fetched.
	 */
	private int initConfUserDatas(){
	   if(mScDevice != null){
			int initRet = mScDevice.initUserParameter(mCurrEyeHomeDevice.getDvrId());
			if(initRet < 0){
				return 0;
			}
			
			// The fetch is keyed by the same dvrId that was just passed to initUserParameter.
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mConfUserDatas = mScDevice.getUserParameter(dvrId);
			if(mConfUserDatas == null){
				return 0;
			}
	   }
	   return 1;
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		refreshView();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Holds the activity through a WeakReference so a pending message does not keep a finished
	 * activity reachable; messages that arrive after it is gone are dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfUserBrowseActivity> mWeakReference;

		public ProcessHandler(ConfUserBrowseActivity confUserBrowseActivity) {
			mWeakReference = new WeakReference<ConfUserBrowseActivity>(confUserBrowseActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfUserBrowseActivity mConfUserBrowseActivity = mWeakReference.get();
			if(mConfUserBrowseActivity != null){
				switch (msg.what) {
				case Intents.ACTION_GET_CONF_USER_DATA:
					mConfUserBrowseActivity.waitDialog.dismiss();
					// The dialog is dismissed on any result; the list refreshes on every result,
					// and arg1 0 adds a failure toast.
					if(mConfUserBrowseActivity.mUserAdapter != null)
					   mConfUserBrowseActivity.mUserAdapter.notifyDataSetChanged();
					if(msg.arg1 == 0){
						Toast.makeText(mConfUserBrowseActivity, R.string.get_user_data_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}	
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class UserAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;

		public UserAdapter(Context ctx){
			mInflater = LayoutInflater.from(ctx);
			mContext = ctx;
		}

		@Override
		public int getCount() {
			// Adds one header row to the user count. For example, 3 users give 4 rows, while a
			// null list gives 0 rows with no header.
			return mConfUserDatas == null?0:mConfUserDatas.size()+1;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.userbrowse_listview_item, null);
				holder = new ViewHolder();
				holder.userNameText = (TextView) convertView.findViewById(R.id.user_listview_username_text);
				holder.userPositionText = (TextView) convertView.findViewById(R.id.user_listview_position_text);
				holder.userPosswordText = (TextView) convertView.findViewById(R.id.user_listview_possword_text);
				
				holder.userActiveText = (TextView) convertView.findViewById(R.id.user_listview_active_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Row 0 holds the column titles, so data row p shows user p-1 and is labelled p. For
			// example, position 3 shows the user at index 2, numbered "3".
			if(position == 0){
				holder.userPositionText.setText("");
				holder.userNameText.setText(getResources().getString(R.string.user_browse_name));
				
				holder.userActiveText.setText(getResources().getString(R.string.user_browse_active));
				holder.userPosswordText.setText(getResources().getString(R.string.user_browse_password));
			}else{
				ConfUserData confUserData = mConfUserDatas.get(position-1);
				holder.userPositionText.setText(position-1+1 +"");
				// The user name arrives as bytes and is turned into text by AppUtil.byteToUTF8Str.
				holder.userNameText.setText(AppUtil.byteToUTF8Str(confUserData.getUserName()));
				// Any positive getHaveUser value counts as enabled in the active column, and a
				// positive getHaveSwitch value counts as enabled in the password column.
				if(confUserData.getHaveUser() > 0)
					holder.userActiveText.setText("Enable");
				else
					holder.userActiveText.setText("Disable");
				
				if(confUserData.getHaveSwitch() > 0)
					holder.userPosswordText.setText("Enable");
				else
					holder.userPosswordText.setText("Disable");
			}
			return convertView;
		}

		/**
		 * Caches the four cell views on each recycled row so getView skips findViewById after the
		 * first inflate.
		 */
		class ViewHolder{
			TextView userPositionText;
			TextView userNameText;
			TextView userPosswordText;
			TextView userActiveText;
		}
	}
}
