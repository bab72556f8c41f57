/*
 * Lets a user enroll in the activity carried by the ActiveDetailResult extra, which the detail
 * screen forwards with its own extras. Tapping the OK button runs activeAdd, which checks the form
 * fields in order, builds an ActiveAddBean with the activity id and the current user id, and posts
 * it wrapped in a MemberActiveAddRequest through NetAsyncTask. A head error code of "100000"
 * counts as success and closes the screen; any other code shows the server's message.
 */
package com.bridetec.mobile.module.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveAddBean;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.bean.MemberActiveAddRequest;
import com.bridetec.mobile.bean.MemberActiveAddResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.ChoiceNumberView;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.MatchUtils;
import com.miroro.corelib.utils.Tips;

/**
 * 活动详情-活动报名
 */
public class ActiveEnrollActivity extends DXBaseActivity {

	private EditText contactET;
	private EditText mobileET;
	private EditText remarkET;
	private ChoiceNumberView chengrenCNV;
	private ChoiceNumberView ertongCNV;
	private Button okBtn;

	private ActiveDetailResult result;

	@Override
	protected void initData() {
		super.initData();
		result = (ActiveDetailResult) getIntent().getSerializableExtra(
				"ActiveDetailResult");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acts_enroll_ok:
			activeAdd();
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_active_enroll;
	}

	@Override
	protected void initViwes() {
		contactET = (EditText) findViewById(R.id.enroll_name_et);
		mobileET = (EditText) findViewById(R.id.enroll_mobile_et);
		remarkET = (EditText) findViewById(R.id.enroll_remark_et);
		chengrenCNV = (ChoiceNumberView) findViewById(R.id.choiceNumberView1);
		ertongCNV = (ChoiceNumberView) findViewById(R.id.choiceNumberView2);
		okBtn = (Button) findViewById(R.id.acts_enroll_ok);
		okBtn.setOnClickListener(this);
	}

	private void activeAdd() {

		String name = contactET.getText().toString();
		String mobile = mobileET.getText().toString();
		String remark = remarkET.getText().toString();
		// Counts come from the two ChoiceNumberView pickers; the first (chengren) must be
		// non-zero, while the second (ertong) may be zero.
		int chengrenNum = chengrenCNV.getNumber();
		int ertongNum = ertongCNV.getNumber();

		// Only the first failing check is reported, in this order: name, mobile presence,
		// MatchUtils format, adult count.
		if (TextUtils.isEmpty(name)) {
			Tips.tipShort(ActiveEnrollActivity.this, "请输入联系人姓名");
		} else if (TextUtils.isEmpty(mobile)) {
			Tips.tipShort(ActiveEnrollActivity.this, "请输入联系人手机号码");
		} else if (!MatchUtils.isMobileRight(mobile)) {
			Tips.tipShort(ActiveEnrollActivity.this, "请输入正确手机号");
		} else if (chengrenNum == 0) {
			Tips.tipShort(ActiveEnrollActivity.this, "请输入报名的成人人数");
		} else {
			showProgressDialog("正在请求，请稍等~");
			ActiveAddBean enrollBean = new ActiveAddBean();
			enrollBean.setActive_id(result.getData().getActive().getId());
			enrollBean.setMember_id(UserUtils.getUserID());
			// Counts are sent as strings, so 2 adults and 0 children become "2" and "0".
			enrollBean.setAdult(String.valueOf(chengrenNum));
			enrollBean.setChildren(String.valueOf(ertongNum));
			enrollBean.setMobile(mobile);
			enrollBean.setUsername(name);
			enrollBean.setRemark(remark);
			MemberActiveAddRequest request = new MemberActiveAddRequest();
			request.setData(enrollBean);
			NetAsyncTask task = new NetAsyncTask(
					MemberActiveAddResult.class, new AsyncTaskListener() {
						@Override
						public void onTaskSuccess(int requestID, BaseResult result) {
							dismissProgressDialog();
							// Success leaves the screen via finish; on any other code the form
							// stays filled so the user can retry.
							if (result.getHead().getError().equals("100000")) {
								Tips.tipShort(ActiveEnrollActivity.this,
										"恭喜您，报名成功~");
								finish();
							} else {
								Tips.tipShort(ActiveEnrollActivity.this,
										result.getHead().getMsg());
							}
						}

						@Override
						public void onTaskStart(int requestID) {

						}

						@Override
						public void onTaskFail(int requestID, Exception e) {
							// The progress dialog shown before the request is dismissed on both
							// success and failure; here the exception message is shown as a tip.
							dismissProgressDialog();
							Tips.tipShort(ActiveEnrollActivity.this,
									e.getMessage());
						}
					}, request);
			task.execute(new String[] { "http://m.city-portal.example/api/member/activeadd" });
		}

	}
}
