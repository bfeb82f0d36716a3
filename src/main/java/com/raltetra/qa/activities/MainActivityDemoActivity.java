/*
 * Supplies the showcase demo screen with a draw adapter that renders its list points as white
 * anti-aliased text with a black drop shadow.
 */
package com.raltetra.qa.activities;

import android.text.TextPaint;
import android.util.TypedValue;

import com.raltetra.qa.showcase.DefaultDrawViewAdapter;
import com.raltetra.qa.showcase.DemoActivity;
import com.raltetra.qa.showcase.DrawViewAdapter;

public class MainActivityDemoActivity extends DemoActivity {

	private static final int DEFAULT_FONT_SIZE = 15;

	@Override
	public DrawViewAdapter getDrawViewAdapter() {
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(getResources().getColor(android.R.color.white));
		// The shadow has radius 2 and is offset 2 px downward.
		textPaint.setShadowLayer(2.0f, 0.0f, 2.0f, getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		// 15 dp is converted to pixels for the current screen, for example 30 px at a density of
		// 2.0.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE,
				getResources().getDisplayMetrics()));
		return new DefaultDrawViewAdapter(this, textPaint, getListPoints());
	}

}
