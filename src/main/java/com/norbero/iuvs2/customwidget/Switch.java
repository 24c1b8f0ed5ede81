/*
 * Subclasses the platform switch with only its two constructors, so layouts can use it under this
 * package name.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings rows. Listeners get it as a CompoundButton.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
