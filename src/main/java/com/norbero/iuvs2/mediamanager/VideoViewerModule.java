/*
 * Holds one shared set of 32 VideoViewerLayout views, built once with the Context of the first
 * getInstance call.
 */
package com.norbero.iuvs2.mediamanager;

import android.content.Context;

import com.norbero.iuvs2.customwidget.VideoViewerLayout;

public class VideoViewerModule {

    private static VideoViewerModule videoViewerManager = null;
    private Context context = null;
    private VideoViewerLayout[] videoViewerLayouts = new VideoViewerLayout[32];

    private VideoViewerModule(Context context) {
        this.context = context;
        initVideoViews();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance.
     */
    public synchronized static VideoViewerModule getInstance(Context context) {
        if (videoViewerManager == null) {
            videoViewerManager = new VideoViewerModule(context);
        }
        return videoViewerManager;
    }

    public void initVideoViews() {
        for (int i = 0; i < 32; i++) {
            videoViewerLayouts[i] = new VideoViewerLayout(context);
            // Each slot's live-plus button is tagged with its index, 0 to 31.
            videoViewerLayouts[i].getVideoViewer().getmLivePlusImageBtn().setTag(i);
        }
    }

    /**
     * Returns the array itself, so callers share it and can replace its slots.
     */
    public VideoViewerLayout[] getVideoViewsLayout() {
        return videoViewerLayouts;
    }

}
