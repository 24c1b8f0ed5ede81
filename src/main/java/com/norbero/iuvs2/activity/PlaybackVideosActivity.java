/*
 * Shows a month calendar of recorded days for one device channel and opens remote playback for a
 * chosen day. The user picks a channel in ChannelSetActivity. The reply is stored by
 * onActivityResult and used in onResume, which starts an SDK month search. The SDK result reaches
 * viewInfoUpdate through the DataUpdater observer and is posted to ProcessHandler as message 207.
 * progressSearchDaysResult then keeps it only if its DVR id and flag match the latest request,
 * marks the calendar and caches the month, so later month changes for the same device and channel
 * can be answered from searchChannelDataList without a new search.
 */
package com.norbero.iuvs2.activity;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.calview.CalendarLayout;
import com.norbero.iuvs2.calview.CalendarView;
import com.norbero.iuvs2.calview.Cell;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.util.CrashHandler;
import com.norbero.iuvs2.util.DataObserver;
import com.norbero.iuvs2.viewdata.SearchDeviceDaysData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 多天回放视频(重构)：把查询到的数据放入保存数据集合中，如果当前操作设备的某通道和某日期已经在集合中存有数据，
 * 则调取即可，减少搜索请求
 **/
public class PlaybackVideosActivity extends AppBaseActivity implements
		CalendarView.OnMonthChangeListener, CalendarLayout.OnDayClickListener, DataObserver {

	/** 设备管理类：以单例模式取得,需要在此初始化一次 */
	private DevicesManager devManager = null;
	/** 进度加载条 : 正在搜索中... */
	private ProgressDialog searchProgress;
	/** 等待任务时的对话框 */
	private ProgressDialog waitDialog;

	/** 日历布局 */
	private CalendarLayout mCalendarLayout;
	/** 绘制日历内容主功能 */
	private CalendarView mCalendarView;
	/** 跳转到指定页面: 回放类型TextView */
	private TextView playbackTypeText;
	/** 跳转到指定页面: 播放类型选择区块 */
	private RelativeLayout playbackTypeLayout;
	/** 跳转到指定页面: 播放类型选择 */
	private Spinner playbackType;
	/** 跳转到指定页面: 播放类型选择Adapter */
	private ArrayAdapter<String> playbackTypeSpinnerAdapter;

	/** 跳转到指定页面: 播放码流类型TextView */
	private TextView streamText;
	/** 跳转到指定页面: 播放码流类型选择 */
	private Spinner playbackStreamType;
	/** 跳转到指定页面: 播放码流类型选择Adapter */
	private ArrayAdapter<String> playbackStreamTypeSpinnerAdapter;

	/** 当前页面: UI数据更新数据 */
	private DataUpdater mDataUpdater;

	/** 选择设备 */
	private Button deviceInfoBtn;
	/** 月份 */
	private TextView month;

	/**
	 * ProcessHandler created in onCreate on the main thread; every post is null-checked so nothing
	 * is sent before it exists.
	 */
	private Handler mHandler = null;

	/**
	 * Shared SDK instance from SCDevice.getInstance(); initDevice initialises it only once per
	 * activity instance.
	 */
	public SCDevice scDevice = null;

	/** 被其它Activity关闭时会收到返回数据 ：选择 设备 */
	private Intent replyIntent = null;

	/** 同步的设备 */
	private EyeHomeDevice device = null;
	/** 云端回放设备的名称 */
	private String deviceName = "";
	/** 播放通道(如果是DVR设备的为通道) : -1:云端回放未选择通道 */
	private int playChannelNum = -1;

	private boolean isPush = false;

	/** 当前播放的 年、月 、日 */
	private int playYear;
	private int playMonth;
	private int playDay;
	/** 当前播放的时、分、秒 */
	private int playHour;
	private int playMin;
	private int playSec;

	/**
	 * Set by onDayClick from the touched cell's flag; startPlay does nothing while it is false.
	 */
	private boolean hasVideoMedia = false;

	/** 请求多月份查询后返回的数据 */
	private List<SearchDeviceDaysData> searchChannelDataList = new ArrayList<SearchDeviceDaysData>();

	/**
	 * Record type forwarded to the player: 255 for all types, otherwise 1, 2, 4 or 8 as chosen in
	 * the type spinner.
	 */
	private int playType = 255;
	
	/**
	 * Rights read during the last month search; null when the SDK query failed, in which case
	 * startPlay skips the channel-right check.
	 */
	private UserRightParam usrRight;
	
	/**
	 * Timestamp of the latest month request (live or cached); replies carrying any other flag are
	 * ignored by progressSearchDaysResult.
	 */
	private long playFlay = 0;
	/**
	 * 0 for main stream, 1 for sub stream, set by the stream spinner and sent both to the search
	 * and to the player.
	 */
	private int streamType = 0;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playbackvideos);
		// initView must run before initHeadListener, which changes the visibility of
		// playbackTypeLayout and deviceInfoBtn that initView looks up.
		initView();
		initHeadListener();

		mHandler = new ProcessHandler(PlaybackVideosActivity.this);
		// initDevice sets mDataUpdater, which onResume registers with, so it must complete in
		// onCreate.
		initDevice();
	}
	
	/**
	 * <br>
	 * 功能简述:初始化设备列表
	 */
	private void initDevice() {
		// Each dependency is fetched only while its field is null, so repeated calls do not re-run
		// scDevice.init().
		if (devManager == null) {
			devManager = DevicesManager.getInstance(PlaybackVideosActivity.this);
		}
		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			// Hands the updater to the SDK; search replies then reach this activity through
			// viewInfoUpdate once onResume registers it as observer.
			scDevice.setDataUpdater(mDataUpdater);
		}
	}

    /**
     * <br>
     * 功能简述:初始化标题栏按钮，为“上一步”和“下一步”按钮动态添加点击事件
     */
	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.playback_calendar_head);
        // In portrait the device button is shown; in landscape it is hidden and the head's
        // right-hand "select" title leads to the same channel picker through next_layout.
        if (isOrientationPort()) {
            mHead.setTitle(R.string.home, R.string.menu_playback_title, 0, 0);
            if (playbackTypeLayout != null) playbackTypeLayout.setVisibility(View.VISIBLE);
            if (deviceInfoBtn != null) deviceInfoBtn.setVisibility(View.VISIBLE);
        }
        if (isOrientationLand()) {
            mHead.setTitle(R.string.home, R.string.menu_playback_title,
                    R.string.select, 0);
            if (playbackTypeLayout != null) ;
            if (deviceInfoBtn != null) deviceInfoBtn.setVisibility(View.GONE);
        }

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the same channel picker as deviceInfoBtn.
		mHead.next_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChannel();
			}
		});

	}
	
	/**
	 * <br>
	 * 功能简述:初始化视图控件
	 */
	private void initView() {
		// 初始化日历
		mCalendarLayout = (CalendarLayout) findViewById(R.id.mycalendar);
		mCalendarView = mCalendarLayout.getMainView();
		mCalendarView.setMonthChangeListener(this);

		mCalendarLayout.setDayClickListener(this);
		month = (TextView) findViewById(R.id.month);
		
		// Label is built as year + year unit + month + month unit from the calendar's currently
		// shown month; onMonthChanged rebuilds it the same way.
		month.setText(mCalendarView.getYear() + getString(R.string.year) + mCalendarView.getMonth() + getString(R.string.month));
		
		deviceInfoBtn = (Button) findViewById(R.id.playback_deviceinfo_btn);
		deviceInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectChannel();
			}
		});
		
		playbackTypeText = (TextView) findViewById(R.id.playback_type_text);
		playbackTypeLayout = (RelativeLayout) findViewById(R.id.playback_type_layout);		
		playbackType = (Spinner) findViewById(R.id.playback_type_selector);
		
		//添加选择播放类型
		playbackTypeSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, getResources().getStringArray(R.array.playbackTypeArray));
		playbackTypeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playbackType.setAdapter(playbackTypeSpinnerAdapter);
		playbackType.setSelection(0);
		playbackType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Spinner positions 0 to 4 map to 255, 1, 2, 4, 8; any other position leaves
				// playType unchanged.
				if(position==0){
					//全部
					playType = 255;
		    	}else if(position == 1){
		    		//普通
		    		playType = 1;
		    	}else if(position == 2){
		    		//动检
		    		playType = 2;
		    	}else if(position == 3){
		    		//报警
		    		playType = 4;
		    	}else if(position == 4){
		    		//定时视频
		    		playType = 8;
		    	}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		streamText = (TextView) findViewById(R.id.playback_streamtype_text);
		streamText.setVisibility(View.VISIBLE);
		playbackStreamType = (Spinner) findViewById(R.id.playback_streamtype);
		playbackStreamType.setVisibility(View.VISIBLE);
		
		//添加选择播放码流类型
		playbackStreamTypeSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, getResources().getStringArray(R.array.playbackStreamTypeArray));
		playbackStreamTypeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		playbackStreamType.setAdapter(playbackStreamTypeSpinnerAdapter);
		playbackStreamType.setSelection(0);
		playbackStreamType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 selects main stream (0), position 1 sub stream (1); the value is used
				// by the next search and the next playback.
				if(position==0){
					//主码流
					streamType = 0;
		    	}else if(position == 1){
		    		//子码流
		    		streamType = 1;
		    	}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		playbackTypeText.setVisibility(View.VISIBLE);
		playbackType.setVisibility(View.VISIBLE);

		// Shown before each SDK month search and dismissed by ProcessHandler on every message it
		// handles.
		searchProgress = new ProgressDialog(this);
		searchProgress.setMessage(getResources().getString(R.string.loading));
		searchProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		searchProgress.setCanceledOnTouchOutside(false);

		// Not cancelable by the user; ProcessHandler dismisses it on message 206 before finishing
		// the activity.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getResources().getString(R.string.wait_a_minute));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * <br>
	 * 功能简述:显示选择通道
	 */
	private void selectChannel() {
		// The picker receives fetchDevice=1 and the request code as extras; its reply arrives in
		// onActivityResult and is handled in onResume.
		int toFectch = 1;
		int requestCode = 5;
		Intent intent = new Intent(this, ChannelSetActivity.class);
		Bundle fetch = new Bundle();
		fetch.putInt("fetchDevice", toFectch);
		fetch.putInt("requestCode", requestCode);
		intent.putExtras(fetch);
		startActivityForResult(intent, requestCode);
	}
	
	/** 回调事件：收集多天回放月份数据时的月份数据返回 */
	private void progressSearchDaysResult(SearchDeviceDaysData searchDeviceDaysData) {
		// Accepts only the reply for the selected DVR whose flag equals the latest playFlay, so an
		// older request that answers late cannot overwrite the shown month.
		if(searchDeviceDaysData.getDvrId() == device.getDvrId() && playFlay == searchDeviceDaysData.getFlag()){
			// A day value of zero or less means no recordings: the calendar is cleared and nothing
			// is cached.
			if (searchDeviceDaysData.getDays() <= 0) {
				/** 无录像数据 */
				Toast.makeText(PlaybackVideosActivity.this,
						R.string.not_found_videos, Toast.LENGTH_SHORT).show();
				mCalendarView.setMonthData(0);
			} else {
				mCalendarView.setMonthData(searchDeviceDaysData.getDays());
				// Cached under the calendar's currently shown year and month, keyed with the
				// device name and the channel from the reply.
				saveSearchChannelData(mCalendarView.getYear(), mCalendarView.getMonth(), searchDeviceDaysData.getDays(), searchDeviceDaysData.getChannel());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only stored here; onResume, which runs after this callback, reads it. A null intent
		// leaves nothing to process.
		replyIntent = data;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
		// Registered here and removed in onStop, so SDK replies are delivered only between these
		// two callbacks.
		mDataUpdater.registerObserver(this);
		if (replyIntent != null) {
			Bundle deviceInfo = replyIntent.getExtras();
			deviceName = deviceInfo.getString("devicename");
			playChannelNum = deviceInfo.getInt("channel");
			// Channel shown 1-based: channel 0 appears as the channel label followed by 1.
			deviceInfoBtn.setText(deviceName+"-"+getString(R.string.channel)+(playChannelNum+1));
			// The device is looked up by the name returned from the picker.
			device = devManager.getEyeHomeDeviceByDevName(deviceName);

			searchProgress.show();
			int channels = 0;
			// Channel bitmask with one bit per channel; for example channel 3 gives 1 << 3 = 8.
			channels = channels | (1 << playChannelNum);
			searchMonthByTime(mCalendarView.getYear(), mCalendarView.getMonth(), channels, streamType);
			
			// Cleared so later resumes do not repeat the search for the same selection.
			replyIntent = null;
		}
	}
	
	@Override
	protected void onStop() {
		mDataUpdater.unRegisterObserver(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
	
	private static final String TAG = PlaybackVideosActivity.class
			.getSimpleName();
	
	/**
	 * <br>
	 * 功能简述: SDK请求多天月份查询数据<br>
	 * 注意: 查询结果经viewInfoUpdate回调返回
	 * 
	 * @param years
	 * @param months
	 * @param channels
	 * @param streamType
	 */
	private void searchMonthByTime(int years, int months, int channels, int streamType) {
		if(device != null){
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(device.getDvrId());
			// When sub stream is requested but the device does not report it, the calendar is
			// blanked and no search is sent.
			if(streamType == 1 ? !checkHasSubStreamType(dev):false){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.playback_no_substream_record), Toast.LENGTH_SHORT).show();
				searchProgress.dismiss();
				mCalendarView.setMonthData(0);
			}else{
				
				// SDK的DVRId
				int dvrId = device.getDvrId();
				usrRight = getUserRight(device.getDvrId());
				// When the user has no playback right, message 107 shows a toast; the handler also
				// dismisses the progress dialog shown by the caller.
				if(usrRight != null && usrRight.UserPlayBack == 0 && mHandler != null){
					mHandler.sendEmptyMessage(107);
					usrRight = null;
					return;
				}
				// A fresh flag per request lets progressSearchDaysResult drop replies to earlier
				// requests.
				playFlay = System.currentTimeMillis();
				// The type argument is fixed at 255 here; the spinner's playType is only passed on
				// to the player.
				scDevice.searchMonth(dvrId, channels, years, months, 255, playFlay, streamType);
			}
		}
	}
	
	private void startPlay(){
		if(hasVideoMedia){
			if(usrRight != null){
				long num = -1;
				// Channels 33 to 63 are checked against PlayBackChannelEX[0], all others against
				// PlayBackChannel, with AppUtil.checkChannelRight deciding.
				if (playChannelNum > 32 && playChannelNum < 64) {
					num = usrRight.PlayBackChannelEX[0];
				}else{
					num = usrRight.PlayBackChannel;
				}
				if(!AppUtil.checkChannelRight(num, playChannelNum) && mHandler!=null){
					// Message 106 shows the channel-limited toast instead of opening the player.
					mHandler.sendEmptyMessage(106);
					return;
				}
			}
			// playYear, playMonth and playDay must be set by setPlaybackInfo before this point;
			// onDayClick calls it first.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// 远程播放的参数：
			bundle.putBoolean("isremote", true);
			// 1.设备名称
			bundle.putString("devicename", deviceName);
			// 2.时间参数--年(year)、月(month)、日(day)
			bundle.putInt("year", playYear);
			bundle.putInt("month", playMonth);
			bundle.putInt("day", playDay);
			// 3.通道号
			bundle.putInt("channel", playChannelNum);
			// 4.录像类型
			bundle.putInt("type", playType);

			bundle.putInt("streamType", streamType);

			intent.putExtras(bundle);
			intent.setClass(PlaybackVideosActivity.this,
					RemoteVideoPlayActivity.class);
			
			startActivity(intent);
		}
	}
	
	/**
	 * <br>功能简述:	获取用户权限
	 */
	private UserRightParam getUserRight(int dvrId) {
		// Returns the filled rights only when scDevice.getUserRight reports a result of 0 or more;
		// otherwise null, and callers then skip the rights checks.
		UserRightParam param = null;
		if (scDevice != null) {
			UserRightParam userRight = new UserRightParam();
			int ret = scDevice.getUserRight(dvrId, userRight);
			if (ret >= 0) {
				param = userRight;
			}
		}
		return param;
	}
	
	private void saveSearchChannelData(int year, int mon, int days, int channel) {
		SearchDeviceDaysData searchChannelData;
		String deviceName = device.getDeviceName();
		// An entry is added only when no entry has the same year, month, device name and channel,
		// so the first stored day value is kept for that key.
		if (searchChannelDataList.size() > 0) {
			if (!checkSearchChannelDataExist(year, mon, deviceName, channel)) {
				searchChannelData = new SearchDeviceDaysData(year, mon, days, deviceName, channel);
				searchChannelDataList.add(searchChannelData);
			}
		} else {
			searchChannelData = new SearchDeviceDaysData(year, mon, days, deviceName, channel);
			searchChannelDataList.add(searchChannelData);
		}
	}
	
	/**
	 * Linear scan returning the day value of the first matching entry, or 0 when none matches;
	 * onMonthChanged checks existence first so 0 is not mistaken for a cached result.
	 */
	private int getSearchChannelData(int year, int mon, String deviceName, int channel) {
		int size = searchChannelDataList.size();
		if (size > 0) {
			SearchDeviceDaysData searchChannelData;
			for (int i = 0; i < size; i++) {
				searchChannelData = searchChannelDataList.get(i);
				if (searchChannelData.getDeviceName().equals(deviceName)
						&& searchChannelData.getYear() == year
						&& searchChannelData.getMonth() == mon
						&& searchChannelData.getChannel() == channel) {
					return searchChannelData.getDays();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Uses the same four match keys as getSearchChannelData and saveSearchChannelData.
	 */
	private boolean checkSearchChannelDataExist(int year, int mon, String deviceName, int channel) {
		int size = searchChannelDataList.size();
		if (size > 0) {
			SearchDeviceDaysData searchChannelDataTemp;
			for (int i = 0; i < size; i++) {
				searchChannelDataTemp = searchChannelDataList.get(i);
				if(searchChannelDataTemp.getDeviceName().equals(deviceName)
						&& searchChannelDataTemp.getYear()==year
						&& searchChannelDataTemp.getMonth()==mon
						&& searchChannelDataTemp.getChannel()==channel){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onDayClick() {
		// A cell whose flag is set is a day with recordings; a null cell or an unflagged day only
		// clears hasVideoMedia.
		Cell cell = mCalendarView.getmTouchedCell();
		if (cell == null) { // 如果天是null
			hasVideoMedia = false;
		} else {
			if(cell.getFlag()){
				hasVideoMedia = true;
				setPlaybackInfo(cell);
				startPlay();
			} else {
				hasVideoMedia = false;
			}
		}
	}
	
	/**
	 * <br>
	 * 功能简述: 记录回放的参数们
	 * 
	 * @param cell
	 */
	private void setPlaybackInfo(Cell cell) {
		// 根据Cell初始化所有的参数
		playYear = cell.getYear();
		// Only the date comes from the cell; channel, type and stream come from the current
		// selection.
		playMonth = cell.getMonth();
		playDay = cell.getDayOfMonth();
	}
	
	@Override
	public void onMonthChanged() {
		int searchYear = mCalendarView.getYear();
		int searchMonth = mCalendarView.getMonth();
		// Selection and day marks are cleared first so the previous month's marks are not shown
		// while the new month loads.
		mCalendarView.setmTouchedCell(null);
		mCalendarView.setMonthData(0);
		month.setText(searchYear + getString(R.string.year) + searchMonth + getString(R.string.month));
		
		if(device != null){
			// Months already fetched for this device and channel are served from
			// searchChannelDataList. The cached day data is posted as message 207 with a new
			// playFlay so it passes the same flag check as a live reply.
			if(checkSearchChannelDataExist(searchYear, searchMonth, deviceName, playChannelNum)){
				int days = getSearchChannelData(searchYear, searchMonth, deviceName, playChannelNum);
				playFlay = System.currentTimeMillis();
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = 207;
					// The cached reply carries the new playFlay, so a pending reply for an
					// earlier month is rejected by progressSearchDaysResult.
					msg.obj = new SearchDeviceDaysData(device.getDvrId(), playChannelNum, days, playFlay, streamType);
					mHandler.sendMessage(msg);
				}
			}else{
				// No cached data: a live search is sent with the single-channel bitmask, for
				// example channel 0 gives 1.
				int channels = 0;
				channels = channels | (1 << playChannelNum);
				searchProgress.show();
				searchMonthByTime(searchYear, searchMonth, channels, streamType);
			}
		}
	}
	
	/**
	 * <br>
	 * 功能简述:是否是竖屏状态
	 * 
	 * @return
	 */
	private boolean isOrientationPort() {
		// 1 is Configuration.ORIENTATION_PORTRAIT.
		if (this.getResources().getConfiguration().orientation == 1) {
			return true;
		}
		return false;
	}

	/**
	 * <br>
	 * 功能简述:是否是横屏状态
	 * 
	 * @return
	 */
	private boolean isOrientationLand() {
		// 2 is Configuration.ORIENTATION_LANDSCAPE.
		if (this.getResources().getConfiguration().orientation == 2) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the head titles and button visibility for the new orientation and drops any
		// touched day.
		initHeadListener();
		if(mCalendarView!=null)
		mCalendarView.setmTouchedCell(null);
		super.onConfigurationChanged(newConfig);
	}

	/** 处理月查询结果与权限提示等UI消息 */
	static class ProcessHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep a finished activity alive.
		 */
		WeakReference<PlaybackVideosActivity> mWeakReference;

		public ProcessHandler(PlaybackVideosActivity playbackVideosActivity) {
			mWeakReference = new WeakReference<PlaybackVideosActivity>(playbackVideosActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if(mWeakReference != null){
				PlaybackVideosActivity mPlaybackVideosActivity = mWeakReference.get();
				// When the activity has already been collected, a marker is written through
				// CrashHandler and the message is dropped.
				if(mPlaybackVideosActivity == null) {
					CrashHandler.saveCrashInfo2File("PlaybackVideosActivity-888");
				} else {
					// Every handled message dismisses the search progress, including the rights
					// toasts 106 and 107.
					mPlaybackVideosActivity.searchProgress.dismiss();
					
					switch (msg.what) {
					case 207:	//多天回放，请求设备月录象索引表
						SearchDeviceDaysData searchDeviceDaysData = (SearchDeviceDaysData) msg.obj;
						if (searchDeviceDaysData!=null) {
							mPlaybackVideosActivity.progressSearchDaysResult(searchDeviceDaysData);
						}
						break;
					case 106:	//通道权限限制
						Toast.makeText(mPlaybackVideosActivity, R.string.channel_authority_limited, Toast.LENGTH_SHORT).show();
						break;
					case 107:			//用户权限限制
						Toast.makeText(mPlaybackVideosActivity, R.string.authority_limited, Toast.LENGTH_SHORT).show();
						break;
					// Closes the wait dialog before finishing the activity.
					case 206:
						mPlaybackVideosActivity.waitDialog.dismiss();
						mPlaybackVideosActivity.finish();
						break;
					}
					super.handleMessage(msg);
				}
			} else {
				CrashHandler.saveCrashInfo2File("PlaybackVideosActivity-889");
			}
		}
		
	}

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		// Only month-search completion is handled. data is the day value and flag is the playFlay
		// sent with the request; the result is posted to mHandler so progressSearchDaysResult runs
		// on the main thread.
		if(type == PlayInfo.NetMsgSearchMonthDone.getValue()){
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 207;
				// The current streamType is attached from the field at reply time, not taken from
				// the request.
				msg.obj = new SearchDeviceDaysData(dvrId, channel, data, flag, streamType);
				mHandler.sendMessage(msg);
			}
		}
	}
	
	public boolean checkHasSubStreamType(EyeHomeDevice dev) {
		boolean isSub = false;
		int pageControl = dev.getLoginRsp().getPageControl();
		// Tests bit 11 of pageControl: for example 0x800 gives (0x800 >> 11) & 1 = 1, so the
		// method returns true.
		if (((pageControl >> 11) & 1) == 1) {
			isSub = true;
		}
		return isSub;
	}
}
