/*
 * Callback taking three float values when a rotation happens.
 */
package com.norbero.iuvs2.customwidget;

interface OnRotateListener {
	public void onRotate(float f, float f1, float f2);
}
