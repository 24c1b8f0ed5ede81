/*
 * Splash screen that shows the welcome layout and, 2500 ms after each resume, runs
 * AppUtil.startInit on a timer thread and then posts message 100. The handler, on the main thread,
 * connects DataUpdater to SCDevice, opens MainActivity and finishes this screen. The timer is
 * rebuilt on every resume and cancelled on stop, so leaving within the delay drops the pending
 * start.
 */
package com.norbero.iuvs2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity {

    private static final String TAG = StartupActivity.class.getSimpleName();
    private Handler mainHandler = null;
    /**
     * Holds the single pending start task; it is replaced on each resume.
     */
    private Timer completedTimer = null;
    private final String dbName = "equipment.db";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        mainHandler = new ProcessHandler(this);
    }

    @Override
    protected void onResume() {
        // Cancels any earlier timer so that only one delayed start can be pending.
        if (completedTimer != null) {
            completedTimer.cancel();
        }
        completedTimer = new Timer();
        completedTimer.schedule(new TimerTask() {
            public void run() {
                // Runs on the timer's background thread, not the UI thread; the application
                // context avoids tying the work to this activity.
                AppUtil.startInit(getApplicationContext());

                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(100);
                }
            }
        }, 2500);

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (completedTimer != null) {
            completedTimer.cancel();
            completedTimer = null;
        }
        super.onStop();
    }

    /**
     * Weak reference, so a late message for a finished splash screen does nothing.
     */
    static class ProcessHandler extends Handler {
        WeakReference<StartupActivity> mWeakReference;

        public ProcessHandler(StartupActivity startupActivity) {
            mWeakReference = new WeakReference<StartupActivity>(startupActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StartupActivity mStartupActivity = mWeakReference.get();
            if (mStartupActivity != null) {
                switch (msg.what) {
                    case 100:
                        if (mStartupActivity.completedTimer != null) {
                            mStartupActivity.completedTimer.cancel();
                        }
                        // The updater is attached before MainActivity starts.
                        SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());

                        SharedPreferences preferences = mStartupActivity.getSharedPreferences("reg_status", Context.MODE_PRIVATE);
                        preferences.getInt("reg_status", 0);

                        Intent intent = new Intent();
                        intent.setClass(mStartupActivity, MainActivity.class);
                        mStartupActivity.startActivity(intent);
                        // Finishing means back from the main screen does not return to the splash.
                        mStartupActivity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
