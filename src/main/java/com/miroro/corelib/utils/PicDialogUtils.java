/*
 * Shows a dialog at the bottom of the screen offering camera, gallery or cancel, and starts the
 * matching activity for result with REQUEST_CAMERA or REQUEST_GALLERY. The caller's
 * onActivityResult must handle those codes. The camera writes to the one fixed file from getFile,
 * which each capture reuses, while a picked image arrives as the data of the returned intent. Rows
 * are built in code by item.
 */
package com.miroro.corelib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.corelib.env.NGCApp;

import java.io.File;

/**
 * 选择头像：拍照(3022)或相册(3021)
 */
public class PicDialogUtils {
	
	public static final int REQUEST_GALLERY = 3021;
	
	public static final int REQUEST_CAMERA = 3022;
	
	private static final String FILE_NAME = "head_photo.jpg";
	
	public static void showOpenPhotoDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(item(activity, "拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera(activity);
			}
		}));
		root.addView(item(activity, "从相册选择", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, REQUEST_GALLERY);
			}
		}));
		root.addView(item(activity, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// A transparent window background removes the default dialog frame, so the white rows
			// span the full width at the bottom.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 拍照及裁剪后头像保存的文件(固定路径)
	 */
	public static File getFile() {
		Context context = NGCApp.getInstance();
		File dir = null;
		if (context != null) {
			// Uses app-specific external storage, falls back to internal files when it is
			// unavailable, and falls back to the JVM temp folder with no app instance.
			dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
		} else {
			dir = new File(System.getProperty("java.io.tmpdir"));
		}
		// Created on each call so the camera app has an existing folder to write into.
		dir.mkdirs();
		return new File(dir, FILE_NAME);
	}
	
	public static String getFilePath() {
		return getFile().getAbsolutePath();
	}
	
	private static void openCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera saves the full-size picture to this path instead of
		// returning a thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}
	
	private static TextView item(Context context, String text, View.OnClickListener listener) {
		TextView tv = new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are 50 dp tall in pixels; for example, at density 2.0 each row is 100 px.
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(text);
		tv.setOnClickListener(listener);
		return tv;
	}
}
