/*
 * Base DataObserver for the viewer managers: both callbacks do nothing, and it keeps the
 * DragGridViewAdapter passed in for subclasses.
 */
package com.norbero.iuvs2.mediamanager;

import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.util.DataObserver;

public abstract class VideoViewerManager implements DataObserver {
    /**
     * 1000 × 60 × 10 = 600000.
     */
    protected static final int EXECUTE_TIME = 1000 * 60 * 10;
    protected DragGridViewAdapter dragAdapter;

    public void setVideoViewerAdapter(DragGridViewAdapter dragAdapter) {
        this.dragAdapter = dragAdapter;
    }

    @Override
    public void viewUpdate(int error, int code, long extra) {

    }

    @Override
    public void viewInfoUpdate(int major, int minor, int extra, int deviceId, int channelID, long uniq) {

    }

}
