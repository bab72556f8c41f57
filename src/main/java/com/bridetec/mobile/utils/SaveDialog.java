/*
 * Shows a download dialog for an image URL that slides in from the bottom, keeping at most one
 * instance in a static field. showDialog first dismisses any earlier dialog. Every click, whether
 * on download, cancel or the blank area, closes the dialog, but only the download button calls the
 * listener with the url.
 */
package com.bridetec.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridetec.mobile.R;

/**
 * 保存图片Dialog（长按图片时弹出）
 */
public class SaveDialog {

	/**
	 * Holds the dialog currently shown, so that the next showDialog or dismissDialog can close it.
	 */
	private static Dialog save_dialog;

	/**
	 * 下载点击监听
	 */
	public interface DownloadClickListener {
		void onDownloadClickListener(String url);
	}

	public static void showDialog(Activity context, final DownloadClickListener clickListener, final String url) {
		// A finishing activity can no longer show a window, so nothing is shown in that case.
		if (context.isFinishing()) {
			return;
		}
		dismissDialog();
		final Dialog dialog = new Dialog(context, R.style.share_dialog);
		View content_view = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addContentView(content_view, params);
		dialog.getWindow().setWindowAnimations(R.style.AnimBottom);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel and the blank area share this listener; the id check means they only
				// close the dialog.
				if (v.getId() == R.id.share_download && clickListener != null) {
					clickListener.onDownloadClickListener(url);
				}
			}
		};
		content_view.findViewById(R.id.share_download).setOnClickListener(listener);
		View cancel_view = content_view.findViewById(R.id.share_cancel);
		// The cancel and blank views may be missing from the layout, so each is null-checked; the
		// download button is not.
		if (cancel_view != null) {
			cancel_view.setOnClickListener(listener);
		}
		View blank_view = content_view.findViewById(R.id.other_view);
		if (blank_view != null) {
			blank_view.setOnClickListener(listener);
		}
		// The dialog is stored before show, so dismissDialog can reach it from then on.
		save_dialog = dialog;
		dialog.show();
	}

	public static void dismissDialog() {
		try {
			if (save_dialog != null && save_dialog.isShowing()) {
				save_dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			// 所属窗口已关闭
		}
		// Cleared even when dismiss threw, so a dialog whose window is gone is not kept.
		save_dialog = null;
	}
}
