/*
 * LinearLayout that fills itself from the landscape PTZ tool layout when it is created from XML.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norbero.iuvs2.R;

public class LivePTZTool extends LinearLayout{

	/**
	 * Built from code this way, no layout is inflated and the widget stays empty.
	 */
	public LivePTZTool(Context context) {
		super(context);
	}
	public LivePTZTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.live_ptz_tool_land, this,true);
	}

}
