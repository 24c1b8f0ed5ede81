/*
 * Lists the alarm log entries of one device for a single chosen day. onCreate reads the device id
 * from the intent, obtains the shared device manager, SCDevice and DataUpdater instances, builds
 * the views, and then looks up the device. onResume, and closing the date picker, call
 * setCalendarDate, which searches on a background thread and posts a message to ProcessHandler.
 * The handler calls handleAlarmLogData on the main thread to refresh the list. mAlarmLogList is
 * shared by the search thread, which replaces it, and by the adapter and info dialog, which read
 * it. refreshDataView switches between the list, the no-data text and the progress bar.
 */
package com.norbero.iuvs2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.timebar.TimeBarUtil;
import com.norbero.iuvs2.util.CrashApplication;
import com.norbero.iuvs2.viewdata.IpcLog;
import com.norbero.iuvs2.viewdata.LogSearchInputData;
import com.norbero.iuvs2.viewdata.LogTimeData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmLogActivity extends Activity {
	private static final String TAG = AlarmLogActivity.class.getSimpleName();
	private CrashApplication application;
	private int devID;
	private DevicesManager devManager;
	private EyeHomeDevice dev;
	public SCDevice scDevice;
	private DataUpdater mDataUpdater;
	private ListView mAlarmLogListView;
	private LogListAdater mLoglistAdater;
	private Handler mHandler;
	private EditText mAlarmLogEditText;
	private TextView mAlarmLogStatusTextView;
	private ProgressBar mAlarmLogProgressBar;
	private Thread searlogThread;
	private DatePicker mDatePicker;
	private boolean isShowingDatepicker = false;
	private LinearLayout mLogTable;

	/**
	 * Set to the current time at each search and passed to searchLog along with the query.
	 */
	private long playFlay = 0;
	private ArrayList<IpcLog> mAlarmLogList = new ArrayList<IpcLog>();
	private Calendar calendar = Calendar.getInstance();

	private final int SHOW_DATA_LIST = 0;
	private final int SHOW_NO_DATA_TEXT = 1;
	private final int SHOW_WAIT_PROGRESS_BAR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_log);
		setHeadListener();
		application = (CrashApplication) getApplication();
		handleIntent(getIntent());
		initDevice();
		initView();
		dev = devManager.getEyeHomeDeviceByDvrID(devID);
		// The no-argument Handler binds to the Looper of the creating thread, here the main
		// thread, so handleMessage runs where views may be touched.
		mHandler = new ProcessHandler(this);
	}

	/**
	 * Requires the launching intent to carry extras; Bundle.getInt returns 0 when "devID" is
	 * absent.
	 */
	private void handleIntent(Intent tIntent) {
		Bundle mBundle = tIntent.getExtras();
		devID = mBundle.getInt("devID");
	}

	/**
	 * The null checks give each activity instance one SCDevice.init() call, and the DataUpdater is
	 * attached only when it is first fetched.
	 */
	private void initDevice() {
		if (devManager == null) {
			devManager = DevicesManager.getInstance(this);
		}
		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
		}
	}

	private void initView() {
		mDatePicker = (DatePicker) findViewById(R.id.data_picker);
		mLogTable=(LinearLayout)findViewById(R.id.log_table);
		mAlarmLogEditText = (EditText) findViewById(R.id.alarmlog_edittext);
		Calendar mCalendar = Calendar.getInstance();
		mAlarmLogEditText.setText(getTime(mCalendar));
		mAlarmLogEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a search is in progress, which is when the progress bar
				// is shown.
				if (!mAlarmLogProgressBar.isShown()) {
					if (isShowingDatepicker) {
						mLogTable.setVisibility(View.VISIBLE);
						mDatePicker.setVisibility(View.GONE);
						// Closing the picker starts a search for the picked day only when the
						// device is logged in; otherwise calendar is not updated, so the label
						// keeps the previously searched date.
						if (dev.isLogined()) {
							setCalendarDate();
							refreshDataView(SHOW_WAIT_PROGRESS_BAR);
						} else {
							refreshDataView(SHOW_NO_DATA_TEXT);
						}
						mAlarmLogEditText.setText(getTime(calendar));
					} else {
						mLogTable.setVisibility(View.GONE);
						mDatePicker.setVisibility(View.VISIBLE);

					}
					// Flips between the date picker and the log table on each accepted tap.
					isShowingDatepicker = (isShowingDatepicker != true);
				}

			}
		});
		mAlarmLogListView = (ListView) findViewById(R.id.alarmlog_data_list);
		mLoglistAdater = new LogListAdater(this);
		mAlarmLogListView.setAdapter(mLoglistAdater);

		mAlarmLogStatusTextView = (TextView) findViewById(R.id.alarmlog_data_status_textview);
		mAlarmLogStatusTextView.setText(R.string.alarm_log_no_data);

		mAlarmLogProgressBar = (ProgressBar) findViewById(R.id.alarmlog_data_waitprogressBar);


	}

	/**
	 * Builds the date label as a resource prefix followed by the day of the given calendar,
	 * formatted by TimeBarUtil.
	 */
	private String getTime(Calendar calendar) {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append(getString(R.string.alarm_log_data_front)).append(
				TimeBarUtil.getDayOfCalendar2Str(calendar));
		return mStringBuffer.toString();
	}

	/**
	 * The day's range starts at the picked date and ends at 23:59:59 on the same date. The list is
	 * cleared first so the adapter shows nothing stale while waiting.
	 */
	protected void setCalendarDate() {
		mAlarmLogList.clear();
		LogSearchInputData mLogSearchInputData = new LogSearchInputData();
		final int year = mDatePicker.getYear();
		final int month = mDatePicker.getMonth() + 1;
		final int day = mDatePicker.getDayOfMonth();
		LogTimeData mLogStartTimeData = new LogTimeData();
		mLogStartTimeData.setYear(year);
		mLogStartTimeData.setMonth(month);
		mLogStartTimeData.setDay(day);
		mLogSearchInputData.setStart(mLogStartTimeData);
		LogTimeData mLogEndTimeData = new LogTimeData();
		mLogEndTimeData.setYear(year);
		mLogEndTimeData.setMonth(month);
		mLogEndTimeData.setDay(day);
		mLogEndTimeData.setHour(23);
		mLogEndTimeData.setMinute(59);
		mLogEndTimeData.setSecond(59);
		mLogSearchInputData.setEnd(mLogEndTimeData);
		mLogSearchInputData.setMainType(2);
		mLogSearchInputData.setSubType(6);
		playFlay = System.currentTimeMillis();
		searlogThread = new Thread() {
			@Override
			public void run() {
				super.run();
				scDevice.searchLog(devID, mLogSearchInputData, playFlay);
				// The list reference is replaced with the device's result rather than filled in
				// place, and the adapter reads this field on each call.
				mAlarmLogList = scDevice.getAlarmLog();
				// The activity may have been destroyed while searching
				Handler handler = mHandler;
				if (handler != null) {
					Message mMessage = handler.obtainMessage();
					mMessage.what = Intents.ACTION_GETTED_ALARMLOG_REFRESH_UI;
					handler.sendMessage(mMessage);
				}
			}
		};
		searlogThread.start();
		// The calendar is updated on the main thread right after the thread starts; the label is
		// refreshed from it by the callers.
		calendar.set(year, month - 1, day);
	}

	/**
	 * Runs on the main thread when the search thread reports completion. It redraws the adapter,
	 * scrolls to the first row and shows either the list or the no-data text depending on the
	 * result size.
	 */
	private void handleAlarmLogData() {
		searlogThread.interrupt();
		mLoglistAdater.notifyDataSetChanged();
		mAlarmLogListView.setSelection(0);
		if (mAlarmLogList.size() > 0) {
			refreshDataView(SHOW_DATA_LIST);
		} else {
			refreshDataView(SHOW_NO_DATA_TEXT);
		}
	}

	/**
	 * Exactly one of the list, status text or progress bar is made visible. The date field is
	 * disabled only while waiting, so no new date can be chosen during a search.
	 */
	private void refreshDataView(int whichView) {
		switch (whichView) {
		case SHOW_NO_DATA_TEXT:
			mAlarmLogListView.setVisibility(View.GONE);
			mAlarmLogStatusTextView.setVisibility(View.VISIBLE);
			mAlarmLogProgressBar.setVisibility(View.GONE);
			mAlarmLogEditText.setEnabled(true);
			break;
		case SHOW_DATA_LIST:
			mAlarmLogListView.setVisibility(View.VISIBLE);
			mAlarmLogStatusTextView.setVisibility(View.GONE);
			mAlarmLogProgressBar.setVisibility(View.GONE);
			mAlarmLogEditText.setEnabled(true);
			break;
		case SHOW_WAIT_PROGRESS_BAR:
			mAlarmLogListView.setVisibility(View.GONE);
			mAlarmLogStatusTextView.setVisibility(View.GONE);
			mAlarmLogProgressBar.setVisibility(View.VISIBLE);
			mAlarmLogEditText.setEnabled(false);
		default:
			break;
		}

	}

	private void setHeadListener() {
		HeadLayout mHead = (HeadLayout) findViewById(R.id.alarmlog_head);
		mHead.setTitle(R.string.undo, R.string.alarm_search, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		application.addActivity(this);
		// Every resume starts a fresh search for the last chosen date when the device is logged
		// in, so returning to the screen reloads the log.
		if (dev.isLogined()) {
			setCalendarDate();
			refreshDataView(SHOW_WAIT_PROGRESS_BAR);
		} else {
			refreshDataView(SHOW_NO_DATA_TEXT);
		}
		mAlarmLogEditText.setText(getTime(calendar));
	}

	/*
	 * Maps the operation code of a log entry to its string resource,
	 * or -1 if the code is unknown.
	 */
	public int getLogOperation(int position) {
		int rResult=-1;
		// Any code outside the listed cases leaves -1, which getView renders as empty text.
		int flag = mAlarmLogList.get(position).getOperation();
		switch (flag) {
		 case 11:
				rResult = R.string.alarm_operation_motion_begin;
				break;
			case 12:
					rResult = R.string.alarm_operation_motion_end;
					break;
			 case 13:
					rResult = R.string.alarm_operation_ioalarm_begin;
					break;
			 case 14:
					rResult = R.string.alarm_operation_ioalarm_end;
					break;
			 case 15:
					rResult = R.string.alarm_operation_lenscover_begin;
					break;
			 case 16:
					rResult = R.string.alarm_operation_lenscover_end;
					break;
			 case 56:
					rResult = R.string.alarm_operation_pea_begin;
					break;
			 case 57:
					rResult = R.string.alarm_operation_pea_end;
					break;
			 case 58:
					rResult = R.string.alarm_operation_osc_begin;
					break;
			 case 59:
					rResult = R.string.alarm_operation_osc_end;
					break;
			 case 60:
					rResult = R.string.alarm_operation_video_loss;
					break;
		 default:
			break;
		}
		return rResult;
	}

	/**
	 * Formats the entry time as year-month-day hour:minute:second. Only the time parts are
	 * zero-padded, so month 3 prints as "3" while hour 9 prints as "09".
	 */
	public String getLogTime(int position) {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer.append(
				mAlarmLogList.get(position).getTime().getYear()).append("-");
		mStringBuffer.append(
				mAlarmLogList.get(position).getTime().getMonth()).append("-");
		mStringBuffer.append(
				mAlarmLogList.get(position).getTime().getDay()).append(" ");
		int timeH = mAlarmLogList.get(position).getTime().getHour();
		if (timeH < 10) {
			mStringBuffer.append("0");
		}
		mStringBuffer.append(timeH).append(":");
		int timeM = mAlarmLogList.get(position).getTime().getMinute();
		if (timeM < 10) {
			mStringBuffer.append("0");
		}
		mStringBuffer.append(timeM).append(":");
		int timeS = mAlarmLogList.get(position).getTime().getSecond();
		if (timeS < 10) {
			mStringBuffer.append("0");
		}
		mStringBuffer.append(timeS);
		return mStringBuffer.toString();
	}

	/**
	 * Reads mAlarmLogList from the enclosing activity on every call, so a replaced list appears
	 * after notifyDataSetChanged.
	 */
	class LogListAdater extends BaseAdapter {
		private LayoutInflater mInflater;

		public LogListAdater(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mAlarmLogList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the log entry.
			return position;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Recycles rows through the ViewHolder stored in the view's tag. The shared info
			// listener is attached only when a row is first inflated.
			if (view == null) {
				view = mInflater.inflate(R.layout.alarmlog_listview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.logPositionText = (TextView) view
						.findViewById(R.id.log_listview_position_text);
				mViewHolder.logTimeText = (TextView) view
						.findViewById(R.id.log_listview_time_text);
				mViewHolder.logOperationText = (TextView) view
						.findViewById(R.id.log_listview_operation_text);
				mViewHolder.logInfoImageBtn = (ImageButton) view
						.findViewById(R.id.log_listview_info_ib);
				mViewHolder.logInfoImageBtn.setOnClickListener(infoClickListener);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			// Rows are filled only while the list has entries.
			if (mAlarmLogList != null && mAlarmLogList.size() > 0) {
				// Row numbers shown to the user start at 1.
				mViewHolder.logPositionText.setText(pos + 1 + "");
				mViewHolder.logTimeText.setText(getLogTime(pos));
				String mText = "";
				if (getLogOperation(pos) != -1) {
					mText = getResources().getString(getLogOperation(pos));
				}
				mViewHolder.logOperationText.setText(mText);
				// The button tag is reset on every bind, so the shared listener always reads the
				// position of the row currently shown.
				mViewHolder.logInfoImageBtn.setTag(pos);
			}
			return view;
		}

		class ViewHolder {
			TextView logPositionText;
			TextView logTimeText;
			TextView logOperationText;
			ImageButton logInfoImageBtn;
		}
	}

	View.OnClickListener infoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			// The tag is the Integer position set in getView; it indexes into the current list.
			Integer position = (Integer) v.getTag();
			int channel = mAlarmLogList.get(position).getAlarmLog()
					.getChnID();
			int record = mAlarmLogList.get(position).getAlarmLog()
					.getRecord();
			String recordFlag = "";
			// Any positive record value is reported as recorded.
			if (record > 0) {
				recordFlag = getString(R.string.alarm_log_moreinfo_recorded_yes);
			} else {
				recordFlag = getString(R.string.alarm_log_moreinfo_recorded_no);
			}
			StringBuffer noticeMessage = new StringBuffer();
			noticeMessage.append(getString(R.string.alarm_log_moreinfo_channel)).append(" ");
			noticeMessage.append(channel).append("\n");
			noticeMessage.append(getString(R.string.alarm_log_moreinfo_recorded)).append(" ");
			noticeMessage.append(recordFlag);
			// The dialog cannot be cancelled by back or an outside touch; only the OK button
			// dismisses it.
			new AlertDialog.Builder(AlarmLogActivity.this)
					.setCancelable(false).setMessage(noticeMessage.toString())
					.setPositiveButton(getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	};

	/**
	 * Static, with only a weak reference to the activity, so queued messages do not keep a
	 * destroyed activity alive. Messages that arrive after it is collected are ignored.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<AlarmLogActivity> mWeakReference;

		public ProcessHandler(AlarmLogActivity alarmLogActivity) {
			mWeakReference = new WeakReference<AlarmLogActivity>(
					alarmLogActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmLogActivity mAlarmLogActivity = mWeakReference.get();
			if (mAlarmLogActivity != null) {
				switch (msg.what) {
				case Intents.ACTION_GETTED_ALARMLOG_REFRESH_UI:
					mAlarmLogActivity.handleAlarmLogData();
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// mHandler is cleared so that a search thread still running skips posting its completion
		// message.
		application.removeActivity(this);
		mAlarmLogList.clear();
		mHandler = null;
		super.onDestroy();
	}

}
