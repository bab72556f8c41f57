/*
 * Shows a bottom share sheet and reports which entry was tapped to a caller's listener as an
 * integer code: 0 circle, 1 friend, 2 collect, 3 open. The three- and four-argument showDialog
 * calls share one process-wide Dialog, listener and context kept in static fields. Every tap on
 * that dialog, including the blank area and cancel, runs the shared click handler, which notifies
 * the listener and then calls dismissDialog. The two-argument showDialog builds an independent
 * BottomView sheet with its own per-view handlers and leaves the static state untouched.
 */
package com.bridetec.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridetec.mobile.R;
import com.bridetec.mobile.views.BottomView;

/**
 * 分享Dialog
 */
public class ShareDialog{

    /**
     * Only dismissDialog sets this back to null, so after any other kind of close it stays set but
     * not showing, and the next showDialog replaces it.
     */
    private static Dialog share_dialog;
    /**
     * Never cleared, not even by dismissDialog, so the listener from the latest four-argument call
     * receives every later tap.
     */
    private static ItemClickListener clickListener;
    private static Context context;
    /**
     * 点击事件监听
     */
    private  static View.OnClickListener listener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.share_collection:
                    if(clickListener!=null)
                        clickListener.onItemClickListener(2);
                    break;
                case R.id.share_circle:
                    if(clickListener!=null)
                        clickListener.onItemClickListener(0);
                    break;
                case R.id.share_friend:
                    if(clickListener!=null)
                        clickListener.onItemClickListener(1);
                    break;
                case R.id.share_open:
                    if(clickListener!=null)
                        clickListener.onItemClickListener(3);
                    break;
                // The blank area and the cancel entry land here, so they notify nothing but still
                // close the sheet.
                default:
                    break;
            }
            // Runs after any callback, so the listener is invoked while the dialog is still on
            // screen.
            ShareDialog.dismissDialog();
        }
    };

    /**
     * 点击监听接口
     */
    public  interface ItemClickListener {
        /**
         * Receives the entry code chosen in the shared handler, or a matching code from the
         * two-argument sheet.
         */
        void onItemClickListener(int position);
    }
    /**
     * The listener is replaced on every call. A dialog that is not showing, however it was closed,
     * is rebuilt, so hasCollection and hasOpen are ignored only while an earlier dialog still shows.
     */
    /**
     * Share sheet without the open entry; hasCollection shows or hides the collect entry.
     */
    public static void showDialog(Activity context, final ItemClickListener clickListener,boolean hasCollection){
        showDialog(context, clickListener, hasCollection, false);
    }

    /**
     * hasOpen shows or hides the open entry together with its divider line.
     */
    public static void showDialog(Activity context, final ItemClickListener clickListener,boolean hasCollection,boolean hasOpen){
        ShareDialog.context = context;
        ShareDialog.clickListener = clickListener;
        // On a finishing activity nothing is built or shown, although the context and listener
        // have already been stored.
        if (!context.isFinishing()) {

            // A dialog that is still showing is kept as it is, so only its listener changes.
            if(share_dialog==null||!share_dialog.isShowing()){
                share_dialog = new Dialog(context, R.style.share_dialog);
                View content_view = LayoutInflater.from(context).inflate(R.layout.dialog_share_n,null);

                // The inflated sheet fills the dialog window, and the dialog's theme and the
                // bottom animation style control where it appears.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                share_dialog.addContentView(content_view, params);
                share_dialog.getWindow().setWindowAnimations(R.style.AnimBottom);

                // Tapping the area around the sheet reaches the default case and closes it without
                // a callback.
                View blank_view = content_view.findViewById(R.id.other_view);
                blank_view.setOnClickListener(listener);

                View collection_view = content_view.findViewById(R.id.share_collection);
                collection_view.setOnClickListener(listener);
                // Visibility is set in both branches so the result does not depend on the layout's
                // default.
                if(!hasCollection){
                    collection_view.setVisibility(View.GONE);
                }else {
                    collection_view.setVisibility(View.VISIBLE);
                }
                View open_view = content_view.findViewById(R.id.share_open);
                open_view.setOnClickListener(listener);
                // The divider goes with the open entry so no stray line remains when it is hidden.
                if(!hasOpen){
                    open_view.setVisibility(View.GONE);
                    content_view.findViewById(R.id.open_line).setVisibility(View.GONE);
                }else {
                    content_view.findViewById(R.id.open_line).setVisibility(View.VISIBLE);
                    open_view.setVisibility(View.VISIBLE);
                }
                View moments_view = content_view.findViewById(R.id.share_circle);
                moments_view.setOnClickListener(listener);

                View cancel_view = content_view.findViewById(R.id.share_cancel);
                cancel_view.setOnClickListener(listener);

                View we_chat_view = content_view.findViewById(R.id.share_friend);
                we_chat_view.setOnClickListener(listener);
            }
            // The null check guards the path where the activity was finishing and no dialog was
            // ever built.
            if(share_dialog!=null&&!share_dialog.isShowing()){
                share_dialog.show();
            }
        }
    }
    /**
     * Works when no dialog exists; the listener field is left in place.
     */
    public static void dismissDialog(){
        if(share_dialog!=null)
            share_dialog.dismiss();
        // Clearing the reference makes the next showDialog inflate a fresh sheet.
        share_dialog = null;
        context = null;
    }

    /**
     * Each call inflates dialog_share into a new BottomView; the listener is captured per call, no
     * static field is read or written, and there is no open entry or collection toggle.
     */
    public static void showDialog(Activity context, final ItemClickListener clickListener){
            View content_view = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
            View collection_view = content_view.findViewById(R.id.share_collection);
            final BottomView bv = new BottomView(context,R.style.BottomViewTheme_Defalut_Dialog, content_view);
            bv.setAnimation(R.style.DialogBottomToTopAnim);
            bv.showBottomView(true);
            collection_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the callback, so the listener runs after the
                    // close has been requested.
                    if(bv!=null)
                        bv.dismissBottomView();
                    if(clickListener!=null)
                        clickListener.onItemClickListener(2);
                }
            });
            View moments_view = content_view.findViewById(R.id.share_circle);
            moments_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bv!=null)
                        bv.dismissBottomView();
                    if(clickListener!=null)
                        clickListener.onItemClickListener(0);
                }
            });

            View cancel_view = content_view.findViewById(R.id.share_cancel);
            cancel_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the sheet; the listener is not told.
                    if(bv!=null)
                        bv.dismissBottomView();
                }
            });

            View we_chat_view = content_view.findViewById(R.id.share_friend);
            we_chat_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bv!=null)
                        bv.dismissBottomView();
                    if(clickListener!=null)
                        clickListener.onItemClickListener(1);
                }
            });

    }
}
