/*
 * ViewGroup that places children left to right and starts a new row when the next child would pass
 * the right padding edge. onMeasure and onLayout walk the children the same way and skip GONE
 * ones, so the two must keep the same wrap rule.
 */
package me.albenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，放不下时换到下一行
 */
public class WrapLayout extends ViewGroup {

    public WrapLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
	// An unspecified width sets no limit, so every child stays on one row.
	boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
	int x = 0, y = 0, rowHeight = 0, width = 0;
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (child.getVisibility() == GONE) continue;
	    measureChild(child, widthMeasureSpec, heightMeasureSpec);
	    // The x > 0 check puts a child wider than the row on a row of its own; with maxWidth 100
	    // and widths 60 and 50, the 50 goes to row two.
	    if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
		x = 0;
		y += rowHeight;
		rowHeight = 0;
	    }
	    x += child.getMeasuredWidth();
	    width = Math.max(width, x);
	    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
	}
	setMeasuredDimension(
		resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
		resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	// This uses the final width rather than the measure spec, so rows can split differently from
	// the measuring pass when the assigned size differs.
	int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
	int x = 0, y = 0, rowHeight = 0;
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (child.getVisibility() == GONE) continue;
	    int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
	    if (x > 0 && x + w > maxWidth) {
		x = 0;
		y += rowHeight;
		rowHeight = 0;
	    }
	    child.layout(getPaddingLeft() + x, getPaddingTop() + y,
		    getPaddingLeft() + x + w, getPaddingTop() + y + h);
	    x += w;
	    rowHeight = Math.max(rowHeight, h);
	}
    }
}
