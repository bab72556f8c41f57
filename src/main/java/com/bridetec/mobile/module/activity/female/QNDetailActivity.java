/*
 * Shows one detail record passed in the launching Intent: text fields, a header image, a
 * horizontal strip of related goods and an HTML body in a WebView. initData reads the serialized
 * WomanDetailResult, and initViwes fills every view from it, so initData has to run first or each
 * getData call fails on a null result. The phone row opens a confirm dialog whose positive button
 * starts a call, and tapping a goods image hands that good's id to WomanDetailManager.womanDetail.
 */
package com.bridetec.mobile.module.activity.female;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.WomanDetailData;
import com.bridetec.mobile.bean.WomanDetailResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.manager.WomanDetailManager;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.views.NGCCommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QNDetailActivity extends DXBaseActivity {
	private ImageView imgIV;
	private TextView titleTV, descTV, amountTV, gzsTV, gzsDescTV, mobileTV;
	private View imgViews;
	private LinearLayout imgContenerLL;
	private WebView web;
	private WomanDetailResult womanDetailResult;

	@Override
	protected void initData() {
		super.initData();
		// Null if the Intent carries no such extra.
		womanDetailResult = (WomanDetailResult) getIntent().getSerializableExtra("WomanDetailResult");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_view:
			final NGCCommonDialog dialog=new NGCCommonDialog();
			dialog.setMessage("您确定要拨打"+womanDetailResult.getData().getOrgtel()+"?");
			dialog.setPositiveBtn("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The number is read again at tap time and prefixed with tel: to form the dial
					// URI.
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+womanDetailResult.getData().getOrgtel()));   
					startActivity(intent);
				}
			});
			dialog.setNegativeBtn("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show(getSupportFragmentManager(), "CALL");
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_qn_detail;
	}

	@Override
	protected void initViwes() {
		imgIV = (ImageView) findView(R.id.woman_detail_img);
		titleTV = (TextView) findView(R.id.woman_detail_title);
		descTV = (TextView) findView(R.id.woman_detail_desc);
		amountTV = (TextView) findView(R.id.woman_detail_amount);
		gzsTV = (TextView) findView(R.id.woman_detail_gzs);
		gzsDescTV = (TextView) findView(R.id.woman_detail_gzs_desc);
		mobileTV = (TextView) findView(R.id.woman_detail_phone);
		imgViews = findView(R.id.imgs_hsv);
		imgContenerLL = (LinearLayout) findView(R.id.imgs_view);
		web = (WebView) findView(R.id.web);

		titleTV.setText(womanDetailResult.getData().getName());
		descTV.setText(womanDetailResult.getData().getIntro());
		// The price is shown with a yen sign prefix, e.g. 99 becomes ¥99.
		amountTV.setText("¥" + womanDetailResult.getData().getPrice());
		gzsTV.setText(womanDetailResult.getData().getOrgname());
		gzsDescTV.setText(womanDetailResult.getData().getOrgintro());
		// With an empty phone the call row is hidden and loses its listener, so the tel_view case
		// in onClick is reachable only when a number exists.
		if(TextUtils.isEmpty(womanDetailResult.getData().getOrgtel())){
			mobileTV.setText("电话:"+ womanDetailResult.getData().getOrgtel());
			findView(R.id.tel_view).setVisibility(View.GONE);
			findView(R.id.tel_view).setOnClickListener(null);
		}else{
			mobileTV.setText("电话:"+ womanDetailResult.getData().getOrgtel());
			findView(R.id.tel_view).setVisibility(View.VISIBLE);
			findView(R.id.tel_view).setOnClickListener(this);
		}

		String img = womanDetailResult.getData().getImage();
		// The header image path always gets the host prefixed, unlike goods images, which may
		// already be absolute.
		ImageLoader.getInstance().displayImage("http://m.portal.example" + img, imgIV, Options.getListOptions());
		// A null or empty goods list hides the image strip.
		if (womanDetailResult.getData().getGoods() != null && womanDetailResult.getData().getGoods().size() > 0) {
			imgViews.setVisibility(View.VISIBLE);
			// Cleared before inflating so a repeated call does not append a second copy of the
			// strip.
			imgContenerLL.removeAllViews();
			for (int i = 0; i < womanDetailResult.getData().getGoods().size(); i++) {
				View v = LayoutInflater.from(this).inflate(R.layout.item_img, null);
				ImageView iv = (ImageView) v.findViewById(R.id.img);
				// Each image carries its own Good as the tag, letting the listener read back which
				// item was tapped.
				iv.setTag(womanDetailResult.getData().getGoods().get(i));
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WomanDetailData.Good good = (WomanDetailData.Good) v.getTag();
						WomanDetailManager.womanDetail(QNDetailActivity.this, good.getId());
					}
				});
				String path = womanDetailResult.getData().getGoods().get(i).getImage();
				// relative image paths are resolved against the site host
				ImageLoader.getInstance().displayImage(path.startsWith("http://")||path.startsWith("https://")?path:"http://m.portal.example" + path, iv, Options.getListOptions());
				imgContenerLL.addView(v);
			}
		} else {
			imgViews.setVisibility(View.GONE);
		}
		// Loaded with no base URL, so the body is rendered as given inside the wrapper from
		// getHtmlData.
		web.loadDataWithBaseURL(null, getHtmlData(womanDetailResult.getData().getContent()), "text/html", "utf-8", null);
	}

	/**
	 * Wraps a body fragment in a full page whose viewport matches the device width and whose img
	 * rule caps images at 100% width so they shrink to fit; e.g. "<p>x</p>" becomes
	 * <html><head>...</head><body><p>x</p></body></html>.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
}
