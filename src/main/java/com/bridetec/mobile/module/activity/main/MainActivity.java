/*
 * Runs the app's home screen: a sliding-menu activity with a MainFragment in front and a
 * MenuFragment behind, and the menu locked until setSlidingMenuEnabled turns it on. During
 * onCreate it also sets up push, starts the UpdateManager check and the Umeng update agent, and
 * sends any ad extra or incoming data URI to a news detail or a web page. When the update dialog's
 * OK is pressed, onUpdateOkClick downloads the package through NGCDownloadManager, shows a
 * progress dialog while it runs, and hands the finished file to the installer. onDestroy
 * unregisters that manager's receiver.
 */
package com.bridetec.mobile.module.activity.main;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.AdBean;
import com.bridetec.mobile.manager.UpdateManager;
import com.bridetec.mobile.module.activity.NewsManager;
import com.bridetec.mobile.module.fragment.MainFragment;
import com.bridetec.mobile.module.fragment.MenuFragment;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.miroro.corelib.common.dialog.UpdateDialog;
import com.miroro.corelib.manager.NGCDownloadManager;
import com.miroro.corelib.utils.ActivitysManager;
import com.miroro.corelib.utils.ExitUtils;
import com.miroro.corelib.utils.Tips;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MainActivity extends SlidingFragmentActivity implements UpdateDialog.UpdateOkClickListener{
	/**
	 * Fragment restored from and saved to the instance state under the key "mContent"; it falls
	 * back to a new MenuFragment when nothing was saved.
	 */
	private Fragment mContent;
	public SlidingMenu mSlidingMenu;

	/**
	 * The MainFragment that initViews places in the content container.
	 */
	private Fragment mCurrenntContent;
	private String adUrl;
	protected ProgressDialog mProgressDialog;
	/**
	 * Download manager created on the first confirmed update; it stays null until then, which is
	 * why onDestroy checks it before unregistering.
	 */
	private NGCDownloadManager manager;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// initViews runs first because it sets the layout and builds mSlidingMenu, which the other
		// methods here dereference.
		initViews(savedInstanceState);
		ActivitysManager.addActivity(this);
		PushManager.getInstance().initialize(this.getApplicationContext());

		// Update-check failures are caught and printed so the rest of onCreate still runs.
		try {
			//更新
			UpdateManager.apiVersion(MainActivity.this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Umeng
		initUmeng();

		// Ad passed in the starting intent: when is_news equals "1" it opens through NewsManager,
		// and anything else forwards all of this intent's extras to WebActivity.
		adUrl = getIntent().getStringExtra("AD_URL");
		if (!TextUtils.isEmpty(adUrl)) {
			AdBean bean = (AdBean) getIntent().getSerializableExtra("ADBEAN");
			// 判断是不是新闻
			if (bean != null&&bean.getIs_news()!=null&&bean.getIs_news().equals("1")) {
				NewsManager.getDetials(MainActivity.this, bean.getNews_type(), bean.getNews_id(), bean.getImage(), bean.getTitle(), null);
			} else {
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		}

		//外部跳转打开新闻详情
		String data = getIntent().getDataString();
		if(!TextUtils.isEmpty(data)){
			// Strips the fixed scheme prefix, then splits the rest into key=value pairs; only
			// their positions are used and the keys are never checked. Example:
			// isJump=1&news_type=2&news_id=55 gives three pairs, isJump[1] is "1", so details open
			// for type "2", id "55". A value that contains "=" splits into more than two parts,
			// and the link is then ignored.
			String subData=data.replace("com.daxing.news://data?", "");
			String[] datas=subData.split("&");
			if(datas!=null&&datas.length==3){
				String[] isJump=datas[0].split("=");
				String[] news_type=datas[1].split("=");
				String[] news_id=datas[2].split("=");
				if(isJump!=null&&isJump.length==2&&news_type!=null&&news_type.length==2&&news_id!=null&&news_id.length==2){
					// Only a first value of exactly "1" opens the detail; the image is empty and
					// the title is a fixed string.
					if(isJump[1].equals("1")){
						String newType=news_type[1];
						String newId=news_id[1];
						NewsManager.getDetials(MainActivity.this, newType, newId, "", "北京大兴", null);
					}
				}
								
			}else if(datas!=null&&datas.length==4){
				String[] isJump=datas[0].split("=");
				String[] news_type=datas[1].split("=");
				String[] news_id=datas[2].split("=");
				String[] pic_id=datas[3].split("=");
				if(isJump!=null&&isJump.length==2&&news_type!=null&&news_type.length==2&&news_id!=null&&news_id.length==2&&pic_id!=null&&pic_id.length==2){
					if(isJump[1].equals("1")){
						String newType=news_type[1];
						String newId=news_id[1];
						String picId=pic_id[1];
						NewsManager.getDetials(MainActivity.this, newType, newId, "", "北京大兴", picId);
					}
				}
			}
		}

	}

	/**
	 * Create Views. (initViews)
	 */
	private void initViews(Bundle savedInstanceState) {
		// The restored mContent is used only by onSaveInstanceState; both panes below are filled
		// with fresh fragments.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}

		if (mContent == null) {
			mContent = new MenuFragment();
		}
		// setContentView and initSlidingMenu run before the transaction so both containers it
		// targets exist.
		setContentView(R.layout.activity_main_02);
		initSlidingMenu();

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.left_fragment, new MenuFragment());
		mCurrenntContent = new MainFragment();
		t.replace(R.id.content, mCurrenntContent).commit();

	}

	/**
	 * Initiate SlidingMenu. (initSlidingMenu)
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.layout_fragment_menu);
		mSlidingMenu = getSlidingMenu();
		// The menu slides in from the left; shadow width and behind offset come from dimension
		// resources.
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setAboveFadeDegree(0.618f);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(1.0f);

		// 默认关闭侧滑
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setEnabled(false);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// An open progress dialog is dismissed before state is saved, unless the activity is
		// already finishing.
		if (mProgressDialog != null && !isFinishing()) {
			mProgressDialog.dismiss();
		}
		super.onSaveInstanceState(outState);
		try {
			// putFragment throws when the fragment is not in this manager; the empty catch keeps
			// state saving from failing.
			getSupportFragmentManager().putFragment(outState, "mContent",mContent);
		} catch (Exception e) {
		}

	}

	public void toggleLeftMenu() {
		mSlidingMenu.toggle();
	}

	/**
	 * Enabling also lets a swipe anywhere on the front pane open the menu; disabling returns to
	 * the locked state set in initSlidingMenu.
	 */
	public void setSlidingMenuEnabled(boolean flag){
		mSlidingMenu.setEnabled(flag);
		if (flag) {
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}else{
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}
	


	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit and leaves the window's other flags
		// untouched.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	//Umeng
	private void initUmeng(){
		// Starts a Umeng update check, allowed on any network and with automatic popup; results
		// reach updateListener and button presses reach the dialog listener below.
		UmengUpdateAgent.forceUpdate(this.getApplicationContext());
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		//自动弹出更新提示
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(updateListener);
		//升级提示框按钮点击
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				// Only statuses 5, 6 and 7 show a toast; any other value is ignored.
				switch (status) {
				case 5:
					Toast.makeText(MainActivity.this, "正在更新", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(MainActivity.this, "暂不更新.", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(MainActivity.this, "忽略此版本.", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only with the menu closed does ExitUtils handle leaving.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.toggle();
		} else {
			ExitUtils.getInstance().isExit(this);
		}
	}
	
	public synchronized void showProgressDialog(String message) {
		try {
			// The dialog is built once and reused until dismissProgressDialog clears it; the user
			// cannot cancel it, so every show needs a matching dismiss.
			if (mProgressDialog == null) {

				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	public synchronized void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Clearing the field makes the next show build a fresh dialog.
			mProgressDialog = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if(manager!=null){
			manager.unregisterDownloadReceiver();
		}
	}
	

	UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			// Only status 0 opens Umeng's dialog, and status 2 only shows a toast; other statuses
			// do nothing.
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
				break;
			case 2: // none wifi
				Toast.makeText(MainActivity.this, "有最新版本，请连接WiFi更新", Toast.LENGTH_SHORT)
				.show();
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void onUpdateOkClick(String url) {
		manager=NGCDownloadManager.getInstance(MainActivity.this,new NGCDownloadManager.DownloadCompleteListener() {
			@Override
			public void onDownloadComplete() {
				dismissProgressDialog();
				// Hands the downloaded file to the system as a package archive, with
				// FLAG_ACTIVITY_NEW_TASK added to the intent.
				Intent install = new Intent(Intent.ACTION_VIEW);
				Uri downloadFileUri=manager.getUriForDownloadedFile();
				install.setDataAndType(downloadFileUri,"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}

			@Override
			public void onDownloadFail() {
				dismissProgressDialog();
				Tips.tipLong(MainActivity.this, "下载失败");
			}

			@Override
			public void onDownloadStart() {
				// Only the start callback is posted to the UI thread; completion and failure
				// dismiss the dialog directly.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog("正在下载，请稍等~");
					}
				});

			}
		});
		// The manager's receiver is registered before the download begins; onDestroy releases it.
		manager.registerDownloadReceiver();
		manager.download(url);
	}
}
