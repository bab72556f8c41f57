/*
 * Stores app state in one private SharedPreferences file. It holds first-launch flags, the splash
 * ad, per-category banner and news JSON, activity and interaction lists, and the user, other and
 * sub-channel lists. Save methods store the JSON text exactly as given, and readers parse it with
 * Gson through fromJson, which returns null for missing, empty or unparsable data. The
 * other-channel and sub-channel readers turn that null into an empty list, while the remaining
 * list readers can return null. Every write uses commit, so it blocks until the data is written.
 */
package com.bridetec.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridetec.mobile.bean.AdBean;
import com.bridetec.mobile.bean.InteractionDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.env.DXBaseApp0;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存与标记（SharedPreferences），列表以 Gson JSON 保存
 */
public class SaveUtils {

	private static final String PREFS_NAME = "dx_save";

	private static final String KEY_FIRST = "is_first";
	private static final String KEY_FIRST_FLAG = "is_first_flag";
	private static final String KEY_AD = "ad";
	private static final String KEY_AD_URL = "ad_url";
	private static final String KEY_AD_IMG_URL = "ad_img_url";
	private static final String KEY_AD_NAME = "ad_name";
	private static final String KEY_AD_TITLE = "ad_title";
	/**
	 * Prefix keys with the category id appended. For example, KEY_BANNER + "102" gives
	 * "banner_102", so each category has its own entry.
	 */
	private static final String KEY_BANNER = "banner_";
	private static final String KEY_NEWS = "news_";
	private static final String KEY_ACTIVES = "actives";
	private static final String KEY_INTERACTION = "interactions";
	private static final String KEY_USER_CHANNEL = "user_channel";
	private static final String KEY_OTHER_CHANNEL = "other_channel";
	private static final String KEY_SUB_CHANNEL = "sub_channel";

	/**
	 * Falls back to DXBaseApp0.getInstance when getApp returns null.
	 */
	private static SharedPreferences getPrefs() {
		Context context = DXBaseApp0.getApp();
		if (context == null) {
			context = DXBaseApp0.getInstance();
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value) {
		// Putting a null value removes the key, as SharedPreferences.Editor defines.
		getPrefs().edit().putString(key, value).commit();
	}

	private static String getString(String key) {
		return getPrefs().getString(key, null);
	}

	private static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	/** 解析保存的 JSON，没有或解析失败时返回 null */
	private static <T> T fromJson(String key, Type type) {
		String json = getString(key);
		// Absent or empty text returns null without calling Gson.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Any parse error, including JSON whose shape does not match the type, is caught and
			// read as null.
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** 首次启动（写入默认频道） */
	public static boolean isFirst() {
		// Defaults to true, so a fresh install reads as a first launch until setFirst(false) is
		// called.
		return getPrefs().getBoolean(KEY_FIRST, true);
	}

	public static void setFirst(boolean first) {
		putBoolean(KEY_FIRST, first);
	}

	public static boolean isFirstFLAG() {
		// A separate flag with the same true default, stored under its own key.
		return getPrefs().getBoolean(KEY_FIRST_FLAG, true);
	}

	public static void setFirstFLAG(boolean firstFlag) {
		putBoolean(KEY_FIRST_FLAG, firstFlag);
	}

	/** 启动页广告 */
	public static AdBean getAd() {
		return fromJson(KEY_AD, AdBean.class);
	}

	public static void setAd(AdBean ad) {
		// A null ad clears the stored entry, because putting null removes the key.
		putString(KEY_AD, ad == null ? null : new Gson().toJson(ad));
	}

	public static String getAdUrl() {
		return getString(KEY_AD_URL);
	}

	public static void setAdUrl(String url) {
		putString(KEY_AD_URL, url);
	}

	public static String getAdImgUrl() {
		return getString(KEY_AD_IMG_URL);
	}

	public static void setAdImgUrl(String imgUrl) {
		putString(KEY_AD_IMG_URL, imgUrl);
	}

	public static String getAdName() {
		return getString(KEY_AD_NAME);
	}

	public static void setAdName(String name) {
		putString(KEY_AD_NAME, name);
	}

	public static String getAdTitle() {
		return getString(KEY_AD_TITLE);
	}

	public static void setAdTitle(String title) {
		putString(KEY_AD_TITLE, title);
	}

	/** 各栏目的焦点图缓存 */
	public static void saveBannerList(String json, String categoryId) {
		// The json is stored without checking; a malformed string only shows up as a null result
		// from getNewsBanner.
		putString(KEY_BANNER + categoryId, json);
	}

	public static List<NewsBean> getNewsBanner(String categoryId) {
		// The TypeToken subclass keeps the List<NewsBean> element type, which Gson needs to build
		// NewsBean objects rather than maps.
		return fromJson(KEY_BANNER + categoryId, new TypeToken<List<NewsBean>>() {
		}.getType());
	}

	/** 各栏目的新闻首页缓存 */
	public static void saveNewList(String json, String categoryId) {
		putString(KEY_NEWS + categoryId, json);
	}

	public static List<NewsBean> getNewsList(String categoryId) {
		return fromJson(KEY_NEWS + categoryId, new TypeToken<List<NewsBean>>() {
		}.getType());
	}

	/** 活动列表缓存 */
	public static void saveActivesList(String json) {
		putString(KEY_ACTIVES, json);
	}

	/** 民声列表缓存 */
	public static void saveInteractionList(String json) {
		putString(KEY_INTERACTION, json);
	}

	public static List<InteractionDataBean> getInteractionList() {
		return fromJson(KEY_INTERACTION, new TypeToken<List<InteractionDataBean>>() {
		}.getType());
	}

	/** 用户频道 */
	public static void saveUserChannelList(String json) {
		putString(KEY_USER_CHANNEL, json);
	}

	public static List<ChannelItem> getUserChannelList() {
		return fromJson(KEY_USER_CHANNEL, new TypeToken<List<ChannelItem>>() {
		}.getType());
	}

	/** 其他频道 */
	public static void saveOhterChannelList(String json) {
		// Pairs with getOtherChannelList; both use the other_channel key.
		putString(KEY_OTHER_CHANNEL, json);
	}

	public static List<ChannelItem> getOtherChannelList() {
		List<ChannelItem> list = fromJson(KEY_OTHER_CHANNEL, new TypeToken<List<ChannelItem>>() {
		}.getType());
		// Example: before any save, getString returns null, fromJson returns null, and the caller
		// gets a new empty ArrayList that it may modify.
		return list == null ? new ArrayList<ChannelItem>() : list;
	}

	/** 街镇（101）二级频道 */
	public static void saveSubChannelList(String json) {
		putString(KEY_SUB_CHANNEL, json);
	}

	public static List<ChannelItem> getSubChannelList() {
		List<ChannelItem> list = fromJson(KEY_SUB_CHANNEL, new TypeToken<List<ChannelItem>>() {
		}.getType());
		return list == null ? new ArrayList<ChannelItem>() : list;
	}
}
