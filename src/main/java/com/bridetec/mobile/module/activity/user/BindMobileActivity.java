/*
 * Binds a mobile number to the signed-in member in two steps. The code button validates the number
 * and asks the server to send an SMS code; on reported success a background Runnable counts the
 * shared second field down once per second and posts each tick to the handler, which relabels and
 * locks the button until zero. The confirm button validates number and code, sends them with the
 * user ID from UserUtils, and on success stores the number locally and closes the screen.
 */
package com.bridetec.mobile.module.activity.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.BindMobileBean;
import com.bridetec.mobile.bean.MemberBindMobileRequest;
import com.bridetec.mobile.bean.MemberBindMobileResult;
import com.bridetec.mobile.bean.MemberVerifyRequest;
import com.bridetec.mobile.bean.MemberVerifyResult;
import com.bridetec.mobile.bean.VerifyBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.MatchUtils;
import com.miroro.corelib.utils.Tips;

public class BindMobileActivity extends DXBaseActivity {

    private EditText mobileET;
    private EditText codeET;
    private Button getCodeBtn;
    /**
     * Seconds left in the resend countdown; decremented on the worker thread, read and reset to 60
     * on the main thread by the handler.
     */
    private int second=60;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initViwes() {
        setTitle("绑定手机");
        mobileET = (EditText) findViewById(R.id.bind_mobile_et);
        codeET = (EditText) findViewById(R.id.bind_code_et);
        getCodeBtn = (Button) findViewById(R.id.bind_getcode_btn);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.bind_ok_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_ok_btn:
                commit();
                break;
            case R.id.bind_getcode_btn:
                getCode();
                break;
        }
    }

    /**
     * Validates the typed number before any request is made: empty input and a number failing
     * MatchUtils.isMobileRight each only show a tip.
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
                // Success here is judged by the result's code field equalling "0", not by the head
                // error code used in bindMobile.
                if (infoResult.getCode().equals("0")){
                    Tips.tipShort(BindMobileActivity.this, "发送成功");
                    // Starts the countdown; each tick posts message -1 to the handler, which
                    // disables the button.
                    new Thread(new SendCodeThread()).start();
                }else {
                    Tips.tipShort(BindMobileActivity.this, "如果没有收到短信验证码，请稍后重试。");
                }

            }


            @Override
            public void onTaskFail(int taskId, Exception error) {
                dismissProgressDialog();
                Tips.tipShort(BindMobileActivity.this, error.getLocalizedMessage());
            }
        }, request);
        task.execute("http://m.portal.example/api/member/verify");
    }

    private class SendCodeThread implements Runnable {
        @Override
        public void run() {
            // Sleeps first, then decrements, so the first tick reaches the handler after one
            // second carrying 59; the loop ends after the tick carrying 0.
            while (second>0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts that wait short; the count still drops by one.
                    e.printStackTrace();
                }
                second--;
                handler.sendEmptyMessage(-1);

            }

        }
    }

    /**
     * Created during construction on the main thread, so its messages run there and may change the
     * button, which the worker thread does not touch.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    // For example second = 59 shows "59秒" and locks the button; at 0 the text set
                    // here is replaced straight away by the original label.
                    getCodeBtn.setText(second+"秒");
                    if (second==0){
                        second=60;
                        getCodeBtn.setEnabled(true);
                        // The listener is removed during the countdown, so it must be attached
                        // again here for the button to respond.
                        getCodeBtn.setOnClickListener(BindMobileActivity.this);
                        getCodeBtn.setText("获取验证码");
                    } else {
                        // keep the button locked while the countdown runs
                        getCodeBtn.setEnabled(false);
                        getCodeBtn.setOnClickListener(null);
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure: number empty, number malformed, code
     * empty, code rejected by MatchUtils.isVerifycationCodeRight; only when all pass is the bind
     * request sent.
     */
    private void commit() {
        String mobileStr = mobileET.getText().toString();
        String codeStr = codeET.getText().toString();


        if (TextUtils.isEmpty(mobileStr)) {
            Tips.tipShort(this, "手机号不能为空");
        } else if (!MatchUtils.isMobileRight(mobileStr)) {
            Tips.tipShort(this, "请输入正确的手机号");
        }else if (TextUtils.isEmpty(codeStr)){
            Tips.tipShort(this,"验证码不能为空");
        }else if (!MatchUtils.isVerifycationCodeRight(codeStr)){
            Tips.tipShort(this,"请输入6位验证码");
        } else {
            bindMobile(UserUtils.getUserID(), mobileStr, codeStr);
        }
    }

    /**
     * 绑定手机
     *
     * @param id
     * @param mobile
     * @param verify
     */
    private void bindMobile(String id, final String mobile, String verify) {
        showProgressDialog("正在请求，请稍等~");
        BindMobileBean bean = new BindMobileBean();
        bean.setMobile(mobile);
        bean.setVerify(verify);
        bean.setId(id);

        MemberBindMobileRequest request = new MemberBindMobileRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(MemberBindMobileResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskSuccess(int taskId, BaseResult result) {
                dismissProgressDialog();
                // A head error of "100000" counts as success; any other value shows the server's
                // message and keeps the screen open.
                if (result.getHead().getError().equals("100000")) {
                    MemberBindMobileResult bindResult = (MemberBindMobileResult) result;
                    // Saves the number captured by the final parameter, so the locally stored
                    // number matches the one sent.
                    UserUtils.saveMobile(mobile);
                    Tips.tipShort(BindMobileActivity.this, "恭喜您，绑定成功");
                    finish();
                } else {
                    Tips.tipShort(BindMobileActivity.this, result.getHead().getMsg());
                }

            }


            @Override
            public void onTaskFail(int taskId, Exception error) {
                dismissProgressDialog();
                Tips.tipShort(BindMobileActivity.this, error.getLocalizedMessage());
            }
        }, request);
        task.execute("http://m.portal.example/api/member/bindmobile");
    }
}
