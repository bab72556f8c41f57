/*
 * A dialog fragment that shows a message with a confirm button and an optional cancel button.
 * Callers must set the fields through the setters before the view is built, because onCreateView
 * reads them only then. A button given a listener does not dismiss the dialog, so that listener
 * must call dismiss; a button without one dismisses on click.
 */
package com.miroro.corelib.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miroro.corelib.R;

/**
 * 通用确认对话框：按钮不会自动关闭对话框，由调用方dismiss
 */
public class NGCCommonDialog extends DialogFragment {
	
	private String message;
	
	private String positiveText;
	
	private View.OnClickListener positiveListener;
	
	private String negativeText;
	
	private View.OnClickListener negativeListener;
	
	public NGCCommonDialog() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The transparent window background lets the layout's own background show in place of the
		// default dialog frame. The null checks skip this when the fragment has no dialog window.
		if (getDialog() != null && getDialog().getWindow() != null) {
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		View view = inflater.inflate(R.layout.dialog_common, container, false);
		TextView alert = (TextView) view.findViewById(R.id.alert);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		View diver = view.findViewById(R.id.diver);
		alert.setText(message);
		if (positiveText != null) {
			ok.setText(positiveText);
		}
		ok.setOnClickListener(positiveListener != null ? positiveListener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The cancel button and its divider are hidden only when neither text nor listener was
		// given. A listener alone keeps the button, showing the layout's default text.
		if (negativeText == null && negativeListener == null) {
			cancel.setVisibility(View.GONE);
			diver.setVisibility(View.GONE);
		} else {
			if (negativeText != null) {
				cancel.setText(negativeText);
			}
			cancel.setOnClickListener(negativeListener != null ? negativeListener : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		return view;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setPositiveBtn(String text, View.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}
	
	public void setNegativeBtn(String text, View.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}
}
