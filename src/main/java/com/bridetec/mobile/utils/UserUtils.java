/*
 * Keeps the logged-in member as Gson JSON in a private preferences file. Each getter parses the
 * stored JSON afresh through getMember, so there is no in-memory copy that can go stale. A missing
 * context, a missing entry or unparsable JSON all read as no member. All writes go through
 * saveMember, where passing null removes the entry.
 */
package com.bridetec.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridetec.mobile.bean.MemberBean;
import com.bridetec.mobile.bean.MemberData;
import com.bridetec.mobile.bean.MenberLoginResult;
import com.bridetec.mobile.env.DXBaseApp0;
import com.google.gson.Gson;

/**
 * 登录用户信息，保存在 SharedPreferences 中（会员以 Gson JSON 保存）
 */
public class UserUtils {

	private static final String PREFS_NAME = "dx_user";
	private static final String KEY_MEMBER = "member";

	private static SharedPreferences getPrefs() {
		Context context = DXBaseApp0.getApp();
		if (context == null) {
			context = DXBaseApp0.getInstance();
		}
		// Returns null when neither app accessor supplies a context, and every caller treats that
		// as having no stored member.
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static MemberBean getMember() {
		SharedPreferences prefs = getPrefs();
		if (prefs == null) {
			return null;
		}
		String json = prefs.getString(KEY_MEMBER, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, MemberBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	private static void saveMember(MemberBean member) {
		SharedPreferences prefs = getPrefs();
		if (prefs == null) {
			return;
		}
		if (member == null) {
			prefs.edit().remove(KEY_MEMBER).commit();
		} else {
			prefs.edit().putString(KEY_MEMBER, new Gson().toJson(member)).commit();
		}
	}

	/** 保存登录结果中的会员信息 */
	public static void saveUser(MenberLoginResult result) {
		if (result == null || result.getData() == null) {
			return;
		}
		// Only the member part of the login result is stored; a null member clears the saved one.
		saveMember(result.getData().getMember());
	}

	/** 当前登录用户，未登录时为 null */
	public static MenberLoginResult getLoginUser() {
		MemberBean member = getMember();
		if (member == null) {
			return null;
		}
		// Wraps the stored member in new MemberData and MenberLoginResult objects; no other part
		// of the original login result is rebuilt.
		MemberData data = new MemberData();
		data.setMember(member);
		MenberLoginResult result = new MenberLoginResult();
		result.setData(data);
		return result;
	}

	public static boolean isLogined() {
		MemberBean member = getMember();
		// Counting as logged in requires a stored member with a non-empty id.
		return member != null && !TextUtils.isEmpty(member.getId());
	}

	public static String getUserID() {
		MemberBean member = getMember();
		// Returns "" only when no member is stored; a stored member's id is returned as it is.
		return member == null ? "" : member.getId();
	}

	public static String getUserNickName() {
		MemberBean member = getMember();
		return member == null ? "" : member.getNickname();
	}

	public static String getUserFace() {
		MemberBean member = getMember();
		return member == null ? "" : member.getFace();
	}

	public static String getUserMobile() {
		MemberBean member = getMember();
		return member == null ? "" : member.getMobile();
	}

	public static String getUserVerify() {
		MemberBean member = getMember();
		return member == null ? "" : member.getVerify();
	}

	/** 绑定手机成功后更新保存的手机号 */
	public static void saveMobile(String mobile) {
		// With no stored member, the new mobile number is discarded.
		MemberBean member = getMember();
		if (member != null) {
			member.setMobile(mobile);
			saveMember(member);
		}
	}

	/** 退出登录 */
	public static void logout() {
		saveMember(null);
	}
}
