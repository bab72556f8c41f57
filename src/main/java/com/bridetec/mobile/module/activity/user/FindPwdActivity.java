/*
 * Resets a forgotten password by mobile number. The code button validates the number and requests
 * an SMS code; a reported success starts a background Runnable that decrements the shared second
 * field each second and posts ticks to the handler, which locks and relabels the button until
 * zero. The confirm button validates the number and code and sends them to the forget-password
 * request; the success tip says the new password will be sent to the phone.
 */
package com.bridetec.mobile.module.activity.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ForgetBean;
import com.bridetec.mobile.bean.MemberForgetPwdRequest;
import com.bridetec.mobile.bean.MemberForgetPwdResult;
import com.bridetec.mobile.bean.MemberVerifyRequest;
import com.bridetec.mobile.bean.MemberVerifyResult;
import com.bridetec.mobile.bean.VerifyBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.MatchUtils;
import com.miroro.corelib.utils.Tips;

public class FindPwdActivity extends DXBaseActivity {

    private EditText mobileET;
    private EditText codeET;
    private EditText pwdET;
    private EditText repwdET;
    private Button getCodeBtn;
    /**
     * Seconds left in the resend countdown; the worker thread decrements it and the handler resets
     * it to 60.
     */
    private int second = 60;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void initViwes() {
        mobileET = (EditText) findViewById(R.id.find_mobile_et);
        codeET = (EditText) findViewById(R.id.find_code_et);
        pwdET = (EditText) findViewById(R.id.find_new_pwd_et);
        repwdET = (EditText) findViewById(R.id.find_repwd_et);
        getCodeBtn = (Button) findViewById(R.id.find_getcode_btn);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.find_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_ok_btn:
                commit();
                break;
            case R.id.find_getcode_btn:
                getCode();
                break;
        }
    }

    /**
     * Empty or malformed numbers, as judged by MatchUtils.isMobileRight, only show a tip; a valid
     * one goes to memberVerify.
     */
    private void getCode() {
        String mobileStr = mobileET.getText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            Tips.tipShort(this, "请输入手机号");
        } else if (!MatchUtils.isMobileRight(mobileStr)) {
            Tips.tipShort(this, "请输入正确手机号");
        } else {
            memberVerify(mobileStr);
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void memberVerify(final String mobile) {
        showProgressDialog("正在请求，请稍等~");
        VerifyBean bean = new VerifyBean();
        bean.setMobile(mobile);

        MemberVerifyRequest request = new MemberVerifyRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(MemberVerifyResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskSuccess(int taskId, BaseResult result) {
                dismissProgressDialog();
                MemberVerifyResult infoResult = (MemberVerifyResult) result;
                // Success is judged by a head error of "100000"; any other value shows a generic
                // retry tip rather than the server's message.
                if (result.getHead().getError().equals("100000")) {
                    Tips.tipShort(FindPwdActivity.this, "发送成功");
                    // Each tick of the new countdown posts message -1; starting from 60 the button
                    // counts 59 down to 1 and then restores its label.
                    new Thread(new SendCodeThread()).start();
                } else {
                    Tips.tipShort(FindPwdActivity.this, "如果没有收到短信验证码，请稍后重试。");
                }

            }


            @Override
            public void onTaskFail(int taskId, Exception error) {
                dismissProgressDialog();
                Tips.tipShort(FindPwdActivity.this, error.getLocalizedMessage());
            }
        }, request);
        task.execute("http://m.portal.example/api/member/verify");
    }

    private class SendCodeThread implements Runnable {
        @Override
        public void run() {
            // Sleeping before the decrement makes the first visible value 59 after one second;
            // after the tick carrying 0 the loop ends.
            while (second > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts that wait short; the count still falls by one.
                    e.printStackTrace();
                }
                second--;
                handler.sendEmptyMessage(-1);
            }


        }
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may change the
     * button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    getCodeBtn.setText(second + "秒");
                    // At 0 the count is reset to 60 and the listener, removed during the
                    // countdown, is attached again so the button responds.
                    if (second == 0) {
                        second = 60;
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setOnClickListener(FindPwdActivity.this);
                        getCodeBtn.setText("获取验证码");
                    } else {
                        // Removing the listener as well as disabling the button stops a second
                        // request while the countdown runs.
                        getCodeBtn.setEnabled(false);
                        getCodeBtn.setOnClickListener(null);
                    }
                    break;
            }
        }
    };

    /**
     * Checks stop at the first failure: number empty, number malformed, code empty, code shorter
     * than six characters; a longer code passes, as only the length is tested here.
     */
    private void commit() {
        String mobileStr = mobileET.getText().toString();
        pwdET.getText().toString();
        String repassStr = repwdET.getText().toString();
        String codeStr = codeET.getText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            Tips.tipShort(this, "手机号不能为空");
        } else if (!MatchUtils.isMobileRight(mobileStr)) {
            Tips.tipShort(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(codeStr)) {
            Tips.tipShort(this, "验证码不能为空");
        } else if (codeStr.length() < 6) {
            Tips.tipShort(this, "请输入6位验证码");
        } else {
            // The repeat-password text is passed as the password argument.
            forgetPwd(mobileStr, codeStr, repassStr);
        }
    }

    /**
     * 忘记密码
     *
     * @param mobile
     * @param verify
     * @param password
     */
    private void forgetPwd(String mobile, String verify,
                           final String password) {
        showProgressDialog("正在请求，请稍等~");
        ForgetBean bean = new ForgetBean();
        bean.setMobile(mobile);
        bean.setVerify(verify);

        MemberForgetPwdRequest request = new MemberForgetPwdRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(MemberForgetPwdResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskSuccess(int taskId, BaseResult result) {

                        dismissProgressDialog();
                        // Two response shapes are handled: when the head and its error are
                        // present, "100000" means success; otherwise the result's own code and
                        // message are used.
                        if (result.getHead() != null && result.getHead().getError() != null) {
                            // Success only shows a tip; the activity stays open, unlike the bind
                            // and change screens which finish.
                            if (result.getHead().getError().equals("100000")) {
                                MemberForgetPwdResult forgetResult = (MemberForgetPwdResult) result;
                                Tips.tipShort(FindPwdActivity.this, "恭喜您，修改成功，稍后新密码会发送到您的手机");
                            } else {
                                Tips.tipShort(FindPwdActivity.this, result.getHead().getMsg());
                            }
                        } else {
                            MemberForgetPwdResult pwdresult = (MemberForgetPwdResult) result;
                            // Checking for null before equals lets a missing code fall through to
                            // the failure tip with the result's message.
                            if (pwdresult.getCode() != null && pwdresult.getCode().equals("0")) {
                                Tips.tipShort(FindPwdActivity.this, "恭喜您，修改成功，稍后新密码会发送到您的手机");
                            } else {
                                Tips.tipShort(FindPwdActivity.this, pwdresult.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onTaskFail(int taskId, Exception error) {
                        // Request failures only show the exception's message and leave the form as
                        // entered.
                        dismissProgressDialog();
                        Tips.tipShort(FindPwdActivity.this, error.getLocalizedMessage());
                    }
                }, request);
        task.execute("http://m.portal.example/api/member/forgetpwd");
    }

}
