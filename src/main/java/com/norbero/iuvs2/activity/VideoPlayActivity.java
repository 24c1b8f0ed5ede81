/*
 * Plays a recording file with the SCMediaPlayer instance and keeps its own flags (isPlaying,
 * isPaused, playSpeedIndex, isSoundOn) in step with the commands it sends to the player. Player
 * callbacks arrive through the DataObserver methods on another thread. They draw the frame
 * directly and otherwise post message codes to ProcessHandler, which runs the UI updates on the
 * main thread. The seek bar maps 0..SEEKBAR_MAX onto the range read by readRange, and every change
 * of pause, speed or sound ends in applyMute, so the sound follows a single rule. onPause pauses
 * playback, and onResume resumes it only when this screen was the one that paused it.
 */
package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.Intents;
import com.norbero.iuvs2.customwidget.OpenGLSurfaceView;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.media.SCMediaPlayer;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.util.DataObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays one local recording (a file in the record folder) through SCMediaPlayer: play/pause,
 * single step, slow/fast, sound and a seek bar.
 * The local player reports through the shared DataUpdater: each decoded frame as
 * requestRender(LOCAL_DVR_ID, LOCAL_CHANNEL, flag), the end of the file as
 * update(PlayMsgMediaEnd, ...). Its frames are drawn by the GL view as device LOCAL_DVR_ID,
 * channel LOCAL_CHANNEL. getLocalRange (start, end), getLocalTime and localSeek share one time
 * scale, microseconds like getPlayTime.
 */
public class VideoPlayActivity extends AppBaseActivity implements DataObserver {
	private static final String TAG = VideoPlayActivity.class.getSimpleName();

	/** Devices are numbered from 1 (their database id), so 0 stands for the local player. */
	public static final int LOCAL_DVR_ID = 0;
	/**
	 * Channel under which the local player's frames are rendered.
	 */
	public static final int LOCAL_CHANNEL = 0;

	/**
	 * Number of seek bar steps; progress p stands for the offset (rangeEnd - rangeStart) * p /
	 * SEEKBAR_MAX.
	 */
	private static final int SEEKBAR_MAX = 1000;
	/**
	 * Index of 1, normal speed, in playSpeeds.
	 */
	private static final int SPEED_NORMAL_INDEX = 4;
	/**
	 * Negative values divide the speed and positive values multiply it; getSpeedInfo shows them as
	 * x1/16 through x16.
	 */
	private final int[] playSpeeds = {-16, -8, -4, -2, 1, 2, 4, 8, 16};
	private int playSpeedIndex = SPEED_NORMAL_INDEX;

	private SCMediaPlayer mediaPlayer;
	private Handler mHandler;
	private OpenGLSurfaceView mGLView;
	private SeekBar seekBar;
	private TextView timeText;
	private TextView speedText;
	private ImageButton pauseBtn;
	private ImageButton soundBtn;

	private String deviceName = "";
	private String videoPath = "";
	private String channelName = "";

