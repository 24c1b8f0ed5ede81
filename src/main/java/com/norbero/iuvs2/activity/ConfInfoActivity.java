/*
 * Shows a read-only information screen for one device. onCreate sets up the header, the field
 * references and the shared DevicesManager and SCDevice instances. Each onResume looks up the
 * device named by the "devicename" extra. If that device is found and logged in, it shows
 * waitDialog and fetches ConfInfoData on a worker thread through initConfInfoData. The result
 * code, 1 for success and 0 for failure, travels as arg1 to ProcessHandler. On the main thread the
 * handler dismisses the dialog, fills the fields through resetInfo and shows a toast on failure.
 * mConfInfoData is written by the worker thread and read only after that message arrives.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.ConfInfoData;

import java.lang.ref.WeakReference;

public class ConfInfoActivity extends AppBaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = ConfInfoActivity.class.getSimpleName();
	
	private ConfInfoData mConfInfoData;
	
	private Handler mHandler = null;
	
	private DevicesManager devManager;
	public SCDevice scDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;

	private EditText mDeviceNameEditText;
	private EditText mDeviceIDEditText;
	private EditText mDeviceTypeEditText;
	private EditText mHardwareVerEditText;
	private EditText mSoftwareVerEditText;
	private EditText mIEClientVerEditText;
	private EditText mIPClientVerEditText;
	private EditText mMACAddressEditText;
	private EditText mHHDCapacityEditText;
	private EditText mVideoFormatEditText;
	private EditText mClientPortEditText;
	private EditText mHTTPPortEditText;
	private EditText mP2PIDEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.conf_info);
		
		// A no-argument Handler created in onCreate binds to the main thread's looper, so
		// handleMessage can touch the views.
		mHandler = new ProcessHandler(this);
		
		if(devManager == null){
			devManager = DevicesManager.getInstance(this);
		}
		
		if(scDevice == null){
			scDevice = SCDevice.getInstance();
		}

		setHeadListener();
		initView();
	}
	
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_info_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_info, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView(){
		mDeviceNameEditText = (EditText) findViewById(R.id.info_device_name_edittext);
		mDeviceIDEditText = (EditText) findViewById(R.id.info_device_id_edittext);
		mDeviceTypeEditText = (EditText) findViewById(R.id.info_device_type_edittext);
		mHardwareVerEditText = (EditText) findViewById(R.id.info_hardware_ver_edittext);
		mSoftwareVerEditText = (EditText) findViewById(R.id.info_software_ver_edittext);
		mIEClientVerEditText = (EditText) findViewById(R.id.info_ie_client_ver_edittext);
		mIPClientVerEditText = (EditText) findViewById(R.id.info_ip_client_ver_edittext);
		mMACAddressEditText = (EditText) findViewById(R.id.info_mac_addr_edittext);
		mHHDCapacityEditText = (EditText) findViewById(R.id.info_hhd_capacity_edittext);
		mVideoFormatEditText = (EditText) findViewById(R.id.info_video_format_edittext);
		mClientPortEditText = (EditText) findViewById(R.id.info_client_port_edittext);
		mHTTPPortEditText = (EditText) findViewById(R.id.info_http_port_edittext);
		mP2PIDEditText = (EditText) findViewById(R.id.info_p2p_id_edittext);
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		
		// Runs on every resume, so coming back to this screen fetches the data again.
		Intent intent = getIntent();
		if(intent!=null){
			Bundle b = intent.getExtras();
			if(b!=null){
				String mCurrDeviceName = b.getString("devicename");
				if(mCurrDeviceName != null){
					mCurrEyeHomeDevice = devManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
					
					if(mCurrEyeHomeDevice!=null && mCurrEyeHomeDevice.isLogined()){
						waitDialog.show();
						// The device query runs off the main thread, and its outcome reaches the
						// UI only through mHandler.
						new Thread(){
							@Override
							public void run() {
								int res = initConfInfoData();
								mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_INFO_DATA, res, 0));
							}
						}.start();
					}else{
						// The device is unknown or not logged in: no fetch is made and the fields
						// keep whatever they already show.
						Toast.makeText(this, R.string.connect_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		}
		super.onResume();
	}
	
	/**
	 * 获取设备配置信息数据
	 */
	private int initConfInfoData() {
		// Stays 0 when scDevice is null or the query returns null. It becomes 1 only when data
		// arrived.
		int res = 0;
		if (scDevice != null) {
			// 获取配置信息
			mConfInfoData = scDevice.getInfoParameter(mCurrEyeHomeDevice.getDvrId());
			if (mConfInfoData != null) {
				res = 1;
			}
		}
		return res;
	}
	
	private void resetInfo() {
		// When the fetch returned null the fields are left untouched, so values from an earlier
		// successful fetch remain.
		if (mConfInfoData != null) {
			mDeviceNameEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getDeviceName()));
			
			String deviceId = String.valueOf(mConfInfoData.getDeviceId());
			// Left-pads the ID with zeros to six digits, so 42 becomes "000042". IDs of six or
			// more digits are shown as they are.
			if(deviceId.length()<6){
				String temp = "";
				int size = 6-deviceId.length();
				for(int i=0;i<size;i++){
					temp+="0";
				}
				deviceId=temp+deviceId;
			}
			mDeviceIDEditText.setText(deviceId);
			
			mDeviceTypeEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getDeviceType()));
		
			mHardwareVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getHardwareVer()));
			mSoftwareVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getSoftwareVer()));
			mIEClientVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getIeClientVer()));
			
			mIPClientVerEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getIpAddr()));
			mMACAddressEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getMacAddress()));
			
			mHHDCapacityEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getHddStatus()));
			int videoFormat = mConfInfoData.getTvSystem();
			// Any positive tvSystem value selects the nal string. Zero or negative selects pal.
			if(videoFormat > 0){
				mVideoFormatEditText.setText(R.string.info_video_format_nal);
			}else{
				mVideoFormatEditText.setText(R.string.info_video_format_pal);
			}
			
			mClientPortEditText.setText(String.valueOf(mConfInfoData.getPort()));
			
			mHTTPPortEditText.setText(String.valueOf(mConfInfoData.getWebPort()));
			
			mP2PIDEditText.setText(AppUtil.byteToUTF8Str(mConfInfoData.getP2pUID()));
		}
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	static class ProcessHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep a finished activity alive. Messages
		 * that arrive after the activity is collected are dropped by the null check.
		 */
		WeakReference<ConfInfoActivity> mWeakReference;

		public ProcessHandler(ConfInfoActivity confInfoActivity) {
			mWeakReference = new WeakReference<ConfInfoActivity>(confInfoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ConfInfoActivity mConfInfoActivity = mWeakReference.get();
			if (mConfInfoActivity != null) {
				switch (msg.what) {
				case Intents.ACTION_GET_CONF_INFO_DATA:
					mConfInfoActivity.waitDialog.dismiss();
					
					// Called before the failure check as well. resetInfo itself skips the update
					// when no data came back.
					mConfInfoActivity.resetInfo();
					if (msg.arg1 == 0) {
						Toast.makeText(mConfInfoActivity,
								R.string.get_info_data_fail, Toast.LENGTH_SHORT)
								.show();
					}
					break;

				default:
					break;
				}
			}
		}
	}
}
