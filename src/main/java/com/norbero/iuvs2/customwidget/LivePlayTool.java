/*
 * LinearLayout that, when built from XML, inflates the live-play toolbar layout and sizes an array
 * of tool slots to match the six view ids in liveId.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norbero.iuvs2.R;

public class LivePlayTool extends LinearLayout{

	public int[] liveId = new int[]{
			R.id.liveplaystop,
			R.id.liveplaystopall,
			R.id.liveplaysnapshot,
			R.id.liveplaysrecord,
			R.id.liveplaycloud,
			R.id.viewsmode
	};
	public LinearLayout[] mToolLayout;
	public LivePlayTool(Context context) {
		super(context);
	}
	public LivePlayTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.livetool, this,true);
		
		// Only allocates the array: every slot stays null until a caller fills it, and the
		// one-argument constructor leaves mToolLayout itself null.
		mToolLayout = new LinearLayout[liveId.length];

	}

}
