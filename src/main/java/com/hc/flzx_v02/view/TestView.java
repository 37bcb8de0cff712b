/*
 * Draws a single black character near the centre of the view, in a new paint created on every
 * draw.
 */
package com.hc.flzx_v02.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TestView extends View {

	public TestView(Context context) {
		super(context);
	}

	public TestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.e("TestView", "test - -ondraw");
		
		
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setTextSize(30);
		
		// Places the text's left end and baseline at the centre point, so the glyph sits right of
		// and above the exact middle.
		canvas.drawText("握", getWidth()/2, getHeight()/2, p);
		
	}
	
}
