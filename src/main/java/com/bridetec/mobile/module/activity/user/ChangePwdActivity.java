/*
 * Changes the signed-in member's password. The confirm button runs a chain of checks on the three
 * fields; when all pass, the old and new passwords are MD5-hashed with MD5Util and sent with the
 * user ID from UserUtils, and the screen closes only when the server reports success.
 */
package com.bridetec.mobile.module.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.UpdPwdBean;
import com.bridetec.mobile.bean.UpdPwdRequest;
import com.bridetec.mobile.bean.UpdPwdResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.encrypt.md5.MD5Util;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.MatchUtils;
import com.miroro.corelib.utils.Tips;

public class ChangePwdActivity extends DXBaseActivity {

    private EditText oldPwd;
    private EditText newPwd;
    private EditText reNewPwd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initViwes() {
        setTitle("修改密码");
        oldPwd = (EditText) findViewById(R.id.find_old_pwd_et);
        newPwd = (EditText) findViewById(R.id.find_new_pwd_et);
        reNewPwd = (EditText) findViewById(R.id.find_repwd_et);
        findViewById(R.id.find_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_ok_btn:
                complete();
                break;
        }
    }

    /**
     * 完成
     */
    private void complete() {
        // Each field is read once; the checks below stop at the first failure, showing one tip and
        // sending nothing.
        String oldStr = oldPwd.getText().toString();
        String passStr = newPwd.getText().toString();
        String repassStr = reNewPwd.getText().toString();

        if (TextUtils.isEmpty(oldStr)) {
            Tips.tipShort(this, "旧密码不能为空");
        } else if (!MatchUtils.isPwdRight(oldStr)) {
            Tips.tipShort(this, "请输入6-20位数字或字母的旧密码");
        } else if (TextUtils.isEmpty(passStr)) {
            Tips.tipShort(this, "新密码不能为空");
        } else if (!MatchUtils.isPwdRight(passStr)) {
            Tips.tipShort(this, "请输入6-20位数字或字母的新密码");
        } else if (TextUtils.isEmpty(repassStr)){
            Tips.tipShort(this,"请确认密码");
        }
        else if (!passStr.equals(repassStr)) {
            Tips.tipShort(this, "两次新密码输入不一致");
        } else {
            // The dialog is shown before the request is built and dismissed in both callbacks.
            showProgressDialog("正在请求~");
            UpdPwdBean bean = new UpdPwdBean();
            bean.setId(UserUtils.getUserID());
            // The request carries MD5 digests of both passwords; the plain text is used only for
            // the local checks above.
            bean.setOldPassword(MD5Util.getMD5String(oldStr));
            bean.setPassword(MD5Util.getMD5String(passStr));
            UpdPwdRequest request = new UpdPwdRequest();
            request.setData(bean);
            NetAsyncTask task = new NetAsyncTask(UpdPwdResult.class, new AsyncTaskListener() {
                @Override
                public void onTaskStart(int taskId) {
                }

                @Override
                public void onTaskSuccess(int taskId, BaseResult result) {
                    dismissProgressDialog();
                    // A head error of "100000" means success and finishes the activity; any other
                    // value shows the server's message so the user can retry.
                    if (result.getHead().getError().equals("100000")) {
                        Tips.tipShort(ChangePwdActivity.this, "恭喜您，修改成功");
                        finish();
                    } else {
                        Tips.tipShort(ChangePwdActivity.this, result.getHead().getMsg());
                    }
                }


                @Override
                public void onTaskFail(int taskId, Exception error) {
                    // Request failures only show the exception's message; the fields keep their
                    // input.
                    dismissProgressDialog();
                    Tips.tipShort(ChangePwdActivity.this, error.getLocalizedMessage());
                }
            }, request);
            task.execute("http://m.portal.example/api/member/updPwd");
        }

    }
}
