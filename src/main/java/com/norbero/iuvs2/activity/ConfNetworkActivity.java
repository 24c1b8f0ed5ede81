/*
 * Screen for viewing and editing one device's network settings, reached with the device's name in
 * the "devicename" extra. Startup resolves the device and builds the form, and every resume loads
 * the settings on a worker thread. The worker posts its result to ProcessHandler, which fills the
 * fields on the UI thread. The selected network type decides, through refreshStatus, which rows
 * show and which fields can be edited. Saving checks the fields, copies them into the shared
 * mConfNetworkData and sends it from another worker, whose result comes back through the same
 * handler.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfNetworkData;
import com.norbero.iuvs2.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfNetworkActivity extends AppBaseActivity {

	private final static String TAG = ConfNetworkActivity.class
			.getSimpleName();
	private DevicesManager mDevManager;
	/**
	 * Stays null when the extra is missing or names no known device; refreshView then only shows
	 * the connect_fail toast.
	 */
	private EyeHomeDevice mCurrEyeHomeDevice;
	public SCDevice mScDevice;
	private Handler mHandler;
	/**
	 * Null until a load succeeds, and saving does nothing while it is null. Worker threads write
	 * it and the UI thread reads it once the handler message arrives.
	 */
	private ConfNetworkData mConfNetworkData;

	private TableRow mUserNameTableRow;
	private TableRow mPasswdTableRow;
	private TableRow m3GUserNameTableRow;
	private TableRow m3GPasswdTableRow;
	private TableRow mIPAddrTableRow;
	private TableRow mSubnetMaskTableRow;
	private TableRow mGateWayTableRow;
	private TableRow mMobliePortTableRow;
	private TableRow mANPTableRow;
	private TableRow mDialCodeTableRow;
	private EditText mUserNameEditText;
	private EditText mPasswdEditText;
	private EditText m3GUserNameEditText;
	private EditText m3GPasswdEditText;
	private EditText mClientPortEditText;
	private EditText mHttpPortEditText;
	private EditText mMobilePortEditText;
	private EditText mIPAddrEditText;
	private EditText mSubnetMaskEditText;
	private EditText mGateWayEditText;
	private EditText mANPEditText;
	private EditText mDialCodeEditText;

	private EditText mDNS1EditText;
	private EditText mDNS2EditText;

	private Spinner mNetworkTypeSpinner;
	private Spinner mUPNPSpinner;
	private Button mSaveBtn;
	private Button mRefreshBtn;

	/**
	 * Set in initDevice only when the device has a login response; otherwise it keeps the default
	 * 0.
	 */
	private int mDevType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this line must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_network);
		// initDevice has to run before initView, because initView reads the device's login
		// response to decide whether the 3G entry is offered.
		initDevice();
		setHeadListener();
		initView();

	}

	private void initDevice() {
		// Created during onCreate on the UI thread, so messages the worker threads post here are
		// handled on the main looper.
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				// The name is only a lookup key into DevicesManager, and an unknown name leaves
				// the current device null.
				String mCurrDeviceName = data
						.getString("devicename");
				if (mCurrDeviceName != null) {
					mCurrEyeHomeDevice = mDevManager
							.getEyeHomeDeviceByDevName(mCurrDeviceName);
					if (mCurrEyeHomeDevice != null) {
						if (mCurrEyeHomeDevice.getLoginRsp() != null) {
							mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
						}
					}
				}
			}
		}
	}

	private void setHeadListener() {
		// mHead is inherited, and its undo area acts as a back button that finishes the screen.
		mHead = (HeadLayout) findViewById(R.id.conf_network_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_network, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		mUserNameTableRow = (TableRow) findViewById(R.id.network_usename_tablerow);
		mPasswdTableRow = (TableRow) findViewById(R.id.network_password_tablerow);
		m3GUserNameTableRow = (TableRow) findViewById(R.id.network_3gusename_tablerow);
		m3GPasswdTableRow = (TableRow) findViewById(R.id.network_3gpassword_tablerow);
		mIPAddrTableRow = (TableRow) findViewById(R.id.network_ip_addr_tablerow);
		mSubnetMaskTableRow = (TableRow) findViewById(R.id.network_subnet_mask_tablerow);
		mGateWayTableRow = (TableRow) findViewById(R.id.network_gataway_tablerow);
		mMobliePortTableRow = (TableRow) findViewById(R.id.network_mobile_port_tablerow);
		mANPTableRow = (TableRow) findViewById(R.id.network_anp_tablerow);
		mDialCodeTableRow = (TableRow) findViewById(R.id.network_dialcode_tablerow);

		mNetworkTypeSpinner = (Spinner) findViewById(R.id.network_type_spinner);
		// Copying the resource array into a mutable list lets an extra entry be appended after the
		// fixed ones.
		List<String> list = new ArrayList<String>();
		String[] arr = getResources().getStringArray(
				R.array.network_type_arr_sel);
		for (int i = 0, len = arr.length; i < len; i++) {
			list.add(arr[i]);
		}
		LoginRsp loginRsp = mCurrEyeHomeDevice != null ? mCurrEyeHomeDevice
				.getLoginRsp() : null;
		if (loginRsp != null) {
			// The 3G entry is added only when both the switch flag and the 3G flag equal 1.
			// refreshStatus and saveNetworkInfo treat position 3 as 3G, so this entry lands there
			// when the resource array holds three items.
			if (loginRsp.getC3GFlagSwitch() == 1) {
				if (loginRsp.getC3GFlag() == 1) {
					list.add(getString(R.string.network_type_3g));
				}
			}
		}
		ArrayAdapter<String> mNetworkTypeAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item, list);
		mNetworkTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mNetworkTypeSpinner.setAdapter(mNetworkTypeAdapter);
		mNetworkTypeSpinner.setSelection(0);
		// A change of network type re-runs refreshStatus, so the visible rows follow the user's
		// choice right away.
		mNetworkTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						refreshStatus();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		mClientPortEditText = (EditText) findViewById(R.id.network_clieat_port_edittext);
		mHttpPortEditText = (EditText) findViewById(R.id.network_http_port_edittext);
		mMobilePortEditText = (EditText) findViewById(R.id.network_mobile_port_edittext);

		mIPAddrEditText = (EditText) findViewById(R.id.network_ip_addr_edittext);
		mSubnetMaskEditText = (EditText) findViewById(R.id.network_subnet_mask_edittext);
		mGateWayEditText = (EditText) findViewById(R.id.network_gateway_edittext);
		mDNS1EditText = (EditText) findViewById(R.id.network_dns1_edittext);
		mDNS2EditText = (EditText) findViewById(R.id.network_dns2_edittext);

		mUserNameEditText = (EditText) findViewById(R.id.network_usename_edittext);
		mPasswdEditText = (EditText) findViewById(R.id.network_password_edittext);

		m3GUserNameEditText = (EditText) findViewById(R.id.network_3gusename_edittext);
		m3GPasswdEditText = (EditText) findViewById(R.id.network_3gpassword_edittext);

		mANPEditText = (EditText) findViewById(R.id.network_anp_edittext);
		mDialCodeEditText = (EditText) findViewById(R.id.network_dialcode_edittext);

		mSaveBtn = (Button) findViewById(R.id.conf_network_save_channels_info);
		mRefreshBtn = (Button) findViewById(R.id.conf_network_ref_channels_info);

		mUPNPSpinner = (Spinner) findViewById(R.id.network_upnp_spinner);
		
		// The selected position of this spinner is stored directly as the device's UPnP value, and
		// read back the same way by resetNetworkInfo.
		ArrayAdapter<String> mUPNPSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.conf_use_arr_sel));
		mUPNPSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mUPNPSpinner.setAdapter(mUPNPSpinnerAdapter);
		mUPNPSpinner.setSelection(0);
		mUPNPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Both buttons share one listener that tells them apart by view id.
		mSaveBtn.setOnClickListener(onClickListener);
		mRefreshBtn.setOnClickListener(onClickListener);

	}

	/**
	 * Reloads the settings only when the device exists and is logged in. The blocking device calls
	 * run on a new thread, and the result, 1 for success or 0 for failure, travels to the handler
	 * as arg1 while the wait dialog stays up.
	 */
	private void refreshView() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				public void run() {
					int reslult = initConfNetwrokData();
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_GET_CONF_NETWORK_DATA,
							reslult, 0));
				};
			}.start();

		} else {
			Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so the settings are fetched again each time the screen comes
		// back to the front; initBroadcastReceiver is inherited.
		application.addActivity(this);
		initBroadcastReceiver();
		refreshView();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call made in onResume.
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Static, and it holds the activity only weakly, so a message still queued does not keep a
	 * closed screen alive. If the activity has been collected, the message is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<ConfNetworkActivity> mWeakReference;

		public ProcessHandler(ConfNetworkActivity confNetworkActivity) {
			mWeakReference = new WeakReference<ConfNetworkActivity>(
					confNetworkActivity);
		}

		public void handleMessage(Message msg) {
			ConfNetworkActivity mConfNetworkActivity = mWeakReference.get();
			if (mConfNetworkActivity != null) {
				switch (msg.what) {
				case Intents.ACTION_GET_CONF_NETWORK_DATA:
					// resetNetworkInfo runs even when the load failed. If the device call itself
					// failed, the earlier data object is kept and shown again; if nothing was ever
					// loaded, the fields stay as they are.
					mConfNetworkActivity.waitDialog.dismiss();
					mConfNetworkActivity.resetNetworkInfo();
					if (msg.arg1 == 0) {
						Toast.makeText(mConfNetworkActivity,
								R.string.get_network_data_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;

				case Intents.ACTION_SAVE_CONF_DATA:
					mConfNetworkActivity.waitDialog.dismiss();
					// Saving uses a different result rule from loading: any negative value is a
					// failure and zero or above counts as success.
					if (msg.arg1 < 0) {
						Toast.makeText(mConfNetworkActivity,
								R.string.save_network_data_fail,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mConfNetworkActivity,
								R.string.save_network_data_successful,
								Toast.LENGTH_SHORT).show();
					}
					break;

				}
			}
		}
	}

	/**
	 * Initialized when the object is constructed, so it already exists when initView attaches it
	 * to the buttons.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.conf_network_ref_channels_info:
				refreshView();
				break;

			case R.id.conf_network_save_channels_info:
				saveNetworkInfo();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Copies every loaded value into the form. The network mode number is used directly as the
	 * spinner position, so mode 3 selects the 3G entry. Byte arrays become dotted address text or
	 * UTF-8 text through AppUtil.
	 */
	private void resetNetworkInfo() {
		if (mConfNetworkData != null) {
			mNetworkTypeSpinner.setSelection(mConfNetworkData.getNetworkMode());
			mClientPortEditText.setText(String.valueOf(mConfNetworkData
					.getPort()));
			mHttpPortEditText.setText(String.valueOf(mConfNetworkData
					.getWebPort()));
			mMobilePortEditText.setText(String.valueOf(mConfNetworkData
					.getMobilePort()));

			mIPAddrEditText.setText(AppUtil.byteToIPStr(mConfNetworkData
					.getIpAddress()));
			mSubnetMaskEditText.setText(AppUtil.byteToIPStr(mConfNetworkData
					.getNetMask()));
			mGateWayEditText.setText(AppUtil.byteToIPStr(mConfNetworkData
					.getGateway()));
			mDNS1EditText
					.setText(AppUtil.byteToIPStr(mConfNetworkData.getDns1()));
			mDNS2EditText
					.setText(AppUtil.byteToIPStr(mConfNetworkData.getDns2()));

			mUPNPSpinner.setSelection(mConfNetworkData.getUseUPNP());

			mUserNameEditText.setText(AppUtil.byteToUTF8Str(mConfNetworkData
					.getpPPOEuser()));
			mPasswdEditText.setText(AppUtil.byteToUTF8Str(mConfNetworkData
					.getPassword()));
			mANPEditText.setText(AppUtil.byteToUTF8Str(mConfNetworkData
					.getApn()));
			mDialCodeEditText.setText(AppUtil.byteToUTF8Str(mConfNetworkData
					.getDialCode()));

			m3GUserNameEditText.setText(AppUtil
					.byteToUTF8Str(mConfNetworkData.getWirelessUser()));
			m3GPasswdEditText.setText(AppUtil.byteToUTF8Str(mConfNetworkData
					.getWirelessPwd()));
			// Called directly because setSelection does not fire the spinner listener when the
			// position is unchanged, and the rows must still match the loaded mode.
			refreshStatus();
		}
	}

	// Position 1 shows the PPPoE fields, position 3 the 3G fields.
	private void refreshStatus() {
		// Any position other than 1 or 3 falls to the last branch. For example, position 0 or 2
		// shows the mask and gateway rows and hides both credential sets.
		int selPos = mNetworkTypeSpinner.getSelectedItemPosition();
		if (selPos == 1) {
			mUserNameTableRow.setVisibility(View.VISIBLE);
			mPasswdTableRow.setVisibility(View.VISIBLE);
			mANPTableRow.setVisibility(View.GONE);
			mDialCodeTableRow.setVisibility(View.GONE);

			mSubnetMaskTableRow.setVisibility(View.VISIBLE);
			mGateWayTableRow.setVisibility(View.VISIBLE);
			m3GUserNameTableRow.setVisibility(View.GONE);
			m3GPasswdTableRow.setVisibility(View.GONE);
		} else if (selPos == 3) {
			mANPTableRow.setVisibility(View.VISIBLE);
			mDialCodeTableRow.setVisibility(View.VISIBLE);
			mSubnetMaskTableRow.setVisibility(View.GONE);
			mGateWayTableRow.setVisibility(View.GONE);
			m3GUserNameTableRow.setVisibility(View.VISIBLE);
			m3GPasswdTableRow.setVisibility(View.VISIBLE);
			mUserNameTableRow.setVisibility(View.GONE);
			mPasswdTableRow.setVisibility(View.GONE);
		} else {
			mUserNameTableRow.setVisibility(View.GONE);
			mPasswdTableRow.setVisibility(View.GONE);
			mANPTableRow.setVisibility(View.GONE);
			mDialCodeTableRow.setVisibility(View.GONE);
			mSubnetMaskTableRow.setVisibility(View.VISIBLE);
			mGateWayTableRow.setVisibility(View.VISIBLE);
			m3GUserNameTableRow.setVisibility(View.GONE);
			m3GPasswdTableRow.setVisibility(View.GONE);
		}
		// The mobile port row is hidden whatever the mode, although resetNetworkInfo still fills
		// its field.
		mMobliePortTableRow.setVisibility(View.GONE);
		// Position 0 locks the IP, mask, gateway and DNS1 fields but leaves DNS2 editable.
		// Position 3 locks IP, DNS1 and DNS2 and does not touch the mask and gateway fields, which
		// are hidden in that mode. Any other position unlocks all five.
		if (selPos == 0) {
			mIPAddrEditText.setFocusableInTouchMode(false);
			mIPAddrEditText.setFocusable(false);
			mIPAddrEditText.setEnabled(false);

			mSubnetMaskEditText.setFocusableInTouchMode(false);
			mSubnetMaskEditText.setFocusable(false);
			mSubnetMaskEditText.setEnabled(false);

			mGateWayEditText.setFocusableInTouchMode(false);
			mGateWayEditText.setFocusable(false);
			mGateWayEditText.setEnabled(false);

			mDNS1EditText.setFocusableInTouchMode(false);
			mDNS1EditText.setFocusable(false);
			mDNS1EditText.setEnabled(false);

			mDNS2EditText.setFocusableInTouchMode(true);
			mDNS2EditText.setFocusable(true);
			mDNS2EditText.setEnabled(true);

		} else if (selPos == 3) {
			mIPAddrEditText.setFocusableInTouchMode(false);
			mIPAddrEditText.setFocusable(false);
			mIPAddrEditText.setEnabled(false);

			mDNS1EditText.setFocusableInTouchMode(false);
			mDNS1EditText.setFocusable(false);
			mDNS1EditText.setEnabled(false);

			mDNS2EditText.setFocusableInTouchMode(false);
			mDNS2EditText.setFocusable(false);
			mDNS2EditText.setEnabled(false);
		}else {
			mIPAddrEditText.setFocusableInTouchMode(true);
			mIPAddrEditText.setFocusable(true);
			mIPAddrEditText.setEnabled(true);

			mSubnetMaskEditText.setFocusableInTouchMode(true);
			mSubnetMaskEditText.setFocusable(true);
			mSubnetMaskEditText.setEnabled(true);

			mGateWayEditText.setFocusableInTouchMode(true);
			mGateWayEditText.setFocusable(true);
			mGateWayEditText.setEnabled(true);

			mDNS1EditText.setFocusableInTouchMode(true);
			mDNS1EditText.setFocusable(true);
			mDNS1EditText.setEnabled(true);

			mDNS2EditText.setFocusableInTouchMode(true);
			mDNS2EditText.setFocusable(true);
			mDNS2EditText.setEnabled(true);
		}
	}

	/**
	 * Runs on the worker thread and assumes the current device is non-null, which refreshView
	 * checks before starting it. The parameters are first requested from the device, where 0 or
	 * above means success, and then read back. It returns 1 only when the read gives a non-null
	 * object.
	 */
	private int initConfNetwrokData() {
		int result = 0;
		if (mScDevice != null) {
			int res = mScDevice.initNetworkParameter(mCurrEyeHomeDevice
					.getDvrId());
			if (res >= 0) {
				mConfNetworkData = mScDevice.getNetworkParameter(mCurrEyeHomeDevice
						.getDvrId());
				if (mConfNetworkData != null) {
					result = 1;
				}
			}

		}
		return result;
	}

	/**
	 * Does nothing until some data has been loaded. The fields are checked in form order: client
	 * port, HTTP port, IP, mask, gateway, DNS1, DNS2. The first empty field stops the save with
	 * its own toast, but values copied before that point stay changed in mConfNetworkData without
	 * being sent. Locked or hidden fields are checked too, and they hold the values that were
	 * loaded.
	 */
	private void saveNetworkInfo() {
		if (mConfNetworkData != null) {
			String temp;
			int selPos = mNetworkTypeSpinner.getSelectedItemPosition();
			// The mode is written before any check, using the same position read into selPos.
			mConfNetworkData.setNetworkMode(mNetworkTypeSpinner.getSelectedItemPosition());
			

			temp = mClientPortEditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_client_port_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed text is parsed as a decimal number, so "8000" becomes 8000; this code
			// checks only that the field is not empty.
			mConfNetworkData.setPort(Integer.valueOf(temp));

			temp = mHttpPortEditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_http_port_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mConfNetworkData.setWebPort(Integer.valueOf(temp));

			temp = mIPAddrEditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_ip_addr_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// AppUtil.IPStrToByte turns the dotted text back into the byte form that byteToIPStr
			// displayed.
			mConfNetworkData.setIpAddress(AppUtil.IPStrToByte(temp));

			temp = mSubnetMaskEditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_subnet_mask_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mConfNetworkData.setNetMask((AppUtil.IPStrToByte(temp)));

			temp = mGateWayEditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_gateway_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mConfNetworkData.setGateway((AppUtil.IPStrToByte(temp)));

			temp = mDNS1EditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_dns1_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mConfNetworkData.setDns1((AppUtil.IPStrToByte(temp)));

			temp = mDNS2EditText.getText().toString().trim();
			if("".equals(temp)){
				Toast.makeText(this, R.string.save_network_dns2_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mConfNetworkData.setDns2((AppUtil.IPStrToByte(temp)));

			mConfNetworkData.setUseUPNP(mUPNPSpinner.getSelectedItemPosition());

			// Only the credentials for the selected mode are written. Other modes keep the values
			// they were loaded with. getBytes uses the platform charset, which is UTF-8 on Android
			// and matches the byteToUTF8Str decoding.
			if (selPos == 1) {
				mConfNetworkData.setpPPOEuser(mUserNameEditText.getText()
						.toString().trim().getBytes());
				mConfNetworkData.setPassword(mPasswdEditText.getText()
						.toString().trim().getBytes());
			} else if (selPos == 3) {
				mConfNetworkData.setApn(mANPEditText.getText().toString()
						.trim().getBytes());
				mConfNetworkData.setDialCode(mDialCodeEditText.getText()
						.toString().trim().getBytes());
				mConfNetworkData.setWirelessPwd(m3GPasswdEditText.getText()
						.toString().trim().getBytes());
				mConfNetworkData.setWirelessUser(m3GUserNameEditText.getText()
						.toString().trim().getBytes());
			}
			// The blocking send runs on a worker thread, and its raw return value reaches the
			// handler as arg1.
			waitDialog.show();
			new Thread() {
				public void run() {
					int result = mScDevice.setNetworkParameter(mCurrEyeHomeDevice.getDvrId(),
							mConfNetworkData);
					mHandler.sendMessage(mHandler.obtainMessage(
							Intents.ACTION_SAVE_CONF_DATA,
							result, 0));
				};
			}.start();

		}
	}

	/**
	 * Only passes through to the superclass; this screen starts no activity for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
