/*
 * Feeds BaseWebActivity the address to load, taken from the launching Intent's "URL" string extra.
 */
package com.bridetec.mobile.module.activity.female;

import com.bridetec.mobile.module.activity.BaseWebActivity;

public class WomanDetailActivity extends BaseWebActivity {
	private String url;// 获取详情的URL

	@Override
	protected void initData() {
		super.initData();
		// Stays null when the extra is absent.
		url = getIntent().getStringExtra("URL");
	}


	@Override
	protected String getLoadUrl() {
		return url;
	}
}
