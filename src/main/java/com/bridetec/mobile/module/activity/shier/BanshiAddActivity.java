/*
 * Collects a consultation form and posts it to the ask/add endpoint; the form has a name, a
 * subject, a body and a choice between two radio buttons. initViwes caches the inputs and routes
 * the confirm button to onClick, which calls interactionAdd. interactionAdd fills an AskAddData
 * with the typed text plus the stored user id and mobile. It then shows a progress dialog and runs
 * a NetAsyncTask, whose callbacks dismiss the dialog and either close the screen or show the
 * server or exception message.
 */
package com.bridetec.mobile.module.activity.shier;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.AskAddData;
import com.bridetec.mobile.bean.AskAddRequest;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

public class BanshiAddActivity extends DXBaseActivity {
  @Override
  public void onClick(View v) {
    // Only the confirm button is registered with this listener in initViwes, so every other id
    // falls through to the empty default branch.
    switch (v.getId()) {
      case R.id.regist_ok_btn:
        interactionAdd();
        break;
      default:
        break;
    }
  }

  private EditText nameET;
  private EditText themeET;
  private EditText contentET;

  private RadioGroup radioGroup;
  private RadioButton nanRBtn;
  private RadioButton nvRBtn;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_shier_add;
  }

  @Override
  protected void initViwes() {
    setTitle("咨询");

    nameET = (EditText) findViewById(R.id.add_pub_sent_name_et);
    themeET = (EditText) findViewById(R.id.add_pub_sent_zhuti_et);
    contentET = (EditText) findViewById(R.id.add_pub_sent_content_et);

    radioGroup= (RadioGroup) findViewById(R.id.add_pub_sent_rg);
    nanRBtn= (RadioButton) findViewById(R.id.add_pub_sent_nan_rb);
    nvRBtn= (RadioButton) findViewById(R.id.add_pub_sent_nv_rb);

    findViewById(R.id.regist_ok_btn).setOnClickListener(this);
  }

  /**
   * The fields are read when the button is pressed, so the request carries whatever text they hold
   * at that moment, empty strings included.
   */
  private void interactionAdd() {

    String name = nameET.getText().toString();
    String theme = themeET.getText().toString();
    String content = contentET.getText().toString();


    AskAddData data = new AskAddData();
    data.setContent(content);
    data.setMember_id(UserUtils.getUserID());
    data.setMobile(UserUtils.getUserMobile());
    data.setUsername(name);
    data.setTitle(theme);

    // nanRBtn maps to "1" and nvRBtn to "0"; when neither is checked, setSex is never called and
    // the data is sent without a sex value set here.
    if(nanRBtn.isChecked()){
      data.setSex("1");
    }else if(nvRBtn.isChecked()){
      data.setSex("0");
    }

    // The dialog stays up until onTaskSuccess or onTaskFail dismisses it; onTaskStart does
    // nothing.
    showProgressDialog("正在发送，请稍等~");

    AskAddRequest request = new AskAddRequest();
    request.setData(data);

    NetAsyncTask task = new NetAsyncTask(BaseResult.class, new AsyncTaskListener() {
      @Override
      public void onTaskStart(int requestId) {
      }

      @Override
      public void onTaskSuccess(int requestId, BaseResult result) {
        dismissProgressDialog();
        // Only the error code "100000" is handled as success: the user gets a confirmation and
        // finish() closes the form. Any other code keeps the form open with its input and shows
        // the head's message.
        if (result.getHead().getError().equals("100000")) {
          Tips.tipLong(BanshiAddActivity.this, "恭喜您，咨询发布成功");
          finish();
        } else {
          Tips.tipLong(BanshiAddActivity.this, result.getHead().getMsg());
        }
      }

      @Override
      public void onTaskFail(int requestId, Exception e) {
        dismissProgressDialog();
        Tips.tipShort(BanshiAddActivity.this, e.getLocalizedMessage());
      }
    }, request);

    task.execute("http://m.portal.example/api/ask/add");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