	/**
	 * volatile because viewUpdate reads it on the player's thread while the UI thread changes it.
	 */
	private volatile boolean isPlaying = false;
	private boolean isPaused = false;
	/**
	 * Set only when onPause paused a running playback, so onResume never undoes a pause that the
	 * user chose.
	 */
	private boolean isPausedInBackground = false;
	private boolean isSoundOn = false;
	/**
	 * True while the finger drags the thumb; refreshSeekBar then leaves the bar and the time text
	 * to the user.
	 */
	private boolean isTracking = false;
	/**
	 * Playback range from getLocalRange. While rangeEnd is not above rangeStart the range counts
	 * as unknown and seeking is blocked.
	 */
	private long rangeStart = 0;
	private long rangeEnd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoplay);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getString("devicename") != null) {
				deviceName = bundle.getString("devicename");
			}
			if (bundle.getString("videopath") != null) {
				videoPath = bundle.getString("videopath");
			}
			if (bundle.getString("channel") != null) {
				channelName = bundle.getString("channel");
			}
		}

		mHead = (HeadLayout) findViewById(R.id.videoplay_head);
		mHead.setTitle(R.string.undo, R.string.menu_record_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView infoText = (TextView) findViewById(R.id.videoplay_info_text);
		infoText.setText(deviceName + " " + channelName + "  " + videoPath);

		mGLView = (OpenGLSurfaceView) findViewById(R.id.videoplay_glview);
		mGLView.setConSume(true);
		seekBar = (SeekBar) findViewById(R.id.videoplay_seekbar);
		seekBar.setMax(SEEKBAR_MAX);
		timeText = (TextView) findViewById(R.id.videoplay_time_text);
		speedText = (TextView) findViewById(R.id.videoplay_speed_text);
		pauseBtn = (ImageButton) findViewById(R.id.videoplay_pause_btn);
		soundBtn = (ImageButton) findViewById(R.id.videoplay_sound_btn);
		Button slowBtn = (Button) findViewById(R.id.videoplay_slow_btn);
		Button fastBtn = (Button) findViewById(R.id.videoplay_fast_btn);
		Button stepBtn = (Button) findViewById(R.id.videoplay_step_btn);

		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPlayPause();
			}
		});
		slowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoPlayFF(false);
			}
		});
		fastBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoPlayFF(true);
			}
		});
		stepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediaPlayStep();
			}
		});
		soundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSoundOn = !isSoundOn;
				soundBtn.setBackgroundResource(isSoundOn ? R.drawable.sound_on : R.drawable.sound_off);
				applyMute();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only shows the time under the thumb; the seek itself waits for
					// onStopTrackingTouch.
					showTime(rangeStart + progressToOffset(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				isTracking = false;
				// One seek when the finger lifts, rather than one on every progress step.
				mediaSeek(bar.getProgress());
			}
		});

		mHandler = new ProcessHandler(this);
		mediaPlayer = SCMediaPlayer.getInstance();
		// The shared updater, so the other screens' observers keep their callbacks.
		mediaPlayer.setDataUpdater(DataUpdater.getInstance());
		// Subscribes to viewUpdate and viewInfoUpdate; onDestroy unsubscribes before it stops the
		// player.
		DataUpdater.getInstance().registerObserver(this);

		mediaStart();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		mGLView.onResume();
		if (isPausedInBackground) {
			isPausedInBackground = false;
			mediaResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only a running, unpaused playback is paused here and flagged for onResume.
		if (isPlaying && !isPaused) {
			mediaPause();
			isPausedInBackground = true;
		}
		mGLView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribed first so that no frame callback arrives while the player stops.
		DataUpdater.getInstance().unRegisterObserver(this);
		mediaStop();
		mGLView.setRenderDevice(-1, -1);
		// Drops queued refresh and end messages so none of them run after destroy.
		mHandler.removeCallbacksAndMessages(null);
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the file and starts playing it at x1; 401 on success, 402 when the file is missing or
	 * the player refuses it.
	 */
	private void mediaStart() {
		String dir = ApplicationAttr.getRecordVideoDir();
		// A null record folder is treated as empty, and the file name is appended directly.
		String path = (dir == null ? "" : dir) + videoPath;
		// Failure is posted through the handler like success, so both update the UI on the main
		// thread in the same way.
		if (videoPath.equals("") || !new File(path).exists()) {
			mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_FAIL);
			return;
		}
		mGLView.setClearFlag(false);
		mGLView.setRenderDevice(LOCAL_DVR_ID, LOCAL_CHANNEL);
		// A positive return from localStart counts as success.
		if (mediaPlayer.localStart(path) > 0) {
			isPlaying = true;
			isPaused = false;
			// Speed and range are reset on every start, including a restart after the end of the
			// file.
			playSpeedIndex = SPEED_NORMAL_INDEX;
			readRange();
			// Applies the saved sound choice to the new playback.
			applyMute();
			mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_FAIL);
		}
	}

	private void mediaStop() {
		if (isPlaying) {
			// Cleared before localStop so that viewUpdate, which checks it, stops drawing at once.
			isPlaying = false;
			mediaPlayer.localStop();
		}
		isPaused = false;
		playSpeedIndex = SPEED_NORMAL_INDEX;
		// mediaStart sets the clear flag back to false before the next playback.
		mGLView.setClearFlag(true);
		mGLView.DrawFrame();
	}

	private void mediaPause() {
		if (!isPlaying) {
			return;
		}
		isPaused = true;
		// Muted before pausing; mediaResume restores the sound through applyMute.
		mediaPlayer.localPlayMute(1);
		mediaPlayer.localPlayPause();
		pauseBtn.setBackgroundResource(R.drawable.play_play);
	}

	private void mediaResume() {
		if (!isPlaying) {
			return;
		}
		isPaused = false;
		mediaPlayer.localPlayResume();
		applyMute();
		pauseBtn.setBackgroundResource(R.drawable.play_pause);
	}

	/**
	 * One frame forward; the player stays paused afterwards, so the play button resumes it.
	 */
	private void mediaPlayStep() {
		if (!isPlaying) {
			return;
		}
		isPaused = true;
		mediaPlayer.localPlayMute(1);
		mediaPlayer.localPlayStep();
		pauseBtn.setBackgroundResource(R.drawable.play_play);
		speedText.setText(R.string.stepin);
	}

	/**
	 * The play button: from a non-x1 speed it goes back to x1; at x1 it resumes a pause, restarts
	 * a stopped file, or pauses.
	 */
	private void doPlayPause() {
		// Trace: at x4 and paused, a press returns to x1 and resumes; at x1 and paused it resumes;
		// at x1 and playing it pauses; after the end, with isPlaying false, it starts the file
		// again.
		if (isPlaying && playSpeedIndex != SPEED_NORMAL_INDEX) {
			resetPlaySpeed();
			if (isPaused) {
				mediaResume();
			}
		} else if (!isPlaying) {
			mediaStart();
		} else if (isPaused) {
			mediaResume();
			resetPlaySpeed();
		} else {
			mediaPause();
		}
	}

	private void resetPlaySpeed() {
		playSpeedIndex = SPEED_NORMAL_INDEX;
		if (isPlaying) {
			// playSpeeds[SPEED_NORMAL_INDEX] is 1, so this puts the player back to normal speed.
			mediaPlayer.localPlayFF(playSpeeds[playSpeedIndex]);
			applyMute();
		}
		speedText.setText(getSpeedInfo(playSpeedIndex));
	}

	/**
	 * Moves one step along playSpeeds (x1/16 ... x16); sound is on only at x1.
	 */
	private void videoPlayFF(boolean isFast) {
		if (!isPlaying) {
			return;
		}
		int index = playSpeedIndex + (isFast ? 1 : -1);
		// At either end of playSpeeds the press is ignored; for example, fast at x16 does nothing.
		if (index < 0 || index >= playSpeeds.length) {
			return;
		}
		playSpeedIndex = index;
		mediaPlayer.localPlayFF(playSpeeds[index]);
		// A speed change also leaves a pause or a single step and plays on.
		if (isPaused) {
			isPaused = false;
			mediaPlayer.localPlayResume();
			pauseBtn.setBackgroundResource(R.drawable.play_pause);
		}
		applyMute();
		speedText.setText(getSpeedInfo(index));
	}

	private String getSpeedInfo(int index) {
		int speed = playSpeeds[index];
		// Example: -4 gives "x1/4" and 8 gives "x8".
		return speed < 0 ? "x1/" + (-speed) : "x" + speed;
	}

	/**
	 * 0 turns the sound on and 1 off; it is on only when wanted, playing, not paused and at x1.
	 */
	private void applyMute() {
		if (!isPlaying) {
			return;
		}
		if (isSoundOn && !isPaused && playSpeedIndex == SPEED_NORMAL_INDEX) {
			mediaPlayer.localPlayMute(0);
		} else {
			mediaPlayer.localPlayMute(1);
		}
	}

	private void mediaSeek(int progress) {
		if (!isPlaying) {
			seekBar.setProgress(0);
			return;
		}
		// The range may still be unknown right after the start, so it is read again before
		// seeking.
		if (rangeEnd <= rangeStart) {
			readRange();
		}
		// No seek happens while the range is unknown or empty.
		if (rangeEnd > rangeStart) {
			mediaPlayer.localSeek(rangeStart + progressToOffset(progress));
		}
	}

	private void readRange() {
		ArrayList<Long> range = mediaPlayer.getLocalRange();
		if (range != null && range.size() >= 2 && range.get(0) != null && range.get(1) != null) {
			rangeStart = range.get(0);
			rangeEnd = range.get(1);
		}
	}

	private long progressToOffset(int progress) {
		// Example: a range of 60,000,000 µs (60 s) and progress 250 give 15,000,000 µs, a quarter
		// of the way. Multiplying before dividing keeps the precision, and the product stays a
		// long.
		return (rangeEnd - rangeStart) * progress / SEEKBAR_MAX;
	}

	private void refreshSeekBar() {
		if (!isPlaying) {
			return;
		}
		if (rangeEnd <= rangeStart) {
			readRange();
			if (rangeEnd <= rangeStart) {
				return;
			}
		}
		long time = mediaPlayer.getLocalTime();
		if (!isTracking) {
			// The offset is clamped into the range, so a time outside it pins the bar to 0 or
			// SEEKBAR_MAX.
			long offset = time - rangeStart;
			if (offset < 0) {
				offset = 0;
			} else if (offset > rangeEnd - rangeStart) {
				offset = rangeEnd - rangeStart;
			}
			// Example: 30 s into a 120 s range gives progress 250.
			seekBar.setProgress((int) (offset * SEEKBAR_MAX / (rangeEnd - rangeStart)));
			showTime(time);
		}
	}

	private void showTime(long time) {
		// Converts microseconds to whole seconds and shows them as minutes and seconds; e.g.
		// 95,000,000 µs shows as 01:35. Minutes are not capped at 59.
		long elapsed = Math.max(0, time - rangeStart) / 1000000;
		long total = Math.max(0, rangeEnd - rangeStart) / 1000000;
		timeText.setText(String.format(Locale.US, "%02d:%02d/%02d:%02d",
				elapsed / 60, elapsed % 60, total / 60, total % 60));
	}

	private void progressPlaySuccess() {
		pauseBtn.setBackgroundResource(R.drawable.play_pause);
		speedText.setText(getSpeedInfo(playSpeedIndex));
		seekBar.setProgress(0);
		showTime(rangeStart);
	}

	private void progressPlayFail() {
		isPlaying = false;
		pauseBtn.setBackgroundResource(R.drawable.play_play);
		Toast.makeText(this, R.string.videoplay_fail, Toast.LENGTH_SHORT).show();
	}

	private void progressPlayEnd() {
		// An end message that arrives after the playback has already stopped is ignored.
		if (!isPlaying) {
			return;
		}
		mediaStop();
		// refreshSeekBar returns early once isPlaying is false, so the final position is set here.
		seekBar.setProgress(SEEKBAR_MAX);
		showTime(rangeEnd);
		pauseBtn.setBackgroundResource(R.drawable.play_play);
		speedText.setText(getSpeedInfo(playSpeedIndex));
	}

	/**
	 * A frame of the local player (native thread): draw it and refresh the seek bar.
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// Callbacks for other devices, or after the playback stopped, are ignored.
		if (isPlaying && dvrId == LOCAL_DVR_ID) {
			mGLView.DrawFrame();
			// Keeps at most one refresh pending, so frames that arrive faster than the UI thread
			// can handle them don't flood the queue.
			if (!mHandler.hasMessages(Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR)) {
				mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR);
			}
		}
	}

	@Override
	public void viewInfoUpdate(int what, int code, int value, int dvrId, int channel, long flag) {
		// Only the end-of-media message is used, and its UI work is moved to the main thread.
		if (what == PlayInfo.PlayMsgMediaEnd.getValue()) {
			mHandler.sendEmptyMessage(Intents.ACTION_LOCAL_PLAY_END);
		}
	}

	static class ProcessHandler extends Handler {
		/**
		 * Weak so that queued messages do not keep a destroyed activity alive; once the reference
		 * is cleared, messages are dropped.
		 */
		WeakReference<VideoPlayActivity> mWeakReference;

		public ProcessHandler(VideoPlayActivity activity) {
			mWeakReference = new WeakReference<VideoPlayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case Intents.ACTION_LOCAL_PLAY_SUCCESS:
				activity.progressPlaySuccess();
				break;
			case Intents.ACTION_LOCAL_PLAY_FAIL:
				activity.progressPlayFail();
				break;
			case Intents.ACTION_LOCAL_PLAY_REFRESH_SEEKBAR:
				activity.refreshSeekBar();
				break;
			case Intents.ACTION_LOCAL_PLAY_END:
				activity.progressPlayEnd();
				break;
			}
		}
	}
}
