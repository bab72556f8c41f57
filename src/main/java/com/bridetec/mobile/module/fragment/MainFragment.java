/*
 * Runs a five-tab bottom bar: each tab's click listener hides every child fragment, then adds its
 * own fragment to R.id.fl_content the first time or shows the existing one, and finally marks that
 * tab as selected through setButton. The five fragment fields are the shared state read by the
 * listeners, hideFragments and onResume, with a null field meaning that tab has not been built
 * yet. The fragment listens to DXNewsAgent for channel, login and logout events, but those
 * callbacks only set a flag. The next onResume removes every child fragment and reselects the news
 * tab so all content is rebuilt.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

public class MainFragment extends DXBaseFragment implements DXNewsObserver.ChannelChangedObserver,
		DXNewsObserver.LoginSuccessObserver, DXNewsObserver.LogoutObserver {

	private ImageView newIV;
	private TextView newTV;
	private View newView;

	private ImageView actsIV;
	private TextView actsTV;
	private View actsView;

	private ImageView pubSentIV;
	private TextView pubSentTV;
	private View pubSentView;

	private ImageView bianminIV;
	private TextView bianminTV;
	private View bianminView;

	private ImageView banshiIV;
	private TextView banshiTV;
	private View banshiView;

	/**
	 * Widgets of the tab currently shown as selected; null until the first setButton call, which
	 * happens during initViwes through performClick.
	 */
	private View currentView;
	private ImageView currentIV;
	private TextView currentTV;

	private NewsFragment newsFragment;
	private ActsFragment actsFragment;
	private PubSentFragment pubSentFragment;
	/**
	 * Child fragment manager used by every tab switch; assigned in initFragment, which must run
	 * before any listener fires.
	 */
	private FragmentManager fm;
	private BianMinFragment bianMinFragment;
	private BanshiFragment banshiFragment;

	private View.OnClickListener bianminOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hiding all children first and then adding or showing one keeps only one child
			// visible. A repeat visit shows the same instance, so that tab keeps its state instead
			// of being recreated.
			FragmentTransaction ft = fm.beginTransaction();
			hideFragments(ft);
			if (bianMinFragment == null) {
				bianMinFragment = new BianMinFragment();
				ft.add(R.id.fl_content, bianMinFragment);
			} else {
				ft.show(bianMinFragment);
			}
			ft.commit();
			setButton(v, bianminIV, bianminTV);

		}
	};

	private View.OnClickListener banshiOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = fm.beginTransaction();
			hideFragments(ft);
			if (banshiFragment == null) {
				banshiFragment = new BanshiFragment();
				ft.add(R.id.fl_content, banshiFragment);
			} else {
				ft.show(banshiFragment);
			}
			ft.commit();
			setButton(v, banshiIV, banshiTV);
		}
	};

	private View.OnClickListener newOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentTransaction ft = fm.beginTransaction();
			hideFragments(ft);
			if (newsFragment == null) {
				newsFragment = new NewsFragment();
				ft.add(R.id.fl_content, newsFragment);
			} else {
				ft.show(newsFragment);
			}
			ft.commit();
			setButton(v, newIV, newTV);
		}
	};
	private View.OnClickListener actsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentTransaction ft = fm.beginTransaction();
			hideFragments(ft);
			if (actsFragment == null) {
				actsFragment = new ActsFragment();
				ft.add(R.id.fl_content, actsFragment);
			} else {
				ft.show(actsFragment);
			}
			ft.commit();
			setButton(v, actsIV, actsTV);
		}
	};
	private View.OnClickListener pubSentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a login this tab opens LoginActivity with a short tip and returns without
			// switching, so the current tab and its selected look stay unchanged.
			if (!UserUtils.isLogined()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				Tips.tipShort(getActivity(), "请先登录");
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				hideFragments(ft);
				if (pubSentFragment == null) {
					pubSentFragment = new PubSentFragment();
					ft.add(R.id.fl_content, pubSentFragment);
				} else {
					ft.show(pubSentFragment);
				}
				ft.commit();
				setButton(v, pubSentIV, pubSentTV);
			}
		}
	};

	/**
	 * Marks the given tab as selected by disabling its view, icon and label, so a selected tab no
	 * longer reacts to taps. The previous tab's widgets are re-enabled only when their ids differ.
	 * That check keeps a tab disabled when it is selected again, for example by the performClick
	 * in onResume.
	 */
	private void setButton(View view, ImageView iv, TextView tv) {
		if (currentView != null && currentView.getId() != view.getId()) {
			currentView.setEnabled(true);
		}
		if (currentIV != null && currentIV.getId() != iv.getId()) {
			currentIV.setEnabled(true);
		}
		if (currentTV != null && currentTV.getId() != tv.getId()) {
			currentTV.setEnabled(true);
		}

		view.setEnabled(false);
		iv.setEnabled(false);
		tv.setEnabled(false);
		currentView = view;
		currentIV = iv;
		currentTV = tv;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main;
	}

	@Override
	protected void initViwes() {
		
		// Observers added here are removed again in onDestroy; without that removal the agent
		// would keep calling a destroyed fragment.
		DXNewsAgent.getNeedAgent().addChannelChangedObserver(this);
		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addLogoutSuccessObservers(this);
		
		// fm must be set before performClick below, because the click listener begins a
		// transaction on it.
		initFragment();
		newView = findViewById(R.id.main_news_bar_view);
		newIV = (ImageView) findViewById(R.id.main_news_bar_iv);
		newTV = (TextView) findViewById(R.id.main_news_bar_tv);

		actsView = findViewById(R.id.main_acts_bar_view);
		actsIV = (ImageView) findViewById(R.id.main_acts_bar_iv);
		actsTV = (TextView) findViewById(R.id.main_acts_bar_tv);

		pubSentView = findViewById(R.id.main_pub_sent_bar_view);
		pubSentIV = (ImageView) findViewById(R.id.main_pub_sent_bar_iv);
		pubSentTV = (TextView) findViewById(R.id.main_pub_sent_bar_tv);

		bianminView = findViewById(R.id.main_bianmin_bar_view);
		bianminIV = (ImageView) findViewById(R.id.main_bianmin_bar_iv);
		bianminTV = (TextView) findViewById(R.id.main_bianmin_bar_tv);

		banshiView = findViewById(R.id.main_banshi_bar_view);
		banshiIV = (ImageView) findViewById(R.id.main_banshi_bar_iv);
		banshiTV = (TextView) findViewById(R.id.main_banshi_bar_tv);

		newView.setOnClickListener(newOnClickListener);
		actsView.setOnClickListener(actsOnClickListener);
		pubSentView.setOnClickListener(pubSentOnClickListener);
		bianminView.setOnClickListener(bianminOnClickListener);
		banshiView.setOnClickListener(banshiOnClickListener);

		// Simulated click so the news tab is built and selected as soon as the views are ready.
		newView.performClick();
	}

	private void initFragment() {
		fm = getChildFragmentManager();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (actsFragment != null) {
			transaction.hide(actsFragment);
		}
		if (pubSentFragment != null) {
			transaction.hide(pubSentFragment);
		}

		if (bianMinFragment != null) {
			transaction.hide(bianMinFragment);
		}
		if (banshiFragment != null) {
			transaction.hide(banshiFragment);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeChannelChangedObserver(this);
		DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeLogoutSuccessObserver(this);
	}

	/**
	 * Pending-rebuild flag written by the observer callbacks and consumed in onResume, so the
	 * rebuild happens only once the fragment is visible again.
	 */
	boolean chenged = false;
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.e("chenged--->"+chenged);
		if(chenged){
			// Cleared first so a later resume without new events does not rebuild again. Each
			// child is removed in its own transaction and its field is nulled, which makes the
			// listeners create fresh instances. The final performClick then re-adds the news tab.
			chenged = false;
			if(newsFragment!=null){
				fm.beginTransaction().remove(newsFragment).commit();
				newsFragment = null;
			}
			if(actsFragment!=null){
				fm.beginTransaction().remove(actsFragment).commit();
				actsFragment = null;
			}
			if(pubSentFragment!=null){
				fm.beginTransaction().remove(pubSentFragment).commit();
				pubSentFragment = null;
			}
			if(bianMinFragment!=null){
				fm.beginTransaction().remove(bianMinFragment).commit();
				bianMinFragment = null;
			}
			if(banshiFragment!=null){
				fm.beginTransaction().remove(banshiFragment).commit();
				banshiFragment = null;
			}
			newView.performClick();
		}
	}

	@Override
	public void onChannelChanged() {
		chenged = true;
	}

	@Override
	public void onLogoutSuccess() {
		chenged = true;
	}

	@Override
	public void onLoginSuccess(boolean isChanged) {
		// Assigns rather than ORs the flag, so a login reporting false also clears a rebuild left
		// pending by an earlier channel change or logout.
		chenged = isChanged;
	}

}
