/*
 * Callback interface that DataObservable invokes once per registered observer for each notify
 * call.
 */
package com.norbero.iuvs2.util;

public interface DataObserver {
	/**
	 * 更新set 中成员信息点击过程通知
	 */
	void viewUpdate(int what, int winNum, long channel);
	/**
	 * 更新view预览，回放过程刷新状态
	 */
	void viewInfoUpdate(int what, int winNum, int preview, int what2, int winNum2, long channel);
}
