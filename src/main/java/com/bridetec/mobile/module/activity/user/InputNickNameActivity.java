/*
 * Lets the signed-in user change their nickname. The field starts with the stored nickname, and
 * either the top-bar text or the confirm button submits it. A non-empty value is sent with the
 * user's id and verify value to the member update endpoint. On the success code the stored login
 * record gets the new nickname, is saved, observers are told the new name, and the screen closes;
 * otherwise the server message or the exception text is shown.
 */
package com.bridetec.mobile.module.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.MemberBean;
import com.bridetec.mobile.bean.MemberUpdateRequest;
import com.bridetec.mobile.bean.MemberUpdateResult;
import com.bridetec.mobile.bean.MenberLoginResult;
import com.bridetec.mobile.bean.NickUpdateBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

/**
 * 修改昵称
 * 
 * @className:InputNickNameActivity
 */
public class InputNickNameActivity extends DXBaseActivity {
	private EditText nickNameET;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same save, so either control submits the nickname.
		case R.id.top_bar_more_tv:
		case R.id.find_ok_btn:// 确定
			saveNickname();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_input_nickname;
	}

	@Override
	protected void initViwes() {
		showBack(true);
		setTitle("修改昵称");
		findViewById(R.id.top_bar_more_tv).setOnClickListener(this);
		findViewById(R.id.find_ok_btn).setOnClickListener(this);
		nickNameET = (EditText) findViewById(R.id.et_nickname);
		// Prefilled with the current nickname so the user edits it rather than typing from
		// scratch.
		nickNameET.setText(UserUtils.getUserNickName());

	}

	private void saveNickname() {
		String nicknameStr = nickNameET.getText().toString();
		// TextUtils.isEmpty does not trim, so only a zero-length entry is stopped here; whitespace
		// is sent as typed.
		if (TextUtils.isEmpty(nicknameStr)) {
			Tips.tipShort(this, "请输入您的新昵称");
		} else {
			memberUpdate(UserUtils.getUserID(), nicknameStr);
		}
	}

	/**
	 * nickname is final because the anonymous listener reads it when the response arrives, to
	 * update the stored member and notify observers.
	 */
	private void memberUpdate(String id, final String nickname) {
		showProgressDialog("正在请求，请稍等~");
		NickUpdateBean bean = new NickUpdateBean();
		bean.setId(id);
		bean.setNickname(nickname);
		bean.setVerify(UserUtils.getUserVerify());
		MemberUpdateRequest request = new MemberUpdateRequest();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(MemberUpdateResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						// "100000" in the head's error field is the only value treated as success;
						// any other value shows the head's message and keeps the screen open.
						if (result.getHead().getError()
								.equals("100000")) {
							@SuppressWarnings("unused")
							MemberUpdateResult memberResult = (MemberUpdateResult) result;
							Tips.tipShort(InputNickNameActivity.this, "恭喜您，修改成功");
							// The MemberBean returned by setNicknames is set on the login result
							// fetched again below, and that result is passed to saveUser.
							MemberBean bean = UserUtils.getLoginUser().getData()
									.getMember().setNicknames(nickname);
							MenberLoginResult loginUser = UserUtils.getLoginUser();
							loginUser.getData().setMember(bean);
							UserUtils.saveUser(loginUser);
							DXNewsAgent.getNeedAgent()
									.notifyMondifyNameSeccessObservers(
											nickname);
							finish();
						} else {
							Tips.tipShort(InputNickNameActivity.this,
									result.getHead().getMsg());
						}
					}

					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskFail(int taskId, Exception e) {
						// The dialog is dismissed on both outcomes, since showProgressDialog was
						// called before the request.
						dismissProgressDialog();
						Tips.tipShort(InputNickNameActivity.this,
								e.getLocalizedMessage());
					}
				}, request);
		task.execute("http://m.news.example/api/member/update");
	}
}
