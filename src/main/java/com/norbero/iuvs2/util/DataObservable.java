/*
 * Keeps a list of DataObserver instances and forwards each notify call to every registered
 * observer in registration order. Registration and removal lock the list, while the notify loops
 * read it without locking.
 */
package com.norbero.iuvs2.util;

import java.util.ArrayList;
import java.util.List;

public class DataObservable {
	List<DataObserver> observerList = new ArrayList<DataObserver>(); // 观察者列表
	
	/**
	 * 功能：注册观察者
	 * 
	 * @param server
	 *            要注册的观察者
	 */
	public void registerObserver(DataObserver server) {// 注册观察者
 
		// Null is ignored, and an observer already present by equals is not added twice, so each
		// observer gets one callback per notify.
		if (server != null) {
			synchronized (observerList) {
				if (!observerList.contains(server)) {
					observerList.add(server);
				}
			}
		}
	}
 
	/**
	 * 功能：撤销观察者
	 * 
	 * @param server
	 *            要撤销的观察者
	 */
	public void unRegisterObserver(DataObserver server) {// 撤销观察者
 
		if (server != null) {
			synchronized (observerList) {
				int idx = observerList.indexOf(server);
				if (idx != -1) {
					observerList.remove(idx);
				}
			}
		}
	}
 
	/**
	 * 功能：给所有观察者发送数据
	 */
	public void notifyViewData(	int what, int winNum, long channel) {
		// The count is taken once, so observers registered during the loop are not reached in this
		// pass. The index check stops a read past the end if observers are removed mid-loop.
		int size = observerList.size();
		for (int i = 0; i < size; i++) {
			if(i < observerList.size()){
				DataObserver ob = observerList.get(i);
				ob.viewUpdate(what, winNum, channel);
			}
		}
	}
	
	public void notifyViewInfo(	int what, int winNum, int preview,int what2, int winNum2, long channel) {
		int size = observerList.size();
		for (int i = 0; i < size; i++) {
			if(i < observerList.size()){
				DataObserver ob = observerList.get(i);
				ob.viewInfoUpdate(what, winNum, preview, what2, winNum2, channel);
			}
		}
	}
	

}
