/*
 * Copies each incoming intent, points it at NotificationService and starts it through
 * startWakefulService. The id counter and the map of held locks are static and shared by
 * startWakefulService and completeWakefulIntent, which both lock on the map.
 */
package com.norbero.iuvs2.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

import com.norbero.iuvs2.service.NotificationService;

/**
 * Receives GCM messages and hands them to NotificationService while holding a wake lock, so the
 * phone does not sleep before the service has handled them. The lock belongs to the intent given
 * to the service (an id in an extra); completeWakefulIntent releases it, and it times out after a
 * minute if nobody does.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();
	/**
	 * Intent extra carrying the lock id; completeWakefulIntent reads it back.
	 */
	private static final String EXTRA_WAKE_LOCK_ID = "com.norbero.iuvs2.wakelockid";
	/**
	 * One minute in milliseconds; a lock that is never released ends after this.
	 */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	/**
	 * Held locks keyed by the id placed in the intent.
	 */
	private static final SparseArray<PowerManager.WakeLock> mActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
	/**
	 * Starts at 1 because id 0 means "no lock" in completeWakefulIntent.
	 */
	private static int mNextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The service gets the message as it came, action com.google.android.c2dm.intent.RECEIVE
		// and its extras.
		Intent service = new Intent(intent);
		// The copy keeps the original action and extras; setting the component makes it an
		// explicit service start.
		service.setComponent(new ComponentName(context, NotificationService.class));
		startWakefulService(context, service);
	}

	/**
	 * Starts the service and holds a partial wake lock for it until completeWakefulIntent is
	 * called with the intent the service was given.
	 */
	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (mActiveWakeLocks) {
			int id = mNextId;
			mNextId++;
			// After Integer.MAX_VALUE the increment wraps negative, and the counter restarts at 1,
			// so ids stay positive and never 0.
			if (mNextId <= 0) {
				mNextId = 1;
			}

			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			// A null component means no service was started, so no lock is taken; the id is still
			// consumed.
			if (comp == null) {
				return null;
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"iuvs2:" + comp.flattenToShortString());
			// Not reference counted, so one release frees the lock whatever the acquire count.
			wl.setReferenceCounted(false);
			// Acquired with the timeout so the lock ends even without a release.
			wl.acquire(WAKE_LOCK_TIMEOUT);
			mActiveWakeLocks.put(id, wl);
			return comp;
		}
	}

	/**
	 * Releases the wake lock held for an intent started by startWakefulService. Returns false if
	 * the intent carries no lock.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		if (intent == null) {
			return false;
		}
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		// Id 0 means the intent never passed through startWakefulService.
		if (id == 0) {
			return false;
		}
		synchronized (mActiveWakeLocks) {
			PowerManager.WakeLock wl = mActiveWakeLocks.get(id);
			if (wl != null) {
				wl.release();
				// Removes the entry so the map holds only locks still in use.
				mActiveWakeLocks.remove(id);
			}
			// A lock already gone has timed out.
			return true;
		}
	}
}
