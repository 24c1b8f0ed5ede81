/*
 * Adds no behaviour to EditText; both constructors pass straight to the platform ones, so it can
 * be created in code or inflated from XML.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the name rows on the configuration screens: a plain EditText, which the
 * platform theme draws with a bottom line.
 */
public class BottomLineEditText extends EditText {

	public BottomLineEditText(Context context) {
		super(context);
	}

	public BottomLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
