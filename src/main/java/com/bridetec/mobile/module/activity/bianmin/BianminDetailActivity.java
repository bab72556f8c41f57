/*
 * Shows the web page named by the launching intent's "URL" extra, reusing the base web screen with
 * its R.id._ping view hidden.
 */
package com.bridetec.mobile.module.activity.bianmin;

import android.view.View;

import com.bridetec.mobile.R;
import com.bridetec.mobile.module.activity.BaseWebActivity;

public class BianminDetailActivity extends BaseWebActivity
{

	private String url;

	@Override
	protected void initViwes()
	{
		super.initViwes();
		findView(R.id._ping).setVisibility(View.GONE);
	}

	@Override
	protected void initData()
	{
		super.initData();
		url = getIntent().getStringExtra("URL");
	}

	@Override
	protected String getLoadUrl()
	{
		return url;
	}

}
