/*
 * Gives fragments a shared skeleton: onCreateView inflates the subclass's layout into rootView and
 * then calls initViwes, so subclasses can find their views through findViewById, which searches
 * rootView. The helpers for the back button, title and right-hand button work only if the layout
 * holds the matching top-bar ids. A single lazily created progress dialog is shared by
 * showProgressDialog and dismissProgressDialog.
 */
package com.bridetec.mobile.env;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;

public abstract class DXBaseFragment extends Fragment {

    /**
     * Null until onCreateView runs, so findViewById and every helper here that uses it must be
     * called from initViwes or later.
     */
    protected View rootView;

    protected LayoutInflater inflater;

    protected ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        this.inflater = inflater;
        // Runs after rootView and inflater are set, so an override can already look up views and
        // inflate extra ones.
        initViwes();
        return rootView;
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViwes();

    /**
     * 显示返回按钮
     *
     * @param isShow
     */
    protected void showBack(boolean isShow) {
        if (isShow) {
            // A layout without a back button is tolerated, and the call then does nothing.
            if (findViewById(R.id.top_bar_back) != null) {
                findViewById(R.id.top_bar_back).setVisibility(View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.top_bar_back) != null) {
                findViewById(R.id.top_bar_back).setVisibility(View.GONE);
            }
        }
    }

    protected void setTitle(String titleStr) {
        if (findViewById(R.id.top_bar_title) != null) {
            TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
            // A null or empty title leaves the text already in the layout unchanged.
            if (!TextUtils.isEmpty(titleStr)) {
                titleTV.setText(titleStr);
            }
        }
    }

    /**
     * 显示右边按钮
     *
     * @param listener
     */
    protected void showRightView(View.OnClickListener listener) {
        // Unlike showBack, this does not check for null, so the layout must contain top_bar_more.
        View rightView = findViewById(R.id.top_bar_more);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(listener);
    }

    /**
     * 显示加载对话框
     *
     */
    synchronized protected void showProgressDialog(String content) {
        try {
            // The dialog is built once and then reused; only the message changes on later calls.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(content);
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭加载对话框
     *
     */
    synchronized protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a fresh dialog for the
            // current activity.
            mProgressDialog = null;
        }
    }

    /**
     * 显示右边按钮
     *
     * @param listener
     */
    protected void showRightView(View.OnClickListener listener, int imageResource) {
        // Here top_bar_more must be an ImageView, or the cast throws ClassCastException.
        ImageView rightView = (ImageView) findViewById(R.id.top_bar_more);
        rightView.setImageResource(imageResource);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(listener);
    }

}
