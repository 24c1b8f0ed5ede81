/*
 * Shows every known device as a list and opens the alarm log for the device the user taps, passing
 * its DvrID. onResume rebuilds the name list from DevicesManager and redraws the adapter. While
 * the activity lives, DevicesManager holds a ProcessHandler. Each message it gets with what 601 or
 * 602 adds the device named by arg2's DvrID if it is new, then redraws. The name list is the state
 * shared by the click listener, the adapter and the handler; each looks devices up again by name.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.util.CrashApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmLogSelectDevActivity extends AppBaseActivity {
	private static final String TAG = AlarmLogSelectDevActivity.class.getSimpleName();
	
	private CrashApplication application;
	private Handler handler;
    
    private ListView listView;
	private DeviceAdapter deviceAdapter;
	private DevicesManager devManager;
	
	/**
	 * Device names in display order, so a row position is an index here. The handler and onResume
	 * change it on the main thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<String> groupList = new ArrayList<String>();
	
	 /**
	  * Maps the tapped row to its device by name and starts AlarmLogActivity. The device's DvrID
	  * goes under the extra key "devID", not the name or the position.
	  */
	 AdapterView.OnItemClickListener onItemClickListener =  new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	/**************************************************************************************
	        	 *  Get the device information by position
	        	***************************************************************************************/
	        	EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
	        	
	        	/**************************************************************************************
	        	 *  Send Intent to start alarm detail page
	        	***************************************************************************************/
	            Bundle bundle = new Bundle();
				bundle.putInt("devID", dev.getDvrId());
	            Intent intent = new Intent();
	            intent.putExtras(bundle);
	            intent.setClass(AlarmLogSelectDevActivity.this, AlarmLogActivity.class);
		        startActivity(intent);
	        }
	    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_manager);
		
		application = (CrashApplication) getApplication();
		devManager = DevicesManager.getInstance(this);
		
		/**************************************************************************************
		 *  listView —— ListView of Alarm List Page
		***************************************************************************************/
		listView = (ListView) findViewById(R.id.alarmlistview);
		
		/**************************************************************************************
		 *  set head title
		***************************************************************************************/
		setHeadListener();
		
		// The handler only holds a weak reference to this activity, so the reference kept by
		// DevicesManager does not keep a finished screen alive. onDestroy unregisters it.
		handler = new ProcessHandler(this);
		devManager.setAddDevHandler(handler);
	}

	/**************************************************************************************
	 *  set head layout listener and title
	***************************************************************************************/
	private void setHeadListener() {
		// set head textview
		mHead = (HeadLayout) findViewById(R.id.alarm_manager_head);
		mHead.setTitle(R.string.undo, R.string.alarm_log_dev_select_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**************************************************************************************
	 *  refresh device data by DvrID
	***************************************************************************************/
	private void refreshDevicesData(int dvrId) {
		// Adds the device with this DvrID to the list only if its name is not listed yet; an
		// unknown DvrID changes nothing. Example: with the list ["A","B"], an id that resolves to
		// "C" appends "C"; one that resolves to "B" leaves the list as it is.
		int size = groupList.size();
		EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice == null) {
			return;
		}
		
		// An empty list cannot hold a duplicate, so the name scan is skipped and the device is
		// appended at once.
		if(size != 0){  // the device list is not empty when refresh the eyeHomeDevice  
			boolean isExist = false;
			for(int i=0; i< size; i++){
				String devName = groupList.get(i);
				if((eyeHomeDevice.getDeviceName()).equals(devName)){ // exist in list
					isExist = true;
					break;
				}
			}
			if(!isExist){  // newly add
				addDevices(eyeHomeDevice);
			}
		}else{
			addDevices(eyeHomeDevice);
		}
	}
	
	/**************************************************************************************
	 *  add one device
	***************************************************************************************/
	private void addDevices(EyeHomeDevice eyeHomeDevice){
		groupList.add(eyeHomeDevice.getDeviceName()); 
	}
	
	/**************************************************************************************
	 *  gets all devices from the device manager
	***************************************************************************************/
	private void getDevices() {
		// Rebuilds the list from scratch in manager order, so stale or removed devices do not
		// survive a resume. If the manager returns null, the list stays empty and no rows are
		// shown.
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices == null) {
			return;
		}
		for(int i = 0; i < devices.length; i++){
			EyeHomeDevice eyeHomeDevice = devices[i];
			groupList.add(eyeHomeDevice.getDeviceName());
		}
	}
	
	/**************************************************************************************
	 *  device state changed, refresh device adapter
	***************************************************************************************/
	private void changeState() {
		// Before the first onResume the adapter does not exist yet, so there is nothing to redraw.
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	/**************************************************************************************
	 *  call this method when the activity resumes
	***************************************************************************************/
	@Override
	protected void onResume() {
		// initBroadcastReceiver runs on every resume. Its isRegister flag keeps the receiver from
		// being registered twice, and the base onPause unregisters it again.
		application.addActivity(this);
		initBroadcastReceiver();		
		/**************************************************************************************
		 *  set listener and refresh view
		***************************************************************************************/
		if (deviceAdapter == null)
			deviceAdapter = new DeviceAdapter(this);
		// The adapter is created once and reused across resumes; attaching it again after a return
		// redraws the rows from the list rebuilt below.
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(deviceAdapter);
		
		/**************************************************************************************
		 *  initiate the data
		***************************************************************************************/
		getDevices();
		
		/**************************************************************************************
		 *  update the state of devices
		***************************************************************************************/
		changeState();
		// super.onResume runs last. AppBaseActivity may then start MainActivity with CLEAR_TOP if
		// the activity was restored from the background, and it refreshes the alarm icon of the
		// head set in onCreate.
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**************************************************************************************
	 *  manually handle configuration changes and override this method
	***************************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**************************************************************************************
	 *  this method fires when the Activity is destroyed, either by calling finish() 
	 *  or because the user pressed the Back button
	***************************************************************************************/
	@Override
	public void onDestroy() {
		application.removeActivity(this);
		// Detaching the handler first means DevicesManager posts no more refresh messages to this
		// screen once it is gone.
		devManager.setAddDevHandler(null);
		handler = null;
		super.onDestroy();
	}

	/**************************************************************************************
	 *  adapter showing the device list
	***************************************************************************************/
	class DeviceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public DeviceAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Row count follows the shared name list, so it is only correct after
			// notifyDataSetChanged has run following each list change.
			return groupList.size();
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position itself, not a device; callers must resolve devices through
			// the name list.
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
				// A row is inflated only when no recycled view is offered. The views are cached in
				// a ViewHolder tag, so later calls skip findViewById.
				convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
				holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
				holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
				holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);

				// Arrow and checkbox are hidden once at inflation. Recycled rows keep that state
				// because this screen never shows them.
				holder.arrowImage.setVisibility(View.GONE);
				holder.checkSelect.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Looks the device up again by name on every bind, so status, address and port reflect
			// the manager's current object.
			EyeHomeDevice dev =  devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			holder.deviceText.setText(dev.getDeviceName());
			String infoText;
			// The second line shows either the IP or the DDNS id, each after its localized label
			// and a colon, such as "<label>:<ip>". The port is shown separately.
			if(!dev.isUseDDNSid()){
				infoText = getString(R.string.login_ip) + ":" + dev.getDeviceIP();
			}else{
				infoText = getString(R.string.login_ddns_id) + ":" + dev.getPushId();
			}

			holder.deviceipText.setText(infoText);
			holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
			/*
			 *  set device status background 
			 */
			if(dev.isLogined()) {
				// The login state chooses the status icon; a redraw after a state change updates
				// it.
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}else{
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			ImageView arrowImage;
			CheckBox checkSelect;
		}
	}

	/**************************************************************************************
	 *  avoid memory leakage
	***************************************************************************************/
	static class ProcessHandler extends Handler {
		/**
		 * A weak reference returns null after the activity has been collected, and handleMessage
		 * then drops the message.
		 */
		WeakReference<AlarmLogSelectDevActivity> mWeakReference;

		public ProcessHandler(AlarmLogSelectDevActivity alarmLogSelectDevActivity) {
			mWeakReference = new WeakReference<AlarmLogSelectDevActivity>(alarmLogSelectDevActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmLogSelectDevActivity mAlarmLogSelectDevActivity = mWeakReference.get();
			if (mAlarmLogSelectDevActivity != null) {
				switch (msg.what) {
				// device refresh messages, arg2 carries the DvrID
				case 601:
				// Both codes are handled the same way: arg2 must carry a DvrID, and any other code
				// is ignored.
				case 602:
					// Refreshes the list first and then redraws, so a newly added name shows up as
					// a row in the same pass.
					mAlarmLogSelectDevActivity.refreshDevicesData(msg.arg2);
					if (mAlarmLogSelectDevActivity.deviceAdapter != null) {
						mAlarmLogSelectDevActivity.deviceAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
