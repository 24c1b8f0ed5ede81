package com.norbero.iuvs2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.Toast;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.viewdata.ConfDVRStreamData;
import com.norbero.iuvs2.viewdata.ConfMainStreamData;
import com.norbero.iuvs2.viewdata.LoginRsp;
import java.util.ArrayList;
import java.util.List;

public class ConfMainStreamActivity extends AppBaseActivity {

	private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();

	private ConfDVRStreamData mConfDVRStreamData;

	public SCDevice mScDevice;
	private Handler mHandler;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private int mDevResolutionMode = 0;

	private int mCurrPosition = 0;

	private LoginRsp mCurrLoginRsp = new LoginRsp();
	int totalCif = 0;

	/**
	 * Sends the stream data only when there is data, the device is logged in, and progressSaveData
	 * returns a positive value. The network call runs off the UI thread and posts its result to
	 * mHandler as message 1111, with the return code in arg1.
	 */
	private synchronized void saveMainStreamDatas() {
		if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null
				&& mConfDVRStreamData.getConfMainStreamDatas().size() > 0) {
			if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
				int ret = progressSaveData();
				if (ret > 0) {
					waitDialog.show();
					// setMainStreamParameter is a blocking device call, so it runs on a worker
					// thread while the wait dialog shows.
					new Thread() {
						public void run() {
							int ret = mScDevice.setMainStreamParameter(mCurrEyeHomeDevice.getDvrId(), mConfDVRStreamData);
							mHandler.sendMessage(mHandler.obtainMessage(1111, ret, 0));
						}
					}.start();
				} else {
					Toast.makeText(ConfMainStreamActivity.this, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ConfMainStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		// 增加Activity到Application
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 把当前Activity从Application中移除
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10001 carries the channel list chosen to receive a copy of the current
		// channel's stream settings.
		if (resultCode == 10001) {
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
			progressCopySelList();
		}
	}

	private ArrayList<Integer> mCopySelList;

	/**
	 * 计算拷贝选中项 */
	private void progressCopySelList() {
		// Snapshot every channel's settings before applying the copy, so the whole set can be
		// restored if the new total exceeds the device's frame budget.
		List<ConfMainStreamData> mainTemp = new ArrayList<ConfMainStreamData>();
		// Assumes mConfMainStreamDatas holds at least getChannelNum() entries; otherwise get(i)
		// throws.
		int channels = mCurrEyeHomeDevice.getChannelNum();
		for (int i = 0; i < channels; i++) {
			ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
			ConfMainStreamData confMainStreamDataTemp = new ConfMainStreamData();
			confMainStreamDataTemp.setMainResolution(confMainStreamData.getMainResolution());
			confMainStreamDataTemp.setMainFps(confMainStreamData.getMainFps());
			confMainStreamDataTemp.setMainBitrate(confMainStreamData.getMainBitrate());
			confMainStreamDataTemp.setMainAudio(confMainStreamData.getMainAudio());
			confMainStreamDataTemp.setMainResolution960(confMainStreamData.getMainResolution960());
			confMainStreamDataTemp.setVbr(confMainStreamData.getVbr());
			mainTemp.add(confMainStreamDataTemp);
		}
		if (mCopySelList != null && mCopySelList.size() > 0) {
			int size = mCopySelList.size();
			// The source is the channel at mCurrPosition. Selected positions index
			// mConfMainStreamDatas directly, so each must be below its size.
			ConfMainStreamData confMainStreamDataTemp = mConfMainStreamDatas.get(mCurrPosition);
			for (int i = 0; i < size; i++) {
				int position = mCopySelList.get(i);
				ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(position);
				confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
				confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
				confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
				// Audio is copied only to channels whose index is below the device's audio count;
				// other channels keep their own audio setting.
				if (position < mCurrLoginRsp.getAudioNum())
					confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
				confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
				confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
			}
		}

		// zl sums a weighted frame load per channel: fps times 4, 2 or 1 by resolution. Example:
		// two channels at resolution 0 and 25 fps give 4*25*2 = 200.
		int zl = 0;
		for (int i = 0; i < channels; i++) {
			ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
			// When both the device mode and the stream data mode are 1, the 960 resolution field
			// sets the weight. When only the device mode is 1, resolutions 0 and 1 both weigh 4.
			// Otherwise resolution 1 weighs 2.
			if (mDevResolutionMode == 1) {
				if (mConfDVRStreamData.getResolutionMode() == 1) {
					int mainFps = confMainStreamData.getMainFps();
					// 960H
					if (confMainStreamData.getMainResolution960() == 10) {
						zl += (4 * mainFps);
					} else if (confMainStreamData.getMainResolution960() == 9) {
						zl += (4 * mainFps);
					} else {
						zl += (1 * mainFps);
					}
				} else {
					int mainFps = confMainStreamData.getMainFps();
					if (confMainStreamData.getMainResolution() == 0) {
						zl += (4 * mainFps);
					} else if (confMainStreamData.getMainResolution() == 1) {
						zl += (4 * mainFps);
					} else {
						zl += (1 * mainFps);
					}
				}
			} else {
				int mainFps = confMainStreamData.getMainFps();
				if (confMainStreamData.getMainResolution() == 0) {
					zl += (4 * mainFps);
				} else if (confMainStreamData.getMainResolution() == 1) {
					zl += (2 * mainFps);
				} else {
					zl += (1 * mainFps);
				}
			}
		}
		// The budget must come from the same mode test as the weights above: the 960 total in 960
		// mode, the plain total otherwise.
		if (mDevResolutionMode == 1&& mConfDVRStreamData.getResolutionMode() == 1) {
			totalCif = mCurrLoginRsp.getTotalFPS960();
		} else {
			totalCif = mCurrLoginRsp.getTotalFPS();
		}
		// A negative remaining budget means the copy asked for more frames than the device allows;
		// all channels are restored from the snapshot, and the toast shows the (negative)
		// shortfall.
		if ((totalCif - zl) < 0) { // 回退上一次设置
			for (int i = 0; i < channels; i++) {
				ConfMainStreamData confMainStreamDataTemp = mainTemp.get(i);
				ConfMainStreamData confMainStreamData = mConfMainStreamDatas.get(i);
				confMainStreamData.setMainResolution(confMainStreamDataTemp.getMainResolution());
				confMainStreamData.setMainFps(confMainStreamDataTemp.getMainFps());
				confMainStreamData.setMainBitrate(confMainStreamDataTemp.getMainBitrate());
				confMainStreamData.setMainAudio(confMainStreamDataTemp.getMainAudio());
				confMainStreamData.setMainResolution960(confMainStreamDataTemp.getMainResolution960());
				confMainStreamData.setVbr(confMainStreamDataTemp.getVbr());
			}
			Toast.makeText(this, getString(R.string.mobliestream_copy_failed) + (totalCif - zl), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, getString(R.string.mobliestream_copy_suc) + (totalCif - zl), Toast.LENGTH_SHORT).show();
		}
	}
}
