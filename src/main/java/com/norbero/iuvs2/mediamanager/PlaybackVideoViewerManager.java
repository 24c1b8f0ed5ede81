/*
 * Turns DataObserver callbacks for recorded playback and recording searches into messages on the
 * Handler given at construction. viewUpdate sends message 109 with a PlayVideoData. viewInfoUpdate
 * routes by major: 2 maps the record-play status in minor to what 22–28, a finished day search
 * sends 208, and a finished month search sends 207 with a SearchDeviceDaysData. With a null
 * Handler, nothing is sent.
 */
package com.norbero.iuvs2.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewdata.SearchDeviceDaysData;

public class PlaybackVideoViewerManager extends VideoViewerManager {

    private static final String TAG = PlaybackVideoViewerManager.class.getSimpleName();
    private Handler mHandler;

    public PlaybackVideoViewerManager(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void viewUpdate(int error, int code, long extra) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = 109;
            message.obj = new PlayVideoData(error, code, extra);
            mHandler.sendMessage(message);
        }
        super.viewUpdate(error, code, extra);
    }

    @Override
    public void viewInfoUpdate(int major, int minor, int extra, int deviceId, int channelID, long uniq) {
        super.viewInfoUpdate(major, minor, extra, deviceId, channelID, uniq);
        // Branches are tested in order, so if either search value equalled 2, the record branch
        // would take that event.
        if (major == 2) {
            processPlayRecordAction(major, minor, extra, deviceId, channelID, uniq);
        }else if(major == PlayInfo.NetMsgSearchDayDone.getValue()){
            processSearchDayRes(major, minor, extra, deviceId, channelID,  uniq);
        }else if(major == PlayInfo.NetMsgSearchMonthDone.getValue()){
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 207;
                // minor, not channelID, is passed as the second value.
                msg.obj = new SearchDeviceDaysData(deviceId, minor, uniq);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * minor and extra are not carried; only device, channel and uniq go out with what 208.
     */
    private void processSearchDayRes(int major, int minor, int extra, int deviceId, int channelID, long uniq) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = new PlayVideoData(deviceId, channelID, uniq);
            msg.what = 208;
            mHandler.sendMessage(msg);
        }
    }

    private void processPlayRecordAction(int major, int minor, int extra, int deviceId, int channelID, long uniq) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            if (minor == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
                msg.what = 22;
            } else if (minor == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
                msg.what = 23;
            } else if (minor == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
                msg.what = 24;
            } else if (minor == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
                msg.what = 25;
            } else if (minor == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()) {
                msg.what = 26;
            } else if (minor == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()) {
                msg.what = 27;
            } else if (minor == PlayInfo.NetMsgRecordPlayMutexPlayback.getValue()) {
                msg.what = 28;
            }
            // An unmatched minor still sends a message, with what left at 0 from obtainMessage.
            msg.obj = new PlayVideoData(deviceId, channelID, uniq);
            mHandler.sendMessage(msg);
        }
    }

}
