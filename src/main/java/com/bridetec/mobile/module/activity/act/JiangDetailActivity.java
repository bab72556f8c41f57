/*
 * Shows a web page whose address comes from the launching intent, hides the _ping view if it
 * exists, and adds a share action to the right-hand view. initData reads the URL, the did value
 * and a serialized ActiveDetailResult from the intent, and getLoadUrl returns that URL. The share
 * click builds its link from did.
 */
package com.bridetec.mobile.module.activity.act;

import android.text.TextUtils;
import android.view.View;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.manager.ShareManager;
import com.bridetec.mobile.module.activity.BaseWebActivity;

/**
 * 轮盘抽奖 /抽奖网页
 */
public class JiangDetailActivity extends BaseWebActivity {

	private String url;
	private String did;
	private ActiveDetailResult result;

	@Override
	protected void initViwes() {
		super.initViwes();
		if (findView(R.id._ping) != null) {
			findView(R.id._ping).setVisibility(View.GONE);
		}
		showRightView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// did and result are read when the button is clicked rather than when it is set
				// up, so values loaded in initData are used.
				ShareManager
						.showShare(
								false,
								JiangDetailActivity.this,
								"",
								"http://m.portal.example/Home/dzp/share?did="+did,
								(result != null && result.getData() != null
										&& result.getData().getActive() != null && !TextUtils
											.isEmpty(result.getData()
													.getActive().getTitle())) ? result
										.getData().getActive().getTitle()
										: "北京大兴",
								(result != null && result.getData() != null
										&& result.getData().getActive() != null && !TextUtils
											.isEmpty(result.getData()
													.getActive().getContent())) ? result
										.getData().getActive().getContent()
										: "");
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		url = getIntent().getStringExtra("URL");
		did = getIntent().getStringExtra("did");
		result = (ActiveDetailResult) getIntent().getSerializableExtra(
				"ActiveDetailResult");
	}

	@Override
	protected String getLoadUrl() {
		return url;
	}

}
