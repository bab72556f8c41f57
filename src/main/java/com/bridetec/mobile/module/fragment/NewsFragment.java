/*
 * Shows the user's news channels as tabs over a swipeable pager and keeps the top-bar avatar in
 * step with the login state. initViwes first calls initDatas, which registers this fragment with
 * the shared DXNewsAgent and fills the parallel catalogs and baseFragments lists from the stored
 * user channels. The inner adapter then reads both lists by position. The avatar button toggles
 * MainActivity's left menu, and the add button fetches the column list from the server before
 * opening ChannelsActivity. Login, logout and photo-change callbacks redraw the avatar, and
 * onDestroy unregisters the four observers that initDatas adds.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NewsColumnResult;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.main.ChannelsActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.categorytabstrip.CategoryTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 * 
 */
public class NewsFragment extends DXBaseFragment implements View.OnClickListener,DXNewsObserver.ChannelChangedObserver,DXNewsObserver.LoginSuccessObserver,DXNewsObserver.LogoutObserver,DXNewsObserver.MondifyPhotoSeccessObserver{

	private CategoryTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ImageView avaterIV;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_news;
	}
	
	/**
	 * Channel names shown as tab titles; entry i names the page fragment at index i in
	 * baseFragments, so the two lists must grow together.
	 */
	private List<String> catalogs = new ArrayList<String>();
	/**
	 * Page fragments in the same order as catalogs; MyPagerAdapter.getItem hands back these
	 * instances rather than creating new ones.
	 */
	private List<Fragment> baseFragments = new ArrayList<Fragment>();

	
	
	/**
	 * Registers the observers and rebuilds both lists from ChannelManage's user channels; clearing
	 * first keeps a second call from appending duplicate tabs. Each channel gets a DXNewsFragment
	 * built with its id, except id 127, which gets a FemaleFragment.
	 */
	private void initDatas(){
		DXNewsAgent.getNeedAgent().addChannelChangedObserver(this);
		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addMondifyPhotoSeccessObservers(this);
		DXNewsAgent.getNeedAgent().addLogoutSuccessObservers(this);
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();
		catalogs.clear();
		baseFragments.clear();
		List<ChannelItem> channelItems = ChannelManage.getInstance().getUserChannels();
		// An exception here is caught and ignored, so the tabs built before the failing channel
		// stay and the rest are dropped.
		try {
			for(int i=0;i<channelItems.size();i++){
				catalogs.add(channelItems.get(i).getName());
				if(127==channelItems.get(i).getId()){
					FemaleFragment mFragment= FemaleFragment.newInstance(channelItems.get(i).getId());
					baseFragments.add(mFragment);
				}else{
					DXNewsFragment mFragment= DXNewsFragment.newInstance(channelItems.get(i).getId());
					baseFragments.add(mFragment);
				}
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * initDatas has to run before the adapter is set, because the adapter's count and titles come
	 * from the lists it fills.
	 */
	@Override
	protected void initViwes() {
		initDatas();
		tabs = (CategoryTabStrip)findViewById(R.id.category_strip);
		pager = (ViewPager)findViewById(R.id.view_pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		
		
		avaterIV = (ImageView)findViewById(R.id.top_bar_user);
		avaterIV.setOnClickListener(this);
		findViewById(R.id.top_bar_add).setOnClickListener(this);
		
		//设置用户信息
		if (UserUtils.isLogined()) {
			if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
				imageLoader
						.displayImage(
								UserUtils.getUserFace().startsWith("http://") ? UserUtils
										.getUserFace() : "http://m.news-site.example"
										+ UserUtils.getUserFace() + "", avaterIV,
								options);
			}
		}else{
			// Logged-out users get the bundled placeholder icon.
			avaterIV.setImageResource(R.drawable.ic_user);		
		}
	}

	/**
	 * Pager adapter that reads titles, count and pages straight from the outer fragment's lists.
	 * As a state adapter, it may destroy off-screen page fragments and keep only their saved
	 * state.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private FragmentManager fm;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return baseFragments.get(position);
		}

		/**
		 * Swaps in a new page list. The old fragments are removed from the child fragment manager
		 * in one committed transaction, and executePendingTransactions runs it at once, so the
		 * removal finishes before notifyDataSetChanged asks for new pages. catalogs is not touched
		 * here, so its size has to match the new list.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (baseFragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f:baseFragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			baseFragments = fragments;
			notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_user:
			((MainActivity)getActivity()).toggleLeftMenu();

			break;
		case R.id.top_bar_add:
			newsColumn();

			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts an empty BaseRequest to the column endpoint behind a progress dialog. When the head's
	 * error field is "100000", the returned columns are saved through ChannelManage and passed to
	 * ChannelsActivity. Any other code shows the server's message, and a transport failure shows
	 * the exception's message. Each outcome dismisses the dialog.
	 */
	private void newsColumn() {
		showProgressDialog("正在请求，请稍等~");
		NetAsyncTask netAsyncTask = new NetAsyncTask(NewsColumnResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError()
						.equals("100000")) {
					
					ChannelManage.getInstance().saveOthersChannel(((NewsColumnResult)result));
					Intent intent =new Intent(getActivity(),ChannelsActivity.class);
					// The whole result object travels as an intent extra, which needs
					// NewsColumnResult to be Serializable or Parcelable.
					intent.putExtra("NewsColumnResult", result);
					startActivity(intent);
				} else {
					Tips.tipShort(getActivity(),
							result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestCode) {

			}

			@Override
			public void onTaskFail(int requestCode, Exception exception) {
				dismissProgressDialog();
				Tips.tipShort(getActivity(), exception.getMessage());
			}
		}, new BaseRequest());
		netAsyncTask.execute("http://m.news-site.example/api/news/column");
	}
	/**
	 * Removes the same four observers registered in initDatas, so the agent stops calling back
	 * into this destroyed fragment and its views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeChannelChangedObserver(this);
		DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeLogoutSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeMondifyPhotoSeccessObserver(this);
	}
	@Override
	public void onChannelChanged() {
		Logger.e("shiwozhechucuoleba");
	}
	@Override
	public void onLogoutSuccess() {
		avaterIV.setImageResource(R.drawable.ic_user);		
	}
	/**
	 * Uses the same prefixing rule as initViwes; fromRegester does not change the outcome.
	 */
	@Override
	public void onLoginSuccess(boolean fromRegester) {
		if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
			imageLoader
					.displayImage(
							UserUtils.getUserFace().startsWith("http://") ? UserUtils
									.getUserFace() : "http://m.news-site.example"
									+ UserUtils.getUserFace() + "", avaterIV,
							options);
		}
	}
	/**
	 * The url argument is not read; the avatar is reloaded from UserUtils' stored face path with
	 * the same prefixing rule.
	 */
	@Override
	public void handleMondifyPhoto(String url) {
		if (!TextUtils.isEmpty(UserUtils.getUserFace())) {
			imageLoader
					.displayImage(
							UserUtils.getUserFace().startsWith("http://") ? UserUtils
									.getUserFace() : "http://m.news-site.example"
									+ UserUtils.getUserFace() + "", avaterIV,
							options);
		}
		
	}
}
