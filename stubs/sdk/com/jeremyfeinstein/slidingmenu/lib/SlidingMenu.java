// Stand-in for the SlidingMenu library's SlidingMenu: a left menu behind the content, shown by shifting the content right.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mBehindOffset;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private float mFadeDegree;
	private float mAboveFadeDegree;
	private boolean mMenuShowing;
	private final int mTouchSlop;
	private float mDownX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			// Only LEFT is accepted here; the library also takes RIGHT and LEFT_RIGHT, which throw
			// in this stub.
			throw new IllegalArgumentException("only LEFT is supported");
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = offset;
		mBehind.setLayoutParams(lp);
		updateAbove();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setAboveFadeDegree(float degree) {
		mAboveFadeDegree = degree;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		setMenuShowing(!mMenuShowing);
	}

	private void setMenuShowing(boolean showing) {
		mMenuShowing = showing;
		mBehind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
		updateAbove();
	}

	private void updateAbove() {
		mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAbove();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// a touch on the visible part of the content closes the open menu
			return mMenuShowing && ev.getX() >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (canSwipe() && !mMenuShowing && ev.getX() - mDownX > mTouchSlop) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return mMenuShowing || canSwipe();
		case MotionEvent.ACTION_MOVE:
			if (canSwipe() && !mMenuShowing && ev.getX() - mDownX > mTouchSlop) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mMenuShowing && !mDragging) {
				showContent();
			} else if (mDragging && ev.getX() - mDownX > getWidth() / 4) {
				showMenu();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return true;
		}
	}

	private boolean canSwipe() {
		// The library also has TOUCHMODE_MARGIN for swipes from the edge. It is absent here, and
		// any mode other than TOUCHMODE_FULLSCREEN turns off opening by swipe.
		return isEnabled() && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mMenuShowing) {
			return;
		}
		int left = (int) mAbove.getTranslationX();
		// the menu opens at once, so the behind fade (mFadeDegree, seen only mid-slide) never shows; the content is dimmed
		int aboveAlpha = (int) (mAboveFadeDegree * 255);
		if (aboveAlpha > 0) {
			canvas.save();
			canvas.clipRect(left, 0, getWidth(), getHeight());
			canvas.drawColor(Color.argb(aboveAlpha, 0, 0, 0));
			canvas.restore();
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
