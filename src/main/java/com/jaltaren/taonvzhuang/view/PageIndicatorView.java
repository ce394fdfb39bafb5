/*
 * Each setter stores its value and asks for a redraw, and onDraw lays the dots out centred across
 * the width.
 */
package com.jaltaren.taonvzhuang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the carousel, one a page, the current page's dot marked.
 */
public class PageIndicatorView extends View {

	private int totalPage = 0;
	private int currentPage = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are 4 dp in radius and 16 dp apart, centre to centre. With density 2, width 200 and
		// five pages: radius 8, step 32, x = (200 - 128) / 2 = 36, so the centres fall at 36, 68,
		// 100, 132 and 164. A currentPage outside 0 to totalPage - 1 leaves every dot gray, and
		// zero pages draws nothing.
		float radius = 4 * getResources().getDisplayMetrics().density;
		float step = radius * 4;
		float x = (getWidth() - step * (totalPage - 1)) / 2;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + step * i, radius * 2, radius, paint);
		}
	}

}
