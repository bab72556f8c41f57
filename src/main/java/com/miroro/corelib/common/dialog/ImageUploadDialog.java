/*
 * Bottom sheet dialog offering camera, gallery or cancel, plus an optional default-avatar choice.
 * Camera and gallery taps close the dialog and start PhotoCommon's intents on the owning activity.
 * The result then arrives in that activity's onActivityResult with request code 112 or 111, where
 * PhotoCommon.getPhotoFile turns it into a File.
 */
package com.miroro.corelib.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.corelib.R;
import com.miroro.corelib.common.PhotoCommon;

/**
 * 类说明：选择上传图片的方式(拍照 112 / 相册 111)，结果由 PhotoCommon.getPhotoFile 取得
 */
public class ImageUploadDialog extends Dialog implements View.OnClickListener {
	
	public interface DefaultAvatarListener {
		
		void onDefaultAvatar();
	}
	
	private Activity activity;
	
	private boolean needDefaultAvatar;
	
	private DefaultAvatarListener defaultAvatarListener;
	
	public ImageUploadDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	public void setNeedDefaultAvatar(boolean needDefaultAvatar) {
		this.needDefaultAvatar = needDefaultAvatar;
	}
	
	public void setDefaultAvatarListener(DefaultAvatarListener listener) {
		this.defaultAvatarListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the dialog throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upload_image);
		Window window = getWindow();
		// A transparent background, bottom gravity and full width make the layout span the bottom
		// of the screen without the default dialog frame.
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		findViewById(R.id.tv_open_camera).setOnClickListener(this);
		findViewById(R.id.tv_open_gallery).setOnClickListener(this);
		View cancel = findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(this);
		// The extra row is added only if both setters were called before the dialog is first
		// shown, because onCreate runs at that point. The cancel view's parent must also be a
		// LinearLayout.
		if (needDefaultAvatar && defaultAvatarListener != null && cancel.getParent() instanceof LinearLayout) {
			TextView avatar = new TextView(getContext());
			avatar.setText("使用默认头像");
			avatar.setGravity(Gravity.CENTER);
			avatar.setTextSize(16);
			avatar.setTextColor(Color.parseColor("#333333"));
			avatar.setBackgroundColor(Color.WHITE);
			avatar.setPadding(0, 30, 0, 30);
			avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					defaultAvatarListener.onDefaultAvatar();
				}
			});
			LinearLayout parent = (LinearLayout) cancel.getParent();
			// Inserting at cancel's index places the new row directly above cancel.
			parent.addView(avatar, parent.indexOfChild(cancel));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every button closes the dialog. The cancel button matches neither branch below, so
		// closing is all it does.
		dismiss();
		int id = v.getId();
		if (id == R.id.tv_open_camera) {
			PhotoCommon.openCamera(activity);
		} else if (id == R.id.tv_open_gallery) {
			PhotoCommon.openGallery(activity);
		}
	}
}
