/*
 * Tracks RalayStopTimerTask instances so they can be cancelled by DDNS id or all at once.
 * getInstance lazily creates one shared manager. Only getInstance is synchronized; the list itself
 * has no locking.
 */
package com.norbero.iuvs2.util;

import java.util.ArrayList;
import java.util.List;

public class TimerTaskManager {
	
	private static TimerTaskManager timerTaskManager = null;
	private List<RalayStopTimerTask> timerTaskList;
	
	public TimerTaskManager() {
		timerTaskList = new ArrayList<RalayStopTimerTask>();
		timerTaskList.clear();
	}
	
	public static synchronized TimerTaskManager getInstance(){
		if(timerTaskManager == null){
			timerTaskManager = new TimerTaskManager();
		}

		return timerTaskManager;
	}	
	
	public void insertTimerTask(RalayStopTimerTask rstt){
		if (rstt == null){
			return;
		}
		// Duplicates are judged by equals, so two distinct tasks with the same id are both kept,
		// and removeTimerTask cancels both.
		if (timerTaskList.contains(rstt)) {//重复
			return;
		}else{
			timerTaskList.add(rstt);
		}
	}
	
	public void removeTimerTask(String ddnsid){
		int count = timerTaskList.size();
		// 倒序遍历，删除元素时不影响未遍历的下标
		for (int index = count - 1; index >= 0; index--) {
			RalayStopTimerTask timerTask = timerTaskList.get(index);
			// The id must not be null. Matching ignores case, and every match is cancelled before
			// it is removed.
			if (ddnsid.equalsIgnoreCase(timerTask.getDdnsid())) {
				timerTask.cancel();
				timerTaskList.remove(index);
			}
		}
	}
	
	/**
	 * Cancels every task before emptying the list, so dropped tasks do not run again.
	 */
	public void clearTimerTask(){
		for (int index = 0; index < timerTaskList.size(); index++) {
			RalayStopTimerTask timerTask = timerTaskList.get(index);
			timerTask.cancel();
		}
		timerTaskList.clear();
	}
	
	public boolean isTimerTaskExist(String ddnsid){
		int count = timerTaskList.size();
		for (int index = 0; index < count; index++) {
			RalayStopTimerTask timerTask = timerTaskList.get(index);
			if (ddnsid.equalsIgnoreCase(timerTask.getDdnsid())) {
				return true;
			}
		}
		return false;
	}

}
