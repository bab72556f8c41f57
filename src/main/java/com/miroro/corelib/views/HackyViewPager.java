/*
 * A ViewPager that can be locked against paging, and that catches the IllegalArgumentException its
 * own touch handling can throw, treating that event as unhandled instead of letting it crash.
 */
package com.miroro.corelib.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定的ViewPager，并忽略多点缩放时ViewPager抛出的IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {
	
	private boolean isLocked;
	
	public HackyViewPager(Context context) {
		super(context);
	}
	
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, both methods return false, so the pager neither steals nor handles any
		// gesture.
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
	public boolean isLocked() {
		return isLocked;
	}
	
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
