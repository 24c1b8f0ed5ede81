/*
 * ImageButton that paints a white 24-pixel caption near its centre and then draws the normal
 * button content on top of it.
 */
package com.norbero.iuvs2.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ViewImageButton extends ImageButton{  
	private String text = "";
	Paint p = new Paint() ;
	private int color;
	public ViewImageButton(Context context){  
		super(context);  
	}  
	public ViewImageButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public void setText(String text){
		this.text = text;
	}

	public void setColor(int color) {
		this.color = color;
	}

	protected void onDraw(Canvas canvas) {

		// The paint settings are set again on every draw, so the caption always uses white centred
		// 24-pixel fill text.
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(Color.WHITE);
		p.setTextSize(24);
		p.setStyle(Paint.Style.FILL);

		// The caption's centre is nudged 5 pixels left of the middle and its baseline 3 pixels
		// below it; super.onDraw runs after, so the button image covers the text wherever they
		// overlap.
		canvas.drawText(text, this.getWidth()/2 - 5, this.getHeight()/2 + 3, p);
		super.onDraw(canvas); 
	}


}
