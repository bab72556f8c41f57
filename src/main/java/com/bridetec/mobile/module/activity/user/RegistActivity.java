/*
 * Registers an account in two server calls: an SMS verification code, then the registration
 * itself. getCode and regist check the form fields and stop at the first failure with a tip. After
 * a code is sent, SendCodeThread counts down on a worker thread while handler shows the seconds on
 * the button on the UI thread. The field second is shared between the two and reset by handler at
 * zero.
 */
package com.bridetec.mobile.module.activity.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.MemberRegisterRequest;
import com.bridetec.mobile.bean.MemberRegisterResult;
import com.bridetec.mobile.bean.MemberVerifyRequest;
import com.bridetec.mobile.bean.MemberVerifyResult;
import com.bridetec.mobile.bean.RegisterBean;
import com.bridetec.mobile.bean.VerifyBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.encrypt.md5.MD5Util;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.MatchUtils;
import com.miroro.corelib.utils.Tips;

/**
 * 
 * @ClassName: RegistActivity
 * @Description: 注册
 * 
 */
public class RegistActivity extends DXBaseActivity {
	private EditText accountET;
	private EditText codeET;
	private EditText nicknameET;
	private EditText pwdET;
	private EditText repwdET;
	private Button getCodeBtn;
	/**
	 * Seconds left before another code may be requested; decremented by SendCodeThread and reset
	 * to 60 by handler.
	 */
	private int second = 60;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_ok_btn:
			regist();
			break;
		case R.id.regist_getcode_btn:
			getCode();
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_regist;
	}

	@Override
	protected void initViwes() {
		setTitle("注册");
		accountET = (EditText) findViewById(R.id.regist_account_et);
		codeET = (EditText) findViewById(R.id.regist_code_et);
		nicknameET = (EditText) findViewById(R.id.regist_nickname_et);
		pwdET = (EditText) findViewById(R.id.regist_pwd_et);
		repwdET = (EditText) findViewById(R.id.regist_repwd_et);
		getCodeBtn = (Button) findViewById(R.id.regist_getcode_btn);
		getCodeBtn.setOnClickListener(this);
		findViewById(R.id.regist_ok_btn).setOnClickListener(this);
	}

	/**
	 * Applies the same mobile checks as regist before requesting a code.
	 */
	private void getCode(){
		String account = accountET.getText().toString();
		if(TextUtils.isEmpty(account)){
			Tips.tipShort(this, "请输入手机号");
			return;
		}
		if(!MatchUtils.isMobileRight(account)){
			Tips.tipShort(this, "请输入正确手机号");
			return;
		}
		memberVerify(account);
	} 
	
	private void regist(){
		String account = accountET.getText().toString();
		String code = codeET.getText().toString();
		String nickName = nicknameET.getText().toString();
		String pwd = pwdET.getText().toString();
		String repwd = repwdET.getText().toString();

		if(TextUtils.isEmpty(account)){
			Tips.tipShort(this, "请输入手机号");
			return;
		}
		if(!MatchUtils.isMobileRight(account)){
			Tips.tipShort(this, "请输入正确手机号");
			return;
		}
		if(TextUtils.isEmpty(code)){
			Tips.tipShort(this, "验证码不能为空");
			return;
		}
		// Codes shorter than 4 characters are rejected here; longer ones pass to the server.
		if(code.length()<4){
			Tips.tipShort(this, "请输入正确的验证码");
			return;
		}
		// Checks run in order and the first failure wins: an empty confirmation is reported before
		// any mismatch.
		if(TextUtils.isEmpty(nickName)){
			Tips.tipShort(this, "昵称不能为空");
			return;
		}
		if(TextUtils.isEmpty(pwd)){
			Tips.tipShort(this, "密码不能为空");
			return;
		}
		if(!MatchUtils.isPwdRight(pwd)){
			Tips.tipShort(this, "请输入6-20为数字或字母密码");
			return;
		}
		if(TextUtils.isEmpty(repwd)){
			Tips.tipShort(this, "请确认密码");
			return;
		}
		if(!pwd.equals(repwd)){
			Tips.tipShort(this, "两次输入密码不一致");
			return;
		}
		memberRegister(account, nickName, pwd, code);
	}
	
	private void memberVerify(String mobile){
		showProgressDialog("正在请求，请稍等~");
		VerifyBean b = new VerifyBean();
		b.setMobile(mobile);
		MemberVerifyRequest req = new MemberVerifyRequest();
		req.setData(b);
		NetAsyncTask task = new NetAsyncTask(MemberVerifyResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int requestId) {
			}
			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(RegistActivity.this, e.getLocalizedMessage());
			}
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				MemberVerifyResult verifyResult = (MemberVerifyResult) result;
				// Success is a code of "0" here, unlike registration, which checks head error
				// "100000".
				if(verifyResult.getCode().equals("0")){
					Tips.tipShort(RegistActivity.this, "发送成功");
					// the countdown handler re-enables the button when it reaches 0
					getCodeBtn.setEnabled(false);
					new Thread(new SendCodeThread()).start();
				}else{
					Tips.tipShort(RegistActivity.this, "如果没有收到短信验证码，请稍后重试。");
				}

			}
		}, req);
		task.execute("http://m.news-portal.example/api/member/verify");
	}
	
	/**
	 * 注册
	 * @param mobile
	 * @param nickName
	 * @param pwd
	 * @param verify
	 */
	private void memberRegister(String mobile , String nickName,String pwd  ,String verify){
		showProgressDialog("正在请求，请稍等~");
		RegisterBean b = new RegisterBean();
		b.setMobile(mobile);
		b.setNickname(nickName);
		// Only the MD5 string of the password goes into the request.
		b.setPassword(MD5Util.getMD5String(pwd));
		b.setVerify(verify);
		MemberRegisterRequest req = new MemberRegisterRequest();
		req.setData(b);
		NetAsyncTask task = new NetAsyncTask(MemberRegisterResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int requestId) {
			}
			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(RegistActivity.this, e.getLocalizedMessage());
			}
			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberRegisterResult registerResult = (MemberRegisterResult) result;
					Tips.tipLong(RegistActivity.this, "恭喜您，注册成功，请登录");
					finish();
				}else{
					// On failure the server's head message is shown as is.
					Tips.tipShort(RegistActivity.this, result.getHead().getMsg());
				}

			}
		}, req);
		task.execute("http://m.news-portal.example/api/member/register");
	}

	private class SendCodeThread implements Runnable {
		public void run() {
			// Each pass waits about a second, decrements and posts what -1, so from 60 there are
			// 60 updates and the last arrives with second at 0; an interrupt skips the remaining
			// wait.
			while (second > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				second--;
				handler.sendEmptyMessage(-1);
			}

		}
	}

	/**
	 * Created on the main thread during construction, so button updates posted by the worker
	 * thread run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				getCodeBtn.setText(second + "秒");
				// At zero the label returns to its prompt, the button is re-enabled and second is
				// reset so the next request counts from 60 again.
				if (second == 0) {
					second = 60;
					getCodeBtn.setEnabled(true);
					getCodeBtn.setOnClickListener(RegistActivity.this);
					getCodeBtn.setText("获取验证码");
				}
				break;
			}
		}
	};
}
