/*
 * DialogFragment that shows a version update prompt built from its argument Bundle. The Bundle
 * holds the version name, update time, notes, a download url and a force flag. getInstant attaches
 * the Bundle. The confirm button passes the url to the listener, if one is set, and then
 * dismisses.
 */
package com.miroro.corelib.common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miroro.corelib.R;

/**
 * 类说明：版本更新提示框
 */
public class UpdateDialog extends DialogFragment {
	
	public interface UpdateOkClickListener {
		
		void onUpdateOkClick(String url);
	}
	
	/**
	 * Keys of the argument Bundle, read in onCreateView.
	 */
	public static final String INTENT_ISFORCUS = "com.bridetec.INTENT_ISFORCUS";
	
	public static final String INTENT_LOADURL = "com.bridetec.INTENT_LOADURL";
	
	public static final String INTENT_UPDATECONTENT = "com.bridetec.INTENT_UPDATECONTENT";
	
	public static final String INTENT_UPDATETIME = "com.bridetec.INTENT_UPDATETIME";
	
	public static final String INTENT_VERSIONNAME = "com.bridetec.INTENT_VERSIONNAME";
	
	private UpdateOkClickListener updateOkClickListener;
	
	public static UpdateDialog getInstant(Bundle bundle) {
		UpdateDialog dialog = new UpdateDialog();
		dialog.setArguments(bundle);
		return dialog;
	}
	
	public void setUpdateOkClickListener(UpdateOkClickListener listener) {
		this.updateOkClickListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			// getDialog() is null when the fragment is embedded rather than shown as a dialog. The
			// feature has to be requested before the view is set.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.dialog_update, container, false);
		// Missing arguments act as an empty Bundle, so every text row hides and the force flag is
		// false.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		boolean isForce = args.getBoolean(INTENT_ISFORCUS, false);
		final String loadUrl = args.getString(INTENT_LOADURL);
		setText(view, R.id.version_update_code, "最新版本：", args.getString(INTENT_VERSIONNAME));
		setText(view, R.id.version_update_time, "更新时间：", args.getString(INTENT_UPDATETIME));
		setText(view, R.id.version_update_content, "", args.getString(INTENT_UPDATECONTENT));
		view.findViewById(R.id.version_update_yes_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (updateOkClickListener != null) {
					updateOkClickListener.onUpdateOkClick(loadUrl);
				}
				dismiss();
			}
		});
		View noBtn = view.findViewById(R.id.version_update_no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A forced update hides the cancel button and its divider, so only the confirm button
		// remains.
		if (isForce) {
			noBtn.setVisibility(View.GONE);
			view.findViewById(R.id.version_update_line).setVisibility(View.GONE);
		}
		return view;
	}
	
	private static void setText(View root, int id, String label, String text) {
		TextView tv = (TextView) root.findViewById(id);
		// An empty or null value hides the row instead of showing a bare label. For example, a
		// missing update time hides version_update_time.
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(label + text);
		}
	}
}
