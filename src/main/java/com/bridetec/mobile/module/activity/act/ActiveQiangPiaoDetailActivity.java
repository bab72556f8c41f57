/*
 * Adds a ticket-grab button to the activity detail page and gates it by the server clock. After
 * initQiang, getServerTime fetches the server time and compares it with the activity's set time
 * and return time. Before the set time, the button is locked and a background countdown runs.
 * After that it is clickable, and while the return time is still ahead a second countdown shows
 * the time left. The countdown thread and the UI handler share the volatile second field: the
 * thread decrements it once a second and posts -1 or -2, and the handler redraws the button from
 * it.
 */
package com.bridetec.mobile.module.activity.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bridetec.mobile.bean.ActivePiaoData;
import com.bridetec.mobile.bean.ActivePiaoRequest;
import com.bridetec.mobile.bean.ServertimeRequest;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动详情页面
 */
public class ActiveQiangPiaoDetailActivity extends ActiveDetailActivity {

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ended check comes before the login check, so an ended activity shows the tip
			// even to a user who is not logged in.
			if (activeBean != null && activeBean.getIs_end().equals("1")) {
				Tips.tipShort(ActiveQiangPiaoDetailActivity.this, "活动报名已结束");
				return;
			}
			if (UserUtils.isLogined()) {
				qiang();
			} else {
				Intent intent = new Intent(ActiveQiangPiaoDetailActivity.this,
						LoginActivity.class);
				// Copies this activity's intent extras into the login intent.
				intent.putExtras(getIntent());
				startActivity(intent);
			}

		}
	};

	@Override
	protected void initQiang() {
		super.initQiang();
		getServerTime();
	}

	/**
	 * 获取服务器时间
	 */
	private void getServerTime() {
		// The grab listener is attached at once, before the server time arrives; the response
		// branch below may detach it again.
		mbBtn.setText("我要抢票");
		mbBtn.setOnClickListener(listener);

		NetAsyncTask task = new NetAsyncTask(ServertimeRequest.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int requestId,
							BaseResult baseresult) {
						// Only the error code 100000 is treated as success; any other code
						// dismisses the dialog and shows the server's message.
						if (baseresult.getHead().getError().equals("100000")) {
							ServertimeRequest serverTimeResult = (ServertimeRequest) baseresult;
							String setTime = result.getData().getActive()
									.getSet_time();
							String returnTime = result.getData().getActive()
									.getReturn_time();

							if (!TextUtils.isEmpty(setTime)) {
								// A value of ten characters or fewer (a date only) gets a default
								// hour appended so it matches the yyyy-MM-dd HH:mm pattern: 08:00
								// for the set time, 18:00 for the return time.
								if (setTime.length() <= 10) {
									setTime = setTime + " " + "08:00";
								}
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");// 可以方便地修改日期格式
								try {
									Date date = sdf.parse(setTime);
									long timeStemp = date.getTime();
									Log.e("setTime", "---->" + setTime);
									Log.e("timeStemp", "---->" + timeStemp);

									// The server time is in seconds and is scaled to milliseconds
									// before comparing. Example: server time 1000 and a set time
									// of 1,090,000 ms give a negative difference, so second
									// becomes 90,000 / 1000 = 90 and the pre-start countdown
									// begins.
									if(serverTimeResult.getData().getServertime()*1000-timeStemp<0){
										mbBtn.setOnClickListener(null);

										second = Math
												.abs(timeStemp
														- serverTimeResult.getData()
																.getServertime()
														* 1000) / 1000;
										mbBtn.setTextColor(Color.WHITE);
										Logger.e("-------------->" + second);
										new Thread(new CountDownThread(false))
												.start();
									}else {
										
										// With no return time, the button stays open with no end
										// countdown.
										if (!TextUtils.isEmpty(returnTime)) {
											if (returnTime.length() <= 10) {
												returnTime = returnTime
														+ " " + "18:00";
											}
											mbBtn.setOnClickListener(listener);
											mbBtn.setTextColor(Color.WHITE);
											mbBtn.setEnabled(true);
											date = sdf.parse(returnTime);
											timeStemp = date.getTime();
											// Starts the end countdown only while the return time
											// is still ahead.
											if(serverTimeResult.getData().getServertime()*1000-timeStemp<0){
												mbBtn.setOnClickListener(null);

												second = Math
														.abs(timeStemp
																- serverTimeResult.getData()
																		.getServertime()
																* 1000) / 1000;
												mbBtn.setTextColor(Color.WHITE);
												Logger.e("-------------->" + second);
												new Thread(new CountDownThread(true))
														.start();
											}
											
										} else {
											mbBtn.setOnClickListener(listener);
											mbBtn.setTextColor(Color.WHITE);
											mbBtn.setEnabled(true);
										}
									}

								} catch (ParseException e) {
									e.printStackTrace();
								}
							}

						} else {
							dismissProgressDialog();
							Tips.tipShort(ActiveQiangPiaoDetailActivity.this,
									baseresult.getHead().getMsg());
						}

					}

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(ActiveQiangPiaoDetailActivity.this,
								e.getMessage());
					}
				}, new BaseRequest());
		task.execute(new String[]{"http://m.portal.example/api/member/servertime"});

	}

	/**
	 * Written by the countdown thread and read by the handler on the UI thread, hence volatile;
	 * reaching 0 stops the countdown loop.
	 */
	private volatile long second = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage can touch mbBtn.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2: // 时间到了，可以抢票了
				// Zero means the return-time countdown has finished, so the button is disabled for
				// good.
				if (second == 0) {
					mbBtn.setText("已结束");
					mbBtn.setEnabled(false);
					mbBtn.setOnClickListener(null);
					break;
				} else {
					mbBtn.setEnabled(true);
					mbBtn.setOnClickListener(listener);
					mbBtn.setText("据截止："+getTime(second));

				}
				break;

			case -1: // 提示倒计时...
				Logger.e("mbBtn.setText---->" + second);
				// When the pre-start countdown hits zero, getServerTime runs again; at that point
				// the server time is past the set time, so it may start the return-time countdown.
				if (second == 0) {
					mbBtn.setEnabled(true);
					mbBtn.setOnClickListener(listener);
					mbBtn.setText("抢票");
					getServerTime();

				} else {
					String time=getTime(second);
					mbBtn.setText(time);
					mbBtn.setEnabled(false);
					mbBtn.setOnClickListener(null);

				}

				break;

			}
		}
	};

	/**
	 * Splits a second count into days, hours, minutes and seconds; for example, 90061 gives 1 day,
	 * a remainder of 3661, then 1 hour, 1 minute and 1 second, which reads 1天1小时1分1秒.
	 */
	public String getTime(long second){
		long days=second/86400;//转换天数
		second=second%86400;//剩余秒数
		long hours=second/3600;//转换小时
		second=second%3600;//剩余秒
		long minutes=second/60;//转换分
		second=second%60;//剩余秒
		return days+"天"+hours+"小时"+minutes+"分"+second+"秒";
		
	}
	
	/**
	 * toEnd chooses which handler message is posted: -1 for the countdown to the set time, -2 for
	 * the countdown to the return time.
	 */
	private class CountDownThread implements Runnable {

		boolean toEnd;

		public CountDownThread(boolean toEnd) {
			this.toEnd = toEnd;
		}

		@Override
		public void run() {
			while (second > 0) {
				Logger.e("---->" + second);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The decrement happens after the sleep and before posting, so the last message
				// posted sees second equal to 0.
				second--;
				if(!toEnd){
					handler.sendEmptyMessage(-1);
				}else {
					handler.sendEmptyMessage(-2);
				}
			}

		}
	}

	/**
	 * 抢票
	 */
	private void qiang() {
		ActivePiaoData data = new ActivePiaoData();
		data.setActive_id(activeBean.getId());
		data.setMember_id(UserUtils.getUserID());
		ActivePiaoRequest request = new ActivePiaoRequest();
		request.setData(data);

		NetAsyncTask task = new NetAsyncTask(BaseResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int requestId,
							BaseResult baseresult) {
						// Both branches do the same thing and show the server's message, whatever
						// the result.
						if (baseresult.getHead().getError().equals("100000")) {
							dismissProgressDialog();
							Tips.tipShort(ActiveQiangPiaoDetailActivity.this,
									baseresult.getHead().getMsg());
						} else {
							dismissProgressDialog();
							Tips.tipShort(ActiveQiangPiaoDetailActivity.this,
									baseresult.getHead().getMsg());
						}

					}

					@Override
					public void onTaskStart(int requestId) {

					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(ActiveQiangPiaoDetailActivity.this,
								e.getMessage());
					}
				}, request);
		task.execute(new String[]{"http://m.portal.example/api/member/activepiao"});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting second to 0 makes any running countdown loop exit after its current sleep.
		this.second = 0;
	}
}
