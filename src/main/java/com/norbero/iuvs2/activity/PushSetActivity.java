/*
 * Shows a switch list of saved devices for turning alarm push on or off per device, and hands each
 * toggle to PushRegisterIntentService as an enable or disable request. groupList holds device
 * names in row order; the adapter and the switch listener both turn a row position back into a
 * device by looking that name up in DevicesManager. Rows are rebuilt from the device store on each
 * resume, and more are appended when DevicesManager posts add-device messages to ProcessHandler.
 * Bind and unbind progress arrives as local broadcasts that show or hide the wait dialog and
 * redraw the rows. A redraw shows each device's stored push state.
 */
package com.norbero.iuvs2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.ProgressDialog;
import com.norbero.iuvs2.customwidget.Switch;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.service.PushRegisterIntentService;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashApplication;
import com.norbero.iuvs2.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushSetActivity extends AppBaseActivity {
	private static final String TAG = PushSetActivity.class.getSimpleName();
	/**
	 * Device names, one per row; position k in the list is row k, so the switch tag (a position)
	 * resolves through this list.
	 */
	private List<String> groupList = new ArrayList<String>();
	private DeviceAdapter deviceAdapter;
	private ListView listView;
	/**
	 * Created once per activity in onResume; getView and the receiver call it without a null
	 * check, so it must exist before either runs.
	 */
	private ProgressDialog waitDialog;
	private DevicesManager devManager;
	private CrashApplication application;
	private IntentFilter mIntentFilter;
	private Handler handler;
	
	/**
	 * Public static; true from onResume until onStop, so other code can tell whether this screen
	 * is in the foreground.
	 */
	public static boolean isOnLine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_manager);
		application = (CrashApplication) getApplication();	
		devManager = DevicesManager.getInstance(this);
		listView = (ListView) findViewById(R.id.alarmlistview);		
		setHeadListener();		
		handler = new ProcessHandler(this);
		// DevicesManager posts add-device messages to this handler; onDestroy detaches it again.
		devManager.setAddDevHandler(handler);
	}
	
	private void setHeadListener()
	{
		mHead = (HeadLayout) findViewById(R.id.alarm_manager_head);
		mHead.setTitle(R.string.undo, R.string.menu_alarm_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	/**
	 * Appends the device with this dvrId only if its name is not already listed; an unknown dvrId
	 * changes nothing. Example: list ["A","B"], the device's name is "B" so nothing is added; if
	 * it is "C", it becomes row 2.
	 */
	private void refreshDevicesData(int dvrId)
	{
		int size = groupList.size();
		EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
		if (null == eyeHomeDevice)
			return;
		
		if (size != 0) {
			boolean isExist = false;
			for (int i = 0; i < size; i++) {
				String devName = groupList.get(i);
				if (eyeHomeDevice.getDeviceName().equals(devName)) {
					isExist = true;
					break;
				}
			}
			if (!isExist)
				addDevices(eyeHomeDevice);
		} else {
			addDevices(eyeHomeDevice);
		}		
	}
	
	private void addDevices(EyeHomeDevice eyeHomeDevice)
	{
		groupList.add(eyeHomeDevice.getDeviceName());
	}

	/**
	 * Rebuilds the list from scratch in the store's array order; a null array leaves it empty.
	 */
	private void getDevices()
	{
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (null == devices)
			return;

		for (int i = 0; i < devices.length; i++) {
			EyeHomeDevice eyeHomeDevice = devices[i];
			groupList.add(eyeHomeDevice.getDeviceName());
		}
	}

	private void changeState()
	{
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The receiver is registered and the adapter attached before the list is filled, and
	 * changeState then redraws the rows from the fresh names.
	 */
	@Override
	protected void onResume()
	{
		isOnLine = true;
		application.addActivity(this);
		initBroadcastReceiver();
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceAdapter(this);
		}
		listView.setAdapter(deviceAdapter);
		getDevices();
		changeState();
		checkPushStateAndShowDialog();
		checkPlayServices();
		// The dialog is built on the first resume and kept, so a dialog shown earlier can still be
		// dismissed.
		initWaitDialog();
		super.onResume();
	}
	
	private void checkPushStateAndShowDialog() {
	}
	
	
	/**
	 * Returns true only when Play services reports SUCCESS; any other result code shows a long
	 * toast and returns false.
	 */
	private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
        	Toast.makeText(this, R.string.no_play_services, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
	}
	

	/**
	 * The isRegister guard makes repeated resumes register the receiver once; it listens for nine
	 * actions on the application-wide local broadcast manager.
	 */
	@Override
	protected void initBroadcastReceiver()
	{
		if (!isRegister) {
			mBroadcastReceiver = new LocalBroadcastReceiver();
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_START");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_END");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_START");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_END");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");
			mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
			mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}

	@Override
	protected void onStop()
	{
		// The receiver stays registered after stop, so broadcasts still reach it while the screen
		// is hidden.
		isOnLine = false;
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy()
	{
		application.removeActivity(this);
		// Detached so DevicesManager no longer posts to this activity's handler once it is
		// destroyed.
		devManager.setAddDevHandler(null);
		handler = null;
		super.onDestroy();
	}
	
	private void initWaitDialog() {
		if (waitDialog == null)
			waitDialog = new ProgressDialog(this);	
	}
	
	
	/**
	 * Inner class, so it reads the activity's waitDialog and deviceAdapter directly.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Bind and unbind follow the same pattern. A start shows the wait dialog and an end
			// hides it. A result redraws the rows so each switch shows the device's stored push
			// state.
			if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_START")) {
				waitDialog.show();
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_END")) {
				waitDialog.dismiss();
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_FAIL")) {
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_START")) {
				waitDialog.show();
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_END")) {
				waitDialog.dismiss();
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_FAIL")) {
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL")
					|| intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
				// PushRegisterBroadcastReceiver (registered at the app's start, so before this one)
				// has stored the result; a type 2 toggle has redrawn its row before the bind began.
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}
			
		}
	}

	class DeviceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public DeviceAdapter(Context ctx)
		{
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount()
		{
			return groupList.size();
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		/**
		 * Items are positions; the device itself is always looked up by name from groupList.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.alarm_listview_item, null);
				holder = new ViewHolder();

				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView.findViewById(R.id.alarm_device_name_text);
				holder.deviceipText = (TextView) convertView.findViewById(R.id.alarm_deviceip);
				holder.pushSwitcher = (Switch) convertView.findViewById(R.id.alarm_push_switch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// recycled rows must point the switch at the current position
			holder.pushSwitcher.setTag(position);

			// Looks up by display name, so two devices sharing a name would show the same data in
			// both rows.
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			holder.deviceText.setText(dev.getDeviceName());
			String infoText;
			// The second line shows the IP when the device is reached by address, or the push id
			// when it uses a DDNS id.
			if(!dev.isUseDDNSid()){
				infoText=getString(R.string.login_ip)+":"+dev.getDeviceIP();
			}else{
				infoText=getString(R.string.login_ddns_id)+":"+dev.getPushId();
			}	
			holder.deviceipText.setText(infoText);			
			// Only a logged-in device gets an enabled switch and the "on" status image.
			if(dev.isLogined()){
				holder.pushSwitcher.setEnabled(true);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}else{
				holder.pushSwitcher.setEnabled(false);
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}
			// While a bind or unbind is in progress, the switch keeps the user's pending position
			// instead of reverting to the stored state. The listener of an earlier fill is taken off
			// first, so that a redraw does not count as a toggle.
			holder.pushSwitcher.setOnCheckedChangeListener(null);
			if(!waitDialog.isShowing())
				holder.pushSwitcher.setChecked(dev.isUsedPush());
			
			holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
			return convertView;
		}

		class ViewHolder {
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			Switch pushSwitcher;
		}
	}
	

	
	
	
	/**
	 * Shared by every row's switch; which device changed is recovered from the position stored in
	 * the switch's tag.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			
			// Turning push on for a device that is not logged in is refused: the redraw puts the
			// switch back to the stored state. Turning it off is let through.
			if(!dev.isLogined()&&isChecked){
				Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
				return;
			}
			
			// Push type 1 needs a Baidu binding and token, and push type 2 a Tencent token. Any other
			// non-zero type only triggers a redraw and then continues. Without a login response, a usable push id is required,
			// and the literal "null" counts as missing.
			if(dev.getLoginRsp() != null && dev.getLoginRsp().getPushType() != 0){
				if(dev.getLoginRsp().getPushType() == 1){
					if (!Utils.hasBind(getApplicationContext()) || PushRegisterIntentService.baiduToken == null || PushRegisterIntentService.baiduToken.equals("") ) {
						Toast.makeText(getApplicationContext(), R.string.baidu_init_error_msg, Toast.LENGTH_SHORT).show();
						if (deviceAdapter != null) {
							deviceAdapter.notifyDataSetChanged();
						}
						return;
					}
				}else if(dev.getLoginRsp().getPushType() == 2 && PushRegisterIntentService.tencentToken == null){
					Toast.makeText(getApplicationContext(), R.string.registe_tencent_fail, Toast.LENGTH_SHORT).show();
					if (deviceAdapter != null) {
						deviceAdapter.notifyDataSetChanged();
					}
					return;
				}else if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}else if(dev.getPushId() == null || dev.getPushId().equals("") || dev.getPushId().equals("null")){
				Toast.makeText(getApplicationContext(), R.string.push_id_error_msg, Toast.LENGTH_SHORT).show();
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
				return;
			}
			
			// At this point the device passed the checks for its push type, or has a usable push
			// id.
			Intent intent = new Intent(PushSetActivity.this,PushRegisterIntentService.class);
			Bundle data = new Bundle();
			// A device without a login response is handled like push type 0. Only the branch
			// above that validates the push id lets such a device reach here.
			if(dev.getLoginRsp() != null && dev.getLoginRsp().getPushType() == 1){
				// For push type 1 the id sent is the login response's MAC address bytes converted
				// to a UTF-8 string, not the stored push id.
				data.putString("pushid", AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr()));
			}else{
				data.putString("pushid", dev.getPushId());
			}
			
			// Example: a device with no login response and push id "abc" sends pushid "abc",
			// pushtype 0.
			data.putInt("pushtype", dev.getLoginRsp() != null ? dev.getLoginRsp().getPushType() : 0);
			data.putString("devicename", dev.getDeviceName());
			data.putInt("dvrId", dev.getDvrId());
			// A request is sent only when the switch moves away from the stored state; enabling an
			// already-enabled device, or disabling a disabled one, sends nothing.
			if(isChecked){/**启动开关*/
				if(!dev.isUsedPush()){//未打开才可打开
					intent.putExtras(data);
					intent.setAction("com.raysharp.intent.action.ENABLE_DEVICE_PUSH");	
					startService(intent);
				}
			}else{							
				if(dev.isUsedPush()){
					// Tells the service this is a plain disable, not part of deleting the device.
					data.putBoolean("del_flag", false);
					
					intent.putExtras(data);
					intent.setAction("com.raysharp.intent.action.DISABLE_DEVICE_PUSH");	
					startService(intent);
				}
			}			
		}
	};
		
	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive; a
	 * message arriving after collection is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<PushSetActivity> mWeakReference;

		public ProcessHandler(PushSetActivity pushSetActivity)
		{
			mWeakReference = new WeakReference<PushSetActivity>(pushSetActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			PushSetActivity mPushSetActivity = mWeakReference.get();
			if (mPushSetActivity != null) {
				switch (msg.what) {
				// Both message codes carry the device's dvrId in arg2; other codes are ignored.
				case 601:
				case 602:
					mPushSetActivity.refreshDevicesData(msg.arg2);
					if (mPushSetActivity.deviceAdapter != null) {
						mPushSetActivity.deviceAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
}
