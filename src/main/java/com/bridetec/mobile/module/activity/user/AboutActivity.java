/*
 * Shows a static about screen whose only dynamic content is the app version label.
 */
package com.bridetec.mobile.module.activity.user;

import android.view.View;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.utils.AppUtils;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends DXBaseActivity {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_about;
	}

	@Override
	protected void initViwes() {
		setTitle("关于北京大兴");
        TextView version=(TextView) findViewById(R.id.version_tv);
        // A failed version lookup is only printed, so the label keeps its layout text.
        try {
			version.setText("Version "+AppUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
