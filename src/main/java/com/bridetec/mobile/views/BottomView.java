/*
 * Wraps a caller-supplied content view in a Dialog shown full width at the bottom of the window.
 * The dialog is built only on the first showBottomView call, so the theme and any setAnimation
 * value must be set before that call. Later calls only update outside-touch cancelling and show
 * the dialog again.
 */
package com.bridetec.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出视图：把内容放在一个对话框里，铺满宽度显示在窗口底部
 */
public class BottomView {

	private Context context;
	private int theme;
	private View contentView;
	private int animationStyle;
	private Dialog dialog;

	public BottomView(Context context, int theme, View contentView) {
		this.context = context;
		this.theme = theme;
		this.contentView = contentView;
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public void showBottomView(boolean canceledOnTouchOutside) {
		if (dialog == null) {
			// A theme of 0 falls back to the platform's default dialog theme.
			dialog = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
			// The no-title feature has to be requested before setContentView, or the call throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(contentView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	public void dismissBottomView() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
