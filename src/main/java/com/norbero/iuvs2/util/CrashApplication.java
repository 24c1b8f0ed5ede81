/*
 * Sets up crash reporting once per process in onCreate. Keeps a duplicate-free list of activities
 * that screens add and remove themselves.
 */
package com.norbero.iuvs2.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

/**
 * The application: keeps the list of live screens and installs CrashHandler as the default
 * handler of uncaught exceptions.
 */
public class CrashApplication extends Application {

	private final List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Passing the application context keeps the handler from holding an activity.
		CrashHandler.getInstance().init(getApplicationContext());
	}

	/**
	 * Screens call this on every resume, so an activity already in the list is not added again.
	 */
	public void addActivity(Activity activity) {
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		// Removing an activity that is not in the list does nothing.
		mActivityList.remove(activity);
	}
}
