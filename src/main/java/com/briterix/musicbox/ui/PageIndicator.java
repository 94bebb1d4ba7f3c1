/*
 * Draws one dot per page in a single row, centred in the view, and sizes itself to fit the row
 * plus padding.
 */
package com.briterix.musicbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page; the current page's dot is drawn white, the others grey.
 */
public class PageIndicator extends View {

	private int totalPage;
	private int currentPage;
	private Paint paint;
	/** Dot radius and gap between dots, in pixels. */
	private float radius;
	private float gap;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes scale with screen density; at density 2 the radius is 6 px and the gap is 12 px.
		radius = 3 * density;
		gap = 6 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		// The row's width depends on the page count, so a new count needs a new measure as well as
		// a redraw.
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		// Only the colours change, so a redraw is enough; an index outside 0..totalPage-1 leaves
		// every dot grey.
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) dotsWidth() + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/** The width of the row of dots. */
	private float dotsWidth() {
		// With 3 pages, radius 6 and gap 12: 3*12 + 2*12 = 60. The max keeps the width at 0 when
		// there are no pages.
		return totalPage * 2 * radius + Math.max(0, totalPage - 1) * gap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first centre is one radius past the row's left edge; in a 100 px view with a 60 px
		// row, the centres fall at 26, 50 and 74.
		float x = (getWidth() - dotsWidth()) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + gap;
		}
	}
}
