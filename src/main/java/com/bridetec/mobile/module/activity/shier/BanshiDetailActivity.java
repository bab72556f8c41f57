/*
 * Shows one Dothing item as a web page inside the BaseWebActivity frame, together with an
 * attachment count and two actions. getLoadUrl builds the page address from the item's id. The
 * DothingDetailData arrives as an intent extra in initData and is read by initViwes and
 * getLoadUrl. The share view forwards all of this intent's extras to BanshiAttachListActivity.
 * When the attachment path ends in .doc or .docx, the download button opens a local copy in
 * WordHtmlActivity, downloading it first if needed.
 */
package com.bridetec.mobile.module.activity.shier;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingDetailData;
import com.bridetec.mobile.module.activity.BaseWebActivity;
import com.bridetec.mobile.module.activity.bianmin.WordHtmlActivity;
import com.miroro.corelib.http.DownloadManager;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.io.File;

public class BanshiDetailActivity extends BaseWebActivity {

  private TextView nameTV;
  private Button downloadBtn;

  private DothingDetailData detailData;

  @Override
  protected void initData() {
    super.initData();
    // The caller puts the whole record under this key as a Serializable extra.
    detailData= (DothingDetailData) getIntent().getSerializableExtra("DothingDetailData");
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_banshi_web;
  }

  @Override
  protected void initViwes() {
    super.initViwes();

    downloadBtn = (Button) findView(R.id.btn);
    nameTV= (TextView) findView(R.id.name);

    // detailData and its getFiles() list must be non-null at this point. With no files, the
    // attachment view is hidden; otherwise it shows the count, e.g. "附件数：3" for three files.
    if (detailData.getFiles().size() > 0) {
      nameTV.setText("附件数：" + detailData.getFiles().size());
    }else{
      findView(R.id.attachment).setVisibility(View.GONE);
    }

    findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is only logged here before the list screen opens.
        Logger.e("我是点击事件=====");

        Intent intent = new Intent(BanshiDetailActivity.this, BanshiAttachListActivity.class);
        // Copying every extra passes the same DothingDetailData under the same key, which is the
        // key BanshiAttachListActivity reads.
        intent.putExtras(getIntent());
        startActivity(intent);
      }
    });

    // With no attachment path, the button gets no listener and stays as the layout defines it.
    if (detailData != null && !TextUtils.isEmpty(detailData.getAttachment())) {
      if (detailData.getAttachment().endsWith(".doc") || detailData.getAttachment().endsWith(".docx")) {
        downloadBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The local name is the detail id plus the attachment's own extension; for example, id
            // 7 with "/files/x.docx" gives "7.docx". The outer check lets only these two endings
            // reach here.
            String docName = detailData.getId() + (detailData.getAttachment().endsWith(".doc") ? ".doc" : ".docx");
            String docPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/";

            File docFile = new File(docPath + docName);
            // An existing file skips the download; otherwise a progress dialog covers the
            // download, and onFail or onComplete dismisses it.
            if (docFile.exists()) {
              Intent intent = new Intent(BanshiDetailActivity.this, WordHtmlActivity.class);
              intent.putExtra("docPath", docPath);
              intent.putExtra("docName", docName);
              startActivity(intent);
            } else {
              showProgressDialog("请稍等~");
              DownloadManager.downloadFile(detailData.getId() + (detailData.getAttachment().endsWith(".doc") ? ".doc" : ".docx"), "http://m.portal.example" +detailData.getAttachment(), BanshiDetailActivity.this, new DownloadManager.IDownload() {
                @Override
                public void onFail(String result) {
                  Tips.tipShort(BanshiDetailActivity.this, result);
                  dismissProgressDialog();
                }

                @Override
                public void onDownloading(int percent) {
                  Logger.e("下载进度：" + percent);
                }

                @Override
                public void onComplete(String docPath, String docName) {
                  dismissProgressDialog();
                  Intent intent = new Intent(BanshiDetailActivity.this, WordHtmlActivity.class);
                  intent.putExtra("docPath", docPath);
                  intent.putExtra("docName", docName);
                  startActivity(intent);
                }
              });
            }
          }
        });
      } else {
        // Attachments in any other format leave the button unclickable and without a listener.
        downloadBtn.setClickable(false);
      }
    }
  }

  @Override
  protected String getLoadUrl() {
    // The page address uses only the item id, so detailData must already be set when the base
    // class asks for it.
    return "http://m.portal.example/Home/Dothing/show/id/"+detailData.getId();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
