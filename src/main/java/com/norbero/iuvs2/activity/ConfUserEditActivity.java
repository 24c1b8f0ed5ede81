/*
 * Edits one user account of a device: its name, password, active flag, eight set-right flags, and
 * four per-channel rights grids (backup, live, playback, PTZ). onCreate must run initData before
 * initPasswordSetting and refreshView, because both read the device and flags that initData
 * resolves. refreshView copies the selected ConfUserData into the switches and ChannelLayout
 * grids. doSave writes the switches back into that same object, which is an element of
 * mConfUserDatas, then sends the whole list to SCDevice on a worker thread. Save and refresh
 * results return through ProcessHandler on the main thread, which dismisses waitDialog and shows a
 * toast or redraws.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.cellview.ChannelLayout;
import com.norbero.iuvs2.customwidget.BottomLineEditText;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.customwidget.Switch;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfUserEditActivity extends AppBaseActivity {

	private static final String TAG = ConfUserEditActivity.class.getSimpleName();

	private HeadLayout mHeadLayout;
	private BottomLineEditText mUserNameEditText;
	private RelativeLayout mPasswdLayout;
	private Switch mPasswdSwitch;

	private Switch mActiveSwitch;
	private Switch mLogSearchSwitch;
	private Switch mParameterSwitch;
	private Switch mMaintainSwitch;
	private Switch mCruiseManageSwitch;
	private Switch mDiskManageSwitch;
	private Switch mRemoteLoginSwitch;
	private Switch mSEQControlSwitch;
	private Switch mManualRecordSwitch;

	private Switch mBackupSwitch;
	private Switch mLiveSwitch;
	private Switch mPlaybackSwitch;
	private Switch mPTZControlSwitch;

	private Button mSaveBtn;
	private Button mRefreshBtn;

	/**
	 * Index of the edited user within mConfUserDatas. It is reused after a refresh reloads the
	 * list, and index 0 gets the fixed-account treatment in refreshView.
	 */
	private int mCurrPosition = 0;

	private LinearLayout mUserActiveContentLayout;
	private LinearLayout mBackupContentLayout;
	private LinearLayout mLiveContentLayout;
	private LinearLayout mPlaybackContentLayout;
	private LinearLayout mPTZControlContentLayout;

	private ChannelLayout mBackupLayout;
	private ChannelLayout mLiveLayout;
	private ChannelLayout mPlaybackLayout;
	private ChannelLayout mPTZControlLayout;

	/**
	 * Channel count from the launching Intent. It sizes every ChannelLayout and picks the 33–64
	 * channel path that splits rights across the main and EX[0] fields.
	 */
	private int mChannelNum = 0;

	private ArrayList<ConfUserData> mConfUserDatas;
	/**
	 * The element of mConfUserDatas at mCurrPosition, shared by reference, so edits made in doSave
	 * are carried by the list that setUserParameter sends.
	 */
	private ConfUserData mConfUserData;

	public SCDevice mScDevice;
	private DevicesManager mDevManager;

	private EyeHomeDevice mCurrEyeHomeDevice;
	/**
	 * Request code for UpdatePasswdActivity. onActivityResult acts on a password only when the
	 * result carries this code.
	 */
	private final int UPDATE_PASSWORD = 200;
	/**
	 * True only when both the new-adapter flag and the C32 password flag are not above 0. It is
	 * passed to UpdatePasswdActivity as "passwordlengthflag".
	 */
	private boolean isUsePsw6;
	private int mNewAapterQTParamFlag;
	private int c32PasswordFlag;
	private long mDevType;

	/**
	 * Current password text of the edited user, read in refreshView from the C32 or the legacy
	 * field. It is handed to UpdatePasswdActivity under the key "password".
	 */
	private String userPsw;

	/**
	 * Sent as the "source" extra so UpdatePasswdActivity can tell which screen launched it.
	 */
	private final int CONF_USER_EDIT = 107;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.conf_user_edit);

		// The null checks keep any instance that is already set. Otherwise the shared singletons
		// are fetched.
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}

		setHeadListener();
		// Created here on the main thread, so messages posted by the worker threads in
		// initConfUserDatas and doSave are handled on the UI thread.
		mHandler = new ProcessHandler(this);
		initView();
		initData();
		initPasswordSetting();
		refreshView();
	}

	/**
	 * Requires mCurrEyeHomeDevice and its login response, which initData resolves from the
	 * "devicename" extra. Example: a new-adapter flag of 1 gives false whatever the C32 flag is.
	 * Flags of 0 and 0 give true, and 0 and 1 give false. c32PasswordFlag is kept because
	 * refreshView and changePassword use it to pick which password fields to read and write.
	 */
	private void initPasswordSetting() {
		mNewAapterQTParamFlag = mCurrEyeHomeDevice.getLoginRsp()
				.getNewAapterQTParamFlag();
		c32PasswordFlag = mCurrEyeHomeDevice.getLoginRsp()
				.getC32PasswordFlag();
		/*
		 * 判断是否使用6位密码：只要这两个参数都不大于0，就使用6位密码
		*/
		if (mNewAapterQTParamFlag > 0) {// 大于0，表示支持new_aapter_qt，使用新校验
			isUsePsw6 = false;
		} else {// 不支持new_aapter_qt,由以前的密码规则进行校验
			if (c32PasswordFlag > 0) {// 大于0，表示支持32位,使用新校验
				isUsePsw6 = false;
			} else {
				isUsePsw6 = true;
			}
		}
	}

	private void setHeadListener() {
		mHeadLayout = (HeadLayout) findViewById(R.id.conf_user_edit_head);
		mHeadLayout
		.setTitle(R.string.undo, R.string.conf_menu_user, 0, 0);
		mHeadLayout.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mUserNameEditText = (BottomLineEditText) findViewById(R.id.user_user_name_edittext);

		mPasswdLayout = (RelativeLayout) findViewById(R.id.user_password_layout);
		mPasswdSwitch = (Switch) findViewById(R.id.user_password_switch);
		// Checked before any listener is attached, so this initial state does not start
		// UpdatePasswdActivity.
		mPasswdSwitch.setChecked(true);

		mActiveSwitch = (Switch) findViewById(R.id.user_active_switch);
		mLogSearchSwitch = (Switch) findViewById(R.id.user_log_search_switch);
		mParameterSwitch = (Switch) findViewById(R.id.user_parameter_switch);
		mMaintainSwitch = (Switch) findViewById(R.id.user_maintain_switch);
		mCruiseManageSwitch = (Switch) findViewById(R.id.user_cruise_manage_switch);
		mDiskManageSwitch = (Switch) findViewById(R.id.user_disk_manage_switch);
		mRemoteLoginSwitch = (Switch) findViewById(R.id.user_remote_login_switch);
		mSEQControlSwitch = (Switch) findViewById(R.id.user_seq_control_switch);
		mManualRecordSwitch = (Switch) findViewById(R.id.user_manual_record_switch);
		mBackupSwitch = (Switch) findViewById(R.id.user_backup_switch);
		mLiveSwitch = (Switch) findViewById(R.id.user_live_switch);
		mPlaybackSwitch = (Switch) findViewById(R.id.user_playback_switch);
		mPTZControlSwitch = (Switch) findViewById(R.id.user_ptz_control_switch);

		mUserActiveContentLayout = (LinearLayout) findViewById(R.id.user_active_content_layout);
		mBackupContentLayout = (LinearLayout) findViewById(R.id.user_backup_content_layout);
		mLiveContentLayout = (LinearLayout) findViewById(R.id.user_live_content_layout);
		mPlaybackContentLayout = (LinearLayout) findViewById(R.id.user_playback_content_layout);
		mPTZControlContentLayout = (LinearLayout) findViewById(R.id.user_ptz_control_content_layout);

		mSaveBtn = (Button) findViewById(R.id.user_edit_save_user_info);
		mRefreshBtn = (Button) findViewById(R.id.user_edit_ref_user_info);

		// Tapping the password row and checking the password switch both lead to
		// UpdatePasswdActivity. Only five switches have listeners, because only those five show or
		// hide a content panel.
		mPasswdLayout.setOnClickListener(onClickListener);
		mPasswdSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mActiveSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mBackupSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mLiveSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mPlaybackSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mPTZControlSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
		mSaveBtn.setOnClickListener(onClickListener);
		mRefreshBtn.setOnClickListener(onClickListener);
	}

	/**
	 * Any nonzero device type hides the cruise and SEQ switches. doSave still writes their flags
	 * from whatever checked state they hold.
	 */
	private void changeViewByDevType() {
		if (mDevType != 0) {
			mCruiseManageSwitch.setVisibility(View.GONE);
			mSEQControlSwitch.setVisibility(View.GONE);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_edit_ref_user_info:
				initConfUserDatas();
				break;
			case R.id.user_edit_save_user_info:
				doSave();
				break;
			// Sends the same extras as checking the password switch. The result arrives in
			// onActivityResult under request code UPDATE_PASSWORD.
			case R.id.user_password_layout:// 点击输入，用户更改密码事件
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("devicetype", mDevType);
				bundle.putBoolean("passwordlengthflag", isUsePsw6);
				bundle.putInt("source", CONF_USER_EDIT);
				bundle.putString("password", userPsw);
				intent.putExtras(bundle);
				intent.setClass(ConfUserEditActivity.this,
						UpdatePasswdActivity.class);
				startActivityForResult(intent, UPDATE_PASSWORD);
				break;
			default:
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			// Checking the switch opens the password editor. Unchecking it only makes the password
			// row unclickable, and onResume keeps that state in step with the switch.
			case R.id.user_password_switch:
				if (isChecked) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putLong("devicetype", mDevType);
					bundle.putBoolean("passwordlengthflag", isUsePsw6);
					bundle.putInt("source", CONF_USER_EDIT);
					bundle.putString("password", userPsw);
					intent.putExtras(bundle);
					intent.setClass(ConfUserEditActivity.this,
							UpdatePasswdActivity.class);
					startActivityForResult(intent, UPDATE_PASSWORD);
				} else {// 取消更改密码
					mPasswdLayout.setClickable(false);
				}
				break;
			// Each of these cases shows its content panel while its switch is on and removes it
			// from layout (GONE) while it is off. refreshView sets the same pairing when it loads
			// a user.
			case R.id.user_active_switch:
				if (isChecked) {
					mUserActiveContentLayout.setVisibility(View.VISIBLE);
				} else {
					mUserActiveContentLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.user_backup_switch:
				if (isChecked) {
					mBackupContentLayout.setVisibility(View.VISIBLE);
				} else {
					mBackupContentLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.user_live_switch:
				if (isChecked) {
					mLiveContentLayout.setVisibility(View.VISIBLE);
				} else {
					mLiveContentLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.user_playback_switch:
				if (isChecked) {
					mPlaybackContentLayout.setVisibility(View.VISIBLE);
				} else {
					mPlaybackContentLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.user_ptz_control_switch:
				if (isChecked) {
					mPTZControlContentLayout.setVisibility(View.VISIBLE);
				} else {
					mPTZControlContentLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads "position", "channel_num", the serialized "user_list" and "devicename". A position
		// outside the list throws from get. mDevType stays 0 unless the named device and its login
		// response are both found.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				mCurrPosition = data.getInt("position");
				mChannelNum = data.getInt("channel_num");
				mConfUserDatas = (ArrayList<ConfUserData>) data
						.getSerializable("user_list");
				mConfUserData = mConfUserDatas.get(mCurrPosition);

				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null) {
					mCurrEyeHomeDevice = mDevManager
							.getEyeHomeDeviceByDevName(mCurrDeviceName);
					if (mCurrEyeHomeDevice != null
							&& mCurrEyeHomeDevice.getLoginRsp() != null) {
						mDevType = AppUtil
								.getDeviceType(mCurrEyeHomeDevice);
					}
				}
			}
		}
	}

	public void refreshView() {
		if (mConfUserData != null) {//控制界面显示，每位代表一项权限
			String userName = AppUtil
					.byteToUTF8Str(mConfUserData.getUserName());
			mUserNameEditText.setText(userName);
			// The C32 flag decides which stored password is shown and passed on, matching the
			// fields that changePassword writes.
			if(c32PasswordFlag > 0){
				userPsw = AppUtil.byteToUTF8Str(mConfUserData.getC32Password());
			}else{
				userPsw = AppUtil.byteToUTF8Str(mConfUserData.getPassword());
			}
			mHeadLayout.setTitle(userName);
			if(mConfUserData.getHaveSwitch()==1){
				mPasswdSwitch.setChecked(true);
			}else{
				mPasswdSwitch.setChecked(false);
			}
			// Position 0 is treated as a fixed account: its active switch is hidden and keeps
			// the stored state.
			if (mCurrPosition == 0) {
				// The stored active state is still applied, so doSave writes back the same value
				// the user had.
				mActiveSwitch.setChecked(mConfUserData.getHaveUser() == 1);
				mActiveSwitch.setClickable(false);
				mActiveSwitch.setVisibility(View.GONE);
				mUserActiveContentLayout.setVisibility(View.GONE);
			} else {
				if (mConfUserData.getHaveUser() == 1) {
					mActiveSwitch.setChecked(true);
					mUserActiveContentLayout.setVisibility(View.VISIBLE);
				} else {
					mActiveSwitch.setChecked(false);
					mUserActiveContentLayout.setVisibility(View.GONE);
				}
			}

			UserRightParam userRightParam = mConfUserData.getUserRights();
			if (userRightParam != null) {
				// Flags sit at indexes 24–31 of the converted array. 24 is manual record, 25 SEQ,
				// 26 cruise, 27 log search, 28 maintain, 29 remote login, 30 disk, 31 parameter.
				// Each holds 0x31 for granted and anything else for denied. doSave uses the same
				// index map, so the two must change together.
				byte[] userSetRightBytes = AppUtil.int2Bytes((int) mConfUserData.getUserRights().UserSetRight);
				// If the conversion does not yield exactly 32 entries, all eight set-right
				// switches keep their previous state.
				if (userSetRightBytes != null && userSetRightBytes.length == 32) {
					if (userSetRightBytes[27] == 0x31) {
						mLogSearchSwitch.setChecked(true);
					} else {
						mLogSearchSwitch.setChecked(false);
					}
					if (userSetRightBytes[31] == 0x31) {
						mParameterSwitch.setChecked(true);
					} else {
						mParameterSwitch.setChecked(false);
					}
					if (userSetRightBytes[28] == 0x31) {
						mMaintainSwitch.setChecked(true);
					} else {
						mMaintainSwitch.setChecked(false);
					}
					if (userSetRightBytes[26] == 0x31) {
						mCruiseManageSwitch.setChecked(true);
					} else {
						mCruiseManageSwitch.setChecked(false);
					}
					if (userSetRightBytes[30] == 0x31) {
						mDiskManageSwitch.setChecked(true);
					} else {
						mDiskManageSwitch.setChecked(false);
					}
					if (userSetRightBytes[29] == 0x31) {
						mRemoteLoginSwitch.setChecked(true);
					} else {
						mRemoteLoginSwitch.setChecked(false);
					}
					if (userSetRightBytes[25] == 0x31) {
						mSEQControlSwitch.setChecked(true);
					} else {
						mSEQControlSwitch.setChecked(false);
					}
					if (userSetRightBytes[24] == 0x31) {
						mManualRecordSwitch.setChecked(true);
					} else {
						mManualRecordSwitch.setChecked(false);
					}
				}

				if (userRightParam.UserBackup == 1) {
					mBackupSwitch.setChecked(true);
					mBackupContentLayout.setVisibility(View.VISIBLE);
				} else {
					mBackupSwitch.setChecked(false);
					mBackupContentLayout.setVisibility(View.GONE);
				}
				if (userRightParam.UserPreview == 1) {
					mLiveSwitch.setChecked(true);
					mLiveContentLayout.setVisibility(View.VISIBLE);
				} else {
					mLiveSwitch.setChecked(false);
					mLiveContentLayout.setVisibility(View.GONE);
				}
				if (userRightParam.UserPlayBack == 1) {
					mPlaybackSwitch.setChecked(true);
					mPlaybackContentLayout.setVisibility(View.VISIBLE);
				} else {
					mPlaybackSwitch.setChecked(false);
					mPlaybackContentLayout.setVisibility(View.GONE);
				}
				if (userRightParam.UserPtzControl == 1) {
					mPTZControlSwitch.setChecked(true);
					mPTZControlContentLayout.setVisibility(View.VISIBLE);
				} else {
					mPTZControlSwitch.setChecked(false);
					mPTZControlContentLayout.setVisibility(View.GONE);
				}

				// Each grid is built once and then reused, so a refresh through initConfUserDatas
				// updates the cells instead of adding a second grid to the panel.
				if (mBackupLayout == null) {
					mBackupLayout = new ChannelLayout(this,
							1, mChannelNum);
					mBackupContentLayout.addView(mBackupLayout);
				}

				// For 33–64 channels, the EX[0] entries are placed before the main field's
				// entries. The front is then cut away so only the last mChannelNum entries remain,
				// cutNum being the merged length minus mChannelNum. Other counts, including above
				// 64, use only the main field cast to int.
				if (mChannelNum > 32 && mChannelNum <= 64) {
					byte[] backupBytes1 = AppUtil
							.long2Bytes(userRightParam.BackupChannel);
					byte[] backupBytes2 = AppUtil
							.long2Bytes(userRightParam.BackupChannelEX[0]);
					byte[] backupBytes = AppUtil.byteMerger(backupBytes2,
							backupBytes1);
					// Example: for 40 channels, cutNum is the merged length minus 40, and
					// cutOutByte keeps the entries from cutNum to the last index, which are 40
					// cells.
					int cutNum = backupBytes.length - mChannelNum;
					backupBytes = AppUtil.cutOutByte(backupBytes, cutNum,
							backupBytes.length - 1);
					mBackupLayout.getMainView().setChannelCellDataAndRefreshUI(
							backupBytes);
				} else {
					byte[] backupBytes = AppUtil
							.int2Bytes((int) userRightParam.BackupChannel);
					mBackupLayout.getMainView().setChannelCellDataAndRefreshUI(
							backupBytes);
				}

				if (mLiveLayout == null) {
					mLiveLayout = new ChannelLayout(this,
							1, mChannelNum);
					mLiveContentLayout.addView(mLiveLayout);
				}

				// Same merge and trim as the backup grid, applied to the preview channel fields.
				if (mChannelNum > 32 && mChannelNum <= 64) {
					byte[] liveBytes1 = AppUtil
							.long2Bytes(userRightParam.PreviewChannel);
					byte[] liveBytes2 = AppUtil
							.long2Bytes(userRightParam.PreviewChannelEX[0]);
					byte[] liveBytes = AppUtil.byteMerger(liveBytes2,
							liveBytes1);
					int cutNum = liveBytes.length - mChannelNum;
					liveBytes = AppUtil.cutOutByte(liveBytes, cutNum,
							liveBytes.length - 1);
					mLiveLayout.getMainView().setChannelCellDataAndRefreshUI(
							liveBytes);
				} else {
					byte[] liveBytes = AppUtil
							.int2Bytes((int) userRightParam.PreviewChannel);
					mLiveLayout.getMainView().setChannelCellDataAndRefreshUI(
							liveBytes);
				}

				if (mPlaybackLayout == null) {
					mPlaybackLayout = new ChannelLayout(this,
							1, mChannelNum);
					mPlaybackContentLayout.addView(mPlaybackLayout);
				}

				// Same merge and trim, applied to the playback channel fields.
				if (mChannelNum > 32 && mChannelNum <= 64) {
					byte[] playbackBytes1 = AppUtil
							.long2Bytes(userRightParam.PlayBackChannel);
					byte[] playbackBytes2 = AppUtil
							.long2Bytes(userRightParam.PlayBackChannelEX[0]);
					byte[] playbackBytes = AppUtil.byteMerger(playbackBytes2,
							playbackBytes1);
					int cutNum = playbackBytes.length - mChannelNum;
					playbackBytes = AppUtil.cutOutByte(playbackBytes, cutNum,
							playbackBytes.length - 1);
					mPlaybackLayout.getMainView()
					.setChannelCellDataAndRefreshUI(playbackBytes);
				} else {
					byte[] playbackBytes = AppUtil
							.int2Bytes((int) userRightParam.PlayBackChannel);
					mPlaybackLayout.getMainView()
					.setChannelCellDataAndRefreshUI(playbackBytes);
				}

				if (mPTZControlLayout == null) {
					mPTZControlLayout = new ChannelLayout(this,
							1, mChannelNum);
					mPTZControlContentLayout.addView(mPTZControlLayout);
				}

				// Same merge and trim, applied to the PTZ channel fields.
				if (mChannelNum > 32 && mChannelNum <= 64) {
					byte[] ptzControlBytes1 = AppUtil
							.long2Bytes(userRightParam.PtzControlChannel);
					byte[] ptzControlBytes2 = AppUtil
							.long2Bytes(userRightParam.PtzControlChannelEX[0]);
					byte[] ptzControlBytes = AppUtil.byteMerger(
							ptzControlBytes2, ptzControlBytes1);
					int cutNum = ptzControlBytes.length - mChannelNum;
					ptzControlBytes = AppUtil.cutOutByte(ptzControlBytes,
							cutNum, ptzControlBytes.length - 1);
					mPTZControlLayout.getMainView()
					.setChannelCellDataAndRefreshUI(ptzControlBytes);
				} else {
					byte[] ptzControlBytes = AppUtil
							.int2Bytes((int) userRightParam.PtzControlChannel);
					mPTZControlLayout.getMainView()
					.setChannelCellDataAndRefreshUI(ptzControlBytes);
				}
			}
		}
	}

	/**
	 * Shows waitDialog, then asks the device for fresh user parameters on a worker thread. The
	 * return code travels in arg1 to ProcessHandler, which dismisses the dialog and passes it to
	 * progressGetUserData.
	 */
	private void initConfUserDatas() {
		if (mScDevice != null) {
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int ret = mScDevice.initUserParameter(mCurrEyeHomeDevice
							.getDvrId());
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_GET_CONF_USER_EDIT_DATA, ret, 0));
				}
			}.start();
		}
	}

	/**
	 * Synchronized, so repeated save taps on the same activity do not fill mConfUserData at the
	 * same time. The worker thread it starts runs outside the lock.
	 */
	private synchronized void doSave() {
		if (mConfUserData != null) {
			String userName = mUserNameEditText.getText().toString().trim();
			// An empty name only shows a toast and leaves the stored name unchanged. The rest of
			// the save still runs.
			if (!"".equals(userName)) {
				mConfUserData.setUserName(userName.getBytes());
			} else {
				Toast.makeText(this, R.string.user_name_not_null,
						Toast.LENGTH_SHORT).show();
			}
			if(mPasswdSwitch.isChecked()){//以下根据界面开关设置用户数据和权限
				mConfUserData.setHaveSwitch(1);
			}else{
				mConfUserData.setHaveSwitch(0);
			}
			if(mActiveSwitch.isChecked()){
				mConfUserData.setHaveUser(1);
			}else{
				mConfUserData.setHaveUser(0);
			}
			UserRightParam userRightParam = mConfUserData.getUserRights();
			if (userRightParam != null) {
				// Starts from the current value, so indexes 0–23 keep what the device sent. Only
				// the eight flags at 24–31 are overwritten, then the array is packed back into
				// UserSetRight.
				byte[] userSetRightBytes = AppUtil
						.int2Bytes((int) userRightParam.UserSetRight);
				if (userSetRightBytes != null && userSetRightBytes.length == 32) {
					if (mLogSearchSwitch.isChecked()) {
						userSetRightBytes[27] = 0x31;
					} else {
						userSetRightBytes[27] = 0x30;
					}
					if (mParameterSwitch.isChecked()) {
						userSetRightBytes[31] = 0x31;
					} else {
						userSetRightBytes[31] = 0x30;
					}
					if (mMaintainSwitch.isChecked()) {
						userSetRightBytes[28] = 0x31;
					} else {
						userSetRightBytes[28] = 0x30;
					}
					if (mCruiseManageSwitch.isChecked()) {
						userSetRightBytes[26] = 0x31;
					} else {
						userSetRightBytes[26] = 0x30;
					}
					if (mDiskManageSwitch.isChecked()) {
						userSetRightBytes[30] = 0x31;
					} else {
						userSetRightBytes[30] = 0x30;
					}
					if (mRemoteLoginSwitch.isChecked()) {
						userSetRightBytes[29] = 0x31;
					} else {
						userSetRightBytes[29] = 0x30;
					}
					if (mSEQControlSwitch.isChecked()) {
						userSetRightBytes[25] = 0x31;
					} else {
						userSetRightBytes[25] = 0x30;
					}
					if (mManualRecordSwitch.isChecked()) {
						userSetRightBytes[24] = 0x31;
					} else {
						userSetRightBytes[24] = 0x30;
					}
					userRightParam.UserSetRight = AppUtil.bytes2Int(
							userSetRightBytes).intValue();
				}

				if (mBackupSwitch.isChecked()) {
					userRightParam.UserBackup = 1;
				} else {
					userRightParam.UserBackup = 0;
				}
				if (mLiveSwitch.isChecked()) {
					userRightParam.UserPreview = 1;
				} else {
					userRightParam.UserPreview = 0;
				}
				if (mPlaybackSwitch.isChecked()) {
					userRightParam.UserPlayBack = 1;
				} else {
					userRightParam.UserPlayBack = 0;
				}
				if (mPTZControlSwitch.isChecked()) {
					userRightParam.UserPtzControl = 1;
				} else {
					userRightParam.UserPtzControl = 0;
				}

				// getChannelBytes is expected to return one entry per channel, so its length
				// decides the split. The grids must already exist, which refreshView ensures
				// whenever the rights object is non-null.
				byte[] backupBytes = mBackupLayout.getMainView()
						.getChannelBytes();
				// Example with 40 entries: the range from 8 to 39 (the last 32) goes to
				// BackupChannel, and the range from 0 to 7 goes through addByte into
				// BackupChannelEX[0]. This mirrors the merge order in refreshView. Lengths of 32
				// or less, or above 64, fill only the main field.
				if (backupBytes.length > 32 && backupBytes.length <= 64) {
					byte[] backupBytes1 = AppUtil.cutOutByte(backupBytes,
							backupBytes.length - 32, backupBytes.length - 1);
					byte[] backupBytes2 = AppUtil.cutOutByte(backupBytes, 0,
							backupBytes.length - 1 - 32);
					backupBytes2 = AppUtil.addByte(backupBytes2);

					userRightParam.BackupChannel = AppUtil
							.bytes2Long(backupBytes1);
					userRightParam.BackupChannelEX[0] = AppUtil
							.bytes2Long(backupBytes2);

				} else {
					userRightParam.BackupChannel = AppUtil.bytes2Int(
							backupBytes).intValue();
				}
				byte[] liveBytes = mLiveLayout.getMainView().getChannelBytes();
				// Same split as backup: the trailing 32 entries go to PreviewChannel and the
				// leading rest to PreviewChannelEX[0].
				if (liveBytes.length > 32 && liveBytes.length <= 64) {
					byte[] liveBytes1 = AppUtil.cutOutByte(liveBytes,
							liveBytes.length - 32, liveBytes.length - 1);
					byte[] liveBytes2 = AppUtil.cutOutByte(liveBytes, 0,
							liveBytes.length - 1 - 32);
					liveBytes2 = AppUtil.addByte(liveBytes2);

					userRightParam.PreviewChannel = AppUtil
							.bytes2Long(liveBytes1);
					userRightParam.PreviewChannelEX[0] = AppUtil
							.bytes2Long(liveBytes2);
				} else {
					userRightParam.PreviewChannel = AppUtil.bytes2Int(
							liveBytes).intValue();
				}
				byte[] playbackBytes = mPlaybackLayout.getMainView()
						.getChannelBytes();
				// Same split: trailing 32 to PlayBackChannel, leading rest to
				// PlayBackChannelEX[0].
				if (playbackBytes.length > 32 && playbackBytes.length <= 64) {
					byte[] playbackBytes1 = AppUtil.cutOutByte(playbackBytes,
							playbackBytes.length - 32, playbackBytes.length - 1);
					byte[] playbackBytes2 = AppUtil.cutOutByte(playbackBytes,
							0, playbackBytes.length - 1 - 32);
					playbackBytes2 = AppUtil.addByte(playbackBytes2);

					userRightParam.PlayBackChannel = AppUtil
							.bytes2Long(playbackBytes1);
					userRightParam.PlayBackChannelEX[0] = AppUtil
							.bytes2Long(playbackBytes2);
				} else {
					userRightParam.PlayBackChannel = AppUtil.bytes2Int(
							playbackBytes).intValue();
				}
				byte[] ptzControlBytes = mPTZControlLayout.getMainView()
						.getChannelBytes();
				// Same split: trailing 32 to PtzControlChannel, leading rest to
				// PtzControlChannelEX[0].
				if (ptzControlBytes.length > 32 && ptzControlBytes.length <= 64) {
					byte[] ptzControlBytes1 = AppUtil.cutOutByte(
							ptzControlBytes, ptzControlBytes.length - 32,
							ptzControlBytes.length - 1);
					byte[] ptzControlBytes2 = AppUtil.cutOutByte(
							ptzControlBytes, 0, ptzControlBytes.length - 1 - 32);
					ptzControlBytes2 = AppUtil.addByte(ptzControlBytes2);

					userRightParam.PtzControlChannel = AppUtil
							.bytes2Long(ptzControlBytes1);
					userRightParam.PtzControlChannelEX[0] = AppUtil
							.bytes2Long(ptzControlBytes2);
				} else {
					userRightParam.PtzControlChannel = AppUtil.bytes2Int(
							ptzControlBytes).intValue();
				}
			}

			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					// Sends the full list, not just the edited user, so every account is written
					// back together. ProcessHandler treats a result above 0 as success, and 0 or
					// below as failure.
					int ret = mScDevice.setUserParameter(
							mCurrEyeHomeDevice.getDvrId(), mConfUserDatas);
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_SAVE_CONF_DATA, ret, 0));
				}
			}.start();
		}
	}

	//修改当前用户数据中的密码
	private void changePassword(String password, String password2) {
		// Writes only the field pair that refreshView reads for the same C32 flag.
		// onActivityResult passes the one new password as both arguments.
		if(c32PasswordFlag > 0){
			mConfUserData.setC32Password(password.getBytes());
			mConfUserData.setC32Password2(password2.getBytes());
		}else {
			mConfUserData.setPassword(password.getBytes());
			mConfUserData.setPassword2(password2.getBytes());
		}
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// Restores the password row's clickability from the switch each time the screen comes
		// back, for example after UpdatePasswdActivity returns.
		if(!mPasswdSwitch.isChecked()){
			mPasswdLayout.setClickable(false);
		}else{
			mPasswdLayout.setClickable(true);
		}
		super.onResume();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as a result with no data or a different request code, unchecks
		// the password switch. A result with data but a null "passwd" leaves everything unchanged.
		if (UPDATE_PASSWORD == requestCode && data != null) {
			String passwd = data.getExtras().getString("passwd");
			if (passwd != null) {
				changePassword(passwd, passwd);
			}
		}else{
			mPasswdSwitch.setChecked(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static and holding the activity only weakly, so queued results do not keep a closed screen
	 * in memory. A message that arrives after the activity is gone is dropped.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<ConfUserEditActivity> mWeakReference;

		public ProcessHandler(ConfUserEditActivity confUserEditActivity) {
			mWeakReference = new WeakReference<ConfUserEditActivity>(
					confUserEditActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfUserEditActivity mConfUserEditActivity = mWeakReference.get();
			if (mConfUserEditActivity != null) {
				switch (msg.what) {
				// Dismisses the dialog before the toast, so it closes on success and on failure
				// alike.
				case Intents.ACTION_SAVE_CONF_DATA: {// 保存用户数据结果
					mConfUserEditActivity.waitDialog.dismiss();
					if (msg.arg1 > 0) {
						Toast.makeText(mConfUserEditActivity,
								R.string.save_user_data_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mConfUserEditActivity,
								R.string.save_user_data_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case Intents.ACTION_GET_CONF_USER_EDIT_DATA: {// 刷新用户数据结果
					mConfUserEditActivity.waitDialog.dismiss();
					mConfUserEditActivity.progressGetUserData(msg.arg1);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Any negative code, or a null list from getUserParameter, ends with a failure toast and
	 * leaves the current data on screen. On success both the list and the selected user are
	 * replaced, and mCurrPosition must still be a valid index into the new list.
	 */
	private void progressGetUserData(int ret) {
		if (ret < 0) {
			Toast.makeText(this, R.string.get_user_data_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mConfUserDatas = mScDevice.getUserParameter(dvrId);
			if (mConfUserDatas == null) {
				Toast.makeText(this, R.string.get_user_data_fail,
						Toast.LENGTH_SHORT).show();
			} else {
				mConfUserData = mConfUserDatas.get(mCurrPosition);
				refreshView();
			}
		}
	}

	/**
	 * Assigned in onCreate before any worker thread can post to it.
	 */
	private ProcessHandler mHandler;
}
