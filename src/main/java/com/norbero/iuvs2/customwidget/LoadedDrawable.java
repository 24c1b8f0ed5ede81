/*
 * Bitmap drawable that keeps a weak reference to the AsyncLoadImageWorker passed in with its
 * bitmap, so callers can look that worker up without the drawable keeping it alive.
 */
package com.norbero.iuvs2.customwidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.norbero.iuvs2.activity.AsyncSnapShotGridActivity;

import java.lang.ref.WeakReference;

public class LoadedDrawable extends BitmapDrawable {
	private final WeakReference<AsyncSnapShotGridActivity.AsyncLoadImageWorker> loadImageTaskReference;
	
	public LoadedDrawable(AsyncSnapShotGridActivity.AsyncLoadImageWorker loadImageTask, Bitmap bitmap) {
		super(bitmap);
		loadImageTaskReference = new WeakReference<AsyncSnapShotGridActivity.AsyncLoadImageWorker>(
				loadImageTask);
	}
	
	public AsyncSnapShotGridActivity.AsyncLoadImageWorker getLoadImageWorker() {
		// Returns null once the worker has been garbage-collected.
		return loadImageTaskReference.get();
	}
}
