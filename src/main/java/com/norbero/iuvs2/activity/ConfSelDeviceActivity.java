/*
 * Lists every stored device with its address and login state, and lets the user open the
 * configuration screen for one of them. onResume rebuilds groupList, a list of device names, from
 * DevicesManager. DeviceAdapter looks each name up again to draw its row, so the list keeps its
 * order while the manager supplies the live state. A Timer sends message 608 every two seconds to
 * ProcessHandler, which calls changeState on the UI thread so the login icons stay current. A
 * local broadcast receiver is registered in onResume and removed in onPause; it refreshes the
 * rows, closes the screen or shows an alarm dialog.
 */
package com.norbero.iuvs2.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConfSelDeviceActivity extends AppBaseActivity
{

	private ListView listView = null;

	private DeviceAdapter deviceAdapter = null;

	/**
	 * Device names in row order. A row's position indexes this list, and both the tap handler and
	 * the adapter resolve the device from this name.
	 */
	private List<String> groupList = new ArrayList<String>();

	private List<Integer> deviceIDList = new LinkedList<Integer>();

	private DevicesManager devManager = null;

	private String deviceName = "";

	private DBhelper helper = null;

	/**
	 * Created in onCreate and set to null in onDestroy. The timer task tests it before sending, so
	 * it never sends through a cleared handler.
	 */
	private Handler localHandler = null;

	private Timer refreshConnStatusTimer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicemanager);
		if (devManager == null)
		{
			devManager = DevicesManager.getInstance(this);
		}

		if (helper == null)
		{
			helper = DBhelper.getInstance(this);
		}

		setHeadListener();
		selectChildEvent();

		localHandler = new ProcessHandler(this);

		// The task runs on the Timer's own thread, so all it does is send 608 to localHandler,
		// which was created on the UI thread and delivers the message there. The first tick comes
		// after 500 ms, then one every 2000 ms.
		refreshConnStatusTimer = new Timer();
		refreshConnStatusTimer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				if (localHandler != null)
				{
					localHandler.sendEmptyMessage(608);
				}
			}
		}, 500, 2000);
	}

	/**
	 * 设置headLayOut监听器
	 */
	private void setHeadListener()
	{
		HeadLayout mHead = (HeadLayout) findViewById(R.id.devicemanager_head);
		mHead.setTitle(R.string.home, R.string.menu_sel_deivce_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish Activity
				finish();
			}
		});
	}

	/**
	 * 选择新界面
	 */
	private void selectChildEvent()
	{
		listView = (ListView) findViewById(R.id.devicelistview);
		listView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int groupPosition, long arg3)
			{
				// 判断远端是否登录

				deviceName = groupList.get(groupPosition);
				// A device the manager cannot find, or one that is not logged in, makes the tap do
				// nothing, with no message.
				EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
				if (dev != null && dev.isLogined())
				{
					// 获取用户权限
					if (AppUtil.int2Bytes((int) dev.getUsrRight().UserSetRight)[31] == 49)
					{
						// The configuration screen opens, with the name under the key devicename,
						// only when element 31 of the array AppUtil.int2Bytes builds from
						// UserSetRight equals 49. Any other value shows the authority-limited
						// toast.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("devicename", deviceName);
						intent.putExtras(bundle);
						intent.setClass(ConfSelDeviceActivity.this, ConfigurationActivity.class);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(ConfSelDeviceActivity.this, R.string.authority_limited, Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

	}

	/** 加载设备名列表 */
	private void getDevices()
	{
		// Clearing first keeps repeated resumes from appending duplicate names. If the manager
		// returns null, the list stays empty and no rows show.
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices != null)
		{
			for (int i = 0; i < devices.length; i++)
			{
				groupList.add(devices[i].getDeviceName());
			}
		}
	}

	/**
	 * Only asks the adapter to redraw and does not reload groupList. Timer ticks and alarm
	 * broadcasts therefore update the state of known names, while added or removed devices appear
	 * only after onResume.
	 */
	private void changeState()
	{
		if (deviceAdapter != null)
		{
			deviceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume()
	{
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
		// The adapter is built on the first resume and reused afterwards; later resumes only
		// reload the names and redraw.
		if (deviceAdapter == null)
		{
			deviceAdapter = new DeviceAdapter(this);
			listView.setAdapter(deviceAdapter);
		}

		// getDevices must run before changeState so that the redraw counts and reads the freshly
		// loaded names.
		getDevices();
		changeState();
	}

	@Override
	protected void onPause()
	{
		unregisterReceiver();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		application.removeActivity(this);
		// Cancelling stops further ticks, and nulling localHandler makes the null check skip any
		// send from a tick still running.
		refreshConnStatusTimer.cancel();
		refreshConnStatusTimer = null;
		localHandler = null;
		super.onDestroy();
	}

	@Override
	protected void initBroadcastReceiver()
	{
		if (mBroadcastReceiver == null)
		{
			mBroadcastReceiver = new LocalBroadcastReceiver();
		}

		if (mIntentFilter == null)
		{
			mIntentFilter = new IntentFilter();
		}

		if (mLocalBroadcastManager == null)
		{
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
		}

		// Login-finished broadcasts close this screen through the receiver.
		mIntentFilter.addAction("DeviceLoginFinishAction");
		mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
		mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");

		if (!isRegister)
		{
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegister = true;
		}
	}

	/**
	 * LocalBroadcastManager passes the application context, so the finish branch finishes this
	 * screen itself.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG"))
			{
				changeState();
			}
			else if (action.equals("DeviceLoginFinishAction"))
			{
				ConfSelDeviceActivity.this.finish();
			}
			else if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG"))
			{
				showNotificationDialog(intent);
			}
		}

	}

	@Override
	protected void unregisterReceiver()
	{
		if (isRegister && mBroadcastReceiver != null)
		{
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			isRegister = false;
		}
	}

	/************************************************************************/
	/* Adapter 类
	/*
	 /***********************************************************************/

	class DeviceAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		class ViewHolder
		{
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			ImageView arrowImage;
			CheckBox checkSelect;
		}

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
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			final int pos = position;
			// A row view is inflated only when no recycled view is given. The ViewHolder stored as
			// its tag saves repeating the findViewById lookups when the view is reused.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
				holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
				holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
				holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
				holder.checkSelect.setSelected(false);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			// The device is fetched again on every bind, so each changeState redraw shows the
			// manager's current login state.
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			holder.deviceText.setText(dev.getDeviceName());

			// A DDNS device shows its id and a blank port. The port must be cleared because a
			// recycled row may still show another device's port.
			if (dev.isUseDDNSid())
			{
				holder.deviceipText.setText(getString(R.string.login_ddns_id) + ":" + dev.getDdnsid());
				holder.deviceportText.setText("");
			}
			else
			{
				holder.deviceipText.setText(dev.getDeviceIP());
				holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
			}

			if (dev.isLogined())
			{
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}
			else
			{
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}

			// Each bind replaces the listener, so a recycled row's checkbox reports the position
			// it now shows, not the one it was inflated for.
			holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked && (!deviceIDList.contains(pos)))
					{
						deviceIDList.add(pos);
					}
					else if (deviceIDList.contains(pos))
					{
						// The cast makes remove drop the value pos rather than the element at
						// index pos. With [5, 3] and pos 3, remove(3) by index would be out of
						// range, while remove((Integer) 3) leaves [5].
						deviceIDList.remove((Integer) pos);
					}
				}
			});
			holder.checkSelect.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			return convertView;
		}

	}

	static class ProcessHandler extends Handler
	{
		WeakReference<ConfSelDeviceActivity> mWeakReference;

		public ProcessHandler(ConfSelDeviceActivity confSelDeviceActivity)
		{
			mWeakReference = new WeakReference<ConfSelDeviceActivity>(confSelDeviceActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// The activity is held only weakly; once it has been collected, pending 608 messages
			// are dropped.
			ConfSelDeviceActivity mConfSelDeviceActivity = mWeakReference.get();
			if (mConfSelDeviceActivity != null)
			{
				switch (msg.what)
				{
					case 608:
					{
						mConfSelDeviceActivity.changeState();
					}
						break;

					default:
						break;
				}
			}
		}
	}
}
