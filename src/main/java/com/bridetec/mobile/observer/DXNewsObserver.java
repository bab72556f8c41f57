/*
 * Groups the callback interfaces that screens implement to hear about app-wide events. These cover
 * login and logout, profile changes, posts, comments, shares, collections, channel changes,
 * weather, WeChat results, and toggles for delete and share-selection controls. Each nested
 * interface declares one method, except WXSuccessObserver, which declares onSuccess and onFail.
 */
package com.bridetec.mobile.observer;

import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.InteractionAddBean;
import com.bridetec.mobile.bean.InteractionBean;
import com.bridetec.mobile.bean.WeatherIndexResult;
import com.miroro.corelib.http.bean.WeatherResult;

/**
 * 说明：事件观察者接口，由 DXNewsAgent 统一分发
 */
public interface DXNewsObserver {

	/** 修改昵称成功 */
	interface MondifyNameSeccessObserver {
		void handleMondifyName(String result);
	}

	/** 修改头像成功 */
	interface MondifyPhotoSeccessObserver {
		void handleMondifyPhoto(String result);
	}

	/** 登录或注册成功 */
	interface LoginSuccessObserver {
		void onLoginSuccess(boolean isChanged);
	}

	/** 退出登录 */
	interface LogoutObserver {
		void onLogoutSuccess();
	}

	/** 发布民声成功 */
	interface InteractionAddObserver {
		void interactionAddSuccess(InteractionAddBean addBean, InteractionBean bean);
	}

	/** 评论增加或删除 */
	interface CommentAddObserver {
		/**
		 * cid identifies the item whose comments changed; isAdd is true for an addition and false
		 * for a deletion.
		 */
		void commentAddSuccess(int cid, boolean isAdd);
	}

	/** 参赛作品上传成功 */
	interface ActivePicAddObserver {
		void onActivePicAddSuccess(ActivePicBean activePicBean);
	}

	/** 新闻分享成功 */
	interface NewsSharedObserver {
		void onNewsSharedSuccess();
	}

	/** 活动分享成功 */
	interface ActivitysSharedObserver {
		void onActivitysSharedSuccess();
	}

	/** 收藏成功 */
	interface CollectionAddObserver {
		void collectionAddSuccess();
	}

	/** 分享记录增加 */
	interface ShareAddObserver {
		void shareAddSuccess();
	}

	/** 频道变化 */
	interface ChannelChangedObserver {
		void onChannelChanged();
	}

	/** 获取天气信息 */
	interface GetWeatherInfoObserver {
		/**
		 * Delivers the weather result and the weather index result together in one call.
		 */
		void onGetWeatherInfo(WeatherResult result, WeatherIndexResult indexResult);
	}

	/** 微信登录成功 */
	interface OnWXLoginSuccessObserver {
		/**
		 * Passes the openId and accessToken from a WeChat login on to listeners.
		 */
		void onWXLoginSuccess(String openId, String accessToken);
	}

	interface ShowReadDeleteObserver {
		/**
		 * isShow tells listeners whether to show or hide the delete control.
		 */
		void showReadDelete(boolean isShow);
	}

	interface ShowWantReadDeleteObserver {
		void showWantReadDelete(boolean isShow);
	}

	interface ShowReadShareSelectObserver {
		void showReadShareSelect(boolean isShow);
	}

	interface ShowWantReadShareSelectObserver {
		void showWantReadShareSelect(boolean isShow);
	}

	/**
	 * Reports the outcome of a WeChat operation through onSuccess or onFail, neither of which
	 * takes arguments.
	 */
	interface WXSuccessObserver {
		void onSuccess();

		void onFail();
	}

	interface AuthSuccessObserver {
		void onAuthSuccess(String type);
	}

	interface OnLikeFlagChangedObserver {
		/**
		 * Both id and type are passed as strings, so listeners compare them as text.
		 */
		void onLikeFlagChanged(String id, String type);
	}
}
