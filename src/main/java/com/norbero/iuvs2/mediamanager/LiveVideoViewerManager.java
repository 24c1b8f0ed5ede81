/*
 * Turns DataObserver callbacks for live preview into messages on the Handler given at
 * construction. Every viewUpdate becomes message 109, carrying a PlayVideoData of its three
 * values. A viewInfoUpdate with major 1 maps the preview status in minor to what 13–21, carrying
 * device, channel and uniq. With a null Handler, both calls reach only the base class.
 */
package com.norbero.iuvs2.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.viewdata.PlayVideoData;

public class LiveVideoViewerManager extends VideoViewerManager {

    private final static String TAG = LiveVideoViewerManager.class.getSimpleName();

    private Handler mHandler;

    public LiveVideoViewerManager(Handler handler) {
        mHandler = handler;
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
    public void viewInfoUpdate(int major, int minor, int extra, int deviceId, int channelId, long uniq) {
        super.viewInfoUpdate(major, minor, extra, deviceId, channelId, uniq);
        // Other major values get only the base class's empty handling.
        if (major == 1) {
            processPreviewAction(major, minor, extra, deviceId, channelId, uniq);
        }
    }

    private void processPreviewAction(int major, int minor, int extra, int deviceId, int channelId, long uniq) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            if (minor == PlayInfo.NetMsgPreviewWaitLogin.getValue()) {
                msg.what = 13;
            } else if (minor == PlayInfo.NetMsgPreviewOpenStream.getValue()) {
                msg.what = 14;
            } else if (minor == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
                msg.what = 15;
            } else if (minor == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
                msg.what = 16;
            } else if (minor == PlayInfo.NetMsgPreviewStreamClosed.getValue()) {
                msg.what = 17;
            } else if (minor == PlayInfo.NetMsgPreviewDevOffLine.getValue()) {
                msg.what = 18;
            } else if (minor == PlayInfo.NetMsgPreviewDevOnLine.getValue()) {
                msg.what = 19;
            } else if (minor == PlayInfo.NetMsgPreviewCloseVideo.getValue()) {
                msg.what = 20;
            } else if (minor == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()) {
                msg.what = 21;
            }

            // A minor matching none of the statuses still sends a message, with what left at 0
            // from obtainMessage.
            msg.obj = new PlayVideoData(deviceId, channelId, uniq);
            mHandler.sendMessage(msg);
        }
    }

}
