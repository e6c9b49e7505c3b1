/*
 * Static helpers that build Android dialogs: progress spinners, confirm/cancel alerts, item lists,
 * a multi-choice list, and a picker that starts a camera or image-list activity for a result. Each
 * call makes a fresh ProgressDialog or AlertDialog.Builder from the caller's context, and no state
 * is kept between calls. Most methods call show() themselves; createProgressDialog,
 * createProgressDialogMSG and commonAlertDialog return the dialog unshown, so the caller must show
 * and later dismiss it. Clicks on buttons and items go straight to the listeners the caller passes
 * in.
 */
package com.telriza.kit.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import com.telriza.kit.activity.CameraActivity;
import com.telriza.kit.activity.ImgFileListActivity;

/**
 * 弹框帮助类
 **/
public class HYDialogUtils {

    /**
     *
     * 加载中dialog
     **/
    public static Dialog createProgressDialog(Context context) {
        // Delegates with cancelable set to true, so the back key can close the spinner.
        return createProgressDialog(context, true);
    }
    public static Dialog createProgressDialog(Context context,boolean
            cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(cancelable);
        // A touch outside never dismisses the spinner, even when cancelable is true, so only the
        // back key or the caller's dismiss() can close it.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static Dialog createProgressDialogMSG(Context context, String
            msg,boolean
            cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 选择拍照或相册图片
     **/
    public static void showImagePickDialog(final Activity context, final int
            count) {

        // HYImageUtils shows the choice list and passes the clicked index here as which; the
        // result comes back to the given activity's onActivityResult under the request codes
        // below.
        HYImageUtils.showImagePickDialog(context, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is dismissed before a new activity starts, so it is already gone when
                // the activity comes back.
                dialog.dismiss();
                switch (which) {
                    // Index 0 starts CameraActivity with request code 5001 and no extras.
                    case 0:
                        Intent intent = new Intent(context, CameraActivity.class);
                        context.startActivityForResult(intent, 5001);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, ImgFileListActivity
                                .class);
                        // count is passed as the "count" extra only on this path; CameraActivity
                        // never receives it.
                        intent1.putExtra("count", count);
                        context.startActivityForResult(intent1, 5002);
                        break;

                    // Any other index only closes the dialog.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 提示对话框
     **/
    public static void showCommonAlertDialog(Context context, String text, DialogInterface.OnClickListener onClickListener) {
        // The null listener on the cancel button means a tap only dismisses the dialog; only the
        // confirm tap reaches onClickListener.
        new AlertDialog.Builder(context).setMessage(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", onClickListener)
                .show();
    }

    /**
     * 提示对话框,返回未显示的对话框
     **/
    public static AlertDialog commonAlertDialog(Context context, String text,
                                                DialogInterface.OnClickListener onClickListener) {
        // Same buttons as showCommonAlertDialog, but create() is used instead of show(), so the
        // caller must call show().
        return new AlertDialog.Builder(context).setMessage(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", onClickListener)
                .create();
    }


    public static void showCommonAlertDialog(Context context, String text, String
            ok, String cancel, DialogInterface
                                                     .OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        new AlertDialog.Builder(context).setMessage(text)
                .setNegativeButton(cancel, onNegativeClickListener)
                .setPositiveButton(ok, onClickListener)
                .show();
    }

    public static void showCommonAlertDialogNotTouchOuside(Context context,
                                                           String text,
                                                           String
                                                                   ok,
                                                           String cancel,
                                                           DialogInterface
                                                                   .OnClickListener onClickListener, DialogInterface.OnClickListener
                                                                   onNegativeClickListener) {

        // create() is used instead of show() because setCanceledOnTouchOutside has to be applied
        // to the built dialog before it appears.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage
                (text)
                .setNegativeButton(cancel, onNegativeClickListener)
                .setPositiveButton(ok, onClickListener).create();

        // Only outside touches are blocked; the back key can still cancel the dialog, and neither
        // button listener is called when it does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    public static void showTitleCommonAlertDialog(Context context, String
            title, String text, String ok, String cancel, DialogInterface
                                                          .OnClickListener onClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setNegativeButton(cancel, onNegativeClickListener)
                .setPositiveButton(ok, onClickListener)
                .show();
    }

    public static void showCommonWINDOWAlertDialog(Context context, String
            text, DialogInterface.OnClickListener okListener) {
        // The window type is set on the created dialog before show(), since the window needs its
        // type before it is added.
        Dialog alertDialog = new AlertDialog.Builder(context).
                setMessage(text).
                setNegativeButton("取消", null)
                .setPositiveButton("确认", okListener).create();
        // 2003: 系统级提示窗口类型
        alertDialog.getWindow().setType(2003);
        alertDialog.show();
    }

    /**
     * item 列表选择
     **/
    public static void showItemAlertDialog(Activity context, String[] items, final DialogInterface.OnClickListener listener) {
        // With a null negative listener, the four-argument overload adds no button, so the list
        // closes only on an item tap or the back key.
        showItemAlertDialog(context, items, listener, null);
    }

    public static void showItemAlertDialog(Activity context, String[] items, final DialogInterface.OnClickListener listener,
                                           final DialogInterface.OnClickListener negativelistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
        // The "返回" button is added only when a listener is supplied.
        if (null != negativelistener) {
            builder.setNegativeButton("返回", negativelistener);
        }
        AlertDialog dialog = builder.create();
        // Gravity is set on the window after create() and before show(), so the dialog first
        // appears centred.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * 带标题的 item 列表
     */
    public static void showItemTitleAlertDialog(Activity activity, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(items, listener);
        AlertDialog dialog = builder.create();
        // The title is set on the built dialog rather than on the builder; it still takes effect
        // because show() comes after it.
        dialog.setTitle(title);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * 多选对话框
     **/
    public static void showChoiceItemAlertDialog(Context context, boolean[] selected, String[] items, DialogInterface.OnClickListener okListener,
                                                 DialogInterface.OnMultiChoiceClickListener listener) {
        // selected gives the starting check state for each entry in items, so both arrays should
        // be the same length; listener gets the index and new state on each toggle, and okListener
        // runs on "确定".
        new AlertDialog.Builder(context)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", okListener).setMultiChoiceItems
                        (items, selected, listener)
                .show();
    }


}
