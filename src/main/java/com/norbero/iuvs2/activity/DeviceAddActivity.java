/*
 * Form screen that adds a new device or edits a saved one. It checks the fields, writes the
 * dvr_usr and channelinfo tables, then logs in to the device and, after a successful login, opens
 * LiveActivity. onCreate builds the views and, when the intent carries extras, loads the named
 * device into mCurrDevice and into the snapshot mOldEyeHomeDevice; later saves compare against
 * that snapshot. A save runs checkDataCorrect, then saveDeviceInfo, then loginDevice, whose
 * background thread calls DevicesManager.deviceLogin. Results reach ProcessHandler, which is
 * registered with the manager through setAddDevHandler between onResume and onStop. A success may
 * first pass through the password-change dialog and UpdatePasswdActivity.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.decode.CaptureActivity;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DeviceAddActivity extends AppBaseActivity {
	private static final String TAG = DeviceAddActivity.class.getSimpleName();
	/**
	 * Serves both as the request code given to UpdatePasswdActivity and as the result code
	 * onActivityResult tests. PasswordChangeListener reads it from the activity.
	 */
	public final int UPDATE_PASSWORD = 200;
    
    private DevicesManager mDevManager;
	private EditText mDeviceNameText;
	private String mDeviceDDNSID;
	private EditText mDeviceDDNSidText;
	private EditText mDevicePushIdText;
	private EditText mDeviceIPText;
	private EditText mDevicePortText;
	private EditText mUsrNameText;
	private EditText mUsrPasswordText;
	private EditText mChnumText;
	private TextView mDevConnStatusText;
	private ImageButton mDdnsidOpenCameraBut;
	private ImageButton mIPOpenCameraBut;
	private ImageButton mPushIdOpenCameraBut;
	private TableRow mLoginModeRow;
	private TableRow mLoginAddressRow;
	private TableRow mLoginPortRow;
	private TableRow mLoginPushIdRow;
	private CheckBox mShowPasswordCheckBox;
	/**
	 * True from the moment the default-password dialog is shown until the password result comes
	 * back. While it is set, progressLoginSuccessful neither prompts again nor navigates.
	 */
	private boolean onPasswordChanging;
	private ProgressDialog mWaitDialog;
	/**
	 * Set after a password update so that the re-login it triggers does not show the
	 * default-password prompt a second time.
	 */
	private boolean isPasswordChanged;
	/**
	 * Read from the "devices_count" preferences. It builds the default name, and saveDeviceInfo
	 * raises it only when a new device keeps that default name.
	 */
	private int mDevicesCount;
	private SCDevice mSCDevice;
	/**
	 * Set only by doSaveDevice and reset at the end of every onActivityResult. Because of that,
	 * the re-login started by the password-update branch ends on this screen instead of opening
	 * LiveActivity.
	 */
	private boolean toLivePlayPage;
	private boolean isFromDevice = false;
	/**
	 * True for spinner position 0 (ID mode). It decides which fields checkDataCorrect reads and
	 * which SQL saveDeviceInfo builds.
	 */
	private boolean isDDNSMode = false;
	private String mDeviceName = "";
	private String mDeviceMAC = "";
	private String mDeviceIP = "";
	private int mDevicePort = 0;
	private String mUsrName = "";
	private String mUsrPassword = "";
	private int mChnum = 0;
	private Handler mLocalHandler = null;
	private Spinner mLoginModeSpinner = null;
	private ArrayAdapter<String> mLoginModeSpinnerAdapter = null;
	private DBhelper mDBhelper;
	private int mCurrDvrId;
	EyeHomeDevice mCurrDevice;
	/**
	 * Snapshot of the device as last loaded or saved. Comparing against it decides whether
	 * duplicate checks run, whether channel rows are rebuilt, and whether favorites are moved or
	 * deleted.
	 */
	private EyeHomeDevice mOldEyeHomeDevice;
	private TableRow mLoginPushIDRow;
	private String mDevicePushID;
	private ImageButton mMACOpenCameraBut;
	private TableRow mLoginMacAddressRow;
	private boolean isMACAddMode = false;
	private EditText mDeviceMacText;
	/**
	 * Device list re-read in every onResume. The ID, IP/port and MAC duplicate checks scan this
	 * array, not the database.
	 */
	private EyeHomeDevice[] eyeHomeDevice;
	/**
	 * Time of the last accepted save click, used by the 3-second guard in setHeadListener.
	 */
	private long mBeforeClickTime = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.deviceadd);
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		initView();
		mLocalHandler = new ProcessHandler(this);
		
		setHeadListener();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mOldEyeHomeDevice = new EyeHomeDevice();
		// Any extras put the screen in edit mode. initView has already run, so initDeviceInfo can
		// write the stored values into the views.
		if (bundle != null) {
			isFromDevice = true;
			mDeviceName = bundle.getString("devicename");
			initDeviceInfo(mDeviceName);
		}
		mSCDevice = SCDevice.getInstance();
		mSCDevice.init();

		// A new device starts empty. resetPortText records its P2P type as the user types an ID.
		if (isFromDevice == false) {
			mCurrDevice = new EyeHomeDevice();
		}
		
		mDevManager.setPlayHandler(null);
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		// Login messages are routed to this handler only while the screen is started; onStop
		// clears it again. The duplicate checks then use the device list read here.
		mDevManager.setAddDevHandler(mLocalHandler);
		eyeHomeDevice = mDevManager.getAllDevices();
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		mDevManager.setAddDevHandler(null);
		super.onStop();
	}
	
	/**
	 * Shows or hides the port row for the typed ID. Empty or one-character input shows the row.
	 * Otherwise AppUtil.checkDDNSIDType decides: types 0 and 2 hide the row and clear the port,
	 * and any other type shows it. The visibility tests make each change happen only on a
	 * transition, so further typing does not overwrite a port the user edited. A hidden row that
	 * reappears is refilled with 9000 only for a new device; an edited device keeps its stored
	 * port.
	 */
	private void resetPortText(String ddnsid) {
		
			if (ddnsid.equals("") || ddnsid.length() < 2) {
				if (mLoginPortRow.getVisibility() == View.GONE) {
					if (!isFromDevice) {  
						mDevicePortText.setText("9000");
					}
					mLoginPortRow.setVisibility(View.VISIBLE);
				}
			} else {
				// The type is stored only for IDs of two or more characters. Shorter input keeps
				// whatever type was recorded before.
				int type = AppUtil.checkDDNSIDType(ddnsid);
				// P2P types 0 and 2 need no port
				if (type == 0 || type == 2) {
					if (mLoginPortRow.getVisibility() == View.VISIBLE) {
						mDevicePortText.setText("");
						mLoginPortRow.setVisibility(View.GONE);
					}
				} else {
					if (mLoginPortRow.getVisibility() == View.GONE) {
						if (!isFromDevice) {
							mDevicePortText.setText("9000");
						}
						mLoginPortRow.setVisibility(View.VISIBLE);
					}
				}
				// checkDataCorrect and loginDevice later read this type from mCurrDevice.
				mCurrDevice.setP2pType(type);
			}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A scan result writes the decoded text into the field named by scan_id, which is one of
		// the four codes openCameraButListener puts in the intent. Other codes are ignored.
		if (RESULT_OK == resultCode) {
			int scan_id = data.getIntExtra("scan_id", 0);
			String textCode = data.getExtras().getString("decode_content");

            if (scan_id == 10001) {
                mDeviceIPText.setText(textCode);
            } else if (scan_id == 10002) {
				mDeviceDDNSidText.setText(textCode);
			} else if (scan_id == 10003) {
				mDevicePushIdText.setText(textCode);
			} else if(scan_id == 10006){
				mDeviceMacText.setText(textCode);
				
			}
			
		} else if (UPDATE_PASSWORD == resultCode) {
			// The password-update result writes the new password to dvr_usr by device name. It
			// then copies it into the form, the cached fields and mCurrDevice, and logs in again
			// with it.
			Bundle bundle = data.getExtras();
			String psw = bundle.getString("passwd");
			String DeviceName = bundle.getString("devicename");
			// Both values are concatenated into the SQL text, so they go through
			// AppUtil.sqliteEscape first.
			String sqlite_escape_psw = AppUtil.sqliteEscape(psw);
			String sqlite_escape_name = AppUtil.sqliteEscape(DeviceName);
			mDBhelper.getSqlDB().execSQL(
					"update dvr_usr set usrpwd='" + sqlite_escape_psw
							+ "' where devicename='" + sqlite_escape_name + "'");

			mUsrPasswordText.setText(psw);
			mUsrPassword = psw;
			mCurrDevice.setUsrPassword(psw);
			isPasswordChanged = true;
			onPasswordChanging = false;
			loginDevice();
		} else if (onPasswordChanging == true) {
			isPasswordChanged = false;
			onPasswordChanging = false;
		}
		
		toLivePlayPage = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Undo closes the screen without saving. Next runs a save followed by a login.
	 */
	private void setHeadListener() {     //添加头部确定和关闭按钮
		mHead = (HeadLayout) this.findViewById(R.id.deviceadd_head);
		mHead.setTitle(R.string.undo, R.string.menu_device_title, R.string.save,
				0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {    //关闭按钮

					@Override
					public void onClick(View v) {
						DeviceAddActivity.this.finish();
					}
				});

		mHead.next_layout.setOnClickListener(new View.OnClickListener() {     //确认按钮
					@Override
					public void onClick(View v) {
						long curTime = Calendar.getInstance().getTimeInMillis();
						// Clicks within 3000 ms of the last accepted one are ignored. For example,
						// after a click accepted at 10000, a click at 12500 is dropped and one at
						// 13001 runs. The time is recorded even when validation fails, so a
						// corrected form can be saved again only after 3 seconds.
						if (curTime - mBeforeClickTime > 3000) {
							
							mDevConnStatusText
							.setText(R.string.disconnect);
							doSaveDevice();      //保存设备
							
							mBeforeClickTime = curTime;
						}
						
					}
				});
	}

	/**
	 * The login starts only after the save returned 0. toLivePlayPage is set so that a successful
	 * login opens the live view.
	 */
	private void doSaveDevice() {
		
		if (-1 != saveDeviceInfo()) {    //数据库中保存数据(设备)
			toLivePlayPage = true;
			loginDevice();   //登录设备
		}
		
		
	}
	
	/**
	 * ID-mode layout. With no ID typed the port row is simply shown; otherwise resetPortText
	 * decides from the ID type. isDDNSMode is set by the caller, not here.
	 */
	private void showDDNS() {
		mLoginModeRow.setVisibility(View.VISIBLE);
		mLoginAddressRow.setVisibility(View.GONE);
		mLoginMacAddressRow.setVisibility(View.GONE);
		if (mDeviceDDNSidText == null
				|| "".equals(mDeviceDDNSidText.getText().toString().trim())) {
			mLoginPortRow.setVisibility(View.VISIBLE);
        }else {
        	resetPortText(mDeviceDDNSidText.getText().toString().trim());
        }
	}

	
	
	       //手动显示ip地址模式
	private void showDevIP() {
		// IP-mode layout: address and port rows are shown, the ID and MAC rows hidden.
		mLoginModeRow.setVisibility(View.GONE);
		mLoginMacAddressRow.setVisibility(View.GONE);
		mLoginAddressRow.setVisibility(View.VISIBLE);
		mLoginPortRow.setVisibility(View.VISIBLE);
	}
	
	    //手动显示输入MAC地址模式
	private void showMacAddress(){
		// MAC layout: the MAC and port rows are shown, the ID and address rows hidden.
		mLoginModeRow.setVisibility(View.GONE);
		mLoginAddressRow.setVisibility(View.GONE);
		mLoginMacAddressRow.setVisibility(View.VISIBLE);
		mLoginPortRow.setVisibility(View.VISIBLE);
		
		
	}

	private void initView() {

		mDeviceNameText = (EditText) findViewById(R.id.dev_name_text);    //设备名称
		
		// The default name is dvr_def_name followed by the stored count plus one. With a count of
		// 2 the suffix is 3.
		mDevicesCount = getSharedPreferences("devices_count", 0).getInt(
				"count", 0);       //数据文件 获取device个数
		String devName = getString(R.string.dvr_def_name)
				+ (mDevicesCount + 1);        //默认设备名称
		mDeviceNameText.setText(devName);

		mLoginModeSpinner = (Spinner) findViewById(R.id.dev_login_mode_spinner);    //下拉框控件

		mLoginModeSpinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.loginModeArray));
		mLoginModeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLoginModeSpinner.setAdapter(mLoginModeSpinnerAdapter);
		mLoginModeSpinner.setSelection(0);
		mLoginModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Position 0 is ID mode and any other position is IP mode. initDeviceInfo
						// selects 1 for devices saved without an ID.
						if (position == 0) {
							showDDNS();
							isDDNSMode = true;
						} else {
							showDevIP();
							isDDNSMode = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		mLoginModeRow = (TableRow) findViewById(R.id.login_ddns_id_row);    //用户ID所在的行
		
		mLoginAddressRow = (TableRow) findViewById(R.id.dev_ip_text_row);	

		mLoginPortRow = (TableRow) findViewById(R.id.dev_port_text_row);

		mDeviceDDNSidText = (EditText) findViewById(R.id.dev_ddns_id_text);   //用户id 输入框
		    
		mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String ddnsid = s.toString();
						// Every edit of the ID re-evaluates the port row and the P2P type of
						// mCurrDevice.
						resetPortText(ddnsid);
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		mLoginPushIDRow = (TableRow) findViewById(R.id.login_push_id_row);
		mDevicePushIdText = (EditText) findViewById(R.id.dev_push_id_text);  //PushID 编辑框
		// The push ID row stays hidden. In ID mode checkDataCorrect saves the ID itself as the
		// push ID.
		mLoginPushIDRow.setVisibility(View.GONE);  //隐藏PushID行

		mDeviceIPText = (EditText) findViewById(R.id.dev_ip_text);   //IP编辑行

		mDevicePortText = (EditText) findViewById(R.id.dev_port_text);   
		mDevicePortText.setText("9000");      //默认9000端口
		mDevicePortText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String port = s.toString();
						// Values above 65535 only produce a warning and are not blocked.
						if (!port.equals("")) {
							int num_port = Integer.parseInt(port);
							if (num_port > 65535) {
								Toast.makeText(DeviceAddActivity.this,
										R.string.device_port_incorrect,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		mUsrNameText = (EditText) findViewById(R.id.dev_username_text);      // 用户名 编辑行
        
		mUsrPasswordText = (EditText) findViewById(R.id.dev_passwd_text);    //用户密码
		// The filter caps input at 8 characters, the upper bound of the 5–8 rule in
		// checkDataCorrect. The lower bound is checked only on save.
		mUsrPasswordText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)});
		
		mShowPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_checkbox);   //密码显示 复选框
		mShowPasswordCheckBox.setVisibility(View.VISIBLE);
		mShowPasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it again.
						if (isChecked) {
							mUsrPasswordText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							mUsrPasswordText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}

					}
				});

		mChnumText = (EditText) findViewById(R.id.dev_chnum_text);   //设备通道数
		
		mDevConnStatusText = (TextView) findViewById(R.id.dev_connect_status_text);     //设备连接状态
		
		

		mDdnsidOpenCameraBut = (ImageButton) findViewById(R.id.ddns_id_opencamerabut);     //用户ID 二维码扫描
		mDdnsidOpenCameraBut.setOnClickListener(openCameraButListener);

		mPushIdOpenCameraBut = (ImageButton) findViewById(R.id.push_id_opencamerabut);   //PushID  二维码扫描
		mPushIdOpenCameraBut.setOnClickListener(openCameraButListener);

		mIPOpenCameraBut = (ImageButton) findViewById(R.id.ip_opencamerabut);     //IP  二维码扫描
		mIPOpenCameraBut.setOnClickListener(openCameraButListener);

		mMACOpenCameraBut = (ImageButton) findViewById(R.id.mac_opencamerabut);  //MAC 二维码扫描
		mMACOpenCameraBut.setOnClickListener(openCameraButListener);


		mWaitDialog = new ProgressDialog(this);    //连接设备时的等待窗口
		mWaitDialog.setMessage(getResources().getString(
				R.string.wait_check_passwd_right));   //等待窗口提示语
		mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss this dialog. The handler closes it in cases 602 and 611 when
		// "close" is set, in 605 and 606 always, and progressLoginSuccessful closes it on success.
		mWaitDialog.setCancelable(false);    
		mWaitDialog.setCanceledOnTouchOutside(false);

		mLoginMacAddressRow = (TableRow) findViewById(R.id.dev_mac_text_row);    //输入MAC地址所在的行
		mDeviceMacText = (EditText) findViewById(R.id.dev_mac_text);    //输入MAC地址编辑框
		

	}

	/**
	 * Opens CaptureActivity with a scan_id naming the field the decoded text should fill. Request
	 * code 100 is not tested in onActivityResult; results are sorted there by resultCode and
	 * scan_id.
	 */
	View.OnClickListener openCameraButListener = new View.OnClickListener() {    //扫描键

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(DeviceAddActivity.this,CaptureActivity.class);
			switch (v.getId()) {
			case R.id.ip_opencamerabut:
				intent.putExtra("scan_id", 10001);
				break;
			case R.id.ddns_id_opencamerabut:
				intent.putExtra("scan_id", 10002);
				break;
			case R.id.push_id_opencamerabut:
				intent.putExtra("scan_id", 10003);
				break;
			case R.id.mac_opencamerabut:
				intent.putExtra("scan_id", 10006);
				break;
                default:
                    break;
			}
		
			startActivityForResult(intent, 100);
		}
	};

	// 登录设备
	private void loginDevice() { 
		// The channel field is emptied and greyed while the login runs. progressLoginSuccessful
		// refills it with the count the device reports.
		mChnumText.setHint(R.string.eight);
		mChnumText.setText("");
		mChnumText.setTextColor(getResources().getColor(
				R.color.mainbg));
		// Both branches first ask any running login thread of mCurrDevice to stop, then poll once
		// a second until it has finished. Only the ID-mode P2P type 0 branch clears the stop flag
		// before calling deviceLogin. That branch treats only -1 as failure, while the other
		// treats any negative result as failure. Either failure posts a 602 NetMsgLoginFail
		// message for this device's dvr id.
		if (isDDNSMode && mCurrDevice.getP2pType() == 0) {
			new Thread() {
				public void run() {
					while (mCurrDevice.isLoginThreadRunning()) {
						mCurrDevice.setLoginThreadStop(true);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					mCurrDevice.setLoginThreadStop(false);
					if (mDevManager.deviceLogin(mCurrDevice) == -1) {
						if (mLocalHandler != null) {
							Message msg = mLocalHandler.obtainMessage();
							msg.what = 602;
							msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
							msg.arg2 = mCurrDevice.getDvrId();
							mLocalHandler.sendMessage(msg);
						}
					}
				};
			}.start();
		} else {
			new Thread() {
				public void run() {
					while (mCurrDevice.isLoginThreadRunning()) {
						mCurrDevice.setLoginThreadStop(true);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					if (mDevManager.deviceLogin(mCurrDevice) < 0) {
						if (mLocalHandler != null) {
							Message msg = mLocalHandler.obtainMessage();
							msg.what = 602;
							msg.arg1 = PlayInfo.NetMsgLoginFail.getValue();
							msg.arg2 = mCurrDevice.getDvrId();
							mLocalHandler.sendMessage(msg);
						}
					}
				};
			}.start();
		}

		// The status text is set on the UI thread at once, before the background login has
		// produced any result.
		mDevConnStatusText
				.setText(R.string.connect_start);

	}

	private void progressLoginSuccessful(int dvrId) {
		// Success messages for other devices are ignored. Without a cached login response, the one
		// SCDevice holds for mCurrDvrId is used.
		if (mCurrDevice.getDvrId() == dvrId) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			mDevConnStatusText
					.setText(R.string.connect_success);

			if (mCurrDevice.getLoginRsp() == null) {
				LoginRsp loginRsp = mSCDevice.getLoginRsp(mCurrDvrId);
				mCurrDevice.setLoginRsp(loginRsp);
			}
			if (mCurrDevice.getLoginRsp() != null) {
				mCurrDevice.setChannelNum(mCurrDevice.getLoginRsp()
						.getChannelNum());
			}
			// A positive channel count is shown in the form. In edit mode it is also copied into
			// the snapshot, so a following save with the same count does not rebuild channelinfo.
			if (mCurrDevice.getChannelNum() > 0) {
				if (isFromDevice) {
					mOldEyeHomeDevice.setChannelNum(mCurrDevice
							.getChannelNum());
					mOldEyeHomeDevice.setDvrId(mCurrDvrId);
					mOldEyeHomeDevice
							.setDeviceName(mCurrDevice.getDeviceName());
					mOldEyeHomeDevice.setLogined(mCurrDevice.isLogined());
				}
				mChnumText.setText(String.valueOf(mCurrDevice.getChannelNum()));
				mChnumText.setTextColor(getResources().getColor(
						R.color.item_text_color));
			}
			if (!isPasswordChanged && !onPasswordChanging) {
				// A device that still has the default password is asked to change it first;
				// PasswordChangeListener opens UpdatePasswdActivity, whose result (200) comes back
				// through onActivityResult.
				if (ApplicationAttr.DefaultPassword.equals(mCurrDevice.getUsrPassword())) {
					onPasswordChanging = true;
					new AlertDialog.Builder(this).setTitle(R.string.notice)
							.setMessage(R.string.need_change_password)
							.setPositiveButton(R.string.confirm, new PasswordChangeListener(this))
							.setCancelable(false).show();
				}
			}
			// Navigation happens only when no password change is pending and this login came from
			// a save. A local "DeviceLoginFinishAction" broadcast goes out first. Then
			// LiveActivity opens with the device name and channel count, and this screen finishes.
			if (!onPasswordChanging) {
				if (toLivePlayPage) {
					Intent bIntent = new Intent();
					bIntent.setAction("DeviceLoginFinishAction");             
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bIntent);

					// 跳转到预览页面
					Intent liveIntent = new Intent(this, LiveActivity.class);
					Bundle liveBundle = new Bundle();
					liveBundle.putString("name", mCurrDevice.getDeviceName());
					liveBundle.putInt("count", mCurrDevice.getChannelNum());
					liveIntent.putExtras(liveBundle);
					startActivity(liveIntent);
					finish();
				}
			}
		}

	}
    
	//检查数据是否正确， 正确返回0， 错误返回-1
	private int checkDataCorrect() {
		// Reads each field into the m-prefixed fields that saveDeviceInfo uses. It stops at the
		// first bad field with a toast. The name may not be empty or equal "ERROR" in any letter
		// case.
		mDeviceName = mDeviceNameText.getText().toString().trim();   
		if ("".equals(mDeviceName) || "ERROR".equalsIgnoreCase(mDeviceName)) { 
			Toast.makeText(this, R.string.device_name_incorrect,
					Toast.LENGTH_SHORT).show();
			return -1;  //为空时提示； 
		}
        
     
		// ID mode needs a non-empty ID that passes AppUtil.checkStrIsNumChar. IP mode only needs a
		// non-empty address; its format is not checked.
		if (isDDNSMode) {    
			//ddns模式
			mDeviceDDNSID = mDeviceDDNSidText.getText().toString().trim();
			if (mDeviceDDNSID.length() == 0
					|| !AppUtil.checkStrIsNumChar(mDeviceDDNSID)) {
				Toast.makeText(this, R.string.id_error_msg, Toast.LENGTH_SHORT)
						.show();
				return -1;
			}
		} else {
			//ip 模式
			mDeviceIP = mDeviceIPText.getText().toString().trim();
			if (mDeviceIP.length() == 0) {
				Toast.makeText(this, R.string.device_ip_incorrect,
						Toast.LENGTH_SHORT).show();
				return -1;
			}
		}

		if (mDeviceDDNSID == null) {
			mDeviceDDNSID = "";
		}
		mDevicePushID = mDevicePushIdText.getText().toString().trim();
		// In ID mode the push ID is the ID itself. In IP mode it comes from the push field and
		// falls back to mDeviceDDNSID when that field is empty.
		if (isDDNSMode) {
			mDevicePushID = mDeviceDDNSID;
		}
		
		if (mDevicePushID == null || "".equals(mDevicePushID)) {
			mDevicePushID = mDeviceDDNSID;
		}

		String portText = mDevicePortText.getText().toString().trim();
		// In ID mode, types 0 and 2 skip the port, and mDevicePort keeps its previous value. Any
		// other type, such as type 1 with an empty port field, fails. IP mode always needs a port.
		if (isDDNSMode) {
			if ("".equals(portText) && mCurrDevice.getP2pType() != 0 && mCurrDevice.getP2pType() != 2) {
				Toast.makeText(this, R.string.device_port_incorrect,
						Toast.LENGTH_SHORT).show();
				return -1;
			} else {
				if (mCurrDevice.getP2pType() == 0  || mCurrDevice.getP2pType() == 2) {

				} else {
					mDevicePort = Integer.parseInt(portText);
				}
			}
		} else {
			if ("".equals(portText)) {
				Toast.makeText(this, R.string.device_port_incorrect,
						Toast.LENGTH_SHORT).show();
				return -1;
				}
				mDevicePort = Integer.parseInt(portText);
		}
			
		mUsrName = mUsrNameText.getText().toString().trim();
		if ("".equals(mUsrName)) {
			Toast.makeText(this, R.string.device_username_incorrect,
					Toast.LENGTH_SHORT).show();
			return -1;
		}

		// After trimming, the password must be 5 to 8 characters. For example, "abcd" fails and
		// "abcde" passes.
		mUsrPassword = mUsrPasswordText.getText().toString().trim();
		if (mUsrPassword == null || "".equals(mUsrPassword)) {
			showPasswdError();
			return -1;
		} else if (mUsrPassword.length() == 0
				|| (mUsrPassword.length() >= 5 && mUsrPassword
						.length() <= 8)) {

		} else {
			showPasswdError();
			return -1;
		}
		// The channel count shown in the form (filled in by the last login) is the one a save
		// writes; an empty field (cleared while a login runs) keeps the device's count.
		String chnumText = mChnumText.getText().toString().trim();
		mChnum = "".equals(chnumText) ? mCurrDevice.getChannelNum() : Integer.parseInt(chnumText);
		return 0;
	}

	/**
	 * Builds the error text as the two length-limit strings around the range "5~8".
	 */
	private void showPasswdError() {
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.limit_password_length_before));
		sb.append(5);
		sb.append("~");
		sb.append(8);
		sb.append(getString(R.string.limit_password_length_after));
		Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
	}
	
	//检测名称是否存在
	private boolean isDeviceNameDuplicate(String newName) { 
		// Counts dvr_usr rows with this name. A match posts 603 so the handler shows the
		// duplicate-name toast. A failed query leaves cur null and counts as no duplicate.
		String sqlite_escape_name = AppUtil.sqliteEscape(newName);
		String queryDuplicate = "select count(*) from dvr_usr where devicename='"
				+ sqlite_escape_name + "'";
		Cursor cur = null;
		try {
			cur = mDBhelper.getSqlDB().rawQuery(queryDuplicate, null);
		} catch (Exception e) {

		}

		if (null != cur && cur.getCount() >= 1) {
			cur.moveToFirst();
			if (cur.getInt(0) >= 1) {
				cur.close();
				if (mLocalHandler != null) {
					mLocalHandler.sendEmptyMessage(603);
				}
				return true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return false;
	}
     // 检测ID是否存在
	private boolean isDevicIdDuplicate(String deviceID) { 
		// Compares against the cached device list. An empty ID never matches, and a match posts
		// 612 for the toast.
		if (eyeHomeDevice != null && eyeHomeDevice.length > 0) {
			for (EyeHomeDevice dev : eyeHomeDevice) {
				if (!deviceID.equals("") && deviceID.equals(dev.getDdnsid())) {
					if (mLocalHandler != null) {
						mLocalHandler.sendEmptyMessage(612);
					}
					return true;
				}
			}
		}
		return false;
	}

	private boolean isDevicIpPortDuplicate(String deviceIP, int devicePort) {

		
		// A duplicate needs both the same address and the same port. For example, the same IP on a
		// different port passes. A match posts 613.
		if (eyeHomeDevice != null && eyeHomeDevice.length > 0) { 
			for (EyeHomeDevice dev : eyeHomeDevice) {
				if (!deviceIP.equals("") && deviceIP.equals(dev.getDeviceIP())
						&& devicePort == dev.getDevicePort()) {
					if (mLocalHandler != null) {
						mLocalHandler
								.sendEmptyMessage(613);
					}
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isDevicMACDuplicate(String macAddress){
		
		// An empty MAC never matches; a match posts 614.
		if (eyeHomeDevice != null && eyeHomeDevice.length > 0) {
			for (EyeHomeDevice dev : eyeHomeDevice) {
				if (!macAddress.equals("") && macAddress.equals(dev.getMacAddress())) {
					if (mLocalHandler != null) {
						mLocalHandler
								.sendEmptyMessage(614);
					}
					return true;
				}
			}
		}
		return false;
		
		
	}

	private int getDeviceDBid(String deviceName) {
		String sqlite_escape_name = AppUtil.sqliteEscape(deviceName);
		// Returns the id of the first row with this name, or -1 when none exists.
		int dbid = -1;
		String queryDbId = "select id from dvr_usr where devicename='"
				+ sqlite_escape_name + "'";
		Cursor cur = mDBhelper.getSqlDB().rawQuery(queryDbId, null);
		if (null != cur && cur.getCount() >= 1) {
			cur.moveToFirst();
			dbid = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return dbid;
	}

	/**
	 * Runs validation, then either updates the edited device or inserts a new one. In edit mode
	 * the name, ID and IP/port duplicate checks run only for values that differ from the snapshot,
	 * so re-saving a device does not match its own row.
	 */
	private int saveDeviceInfo() {    //保存设备信息， 正确返回0， 错误返回-1
		
		if (-1 == checkDataCorrect()) {
			return -1;
		}
		String sqlite_escape_name = AppUtil.sqliteEscape(mDeviceName);
		String sqlite_escape_usrName = AppUtil.sqliteEscape(mUsrName);
		String sqlite_escape_psw = AppUtil.sqliteEscape(mUsrPassword);
		
		if (isFromDevice) {
			if (!(mDeviceName.equals(mOldEyeHomeDevice.getDeviceName()))) {
				if (isDeviceNameDuplicate(mDeviceName)) {
					return -1;
				}
			}
			String updateDVRStr = "";
			if (isDDNSMode) {
				if (!(mDeviceDDNSID.equals(mOldEyeHomeDevice.getDdnsid()))) {
					if (isDevicIdDuplicate(mDeviceDDNSID)) {
						return -1;
					}
				}
				// The ID-mode update leaves the deviceip column as stored. The IP-mode update
				// below clears ddnsid and sets useddnsid to 0.
				updateDVRStr = "update dvr_usr set devicename='"
						+ sqlite_escape_name + "',deviceport="
						+ mDevicePort + ",usrname='"
						+ sqlite_escape_usrName + "',usrpwd='"
						+ sqlite_escape_psw + "',chnum="
						+ mChnum + ",ddnsid='"
						+ mDeviceDDNSID + "',pushid='"
						+ AppUtil.sqliteEscape(mDevicePushID)
						+ "',useddnsid=1 where id="
						+ "'"+mCurrDevice.getDvrId()+"'";
				  mCurrDevice.setDdnsid(mDeviceDDNSID);
				  mCurrDevice.setUseDDNSid(true);
				
			} else {
				if (!(mDeviceIP.equals(mOldEyeHomeDevice.getDeviceIP()))
						|| mDevicePort != mOldEyeHomeDevice.getDevicePort()) {
					if (isDevicIpPortDuplicate(mDeviceIP, mDevicePort)) {
						return -1;
					}
				}
				updateDVRStr = "update dvr_usr set devicename='"
						+ sqlite_escape_name + "',deviceip='"
						+ AppUtil.sqliteEscape(mDeviceIP) + "',deviceport="
						+ mDevicePort + ",usrname='"
						+ sqlite_escape_usrName + "',usrpwd='"
						+ sqlite_escape_psw + "',chnum="
						+ mChnum + ", ddnsid='',useddnsid=0"
						+ " ,pushid='" + AppUtil.sqliteEscape(mDevicePushID)
						+ "' where id=" + "'"+mCurrDevice.getDvrId()+"'";
			
                 mCurrDevice.setDeviceIP(mDeviceIP);
                 mCurrDevice.setUseDDNSid(false);
			}
		

			mDBhelper.getSqlDB().execSQL(updateDVRStr);
			// A new channel count rebuilds the channel rows. With mChnum 3 the rows inserted are
			// (name,'1','1'), (name,'2','2') and (name,'3','3'). A rename moves the rows (with
			// the favorites) through updateFavorite below.
			if (mChnum != mOldEyeHomeDevice.getChannelNum()) {
				String sqlite_escape_oldName = AppUtil
						.sqliteEscape(mOldEyeHomeDevice.getDeviceName());
				mDBhelper.getSqlDB().execSQL(
						"delete from channelinfo where devicename='"
								+ sqlite_escape_oldName + "';");
				
				for (int i = 1; i <= mChnum; i++) {
					mDBhelper
							.getSqlDB()
							.execSQL(
									"insert into channelinfo values(null,'"
											+ sqlite_escape_name
											+ "', '" + i
											+ "', '" + i
											+ "', '','','','','','','0');");
				}  //更新通道信息
			}
			// mCurrDevice already carries the new ID or IP set above. If its IP, ID or MAC differs
			// from the snapshot, the old name's favorites are deleted; for example, changing the
			// ID from A to B drops them. Otherwise they move to the new name.
			if (!mCurrDevice.getDeviceIP().equals(
					mOldEyeHomeDevice.getDeviceIP())
					|| !mCurrDevice.getDdnsid().equals(
							mOldEyeHomeDevice.getDdnsid())
					|| !mCurrDevice.getMacAddress().equals(mOldEyeHomeDevice.getMacAddress())) {
				mDBhelper.deleteAllFavorites(mOldEyeHomeDevice.getDeviceName());
			} else {
				mDBhelper.updateFavorite(mDeviceName,
						mOldEyeHomeDevice.getDeviceName());
			}
			// Both mCurrDevice and the snapshot take the saved values, so the next save compares
			// against what was just written.
			isFromDevice = true;
			mCurrDevice.setPushId(mDevicePushID);
			mCurrDevice.setDeviceName(mDeviceName);
			mCurrDevice.setDevicePort(mDevicePort);
			mCurrDevice.setUsrName(mUsrName);
			mCurrDevice.setUsrPassword(mUsrPassword);
			mCurrDevice.setChannelNum(mChnum);
			mCurrDevice.setMacAddress(mDeviceMAC);
			
			mOldEyeHomeDevice.setDeviceName(mDeviceName);
			mOldEyeHomeDevice.setChannelNum(mChnum);
			mOldEyeHomeDevice.setDvrId(mCurrDvrId);
			mOldEyeHomeDevice.setPushId(mDevicePushID);
			mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
			mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
			mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
			mOldEyeHomeDevice.setMacAddress(mCurrDevice.getMacAddress());
		} else {//添加一个新的设备
			// A new device always gets the name check, then either the ID check or the IP-and-port
			// check.
			if (isDeviceNameDuplicate(mDeviceName)) {
				return -1;
			}

			String saveDVRStr = "";
			if (isDDNSMode) {
				if (isDevicIdDuplicate(mDeviceDDNSID)) { 
					return -1;
				}
				// The insert is positional, with a null id first. ID rows leave the IP empty and
				// set the use-ID flag to '1'; IP rows leave the ID empty with '0'.
				saveDVRStr = "insert into dvr_usr values(null,'"
						+ sqlite_escape_name + "','','"
						+ mDevicePort + "','" + sqlite_escape_usrName
						+ "','" + sqlite_escape_psw + "','"
						+ mChnum + "','" + mDeviceDDNSID
						+ "','1','" + AppUtil.sqliteEscape(mDevicePushID)
						+ "','0','0'); ";
				mCurrDevice.setDdnsid(mDeviceDDNSID);
				mCurrDevice.setUseDDNSid(true);
			} else {
				if (isDevicIpPortDuplicate(mDeviceIP, mDevicePort)) {
					return -1;
				}
				
				saveDVRStr = "insert into dvr_usr values(null,'"
						+ sqlite_escape_name + "','"
						+ AppUtil.sqliteEscape(mDeviceIP) + "','" + mDevicePort
						+ "','" + sqlite_escape_usrName + "','"
						+ sqlite_escape_psw + "','" + mChnum
						+ "','','0','" + AppUtil.sqliteEscape(mDevicePushID)
						+ "','0','0'); ";

                mCurrDevice.setDeviceIP(mDeviceIP);
                mCurrDevice.setUseDDNSid(false);
			}
			// When the insert throws, AppUtil.copyDatabase(this, true) runs and the insert is
			// retried once. A second failure propagates.
			try {
				mDBhelper.getSqlDB().execSQL(saveDVRStr);
			} catch (Exception e) {
				AppUtil.copyDatabase(this, true);
				mDBhelper.getSqlDB().execSQL(saveDVRStr);
			}

			// Any channel rows left under this name are removed before mChnum rows numbered 1 to
			// mChnum are inserted.
			mDBhelper.getSqlDB().execSQL(
					"delete from channelinfo where devicename='"
							+ sqlite_escape_name + "';");
			for (int i = 1; i <= mChnum; i++) {
				mDBhelper.getSqlDB().execSQL(
						"insert into channelinfo values(null,'"
								+ sqlite_escape_name + "', '" + i
								+ "', '" + i
								+ "', '','','','','','','0');");
			}
			mCurrDevice.setPushId(mDevicePushID);
			mCurrDevice.setDeviceName(mDeviceName);
			mCurrDevice.setDevicePort(mDevicePort);
			mCurrDevice.setUsrName(mUsrName);
			mCurrDevice.setUsrPassword(mUsrPassword);
			// The in-memory channel count starts at 0 in both mCurrDevice and the snapshot. A
			// successful login replaces it with the count the device reports.
			mCurrDevice.setChannelNum(0);
			// The id column was inserted as null, so the new id is read back by name. isFromDevice
			// then switches to true, which makes a second save update this row instead of
			// inserting again.
			mCurrDvrId = getDeviceDBid(mDeviceName);
			if (mCurrDvrId != -1) {
				mCurrDevice.setDvrId(mCurrDvrId);
			}
			mDevManager.insertDevice(mCurrDevice);
			isFromDevice = true;
			mOldEyeHomeDevice.setDeviceName(mDeviceName);
			mOldEyeHomeDevice.setChannelNum(0);
			mOldEyeHomeDevice.setDvrId(mCurrDvrId);
			mOldEyeHomeDevice.setPushId(mDevicePushID);

			// The count is bumped only when the name still equals the dvr or nvr default for count
			// plus one. For example, with a count of 2 and a name ending in 3, the count becomes
			// 3.
			if (mDeviceName.equals(getString(R.string.dvr_def_name)
					+ (mDevicesCount + 1))
					|| mDeviceName.equals(getString(R.string.nvr_def_name)
							+ (mDevicesCount + 1))) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"devices_count", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("count", mDevicesCount + 1);
				editor.commit();
			}
		}
		return 0;
	}

	
	private void initDeviceInfo(String deivceName) {
		if (isFromDevice) {
			// Takes the device from DevicesManager by name and fills the form from it. Every field
			// is copied into the snapshot for later comparisons.
			mCurrDevice = mDevManager.getEyeHomeDeviceByDevName(deivceName);
			mCurrDvrId = mCurrDevice.getDvrId();
			mDeviceNameText.setText(mCurrDevice.getDeviceName());
		

			if (mCurrDevice.isUseDDNSid()) {
				isDDNSMode = true;
				mLoginModeSpinner.setSelection(0);
				// Setting the ID fires the TextWatcher, and resetPortText writes the P2P type into
				// mCurrDevice. That is why mCurrDevice has to be assigned first.
				if (!"".equals(mCurrDevice.getDdnsid())) {
					mDeviceDDNSidText.setText(mCurrDevice.getDdnsid());
				}
				showDDNS();
			} else {
				isDDNSMode = false;
				mLoginModeSpinner.setSelection(1);
				mDeviceIPText.setText(mCurrDevice.getDeviceIP());
				showDevIP();
			}

			mDevicePushIdText.setText(mCurrDevice.getPushId());		
			// A stored port of 0 is shown as an empty field.
			if(mCurrDevice.getDevicePort()!=0)
			mDevicePortText.setText(String.valueOf(mCurrDevice
					.getDevicePort()));
			else
				mDevicePortText.setText("");
			
			mUsrNameText.setText(mCurrDevice.getUsrName());
			mUsrPasswordText.setText(mCurrDevice.getUsrPassword());
			mChnumText.setText(String.valueOf(mCurrDevice.getChannelNum()));
			mChnumText.setTextColor(getResources().getColor(
					R.color.item_text_color));
			mOldEyeHomeDevice.setDeviceName(deivceName);
			mOldEyeHomeDevice.setChannelNum(mCurrDevice.getChannelNum());
			mOldEyeHomeDevice.setDvrId(mCurrDevice.getDvrId());
			mOldEyeHomeDevice.setPushId(mCurrDevice.getPushId());
			mOldEyeHomeDevice.setDeviceIP(mCurrDevice.getDeviceIP());
			mOldEyeHomeDevice.setDevicePort(mCurrDevice.getDevicePort());
			mOldEyeHomeDevice.setDdnsid(mCurrDevice.getDdnsid());
			mOldEyeHomeDevice.setUsrName(mCurrDevice.getUsrName());
			mOldEyeHomeDevice.setUsrPassword(mCurrDevice.getUsrPassword());
			mOldEyeHomeDevice.setMacAddress(mCurrDevice.getMacAddress());
			if (mCurrDevice.isLogined()) {
				mDevConnStatusText
						.setText(R.string.connect_success);
			} else {
				mDevConnStatusText
						.setText(R.string.disconnect);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		// Login threads and the 601 worker check mLocalHandler for null before posting, so nothing
		// is sent once the screen is destroyed.
		mLocalHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Holds the activity through a WeakReference and drops every message once the activity is
	 * gone. Codes 603, 612, 613 and 614 only show toasts. The other codes update the wait dialog,
	 * the status text and the login state of the device.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<DeviceAddActivity> mWeakReference;

		public ProcessHandler(DeviceAddActivity deviceAddActivity) {
			mWeakReference = new WeakReference<DeviceAddActivity>(
					deviceAddActivity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final DeviceAddActivity mDeviceAddActivity = mWeakReference.get();
			if (mDeviceAddActivity != null) {
				// The "close" flag controls whether cases 602 and 611 dismiss the wait dialog.
				boolean isDismiss = msg.getData().getBoolean("close", false);
				EyeHomeDevice eyeHomeDevice;
				switch (msg.what) {
				// Translates a raw login result on a worker thread and posts a follow-up. res 1
				// marks the device logged in and posts 604; res 2 or 3 posts 605; res 4 posts 611;
				// anything else posts 602 with NetMsgLoginFail.
				case 601: {
					final int dvrId = msg.arg2;
					final int res = msg.getData().getInt("res");

					// 根据登录结果转发对应的消息
					new Thread() {
						public void run() {
							if (res == 1) {
								EyeHomeDevice newEyeHomeDevice = mDeviceAddActivity.mDevManager
										.getEyeHomeDeviceByDvrID(dvrId);
								if (newEyeHomeDevice != null) {
									newEyeHomeDevice.setLogined(true);
								}
								if (mDeviceAddActivity.mLocalHandler != null) {
									Message msg = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									msg.what = 604;
									msg.arg2 = dvrId;
									mDeviceAddActivity.mLocalHandler
											.sendMessage(msg);
								}
							} else if (res == 2 || res == 3) {
								if (mDeviceAddActivity.mLocalHandler != null) {
									Message msg = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									msg.what = 605;
									msg.arg2 = dvrId;
									mDeviceAddActivity.mLocalHandler
											.sendMessage(msg);
								}
							} else if (res == 4) {
								
								 if (mDeviceAddActivity.mLocalHandler != null) { 
									 Message msg = mDeviceAddActivity.mLocalHandler.obtainMessage(); 
									 msg.what = 611; msg.arg2 = dvrId;
									 mDeviceAddActivity.mLocalHandler.sendMessage(msg); 
								}
								 
							} else {
								if (mDeviceAddActivity.mLocalHandler != null) {
									Message msg = mDeviceAddActivity.mLocalHandler
											.obtainMessage();
									msg.what = 602;
									msg.arg1 = PlayInfo.NetMsgLoginFail
											.getValue();
									msg.arg2 = dvrId;
									mDeviceAddActivity.mLocalHandler
											.sendMessage(msg);                            //登录失败
								}
							}
							super.run();
						}
					}.start();

				}
					break;
				// arg1 carries the reason and arg2 the dvr id. A password error, a missing user
				// name and too many users also log the device out; a plain login or connect
				// failure does not. The status text changes only for the current device. Every 602
				// marks the device logged out and stores arg1 as its connect status.
				case 602:
					if (isDismiss && mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					eyeHomeDevice = mDeviceAddActivity.mDevManager
							.getEyeHomeDeviceByDvrID(msg.arg2);
					if (msg.arg1 == PlayInfo.NetMsgLoginPasswordError.getValue()) {
						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_password_err);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgLoginNoUserName.getValue()) {
						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_usrname_err);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgLoginFail.getValue()) {
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_fail);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgOverMaxUser.getValue()) {
						if (eyeHomeDevice != null) {
							mDeviceAddActivity.mDevManager.deviceLogout(
									eyeHomeDevice.getDvrId(),
									eyeHomeDevice.isUseDDNSid(),
									eyeHomeDevice.getP2pType(),
									eyeHomeDevice.getDdnsid(), false);
						}
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.over_max_user);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgConnectStart.getValue()) {
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_start);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgConnectFail.getValue()) {
						if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
							mDeviceAddActivity.mDevConnStatusText
									.setText(R.string.connect_fail);
						}
					} else if (msg.arg1 == PlayInfo.NetMsgLoginNoRight.getValue()
							&& mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
						mDeviceAddActivity.mDevConnStatusText
								.setText(R.string.connect_no_permission);
					}
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(msg.arg1);
					}
					break;
				case 603:
					Toast.makeText(mDeviceAddActivity, R.string.duplicate_name,
							Toast.LENGTH_LONG).show();
					break;
				case 604:
					mDeviceAddActivity.progressLoginSuccessful(msg.arg2);
					break;
				// Always dismisses the dialog and logs the device out. Its connect status is set
				// to -1, and the current device shows the no-right text.
				case 605:
					if (mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					eyeHomeDevice = mDeviceAddActivity.mDevManager
							.getEyeHomeDeviceByDvrID(msg.arg2);
					if (eyeHomeDevice != null) {
						mDeviceAddActivity.mDevManager.deviceLogout(
								eyeHomeDevice.getDvrId(),
								eyeHomeDevice.isUseDDNSid(),
								eyeHomeDevice.getP2pType(),
								eyeHomeDevice.getDdnsid(), false);
					}
					if (eyeHomeDevice != null) {
						eyeHomeDevice.setLogined(false);
						eyeHomeDevice.setConnectStatus(-1);
					}
					if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
						mDeviceAddActivity.mDevConnStatusText
								.setText(R.string.no_passwd_right);
					}
					break;
				// Only dismisses the wait dialog.
				case 606:
					if (mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					break;
				case 611:
					if (isDismiss && mDeviceAddActivity.mWaitDialog != null
							&& mDeviceAddActivity.mWaitDialog.isShowing()) {
						mDeviceAddActivity.mWaitDialog.dismiss();
					}
					if (mDeviceAddActivity.mCurrDevice.getDvrId() == msg.arg2) {
						mDeviceAddActivity.mDevConnStatusText
								.setText(R.string.invalid_login);
					}
					break;
				case 612:   //用户ID 一样
					Toast.makeText(mDeviceAddActivity, R.string.duplicate_id,
							Toast.LENGTH_LONG).show();
					break;
				case 613:    //用户IP和端口一样
					Toast.makeText(mDeviceAddActivity, R.string.duplicate_ip,
							Toast.LENGTH_LONG).show();
					break;
					
				case 614:
					Toast.makeText(mDeviceAddActivity, R.string.duplicate_mac,
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}
	}
}
