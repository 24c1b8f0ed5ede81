/*
 * Holds one shared instance that forwards local-file playback control to the MobileAPI singleton
 * and returns its results unchanged. It also registers a DataReceiverInterface with MobileAPI.
 */
package com.norbero.iuvs2.media;

import com.norbero.iuvs2.MobileAPI;
import com.norbero.iuvs2.network.DataReceiverInterface;

import java.util.ArrayList;

public class SCMediaPlayer {

    private static SCMediaPlayer scMediaPlayer = null;
    public MobileAPI mobileApi = null;
    private DataReceiverInterface updater = null;

    public SCMediaPlayer() {
        if (mobileApi == null) {
            mobileApi = MobileAPI.getInstance();
        }
    }

    /**
     * Creates the shared instance lazily; because the method is synchronized, concurrent first
     * calls still make only one instance.
     */
    public static synchronized SCMediaPlayer getInstance() {
        if (scMediaPlayer == null) {
            scMediaPlayer = new SCMediaPlayer();
        }
        return scMediaPlayer;
    }

    public void setDataUpdater(DataReceiverInterface updater) {
        // Only the first non-null updater is kept, yet the argument, not the kept one, is what
        // gets forwarded; the error prints only when nothing was ever kept and the argument is
        // null.
        if (this.updater == null) {
            this.updater = updater;
        }
        if (this.updater != null) {
            mobileApi.setDataUpdater(updater);
        } else {
            System.err.println("DataReceiverInterface is null");
        }
    }

    public int localStart(String path) {
        return mobileApi.localStart(path);
    }

    public int localPlayPause() {
        return mobileApi.localPause();
    }

    public int localPlayResume() {
        return mobileApi.localResume();
    }

    public int localPlayStep() {
        return mobileApi.localStep();
    }

    public void localPlayMute(int flag) {
        mobileApi.localPlayMute(flag);
    }

    public int localPlayFF(int time) {

        return mobileApi.localPlayFF(time);
    }

    public int localSeek(long time) {
        return mobileApi.localSeek(time);
    }

    public ArrayList<Long> getLocalRange() {
        return mobileApi.getLocalRange();
    }

    public long getLocalTime() {
        return mobileApi.getLocalTime();
    }

    public int localStop() {
        // Audio is stopped before the local stream itself.
        mobileApi.audioStop();
        return mobileApi.localStop();
    }

}
