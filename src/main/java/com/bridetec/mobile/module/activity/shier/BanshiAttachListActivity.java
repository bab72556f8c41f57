/*
 * Lists the attachments of a DothingDetailData taken from the intent under the key
 * "DothingDetailData", with a view button and a share button on each row. initData copies the
 * detail's files into fileBeans, the list that the CommonAdapter set up in initViwes displays. The
 * view button opens a local Word copy in WordHtmlActivity and downloads it first into the docs
 * folder of external storage when it is missing. The share button hands an attachment link, plus
 * the detail's title and content, to ShareManager.
 */
package com.bridetec.mobile.module.activity.shier;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingDetailData;
import com.bridetec.mobile.bean.FileBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.manager.ShareManager;
import com.bridetec.mobile.module.activity.bianmin.WordHtmlActivity;
import com.miroro.corelib.http.DownloadManager;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BanshiAttachListActivity extends DXBaseActivity {

  /**
   * Backing list of the adapter; it is filled from the intent extra and not changed anywhere else
   * in this class.
   */
  private List<FileBean> fileBeans = new ArrayList<FileBean>();
  private DothingDetailData detailData;

  @Override
  protected void initData() {
    super.initData();
    // addAll needs both the extra and its getFiles() list to be non-null.
    detailData = (DothingDetailData) getIntent().getSerializableExtra("DothingDetailData");
    fileBeans.addAll(detailData.getFiles());
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_list_nomal;
  }

  private ListView listView;

  @Override
  protected void initViwes() {
    listView = (ListView) findView(R.id.list);
    listView.setAdapter(new CommonAdapter<FileBean>(this, fileBeans, R.layout.item_banshi_attach_list) {
      @Override
      protected void convert(CommonViewHolder holder, final FileBean fileBean) {
        // The file name is shown wrapped in 《》 brackets.
        holder.setText(R.id.name, "《" + fileBean.getName() + "》");

        holder.getView(R.id.scan).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The local name is the file id plus ".doc" when the server path ends in .doc, and
            // ".docx" otherwise. For example, id 42 with path "/up/a.doc" gives "42.doc", while
            // any other ending, ".pdf" included, gives "42.docx".
            String docName = fileBean.getId() + (fileBean.getFile().endsWith(".doc") ? ".doc" : ".docx");
            String docPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/";

            File docFile = new File(docPath + docName);
            // An existing copy under that name skips the download and opens at once.
            if (docFile.exists()) {
              Intent intent = new Intent(BanshiAttachListActivity.this, WordHtmlActivity.class);
              intent.putExtra("docPath", docPath);
              intent.putExtra("docName", docName);
              startActivity(intent);
            } else {
              showProgressDialog("请稍等~");
              // The same name is rebuilt for the download, and the URL is the host plus the
              // server-relative path from getFile(). DownloadManager decides where the file lands,
              // and onComplete opens the path and name it reports.
              DownloadManager.downloadFile(fileBean.getId() + (fileBean.getFile().endsWith(".doc") ? ".doc" : ".docx"), "http://m.portal.example" +fileBean.getFile(), BanshiAttachListActivity.this, new DownloadManager.IDownload() {
                @Override
                public void onFail(String result) {
                  Tips.tipShort(BanshiAttachListActivity.this, result);
                  dismissProgressDialog();
                }

                @Override
                public void onDownloading(int percent) {
                  // Progress is only logged; the dialog shows no percentage.
                  Logger.e("下载进度：" + percent);
                }

                @Override
                public void onComplete(String docPath, String docName) {
                  dismissProgressDialog();
                  Intent intent = new Intent(BanshiAttachListActivity.this, WordHtmlActivity.class);
                  intent.putExtra("docPath", docPath);
                  intent.putExtra("docName", docName);
                  startActivity(intent);
                }
              });
            }
          }
        });
        
        holder.getView(R.id.down).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The shared link is built from the file id rather than its path, and it carries the
            // title and text of the parent detail, not of the file.
            String shareUrl = "http://m.portal.example/api/Dothing/attachment?id="+fileBean.getId();
            String title = detailData.getTitle();
            String content = detailData.getContent();
            ShareManager.showShareWithOpen(false, BanshiAttachListActivity.this, null, shareUrl, title, content);
          }
        });
      }
    });
  }
}
