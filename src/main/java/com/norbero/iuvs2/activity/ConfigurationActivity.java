/*
 * Shows the configuration menu for the device named by the "devicename" extra and opens the
 * matching settings screen when a row is tapped. Each onResume looks the device up again, reads
 * its type, UI type and admin flag from the login response, and rebuilds listText, the list of
 * menu string ids. ConfMenuAdapter sets each row's view id to its string id, so the click listener
 * can switch on v.getId() to choose a target activity by device type. ProcessHandler is registered
 * with DevicesManager from onResume until onStop, and it forwards channel-status messages back to
 * DevicesManager.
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
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.DevAbility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends AppBaseActivity {
	private static final String TAG = ConfigurationActivity.class.getSimpleName();

	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * Passed on unchanged as the "devicename" extra to every screen this menu opens.
	 */
	private String mCurrDeviceName;
	private ConfMenuAdapter mConfMenuAdapter;
	// device type code from AppUtil.getDeviceType, -1 while unknown
	private int mDevType = -1;
	/**
	 * UI type from the login response; a value of 2 sends the schedule row to the half-hour
	 * schedule screen.
	 */
	private int mUiType = 0;
	/**
	 * Admin flag from the login response; stays 0 if there is no login response, so the user row
	 * then opens the browse-only screen.
	 */
	private int mIsAdmin;
	private SCDevice mSCDevice;

	/**
	 * Menu rows as string resource ids, in display order; each id is both the row text and the
	 * row's view id.
	 */
	private List<Integer> listText = new ArrayList<Integer>();
	private TextView versionText;

	private ProcessHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		setHeadListener();
		initView();
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(ConfigurationActivity.this);
		}
		if (mSCDevice == null) {
			mSCDevice = SCDevice.getInstance();
		}
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// Routes DevicesManager messages to this activity's handler only while it is visible;
		// onStop clears this again.
		mDevManager.setAddDevHandler(mHandler);
		super.onResume();
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				mCurrDeviceName = data.getString("devicename");
				mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);

				// Without a login response, mDevType, mUiType and mIsAdmin keep their earlier
				// values, which are -1, 0 and 0 on the first resume.
				if ((null != mCurrEyeHomeDevice) && (null != mCurrEyeHomeDevice.getLoginRsp())) {
					mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					if (mDevType == 1) {
						mSCDevice.initChanneslStatus(mCurrEyeHomeDevice.getDvrId(), mCurrEyeHomeDevice.getLoginRsp().getChannelNum());
					}

					mUiType = mCurrEyeHomeDevice.getLoginRsp().getUiType();
					mIsAdmin = mCurrEyeHomeDevice.getLoginRsp().getIsAdmin();
				}

				// Cleared first because this runs on every resume and would otherwise add the rows
				// again. Type 1 gets 8 rows; type 0 drops the mobile-stream row, and types 2 to 4
				// and -1 drop the schedule row, so each of those gets 7.
				listText.clear();
				listText.add(R.string.conf_menu_info);
				listText.add(R.string.conf_menu_live);
				listText.add(R.string.conf_menu_mainstream);
				listText.add(R.string.conf_menu_substream);
				if(mDevType != 0){
					listText.add(R.string.conf_menu_mobilestream);
				}
				if(mDevType == 0 || mDevType == 1 || mDevType == 6){
				    listText.add(R.string.conf_menu_schedule);
				}
				listText.add(R.string.conf_menu_network);
				listText.add(R.string.conf_menu_user);

				mConfMenuAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onStop() {
		mDevManager.setAddDevHandler(null);
		super.onStop();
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

	private void initView() {
		versionText = (TextView) findViewById(R.id.version_textview);
		versionText.setVisibility(View.VISIBLE);
		ListView listView = (ListView) findViewById(R.id.mainmenulistview);
		mConfMenuAdapter = new ConfMenuAdapter(this);
		listView.setAdapter(mConfMenuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Every row needs a logged-in device; otherwise only the connect_fail toast is
				// shown.
				if ((null != mCurrEyeHomeDevice) && (mCurrEyeHomeDevice.isLogined())) {
					DevAbility devAbility = mCurrEyeHomeDevice.getDevAbility();
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("devicename", mCurrDeviceName);
					// each menu row carries its string resource id as view id
					switch (v.getId()) {
					case R.string.conf_menu_info:
						intent.putExtras(data);
						intent.setClass(ConfigurationActivity.this, ConfInfoActivity.class);
						startActivity(intent);
						break;
					case R.string.conf_menu_live:
						// Only type 1 is checked against the device ability flags, and the break
						// leaves the switch without opening anything.
						if (mDevType == 1) {
							if ((null == devAbility) || (!devAbility.isOSDAbility())
									|| (!devAbility.isStatus())) {
								Toast.makeText(ConfigurationActivity.this,R.string.not_support_feature, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (mDevType == 1) {
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfNVRLiveActivity.class);
						} else if (mDevType == 0) {
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfLiveActivity.class);
						}
						// Types 2, 3 and 4 share one target screen. A type matching no branch
						// gets the not-supported toast and no screen opens.
						if (mDevType == 2 || mDevType == 3 || mDevType == 4) {
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this,	ConfNVRLiveActivity.class);
						}
						if(mDevType == 6){
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfMDVRLiveActivity.class);
						}
						// getComponent stays null when no setClass call ran, which is how an
						// unmatched device type is detected.
						if (intent.getComponent() == null) {
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(intent);
						break;
					// The stream screens take "stream_type" 0 for main, 1 for sub and 2 for
					// mobile, except type 0, which uses its own screens and receives the login
					// response instead.
					case R.string.conf_menu_substream:
						if (mDevType == 1) {
							if ((null == devAbility)
									|| (!devAbility.isSubStreamAbility())
									|| (!devAbility.isStatus())) {
								Toast.makeText(
										ConfigurationActivity.this,
										R.string.not_support_feature,
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (mDevType == 0) {
							data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfSubStreamActivity.class);
						} else if (mDevType == 1) {
							data.putInt("stream_type", 1);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfNVRStreamActivity.class);
						}
						if (mDevType == 2 || mDevType == 3 || 
								mDevType == 4) {
							data.putInt("stream_type", 1);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfIPCStreamActivity.class);
						}
						if (mDevType == 6) {
							data.putInt("stream_type", 1);
							intent.putExtras(data);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
						}
						if (intent.getComponent() == null) {
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(intent);
						break;
					case R.string.conf_menu_mainstream:
						if (mDevType == 1) {
							if ((null == devAbility) || (!devAbility.isMainStreamAbility()) || (!devAbility.isStatus())) {
								Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (mDevType == 0) {
							data.putSerializable("LoginRsp",
									mCurrEyeHomeDevice.getLoginRsp());
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this,	ConfMainStreamActivity.class);
						} else if (mDevType == 1) {
							data.putInt("stream_type", 0);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this,	ConfNVRStreamActivity.class);
						}
						if (mDevType == 2 || mDevType == 3 || 
								mDevType == 4) {
							data.putInt("stream_type", 0);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfIPCStreamActivity.class);
						}
						if (mDevType == 6) {
							data.putInt("stream_type", 0);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
						}
						if (intent.getComponent() == null) {
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(intent);
						break;
					case R.string.conf_menu_mobilestream:
						if (mDevType == 1) {
							if ((null == devAbility)
									|| (!devAbility.isSnapStreamAbility())
									|| (!devAbility.isStatus())) {
								Toast.makeText(
										ConfigurationActivity.this,
										R.string.not_support_feature,
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
						if (mDevType == 0) {
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfSubStreamActivity.class);
						} else if (mDevType == 1) {
							data.putInt("stream_type", 2);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this,	ConfNVRStreamActivity.class);
						}
						if (mDevType == 2 || mDevType == 3 || 
								mDevType == 4) {
							data.putInt("stream_type", 2);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfIPCStreamActivity.class);
						}
						// Type 6 opens the mobile-stream screen only if DevicesManager reports at
						// least one online channel from analogChNum up to the channel count. For
						// example, with analogChNum 4 and 8 channels, channels 4 to 7 are checked.
						if (mDevType == 6) {
							int onlineNum = 0;
							int channlNum = mCurrEyeHomeDevice.getChannelNum();
							int dvrId = mCurrEyeHomeDevice.getDvrId();
							int analogChNum = -1;
							if(mCurrEyeHomeDevice.getLoginRsp() != null)
								analogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
							for(int i = analogChNum; i < channlNum; i++){
								if(mDevManager.checkChannleIsOnline(dvrId, i)){
									onlineNum++;
								}
							}
							if(onlineNum == 0){
								Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
								break;
							}
							data.putInt("stream_type", 2);
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfMDVRStreamActivity.class);
						}
						if (intent.getComponent() == null) {
							Toast.makeText(ConfigurationActivity.this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(intent);
						break;
					// Schedule and the rows below it open a screen for any device type, with no
					// type or ability check.
					case R.string.conf_menu_schedule:
						if (mUiType == 2) {// 半小时录像
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfScheduleHalfHourActivity.class);
						} else {
							intent.putExtras(data);
							intent.setClass(ConfigurationActivity.this, ConfScheduleActivity.class);
						}
						startActivity(intent);
						break;
					case R.string.conf_menu_network:
						intent.putExtras(data);
						intent.setClass(ConfigurationActivity.this,	ConfNetworkActivity.class);
						startActivity(intent);
						break;
					case R.string.conf_menu_user:
						intent.putExtras(data);
						// Any positive admin flag opens the editable user screen; otherwise the
						// read-only ConfUserBrowseActivity opens.
						if(mIsAdmin > 0)
						   intent.setClass(ConfigurationActivity.this, ConfUserActivity.class);
						else
						   intent.setClass(ConfigurationActivity.this, ConfUserBrowseActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(ConfigurationActivity.this,R.string.connect_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.title_head);
		mHead.setTitle(R.string.undo, R.string.menu_config_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	static class ProcessHandler extends Handler {
		WeakReference<ConfigurationActivity> mWeakReference;

		public ProcessHandler(ConfigurationActivity configurationActivity) {
			mWeakReference = new WeakReference<ConfigurationActivity>(configurationActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfigurationActivity mConfigurationActivity = mWeakReference.get();
			if (mConfigurationActivity != null) {
				switch (msg.what) {
				case Intents.ACTION_GET_CHANNELS_STATUS:
					// Compares arg1 with the single-channel report code to choose between
					// refreshing one channel's status or all channels' status; arg2 is passed
					// through unchanged to either DevicesManager method.
					if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {// 单通道状态发生改变
						mConfigurationActivity.mDevManager.getOneChannelStatus(msg.arg2);
					} else {
						mConfigurationActivity.mDevManager.getChanneslStatus(msg.arg2);
					}
					break;
				default:
					break;
				}
			}
		}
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				holder.menuIcon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The click listener switches on this id, so it must be set on every bind; a recycled
			// row would otherwise keep the id of its earlier position.
			convertView.setId(listText.get(position));
			holder.menuText.setText(listText.get(position));

			return convertView;
		}

		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
		}
	}
}
