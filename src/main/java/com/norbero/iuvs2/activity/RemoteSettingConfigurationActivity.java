/*
 * Menu screen listing configuration entries for the device named by the "devicename" extra.
 * onCreate builds the header and list and gets the DevicesManager and SCDevice singletons.
 * onResume then resolves the device, prepares channel status for type-1 devices and rebuilds the
 * entries, which hold only the alarm-out row. Tapping a row while the device is logged in opens
 * RemoteSettingAlarmTypeActivity with the same device name. Each row's view id is set to its title
 * string resource, which is how the click handler tells rows apart.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteSettingConfigurationActivity extends AppBaseActivity {
	private static final String TAG = RemoteSettingConfigurationActivity.class
			.getSimpleName();

	private DevicesManager mDevManager;
	/**
	 * Created again and registered with DevicesManager on each resume, and cleared on pause.
	 */
	private ProcessHandler mHandler;

	private String mCurrDeviceName;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private SCDevice mSCDevice;
	private int mDevType = -1;

	private ConfMenuAdapter mConfMenuAdapter;
	/**
	 * String resource ids, one per menu row, in display order.
	 */
	private List<Integer> listText = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);

		setHeadListener();
		// initView must run before onResume, which calls notifyDataSetChanged on the adapter
		// created here.
		initView();

		// Set here because onResume, which always follows, calls into mDevManager.
		if (mDevManager == null)
			mDevManager = DevicesManager.getInstance(this);
		if (mSCDevice == null)
			mSCDevice = SCDevice.getInstance();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		mHandler = new ProcessHandler(this);
		// Replaces any handler the manager held with this screen's new one.
		mDevManager.setAddDevHandler(mHandler);
		super.onResume();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				mCurrDeviceName = data.getString("devicename");
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);

				if ((mCurrEyeHomeDevice != null) && mCurrEyeHomeDevice.getLoginRsp() != null) {
					mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					// Only device type 1 gets its channel status initialised, using the channel
					// count from the login response.
					if (mDevType == 1) {
						mSCDevice.initChanneslStatus(mCurrEyeHomeDevice.getDvrId(),
								           mCurrEyeHomeDevice.getLoginRsp().getChannelNum());
					}				
				}

				// Cleared first so repeated resumes do not append duplicate rows.
				listText.clear();
				
				listText.add(R.string.alarm_out_setting);
				mConfMenuAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		mHandler = null;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {	
		finish();
		super.onBackPressed();
	}

	private void initView() {
		ListView listView = (ListView) findViewById(R.id.mainmenulistview);
		
		mConfMenuAdapter = new ConfMenuAdapter(this);
		listView.setAdapter(mConfMenuAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Checked again on every tap because the login state can change while the menu is
				// shown.
				if (mCurrEyeHomeDevice == null
						|| !mCurrEyeHomeDevice.isLogined()) {
					showToast(R.string.connect_fail);
					return;
				}
				
				mCurrEyeHomeDevice.getDevAbility();

				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("devicename", mCurrDeviceName);
			
				// each row's view id is its title string resource
				switch (v.getId()) {
				case R.string.alarm_out_setting:
					intent.putExtras(data);
					intent.setClass(RemoteSettingConfigurationActivity.this,
							RemoteSettingAlarmTypeActivity.class);
					startActivity(intent);				
					break;
				}
			}
		});
	}

	private void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	private void setHeadListener() {
		mHead = (HeadLayout)findViewById(R.id.title_head);
		mHead.setTitle(R.string.undo, R.string.menu_config_title, 0,0);		
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	/**
	 * Holds the activity weakly; it has no cases, so every message is ignored.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemoteSettingConfigurationActivity> mWeakReference;

		public ProcessHandler(RemoteSettingConfigurationActivity remoteSettingConfigurationActivity) {
			mWeakReference = new WeakReference<RemoteSettingConfigurationActivity>(remoteSettingConfigurationActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoteSettingConfigurationActivity mRemoteSettingConfigurationActivity = mWeakReference.get();
			if (mRemoteSettingConfigurationActivity != null) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class ConfMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ConfMenuAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listText.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows are identified by view id, not by item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Recycled rows keep their ViewHolder in the tag, so child views are looked up once
			// per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				// The icon is hidden on every row, so only the title text shows.
				holder.menuIcon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The resource id doubles as the view id so onItemClick can switch on v.getId().
			convertView.setId(listText.get(position));
			holder.menuText.setText(listText.get(position));

			return convertView;
		}

		class ViewHolder {
			public ImageView menuIcon;
			public TextView menuText;
		}
	}
}
