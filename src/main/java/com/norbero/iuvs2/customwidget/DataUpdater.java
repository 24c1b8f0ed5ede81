/*
 * Single relay between the network callback interface and the app's observers. Incoming view data
 * and info messages are forwarded to one shared DataObservable, and observers register and
 * unregister on that same object.
 */
package com.norbero.iuvs2.customwidget;

import com.norbero.iuvs2.network.DataReceiverInterface;
import com.norbero.iuvs2.network.PlayInfo;
import com.norbero.iuvs2.util.CrashHandler;
import com.norbero.iuvs2.util.DataObservable;
import com.norbero.iuvs2.util.DataObserver;

public class DataUpdater implements DataReceiverInterface {
	private static final String TAG = DataUpdater.class.getSimpleName();
	private DataObservable observable;
	private static DataUpdater dataUpdater = null;
	
	/**
	 * Synchronized, so threads that race on first use still get one shared instance.
	 */
	public static synchronized DataUpdater getInstance() {
		if(dataUpdater == null) {
			dataUpdater = new DataUpdater();
		}
		return dataUpdater;
	}

	private DataUpdater() {
		observable = new DataObservable();
	}

	public void registerObserver(DataObserver ob) {
		observable.registerObserver(ob);
	}

	public void unRegisterObserver(DataObserver ob) {
		observable.unRegisterObserver(ob);
	}
	

	@Override
	public void viewUpdate(int id, int type, long buffer) {
		observable.notifyViewData(id, type, buffer);
	}

	@Override
	public void update(int id, int type, int value, int len, int subType, long flag) {
		// For a crash-report message, the type value is written to the crash file as text.
		// Observers are notified afterwards either way.
		if(id == PlayInfo.NetMsgCrashReport.getValue()) {
			CrashHandler.saveCrashInfo2File(String.valueOf(type));
		}
		observable.notifyViewInfo(id, type, value, len, subType, flag);
	}
}
