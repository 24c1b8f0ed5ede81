package com.norbero.iuvs2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.customwidget.VideoViewerLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.PTZController;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {
	public static boolean isShowPTZTool = false;
	private List<MultiViewLayout> pageViews;
	private TextView msgText;
	private SeekBar ptzspeexBar;
	private LinearLayout mCloudLayout;
	private Dialog ptzspeexDialog;
	public SCDevice scDevice;
	private RelativeLayout toolbar_explorerLayout;
	private int currPageIndex;
	private int focusView;
	private PlayTypePopupWindow mPlayTypePopupWindow;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int totalViews;
	private VideoViewPager liveViewPager;
	private DevicesManager devManager;
	private int oldCurrPosition;
	private int currPosition;
	private DragGridViewAdapter dragGridViewAdapter;
	private DBhelper mDBhelper;
	private int ptzSpeed;
	private PTZController ptzController;
	private List<RecordData> recordBtnList;
	private int[] notRecordViews;
	private int[] onRecordViews;
	/**
	 * Links a record button to the view position it is recording; position -1 means the button is
	 * idle.
	 */
	class RecordData {
		public ImageView imageView;
		public int position = -1;
		public RecordData(ImageView imageView) {
			super();
			this.imageView = imageView;
		}
	}
	/**
	 * Toggles local recording for the view at pos. Positions out of range, unused views, a missing
	 * device connection or unmounted external storage leave the state unchanged.
	 */
	private void changeRecordState(int pos) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		// Checked before storage so that no toast appears for an empty view.
		if (playVideoData == null || scDevice == null) {
			return;
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.nostorage), Toast.LENGTH_SHORT).show();
			return;
		}
		int dvrid = playVideoData.getDvrId();
		int dvrCh = playVideoData.getChannel();
		int viewid = -1;
		if (!playVideoData.isRecording()) {
			playVideoData.setRecording(true);
			// Button slots are indexed relative to the first position on the current page; a
			// negative result means the view is not on the visible page, so no button is updated,
			// but recording still starts and the file name gets "-1" as its view part.
			viewid = pos - currPageIndex;
			if (viewid > -1) {
				recordBtnList.get(viewid).imageView.setBackgroundResource(onRecordViews[viewid]);
				recordBtnList.get(viewid).position = pos;
			}
			String videopath = AppUtil.getMediaFileName("VIDEO", String.valueOf(viewid));
			// The device is told to write to the record directory plus the generated name, while
			// the database row stores only the generated name, so readers must prefix the
			// directory again.
			scDevice.liveStartRecord(dvrid, dvrCh, ApplicationAttr.getRecordVideoDir() + videopath);
			String devName = AppUtil.sqliteEscape(devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId()).getDeviceName());
			// Channels are stored one-based here (channel 0 is saved as '1'); only the device name
			// goes through sqliteEscape before being placed in the SQL text.
			String DBRecordSQL = "insert into videos values(null, '" + devName + "', '" + (playVideoData.getChannel() + 1) + "', '" + videopath + "','')";
			SQLiteDatabase db = mDBhelper.getSqlDB();
			db.execSQL(DBRecordSQL);
		} else if (playVideoData.isRecording()) {
			// Stopping looks up the slot by stored position rather than recomputing pos -
			// currPageIndex, because the page may have changed since recording started; if no slot
			// matches, only the recording flag and the device are updated.
			int size = recordBtnList.size();
			for(int i = 0; i < size; i++) {
				RecordData recordData = recordBtnList.get(i);
				if(recordData.position == pos) {
					viewid = i;
					break;
				}
			}
			playVideoData.setRecording(false);
			if (viewid > -1) {
				recordBtnList.get(viewid).imageView.setBackgroundResource(notRecordViews[viewid]);
				recordBtnList.get(viewid).position = -1;
			}
			scDevice.liveStopRecord(dvrid, dvrCh);
		}
	}
	private void doPlayLiveCloud(){
		// Child 2 of the toolbar is the slot for a transient panel; it is removed before the PTZ
		// state is switched.
		toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
		MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
		// isShowPTZTool holds the state before the toggle: true hides the cloud controls and shows
		// the channel text again.
		if (isShowPTZTool) {
			if (mCloudLayout != null)
				mCloudLayout.setVisibility(View.GONE);
			if (msgText != null)
				msgText.setVisibility(View.VISIBLE);
			videoViewLayout.hidePTZArrowTool();
		} else {
			if (msgText != null)
				msgText.setVisibility(View.GONE);
			if (mCloudLayout != null)
				mCloudLayout.setVisibility(View.VISIBLE);
			// Arrows are shown only when the focused cell has video and is scaled to full size.
			if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull()) {
				videoViewLayout.showPTZArrowTool();
			}
		}
	}
	/**
	 * The landscape layout has no cloud panel or text bar, so only the arrow overlay is switched.
	 */
	private void doPlayLiveCloudLand(){
		MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
		VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(currPosition);
		if (isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		} else {
			if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull()) {
				videoViewLayout.showPTZArrowTool();
			}
		}
	}
	/**
	 * Opening the play-type menu first closes any PTZ panel and clears isShowPTZTool, so the two
	 * never show together.
	 */
	private void resetPlayType(View v, boolean nvrHideFlag, int streamType, boolean isAll) {
		if (msgText != null && !msgText.isShown()) {
			msgText.setVisibility(View.VISIBLE);
		}
		mPlayTypePopupWindow = new PlayTypePopupWindow(getApplicationContext());
		if (isAll) {
			mPlayTypePopupWindow.setisChangeAllChannel(true);
		} else {
			mPlayTypePopupWindow.setisChangeAllChannel(false);
		}
		mPlayTypePopupWindow.setisHideFlu(nvrHideFlag);
		mPlayTypePopupWindow.setBtnTextColorByStreamType(streamType);
		if (!mPlayTypePopupWindow.getPopupWindow().isShowing()) {
			if(toolbar_explorerLayout != null) {
				toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
			}
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
					dismissPTZ();
				}
				isShowPTZTool = false;
			}
			mPlayTypePopupWindow.showWindow(v);
		}
	}
	/**
	 * Stream type changes go through onActivityResult with request 3 / result 2, the same path as
	 * a result coming from another screen. Only views that are used and already playing are
	 * changed; the new type is then kept as the old stream type.
	 */
	private void resetPlayTypeInVideo(int type, boolean isChangeAllChannel) {
		if(isChangeAllChannel) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && playVideoData.isPlayed()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename", playVideoData.getDeviceName());
					bundle.putInt("channel", playVideoData.getChannel());
					// For all channels the list index is sent as the view, while the
					// single-channel branch sends focusView.
					bundle.putInt("view", i);
					bundle.putInt("playtype", type);
					intent.putExtras(bundle);
					onActivityResult(3, 2, intent);
					playVideoData.setOldStreamType(type);
				}
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			if (playVideoData.isUsed() && playVideoData.isPlayed()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", playVideoData.getDeviceName());
				bundle.putInt("channel", playVideoData.getChannel());
				bundle.putInt("view", focusView);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		}
	}
	private void restorePlayTypeMenuState() {
		if (mPlayTypePopupWindow != null) {
			mPlayTypePopupWindow.dismiss();
		}
	}
	/**
	 * Updates the caption only for the current position; other positions exit after the device
	 * lookup. The check allows viewnum equal to totalViews, so the list must hold at least
	 * totalViews + 1 items.
	 */
	private void setChannelMsg(int viewnum) {
		if (viewnum < 0 || viewnum > totalViews) {
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev == null) {
			if (viewnum == currPosition) {
				if (msgText != null) {
					msgText.setText("");
				}
			}
			return;
		}
		String devName = dev.getDeviceName();
		if (devName == null || devName.equals("")) {
			return;
		}
		if (viewnum == currPosition) {
			if (playVideoData.isUsed()) {
				StringBuffer currPlayText = new StringBuffer();
				int AnalogChNum = 0;
				if (dev.getLoginRsp() != null) {
					int devType = AppUtil.getDeviceType(dev);
					// Only device type 6 passes its analog channel count to the channel name;
					// other types use 0.
					if (devType == 6) {
						AnalogChNum = dev.getLoginRsp().getAnalogChNum();
					}
				}
				currPlayText.append(devName + "-");
				currPlayText.append(AppUtil.getChannelName(this, playVideoData.getChannel(), dev, AnalogChNum));
				// Connection suffix appears only for P2P devices reached by DDNS id: a relay
				// tunnel shows [RELAY], every other status shows [P2P].
				if (dev.getP2pType() != 0 && dev.isUseDDNSid()) {
					int tunnelStatus = dev.getP2pConnectStatus();
					if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue()) {
						currPlayText.append(" [RELAY]");
					} else {
						currPlayText.append(" [P2P]");
					}
				}
				if (msgText != null) {
					msgText.setText(currPlayText);
				}
				// While PTZ tools are open the caption text is updated but stays hidden.
				if (!isShowPTZTool && msgText != null) {
					msgText.setVisibility(View.VISIBLE);
				}
			} else {
				if (msgText != null) {
					msgText.setText("");
				}
			}
		}
	}
	public void setAllViewPageScrolling(boolean isViewPageScrolling) {
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			pageViews.get(i).setViewPageScrolling(isViewPageScrolling);
		}
	}
	private void setSelectedVideoViewsBGColor() {
		VideoViewerLayout oldLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(oldCurrPosition);
		if(oldLayout != null) {
			oldLayout.setBgColor(true);
		}
		VideoViewerLayout currLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
		if(currLayout != null) {
			currLayout.setBgColor(false);
		}
	}
	/**
	 * Both orientations reload the same layout and rebuild views for that orientation; the popup
	 * is closed first because its anchor views are replaced. PTZ tools always end up hidden after
	 * a rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissPopupWindow();
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.live);
			initPortView();
			// Only portrait has a caption bar to refresh.
			setChannelMsg(currPosition);
		}
		if (isOrientationLand()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.live);
			initLandView();
		}
		isShowPTZTool = false;
		super.onConfigurationChanged(newConfig);
	}
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	// the first page is kept
	private void removeAllViewsInMultiViewLayout() {
		int size = pageViews.size();
		for (int i = 1; i < size; i++) {
			pageViews.get(i).removeAllViews();
		}
	}
	/**
	 * Preset dialog: "call" sends GOTO and "goto" sends SET with the typed number. Empty or
	 * non-numeric input keeps the dialog open; a rights failure shows a toast and also keeps it
	 * open.
	 */
	private void PTZsetDialog() {
		if (focusView == -1) {
			return;
		}
		final Dialog ptzsetDialog = new Dialog(this, R.style.dialog_style);
		View ptzsetDialogView = LayoutInflater.from(this).inflate(R.layout.live_ptzset_dialog, null);
		final EditText pointsetText = (EditText) ptzsetDialogView.findViewById(R.id.pointset_text);

		Button ptzset_call = (Button) ptzsetDialogView.findViewById(R.id.ptzset_call);
		ptzset_call.getBackground().setAlpha(80);
		ptzset_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pointStr = pointsetText.getText().toString().trim();
				if (pointStr.length() == 0) {
					return;
				}
				if (!AppUtil.checkStrIsNum(pointStr)) {
					return;
				}
				// checkStrIsNum allows digits only, yet a long string can still go beyond int
				// range and make parseInt throw.
				int point = Integer.parseInt(pointStr);
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int dvrid = dev.getDvrId();
					int channel = playVideoData.getChannel();
					long temp = 0;
					// Channels 33 to 63 are checked against the extended rights word; every other
					// channel, 32 included, uses the base rights mask.
					if (channel > 32 && channel < 64) {
						temp = dev.getUsrRight().PtzControlChannelEX[0];
					} else {
						temp = dev.getUsrRight().PtzControlChannel;
					}
					if (!AppUtil.checkChannelRight(temp, channel)) {
						toastChannelAuthorized();
						return;
					}
					ptzController.presetPoint(dvrid, channel, "GOTO", point, 0);
				}
				ptzsetDialog.dismiss();
			}
			
		});
		Button ptzset_set = (Button) ptzsetDialogView.findViewById(R.id.ptzset_goto);
		ptzset_set.getBackground().setAlpha(80);
		ptzset_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pointStr = pointsetText.getText().toString().trim();
				if (pointStr.length() == 0) {
					return;
				}
				if (!AppUtil.checkStrIsNum(pointStr)) {
					return;
				}
				int point = Integer.parseInt(pointStr);
				PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
				if (playVideoData.isUsed()) {
					EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					int dvrid = dev.getDvrId();
					int channel = playVideoData.getChannel();
					long temp = 0;
					if (channel > 32 && channel < 64) {
						temp = dev.getUsrRight().PtzControlChannelEX[0];
					} else {
						temp = dev.getUsrRight().PtzControlChannel;
					}
					if (!AppUtil.checkChannelRight(temp, channel)) {
						toastChannelAuthorized();
						return;
					}
					ptzController.presetPoint(dvrid, channel, "SET", point, 0);
				}
				ptzsetDialog.dismiss();
			}
			
		});
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();
	}
	private void PTZspeexDialog() {
		if(focusView == -1) {
			return;
		}
		if (!ptzspeexDialog.isShowing()) {
			ptzspeexDialog.show();
		}
	}
	/**
	 * Built once and reused; ptzSpeed is updated only when the user lets go of the seek bar, so
	 * dragging alone does not change the speed used by the direction commands.
	 */
	private void initPTZDialog() {
		if (ptzController == null) {
			ptzController = new PTZController(scDevice);
		}
		if (ptzspeexDialog == null) {
			ptzspeexDialog = new Dialog(this, R.style.dialog_style);
			View ptzspeexDialogView = LayoutInflater.from(this).inflate(R.layout.live_ptzspeex_dialog, null);
			if (ptzspeexBar == null) {
				ptzspeexBar = (SeekBar) ptzspeexDialogView.findViewById(R.id.ptzspeexseek);
			} else {
				ptzspeexBar.setProgress(ptzSpeed);
			}
			ptzspeexBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int totalProgress = 0;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					totalProgress = progress;
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					ptzSpeed = totalProgress;
				}
			});
			ptzspeexDialog.setContentView(ptzspeexDialogView);
			ptzspeexDialog.setCanceledOnTouchOutside(true);
		}
	}
	/**
	 * Each direction helper checks PTZ rights for the current channel before sending the command.
	 * If the device has no rights object, the mask stays 0 and is passed to checkChannelRight as
	 * is; flag is passed through to the controller unchanged.
	 */
	private void dir_up(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionUp(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_left(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionLeft(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_right(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionRight(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_left_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionLeftDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
	private void dir_right_down(int flag) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrid = dev.getDvrId();
			int channel = playVideoData.getChannel();
			long temp = 0;
			if (dev.getUsrRight() != null) {
				if (channel > 32 && channel < 64) {
					temp = dev.getUsrRight().PtzControlChannelEX[0];
				} else {
					temp = dev.getUsrRight().PtzControlChannel;
				}
			}
			if (!AppUtil.checkChannelRight(temp, channel)) {
				toastChannelAuthorized();
				return;
			}
			if (ptzController != null) {
				ptzController.directionRightDown(dvrid, channel, ptzSpeed, flag);
			}
		}
	}
}
