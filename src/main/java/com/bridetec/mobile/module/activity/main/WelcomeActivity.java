/*
 * Shows a full-screen splash with an ad image cached from an earlier launch, then opens
 * MainActivity. onCreate starts three requests: the news column list, weather, and a fresh ad that
 * is only cached for the next launch. Automatic navigation needs two events in either order: the
 * delay timer firing (sets isTimeOut) and the column request ending in any way (sets getChannel).
 * Whichever happens second starts MainActivity. A tap on the ad or the skip button cancels the
 * timer and navigates at once.
 */
package com.bridetec.mobile.module.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.AdBean;
import com.bridetec.mobile.bean.AdIndexRequest;
import com.bridetec.mobile.bean.AdIndexResult;
import com.bridetec.mobile.bean.CategoryIdDataBean;
import com.bridetec.mobile.bean.ColumnBean;
import com.bridetec.mobile.bean.NewsColumnResult;
import com.bridetec.mobile.bean.WeatherIndexResult;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseApp0;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.SaveUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.CopyOfAsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.WeatherAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.bean.WeatherResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Splash duration in milliseconds, read by delayJump when it posts. It is static, so a value
	 * taken from the cached ad's keep_times carries over to later instances in the same process;
	 * keep_times 5 gives 5000.
	 */
	private static int STRAT_DELAY = 3000;
	private View adView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ImageView adImg;
	private Button jumpBtn;
	/**
	 * Link of the cached ad, loaded in initViews and passed to MainActivity as AD_URL.
	 */
	private String adUrl = "";
	/**
	 * Set once the column request has finished, whether by success, error code or failure.
	 */
	private boolean getChannel = false;
	/**
	 * Set when the timer fires before the column request has finished, so the column callback
	 * knows it must navigate itself.
	 */
	private boolean isTimeOut = false;
	private TextView desTV, titleTV;

	/**
	 * Created on the main thread. A message with arg1 == 1 takes the timeout path with no ad URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1) {
				startIndexPage(null);
			}
		};
	};
	/**
	 * dispatchMessage runs handleMessage directly on the posting thread rather than queuing a
	 * second message.
	 */
	private Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.arg1 = 1;
			handler.dispatchMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Title removal must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_welcome_02);
		// Started before the views are set up, so the column list loads while the splash is on
		// screen.
		newsColumn();
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();
		initViews();
		weatherNew();
		// Ad for category id 100; the response is only saved, and this screen shows whatever
		// initViews read from the cache.
		adIndex(String.valueOf(100));

		AdBean data = SaveUtils.getAd();
		// A missing ad or a keep_times of 0 keeps the current delay. In the no-image branch,
		// initViews has already posted the timer before this line runs.
		if (data != null&&data.getKeep_times()!=0) {
			STRAT_DELAY = data.getKeep_times()*1000;
		}

	}

	/**
	 * True only after the ad area was tapped; the column callbacks add AD_URL only in that case.
	 */
	boolean click = false;

	private void initViews() {
		adView = findViewById(R.id.ad_view);
		adImg = (ImageView) findViewById(R.id.ad_img);
		jumpBtn = (Button) findViewById(R.id.jump_btn);
		titleTV = (TextView) findViewById(R.id.title_tv);
		desTV = (TextView) findViewById(R.id.des_tv);

		adView.setOnClickListener(this);
		jumpBtn.setOnClickListener(this);
		adUrl = SaveUtils.getAdUrl();
		String url = SaveUtils.getAdImgUrl();

		// No cached image: show the bundled welcome drawable, hide the ad bar and skip button, and
		// start the timer right away.
		if (TextUtils.isEmpty(url)) {
			adView.setVisibility(View.VISIBLE);
			adImg.setImageResource(R.drawable.welcome);

			desTV.setText(SaveUtils.getAdName());

			findViewById(R.id.ad_bar).setVisibility(View.GONE);
			titleTV.setText(SaveUtils.getAdTitle());

			jumpBtn.setVisibility(View.GONE);
			delayJump();

		} else {
			// With a cached image, the ad view is shown only once the image loads. Failure,
			// completion and cancellation each start the timer, so the countdown begins when
			// loading ends.
			imageLoader.displayImage(url, adImg, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							delayJump();

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							adView.setVisibility(View.VISIBLE);
							desTV.setText(SaveUtils.getAdName());
							titleTV.setText(SaveUtils.getAdTitle());
							delayJump();

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							delayJump();

						}
					});
		}

	}

	/**
	 * Click path: navigates without waiting for the column request. ADBEAN with the cached ad is
	 * added only when adUrl is non-empty.
	 */
	private void startIndexPage(String adUrl, boolean isFirst) {
		isTimeOut = false;
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		if (!TextUtils.isEmpty(adUrl)) {
			intent.putExtra("AD_URL", adUrl);
			intent.putExtra("ADBEAN", SaveUtils.getAd());
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Timer path: marks the timeout first, then navigates only if the columns are already in.
	 * Example: the timer fires at 3000 ms while the columns are still loading, so nothing happens;
	 * the column callback then sees isTimeOut and navigates.
	 */
	private void startIndexPage(String adUrl) {
		isTimeOut = true;
		if (getChannel) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			if (!TextUtils.isEmpty(adUrl)) {
				intent.putExtra("AD_URL", adUrl);
				intent.putExtra("ADBEAN", SaveUtils.getAd());
			}
			startActivity(intent);
			finish();
		}
	}

	private void delayJump() {
		// Posts with the delay value at this moment, so a later change to STRAT_DELAY does not
		// affect a pending jump.
		handler.postDelayed(jumpRunnable, STRAT_DELAY);
	}

	/**
	 * Requests the ad for the given category. Only a head error code of 100000 counts as success,
	 * and it overwrites the cached image, name, title, link and whole bean. Failures are ignored,
	 * which leaves the previous cache in place.
	 */
	private void adIndex(String id) {
		CategoryIdDataBean categoryIdDataBean = new CategoryIdDataBean();
		categoryIdDataBean.setCategory_id(id);
		AdIndexRequest adIndexRequest = new AdIndexRequest();
		adIndexRequest.setData(categoryIdDataBean);
		NetAsyncTask task = new NetAsyncTask(
				AdIndexResult.class, new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						if (result.getHead().getError().equals("100000")) {
							AdIndexResult adResult = (AdIndexResult) result;
							SaveUtils.setAdImgUrl(adResult.getData().getAd()
									.getImage());
							SaveUtils.setAdName(adResult.getData().getAd()
									.getName());
							SaveUtils.setAdTitle(adResult.getData().getAd()
									.getTitle());
							SaveUtils.setAdUrl(adResult.getData().getAd()
									.getUrl());
							SaveUtils.setAd(adResult.getData().getAd());
						}

					}

					@Override
					public void onTaskFail(int requestId, Exception e) {

					}
				}, adIndexRequest);
		task.execute("http://m.newsapp.example/api/ad/index");

	}

	/**
	 * Loads weather. A result whose error is "1" is stored on the application object and sent to
	 * observers with a null first argument. Both success overloads do the same, so this works
	 * whichever one the task calls.
	 */
	private void weatherNew() {
		NetAsyncTask task = new NetAsyncTask(
				WeatherIndexResult.class,
				new AsyncTaskListener02() {

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskSuccess(int requestId,
											  BaseResult object, String rawJSONData) {
						if (object != null) {
							WeatherIndexResult result = (WeatherIndexResult) object;
							if ("1".equals(result.getError())) {
								DXBaseApp0.getApp().weatherIndexResult = result;
								DXNewsAgent.getNeedAgent().notifyGetWeatherInfoObserver(
										null, result);
							}
						}
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {

					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult object) {
						if (object != null) {
							WeatherIndexResult result = (WeatherIndexResult) object;
							if ("1".equals(result.getError())) {
								DXBaseApp0.getApp().weatherIndexResult = result;
								Logger.e("DXBaseApp0.getApp().weatherIndexResult==null----"+(DXBaseApp0.getApp().weatherIndexResult==null));
								DXNewsAgent.getNeedAgent().notifyGetWeatherInfoObserver(
										null, result);
							}
						}
					}
				}, new BaseRequest());
		task.execute("http://m.newsapp.example/api/Weather/index");
	}

	private void weather() {
		// Passes the result as the first observer argument and null as the second, the reverse of
		// weatherNew.
		WeatherAsyncTask task = new WeatherAsyncTask(
				new CopyOfAsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskSuccess(int requestId,
											  WeatherResult object) {
						DXBaseApp0.getApp().weatherResult = object;
						DXNewsAgent.getNeedAgent().notifyGetWeatherInfoObserver(
								object, null);
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {

					}
				});
		task.execute(new String[0]);

	}

	@Override
	public void onClick(View v) {
		// Removed first so the timer cannot fire again after this screen has started navigating.
		handler.removeCallbacks(jumpRunnable);
		switch (v.getId()) {
			case R.id.ad_view:
				startIndexPage(adUrl, true);
				// Set after startIndexPage, which has already started MainActivity and called
				// finish.
				click = true;
				break;
			case R.id.jump_btn:
				startIndexPage(null, true);
				click = false;
				break;

			default:
				break;
		}
	}

	// 获取栏目
	private void newsColumn() {
		// Loads the column list. Every outcome (success code, other code, network failure) saves
		// default channels on a first launch, sets getChannel, and navigates if the timer has
		// already fired.
		NetAsyncTask task = new NetAsyncTask(
				NewsColumnResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskSuccess(int requestId,
											  BaseResult object) {
						if (object.getHead().getError().equals("100000")) {
							// isFirstFLAG marks a launch not yet recorded. Only this success
							// branch clears it, so the default channels are saved once here and
							// first is cleared right after.
							if (SaveUtils.isFirstFLAG()) {
								SaveUtils.setFirst(true);
								SaveUtils.setFirstFLAG(false);
							}
							if (SaveUtils.isFirst()) {
								ChannelManage.getInstance()
										.saveDefaultUserChannels();
								SaveUtils.setFirst(false);
							}
							NewsColumnResult result = (NewsColumnResult) object;

							if (result != null && result.getData() != null
									&& result.getData().getColumn() != null) {
								List<ColumnBean> columnBeans = result.getData()
										.getColumn();
								// 保存栏目
								ChannelManage.getInstance()
										.saveDefaultUserChannels(
												(NewsColumnResult) object);
								for (int i = 0; i < columnBeans.size(); i++) {
									if (columnBeans.get(i).getId()
											.equals(String
													.valueOf(101)))
									{
										ChannelManage
												.getInstance()
												.saveJieZhenSubChannels(columnBeans.get(i).getSub());
									} else if (columnBeans.get(i).getId()
											.equals("127"))
									{
										//保存女性栏目的数据
										ChannelManage.getInstance().saveFamale(columnBeans.get(i));
									}
								}

							}
							getChannel = true;
							// The timer already ran and returned without navigating, so this
							// callback must start MainActivity.
							if (isTimeOut) {
								Intent intent = new Intent(
										WelcomeActivity.this,
										MainActivity.class);
								// Unlike startIndexPage, only AD_URL is added here, never ADBEAN,
								// and only after an ad tap.
								if (!TextUtils.isEmpty(adUrl) && click) {
									intent.putExtra("AD_URL", adUrl);
								}
								startActivity(intent);
								finish();
							}
						} else {
							// Error code other than 100000: the cached channels are kept; defaults
							// are saved only when the first-launch flags call for it.
							if (SaveUtils.isFirstFLAG()) {
								SaveUtils.setFirst(true);
							}
							if (SaveUtils.isFirst()) {
								ChannelManage.getInstance()
										.saveDefaultUserChannels();
								SaveUtils.setFirst(false);
							}
							getChannel = true;
							if (isTimeOut) {
								Intent intent = new Intent(
										WelcomeActivity.this,
										MainActivity.class);
								if (!TextUtils.isEmpty(adUrl) && click) {
									intent.putExtra("AD_URL", adUrl);
								}
								startActivity(intent);
								finish();
							}
						}

					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						// Network failure follows the same fallback as an error code, so the
						// splash never waits on this request for good.
						if (SaveUtils.isFirstFLAG()) {
							SaveUtils.setFirst(true);
						}
						if (SaveUtils.isFirst()) {
							ChannelManage.getInstance()
									.saveDefaultUserChannels();
							SaveUtils.setFirst(false);
						}
						getChannel = true;
						if (isTimeOut) {
							Intent intent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							if (!TextUtils.isEmpty(adUrl) && click) {
								intent.putExtra("AD_URL", adUrl);
							}
							startActivity(intent);
							finish();
						}
					}
				}, new BaseRequest());
		task.execute("http://m.newsapp.example/api/news/column");
	}
}
