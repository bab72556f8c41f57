package com.bridetec.mobile.module.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseFragment;
import com.bridetec.mobile.module.activity.user.AboutActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.activity.user.MyActsActivity;
import com.bridetec.mobile.module.activity.user.MyCollectionActivity;
import com.bridetec.mobile.module.activity.user.MyPingActivity;
import com.bridetec.mobile.module.activity.user.MyPubSentActivity;
import com.bridetec.mobile.module.activity.user.MyShareActivity;
import com.bridetec.mobile.module.activity.user.UserCenterActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuFragment extends DXBaseFragment implements View.OnClickListener, DXNewsObserver.LoginSuccessObserver,
		DXNewsObserver.LogoutObserver, DXNewsObserver.MondifyNameSeccessObserver,
		DXNewsObserver.MondifyPhotoSeccessObserver {

	private TextView nameTV;
	private ImageView avaterIV;
	/**
	 * Image-loader display settings for the avatar, taken from Options.getAveterOptions.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_menu;
	}

	@Override
	protected void initViwes() {

		// Four observers are registered here; onDestroy removes each of them.
		DXNewsAgent.getNeedAgent().addMondifyNameSeccessObservers(this);
		DXNewsAgent.getNeedAgent().addMondifyPhotoSeccessObservers(this);
		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addLogoutSuccessObservers(this);
		
		avaterIV = (ImageView)findViewById(R.id.menu_user_arvater_iv);
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();
		nameTV = (TextView) findViewById(R.id.menu_user_name_tv);

		findViewById(R.id.menu_user_info_view).setOnClickListener(this);
		findViewById(R.id.menu_pinglun).setOnClickListener(this);
		findViewById(R.id.menu_shoucang).setOnClickListener(this);
		findViewById(R.id.menu_huodong).setOnClickListener(this);
		findViewById(R.id.menu_fenxiang).setOnClickListener(this);
		findViewById(R.id.menu_yuqing).setOnClickListener(this);
		findViewById(R.id.menu_about).setOnClickListener(this);
		avaterIV.setOnClickListener(this);

		// Sets the initial header. The avatar loads only for a non-empty face path, so a logged-in
		// user without one keeps whatever the layout shows. For example, a stored face of
		// "/u/1.jpg" is fetched from the fixed site with "/u/1.jpg" appended.
		if (UserUtils.isLogined()) {
			if(!TextUtils.isEmpty(UserUtils.getUserFace())){
				imageLoader.displayImage(UserUtils.getUserFace().startsWith("http://")?UserUtils.getUserFace():"http://m.newsportal.example"+UserUtils.getUserFace(), avaterIV, options);
			}
			nameTV.setText(UserUtils.getUserNickName());
		} else {
			nameTV.setText("未登录");
			avaterIV.setImageResource(R.drawable.ic_user);
		}

		DXNewsAgent.getNeedAgent().addLoginSuccessObservers(this);
		DXNewsAgent.getNeedAgent().addLogoutSuccessObservers(this);
	}

	@Override
	public void onClick(View view) {

		// Stays null for any id not matched below, so the final check starts nothing.
		Intent intent = null;

		switch (view.getId()) {

		// The header area and the avatar share this case, so tapping either leads to the user
		// center or to login.
		case R.id.menu_user_info_view:
		case R.id.menu_user_arvater_iv:
			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), UserCenterActivity.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}

			break;

		case R.id.menu_pinglun:

			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), MyPingActivity.class);

			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}

			break;

		case R.id.menu_shoucang:

			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), MyCollectionActivity.class);

			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}
			break;

		case R.id.menu_fenxiang:

			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), MyShareActivity.class);

			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}
			break;

		case R.id.menu_huodong:

			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), MyActsActivity.class);

			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}

			break;
		case R.id.menu_yuqing:

			if (UserUtils.isLogined()) {
				intent = new Intent(getActivity(), MyPubSentActivity.class);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				Tips.tipShort(getActivity(), "请先登录");
			}

			break;
		// The only entry that opens its activity without a login check.
		case R.id.menu_about:
			intent = new Intent(getActivity(), AboutActivity.class);
			break;
		}

		if (intent != null)
			startActivity(intent);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeLoginSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeLogoutSuccessObserver(this);
		DXNewsAgent.getNeedAgent().removeMondifyNameSeccessObserver(this);
		DXNewsAgent.getNeedAgent().removeMondifyPhotoSeccessObserver(this);
	}

	@Override
	public void onLogoutSuccess() {
		// Resets the header to the logged-out text and the default user icon, the same state
		// initViwes sets when no one is logged in.
		nameTV.setText("未登录");
		avaterIV.setImageResource(R.drawable.ic_user);
	}

	@Override
	public void onLoginSuccess(boolean isChanged) {
		if(!TextUtils.isEmpty(UserUtils.getUserFace())){
			imageLoader.displayImage(UserUtils.getUserFace().startsWith("http://")?UserUtils.getUserFace():"http://m.newsportal.example"+UserUtils.getUserFace(), avaterIV, options);
		}
		nameTV.setText(UserUtils.getUserNickName());
	}

	@Override
	public void handleMondifyName(String result) {
		// The new name is shown straight from the callback argument, without reading UserUtils.
		nameTV.setText(result);
	}

	@Override
	public void handleMondifyPhoto(String result) {
		if(!TextUtils.isEmpty(UserUtils.getUserFace())){
			imageLoader.displayImage(UserUtils.getUserFace().startsWith("http://")?UserUtils.getUserFace():"http://m.newsportal.example"+UserUtils.getUserFace(), avaterIV, options);
		}
		nameTV.setText(UserUtils.getUserNickName());
	}

}
