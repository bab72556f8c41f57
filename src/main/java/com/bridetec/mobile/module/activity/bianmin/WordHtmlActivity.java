/*
 * Converts a Word document in the external-storage "docs" folder to an HTML file with POIUtils,
 * then shows that HTML in a zoomable WebView. The document name comes from the intent's "docName"
 * extra read in initData. initViwes dereferences docName, so initData must have set it before
 * initViwes runs.
 */
package com.bridetec.mobile.module.activity.bianmin;

import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.manager.POIUtils;

public class WordHtmlActivity extends DXBaseActivity {
	String docPath;
	String docName;
	String savePath;
 @Override
protected void initData() {
	 super.initData();
	 docName = getIntent().getStringExtra("docName");
	 docPath = getIntent().getStringExtra("docPath");
}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_word_html;
	}

	@Override
	protected void initViwes() {
		savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/";

		// Keeps the part of the name before the first dot, e.g. "report.v2.doc" gives "report"; a
		// name with no dot is kept whole.
		String outFileName = docName.substring(0, docName.contains(".")?docName.indexOf("."):docName.length());
		try {
			// A conversion failure is only logged, so the WebView below still loads the expected
			// HTML path.
			POIUtils.wordToHtml(savePath, docName, outFileName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Points at the file the conversion writes: savePath plus the base name plus ".html".
		String officeFile = "file:///" + savePath + outFileName + ".html";

		WebView wvBroswer = (WebView) findViewById(R.id.office);
		// 设置网页内容自适应屏幕大小
		WebSettings webSettings = wvBroswer.getSettings();
		webSettings.setLoadWithOverviewMode(true);

		// 设置网页缩放
		webSettings.setSupportZoom(true);// 设置支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		wvBroswer.loadUrl(officeFile);
		
	}

}
