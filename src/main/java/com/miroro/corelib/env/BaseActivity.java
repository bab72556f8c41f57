/*
 * Base FragmentActivity that registers itself with ActivitysManager, sets the subclass layout from
 * getLayoutResID, then calls initData. Every touch first passes through a GestureDetector whose
 * fling handler turns a clear horizontal swipe into onLeft or onRight. onLeft finishes the
 * activity unless overridden. The class also keeps one reusable no-title progress dialog.
 */
package com.miroro.corelib.env;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miroro.corelib.R;
import com.miroro.corelib.utils.ActivitysManager;

/**
 * 所有界面的基类：布局、数据初始化、进度框、左右滑动手势
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * 横向滑动的最小距离(px)
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	
	private static final int FLING_MIN_VELOCITY = 200;
	
	private Dialog progressDialog;
	
	private GestureDetector gestureDetector;
	
	private boolean gestureDetectorEnable = true;
	
	protected abstract int getLayoutResID();
	
	protected abstract void initViwes();
	
	protected void initData() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitysManager.addActivity(this);
		setContentView(getLayoutResID());
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// A fling counts only if it moves more than 120 px sideways, more sideways than
				// vertically, and faster than 200 px/s horizontally. For example, a 150 px
				// rightward move with 40 px vertical drift at 500 px/s calls onLeft.
				if (Math.abs(dx) > FLING_MIN_DISTANCE && Math.abs(dx) > Math.abs(dy)
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					if (dx > 0) {
						onLeft();
					} else {
						onRight();
					}
					return true;
				}
				return false;
			}
		});
		initData();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetectorEnable && gestureDetector != null) {
			// The detector only observes touches. Its return value is ignored and the event still
			// goes through normal dispatch, so child views keep receiving touches.
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	protected void setGestureDetectorEnable(boolean enable) {
		this.gestureDetectorEnable = enable;
	}
	
	/**
	 * 向右滑(返回)
	 */
	public void onLeft() {
		finish();
	}
	
	/**
	 * 向左滑(前进)
	 */
	public void onRight() {
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new Dialog(this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);
		}
		// The message is set on every call, so one dialog instance can show different texts.
		TextView messageTV = (TextView) progressDialog.findViewById(R.id.message);
		if (messageTV != null) {
			messageTV.setText(msg);
		}
		try {
			// show can throw once the activity's window is gone. The failure is only logged.
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		// ActivitysManager.finishActivity is called only when the activity is really finishing,
		// not when it is destroyed for a configuration change.
		if (isFinishing()) {
			ActivitysManager.finishActivity(this);
		}
		super.onDestroy();
	}
}
