/*
 * Shows the user accounts of one device, named by the devicename extra, and opens an editor for a
 * tapped account. On each resume, if that device is logged in, a wait dialog appears and a worker
 * thread asks SCDevice to load and return the user parameters for the device's dvr id. The thread
 * swaps the list into mConfUserDatas through mHandler, then sends ACTION_GET_CONF_USER_DATA with
 * arg1 set to 1 or 0. ProcessHandler dismisses the dialog, redraws UserAdapter and shows a toast
 * on 0.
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

public class ConfUserActivity extends AppBaseActivity
{
	private static final String TAG = ConfUserActivity.class.getSimpleName();

	private EyeHomeDevice mCurrEyeHomeDevice;
	private DevicesManager mDevManager;

	private Handler mHandler;

	public SCDevice mScDevice;

	/**
	 * Null until the first successful fetch, and only ever reassigned on the UI thread.
	 * UserAdapter counts it as empty while it is null.
	 */
	private ArrayList<ConfUserData> mConfUserDatas;

	private ListView mUserListView;
	private UserAdapter mUserAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_user);

		initView();

		initDevice();

		setHeadListener();
	}

	private void initView()
	{
		mUserListView = (ListView) findViewById(R.id.conf_user_list);
		mUserListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int groupPosition, long arg3)
			{
				// Rows exist only after a fetch that found mCurrEyeHomeDevice, so the device is
				// set here. The editor receives the tapped position, the whole list, the device
				// name and its channel count.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("position", groupPosition);
				bundle.putString("devicename", mCurrEyeHomeDevice.getDeviceName());
				bundle.putInt("channel_num", mCurrEyeHomeDevice.getChannelNum());
				bundle.putSerializable("user_list", mConfUserDatas);
				intent.putExtras(bundle);
				intent.setClass(ConfUserActivity.this, ConfUserEditActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initDevice()
	{
		// Created on the UI thread, so results sent from the worker thread are handled there.
		mHandler = new ProcessHandler(this);

		if (mDevManager == null)
		{
			mDevManager = DevicesManager.getInstance(this);
		}

		if (mScDevice == null)
		{
			mScDevice = SCDevice.getInstance();
		}

		// Without the devicename extra, or when the manager returns null for the name,
		// mCurrEyeHomeDevice stays null and refreshView only shows the connect-fail toast.
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle data = intent.getExtras();
			if (data != null)
			{
				String mCurrDeviceName = data.getString("devicename");
				if (mCurrDeviceName != null)
				{
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
				}
			}
		}
	}

	/**
	 * 设置headLayOut监听器
	 */
	private void setHeadListener()
	{
		mHead = (HeadLayout) findViewById(R.id.conf_user_head);
		mHead.setTitle(R.string.undo, R.string.conf_menu_user, 0, 0);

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

	/*
	 * 刷新页面数据
	 */
	private void refreshView()
	{
		// A fetch starts on every resume, so returning from the editor reloads the list. A missing
		// or logged-out device gets a toast and keeps any earlier list.
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined())
		{
			waitDialog.show();

			new Thread()
			{
				@Override
				public void run()
				{
					int res = initConfUserDatas();
					mHandler.sendMessage(mHandler.obtainMessage(Intents.ACTION_GET_CONF_USER_DATA, res, 0));
				};
			}.start();
		}
		else
		{
			Toast.makeText(ConfUserActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}

		// Attached after the thread starts but within this same UI-thread call, so the adapter
		// exists before the result message can be handled.
		if (mUserAdapter == null)
		{
			mUserAdapter = new UserAdapter(this);
			mUserListView.setAdapter(mUserAdapter);
		}
	}

	private int initConfUserDatas()
	{
		// With no SCDevice nothing is fetched, yet 1 is returned, so no failure toast appears and
		// the list stays as it was.
		if (mScDevice != null)
		{
			// A negative result here, or a null list below, returns 0 and leaves the old list in
			// place.
			int ret = mScDevice.initUserParameter(mCurrEyeHomeDevice.getDvrId());
			if (ret < 0)
			{
				return 0;
			}

			int dvrId = mCurrEyeHomeDevice.getDvrId();
			final ArrayList<ConfUserData> users = mScDevice.getUserParameter(dvrId);
			if (users == null)
			{
				return 0;
			}
			// The list the adapter reads is replaced on the UI thread, before message 1108 tells it.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mConfUserDatas = users;
				}
			});
		}

		return 1;
	}

	@Override
	protected void onResume()
	{
		application.addActivity(this);
		initBroadcastReceiver();
		refreshView();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	class UserAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public UserAdapter(Context ctx)
		{
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount()
		{
			// A null list means zero rows, so getView is never asked for an item before the first
			// fetch succeeds.
			return mConfUserDatas == null ? 0 : mConfUserDatas.size();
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
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.user_listview_item, null);
				holder = new ViewHolder();
				holder.userNameText = (TextView) convertView.findViewById(R.id.user_listview_name_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The user name is held as bytes and converted with AppUtil.byteToUTF8Str on every
			// bind.
			ConfUserData confUserData = mConfUserDatas.get(position);
			holder.userNameText.setText(AppUtil.byteToUTF8Str(confUserData.getUserName()));

			return convertView;
		}

		class ViewHolder
		{
			TextView userNameText;
		}

	}

	static class ProcessHandler extends Handler
	{
		WeakReference<ConfUserActivity> mWeakReference;

		public ProcessHandler(ConfUserActivity confUserActivity)
		{
			mWeakReference = new WeakReference<ConfUserActivity>(confUserActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Results that arrive after the activity has been collected are dropped.
			ConfUserActivity mConfUserActivity = mWeakReference.get();
			if (mConfUserActivity != null)
			{
				switch (msg.what)
				{
					case Intents.ACTION_GET_CONF_USER_DATA:
					{
						mConfUserActivity.waitDialog.dismiss();
						// A failed fetch may leave no list. The adapter is refreshed on every
						// result, and the failure toast still appears.
						if (mConfUserActivity.mUserAdapter != null)
						{
							mConfUserActivity.mUserAdapter.notifyDataSetChanged();
						}

						// arg1 carries the return value of initConfUserDatas: 0 on failure and 1
						// otherwise.
						if (msg.arg1 == 0)
						{
							Toast.makeText(mConfUserActivity, R.string.get_user_data_fail, Toast.LENGTH_SHORT).show();
						}
					}
						break;

					default:
						break;
				}
			}
		}
	}
}
