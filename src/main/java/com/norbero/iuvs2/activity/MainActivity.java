/*
 * Main menu screen that shows eleven feature rows and opens a different activity for each row.
 * onCreate runs the one-time library, database and device loading, guarded by a static flag. It
 * also starts the notification service and configures the shared image loader. Each getView call
 * tags a row with its icon drawable id, and onItemClick switches on that id. Two back presses
 * within three seconds post DESTORY_INIT to the static handler, which tears down P2P, the database
 * and devices and then ends the process. A broadcast receiver refreshes the alarm badge or shows
 * an alarm dialog.
 */
package com.norbero.iuvs2.activity;

import android.content.BroadcastReceiver;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.AlarmMsgTextLayout;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.service.NotificationService;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单，列表显示所有功能。
 */
public class MainActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private TextView textView;
	private ListView listView;
	private MainMenuAdapter mainMenuAdapter;
	public static float density = 1.0f;
	/**
	 * Parallel lists: index i of listText is the label for the icon at index i of listImage, so
	 * both must be filled in the same order and stay the same length.
	 */
	private List<String> listText = new ArrayList<String>();
	private List<Integer> listImage = new ArrayList<Integer>();
	/** handler的tag */
	private static final int DISCONNECT_DEVICE = 1000;
	/**
	 * Message code that ProcessHandler turns into a call to destoryInit.
	 */
	private static final int DESTORY_INIT = 2000;
	/** 程序是否在退出中 **/
	static boolean onExitProgress = false;
	private DBhelper mDBhelper;
	/**
	 * Set to true in onCreate and back to false only on the confirmed double back press.
	 */
	public static boolean isCreate = false;
	/**
	 * Static and replaced on every onCreate; the handler holds the activity only weakly, so a
	 * stale reference here does not keep a finished screen alive.
	 */
	public static Handler mHandler;
        private Button privacypolicy_text;
	/** 三秒时长，连续点击按键的时长要小于该值才能退出程序 **/
	private long waitTime = 3000;
	/** 第一次点击按键的秒数 **/
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		isCreate = true;
		// Created before anything can post to it, because onBackPressed sends DESTORY_INIT through
		// this field.
		mHandler = new ProcessHandler(this);
		AppUtil.initTable(this);
		initView();
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		// The static flag makes library init and device loading run once per process, even when
		// this activity is created again; it is set only after both calls return.
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		// Receives the alarms and registers with the push services.
		startService(new Intent(this, NotificationService.class));
		// 创建默认的ImageLoader配置参数
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);
	}

	private void setHeadListener() {
		HeadLayout head = (HeadLayout) findViewById(R.id.title_head);
		head.setTitle(0, R.string.app_name, 0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView throws away the old views, so both branches must call initView again to
		// rebind the list and click listener. Landscape adds the fullscreen flag and portrait
		// clears it.
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.menu);
			initView();
		}
		if (isOrientationLand()) {
			/** 全屏 **/
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.menu);
			initView();
		}
		super.onConfigurationChanged(newConfig);
	}

	private boolean isOrientationPort() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 系统的返回按键
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always shows the toast. Example: a press at
		// 10000 ms stores 10000; a second press at 11500 gives 1500 < 3000 and exits, while one at
		// 13500 gives 3500 and only shows the toast again.
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, R.string.press_twotime_quit, Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			isCreate = false;
			// The isDeInitLib guard keeps teardown from being queued twice. The message runs on
			// the looper after this method returns and the activity has started finishing.
			if (!Intents.isDeInitLib) {
				mHandler.sendEmptyMessage(DESTORY_INIT);
			}
			super.onBackPressed();
		}
	}

	/**
	 * @Description:销毁初始化
	 * @return void
	 */
	public void destoryInit() {
		// Teardown order is P2P first, then the database, device objects and the device list;
		// System.exit(0) is last, because it ends the process and nothing after it runs.
		SCDevice.getInstance().deInitP2P();
		DBhelper.getInstance(MainActivity.this).destroy();
		SCDevice.getInstance();
		SCDevice.destroyAll();
		/** 释放内存 **/
		DevicesManager.getInstance(this).deleteAllDevices();
		Intents.isDeInitLib = true;
		System.exit(0);
	}
	
	@Override
	protected void onResume() {
		// Each resume builds a new adapter so the lists are refilled and the alarm badge count is
		// read again.
		mainMenuAdapter = new MainMenuAdapter(this);
		listView.setAdapter(mainMenuAdapter);
		application.addActivity(MainActivity.this);
		initBroadcastReceiver();
		// If any storage directory is still unset, the program paths are derived again before the
		// menu is used.
		if (ApplicationAttr.getSnapshotImageDir() == null || ApplicationAttr.getRecordVideoDir() == null
				|| ApplicationAttr.getCrashLogSaveDir() == null || ApplicationAttr.getEyehomedbdir() == null) {
			AppUtil.initProgramName(this);
		}
		mainMenuAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		application.removeActivity(MainActivity.this);
		Intents.isStartInit = false;
		// Clears the alarm list that NotificationService keeps statically, so it does not carry
		// over past this screen.
		if (NotificationService.mAlarmInfoList != null) {
			NotificationService.mAlarmInfoList.clear();
		}
		super.onDestroy();
	}

	/**
	 * @Description:初始化广播接收器
	 * @return void
	 */
	@Override
	protected void initBroadcastReceiver() {
		// isRegister and mBroadcastReceiver come from the base class. A new receiver is made only
		// while none is registered, so a repeated onResume does not replace the live one before
		// the base implementation runs.
		if (!isRegister) {
			mBroadcastReceiver = new LocalBroadcastReceiver();
		}
		super.initBroadcastReceiver();
	}

	/**
	 * initView
	 */
	private void initView() {
		setHeadListener();
		textView = (TextView) findViewById(R.id.version_textview);
		textView.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.mainmenulistview);
		mainMenuAdapter = new MainMenuAdapter(this);
		listView.setAdapter(mainMenuAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * @Description:列表点击事件
	 * @return void
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Switches on the view id that getView set to the row's drawable id, not on position.
		// Reordering the adapter lists therefore needs no change here; for example, row 0 has id
		// menu_live and opens LiveActivity. Ids with no matching case do nothing.
		switch (view.getId()) {
		case R.drawable.menu_device:
			intent = new Intent(MainActivity.this, DeviceManagerActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_live:
			/** 实时预览 **/
			Intent liveIntent = new Intent();
			// SINGLE_TOP reuses a LiveActivity already at the top of the task instead of stacking
			// a second one.
			liveIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			liveIntent.setClass(MainActivity.this, LiveActivity.class);
			startActivity(liveIntent);
			break;
		case R.drawable.menu_playback:
			/** 回放 **/
			intent = new Intent(MainActivity.this, PlaybackVideosActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_record:
			/** 本地录像 **/
			intent = new Intent(MainActivity.this, RecordManagerActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_image:
			/** 本地抓拍 **/
			intent = new Intent(MainActivity.this, SnapShotManagerActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_channel:
			/** 多路频道切换 **/
			intent = new Intent(MainActivity.this, ConfSelDeviceActivity.class);
			startActivity(intent);
			break;
		case R.drawable.setting_alarmout:
			/** 输出报警 **/
			int fetchDevice = 1;
			int requestCode = 5;
			intent = new Intent(MainActivity.this, RemoteSettingManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fetchDevice", fetchDevice);
			bundle.putInt("requestCode", requestCode);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCode);
			break;
		case R.drawable.menu_alarm:
			/** 推送通知 **/
			intent = new Intent(MainActivity.this, PushNotificationsActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_favorite:
			intent = new Intent(MainActivity.this, FavoriteDeviceSelActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_alarm_log:
			intent = new Intent(MainActivity.this, AlarmLogSelectDevActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menu_about:
			/** 帮助 **/
			intent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class MainMenuAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MainMenuAdapter(Context context) {
			// The lists belong to the outer activity and are shared by every adapter instance.
			// Without clearing, each new adapter from initView or onResume would append another
			// eleven rows.
			listText.clear();
			listImage.clear();
			mInflater = LayoutInflater.from(context);
			listText.add(getString(R.string.menu_live_title));
			listText.add(getString(R.string.menu_playback_title));
			listText.add(getString(R.string.menu_record_title));
			listText.add(getString(R.string.menu_images_title));
			listText.add(getString(R.string.menu_device_title));
			listText.add(getString(R.string.menu_config_title));
			listText.add(getString(R.string.alarm_type_setting));
			listText.add(getString(R.string.menu_alarm_msg_title));
			listText.add(getString(R.string.setting_favorites));
			listText.add(getString(R.string.menu_alarm_log_title));
			listText.add(getString(R.string.menu_help_title));
			listImage.add(Integer.valueOf(R.drawable.menu_live));
			listImage.add(Integer.valueOf(R.drawable.menu_playback));
			listImage.add(Integer.valueOf(R.drawable.menu_record));
			listImage.add(Integer.valueOf(R.drawable.menu_image));
			listImage.add(Integer.valueOf(R.drawable.menu_device));
			listImage.add(Integer.valueOf(R.drawable.menu_channel));
			listImage.add(Integer.valueOf(R.drawable.setting_alarmout));
			listImage.add(Integer.valueOf(R.drawable.menu_alarm));
			listImage.add(Integer.valueOf(R.drawable.menu_favorite));
			listImage.add(Integer.valueOf(R.drawable.menu_alarm_log));
			listImage.add(Integer.valueOf(R.drawable.menu_about));
		}

		/**
		 * The count comes from the label list; getView indexes listImage with the same position,
		 * so the icon list must be at least as long.
		 */
		public int getCount() {
			return listText.size();
		}

		/**
		 * Returns the position itself; no item object is kept.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menulist, null);
				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				holder.alarmCountIcon = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The drawable id doubles as the view id so that onItemClick can tell rows apart
			// without looking up the position; a recycled row takes the id of its new position.
			convertView.setId(listImage.get(position));
			holder.menuIcon.setImageResource(listImage.get(position));
			holder.menuText.setText(listText.get(position));
			// Only the alarm message row shows a badge, filled from NotificationService. Every
			// other row hides it, including a recycled view that last showed the alarm row.
			if (R.drawable.menu_alarm == listImage.get(position)) {
				holder.alarmCountIcon.setCount(NotificationService.getAlarmListNotSel());
			} else {
				holder.alarmCountIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView menuIcon;
			TextView menuText;
			AlarmMsgTextLayout alarmCountIcon;
		}

	}

	class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh action rebinds the list, so the alarm row's getView reads the badge
			// count again.
			if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")) {// 刷新头部报警消息数量
				if (mainMenuAdapter != null) {
					mainMenuAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			}
		}
	}

	/**
	 * The handler is static and holds a weak reference, so queued messages do not keep a finished
	 * activity in memory. A message that arrives after the activity is collected is dropped.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<MainActivity> mWeakReference;

		public ProcessHandler(MainActivity mainActivity) {
			mWeakReference = new WeakReference<MainActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity mMainActivity = mWeakReference.get();
			if (mMainActivity != null) {
				switch (msg.what) {
				case DESTORY_INIT:
					mMainActivity.destoryInit();
					break;
				// Ends the process directly, without the teardown that destoryInit performs.
				case DISCONNECT_DEVICE:
					System.exit(0);
				}
			}
		}
	}

}
