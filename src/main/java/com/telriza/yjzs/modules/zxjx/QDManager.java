/*
 * Drives sign-in and sign-out for the current user against one fixed resource id. For sign-in, qd
 * opens a township picker, rejects picks whose area code is not at township level, builds the
 * request map with getParams and posts it through submitQD under a blocking progress dialog. For
 * sign-out, qt first fetches the user's sign-in records, takes the first one and hands it to
 * submitQT, which asks for confirmation and then posts that record's area fields and ID with a
 * sign-out time. Both paths treat a server message containing 成功 as success, save the state via
 * saveNormalData, start or stop tracking and then call the caller's QDManagerCallBack.
 */
package com.telriza.yjzs.modules.zxjx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telriza.kit.entity.ZXJXEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYDateUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.DisSearchWithOnlyTownDialog;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QDManager {

    /**
     * Sent as "resourceid" in the sign-in, sign-out and list requests alike, so all three act on
     * the same kind of record.
     */
    private static String RESOUCEID = "CH0000366";

    /**
     * 签到
     */
    public static void qd(final Context context, String SZS, String SZQX,
                           String SZZ, String areacode, final QDManagerCallBack callBack) {
        // The picker starts preselected with the caller's names and code; the listener receives
        // whatever the user picked, not the passed-in values.
        DisSearchWithOnlyTownDialog.getInstance(context, SZS, SZQX, SZZ, areacode,
                new DisSearchWithOnlyTownDialog.OnCloseListener() {

                    @Override
                    public void onClick(AlertDialog dialog, String areacode, String SZS,
                                        String SZQX, String SZZ, Boolean confirm) {
                        // Leaving the dialog open on a rejected pick lets the user correct it
                        // without reopening the picker.
                        if (!isTownAreacode(areacode)) {
                            Toast.makeText(context, "请选择乡镇街道", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The picker is closed before submitting, so only the progress dialog from
                        // submitQD is on screen during the request.
                        dialog.dismiss();
                        HashMap<String, String> params = getParams(areacode, SZS, SZQX, SZZ);
                        submitQD(context, params, callBack);

                    }
                }).show();
    }

    private static void submitQD(Context context, HashMap<String, String> params,
                                 QDManagerCallBack callBack) {
        // Not cancelable, so the user cannot leave the screen half-way; it is dismissed both in
        // onSuccess and in onFinish, whichever runs.
        final ProgressDialog dialog1 = new ProgressDialog(context);
        dialog1.setMessage("正在提交...");
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // The context must be a BaseActivity, since it is cast here and again on success; any
        // other Context throws ClassCastException. The empty list and 0 differ from the sign-out
        // call, which passes null and 1.
        HttpRequest.submitData(context, params, new ArrayList<>(), 0, new HttpCallback<Object>((BaseActivity) context) {

            @Override
            public void onSuccess(BaseResponse response, Object entity) {
                dialog1.dismiss();
                // Success is decided only by the message text containing 成功; any other message,
                // including a server error, is shown to the user as is and the callback is not
                // called.
                if (response.getMessage().indexOf("成功") >= 0) {
                    Toast.makeText(context, "签到成功", Toast.LENGTH_LONG).show();
                    // The stored sign-in state is keyed by the user's phone number, the same key
                    // submitQT uses to store 已签退.
                    String phone = UserInfoKeeper.getCurrentUser().getPhone();
                    ((BaseActivity) context).saveNormalData(phone, "已签到");
                    ((BaseActivity) context).application.startTrack();
                    // Runs after tracking has started; the activity's callback reloads the page
                    // list.
                    callBack.success();

                } else {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                dialog1.dismiss();
            }
        });
    }

    /**
     * 签退
     *
     * @param entity
     */
    private static void submitQT(ZXJXEntity entity, final Context context, final QDManagerCallBack callBack) {
        // A record that already has a sign-out time is refused here with a toast, before any
        // request or confirmation dialog.
        if (!HYStringUtils.isEmpty(entity.getQtTime())) {
            Toast.makeText(context, "请先签到，再来签退", Toast.LENGTH_LONG).show();
            return;
        }
        // Mirrors getParams but takes the area fields from the fetched record, adds its ID so the
        // server updates that record, and has no "status" entry.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", UserInfoKeeper.getCurrentUser().getToken());
        params.put("resourceid", RESOUCEID);
        params.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());
        params.put("latest_version", "1.0");
        params.put("AREACODE", entity.getAREACODE());
        params.put("SZS", entity.getSZS());
        params.put("SZQX", entity.getSZQX());
        params.put("SZZ", entity.getSZZ());
        params.put("ID", entity.getID());
        params.put("picsavetype", "0");

        // The sign-out time is taken when the map is built, before the confirmation dialog, not
        // when the request is sent.
        params.put("qtTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));

        // Nothing is sent unless the user confirms; on cancel the dialog callback does nothing
        // further.
        new MessageDialog(context, "签退之后驻县进乡不纳入统计了，确定签退", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    // No progress dialog here, and onFinish is empty, so the request runs with no
                    // visible busy state.
                    HttpRequest.submitData(context, params, null, 1, new HttpCallback<Object>(context) {

                        @Override
                        public void onSuccess(BaseResponse response, Object entity) {
                            if (response.getMessage().indexOf("成功") >= 0) {
                                Toast.makeText(context, "签退成功", Toast.LENGTH_LONG).show();
                                String phone = UserInfoKeeper.getCurrentUser().getPhone();
                                ((BaseActivity) context).saveNormalData(phone, "已签退");
                                ((BaseActivity) context).application.stopTrack();
                                // Tracking is stopped before the callback, the reverse of the
                                // sign-in order.
                                callBack.success();
                            } else {
                                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        }).show();

    }

    /**
     * Implemented by the caller to refresh its view after a successful sign-in or sign-out; it is
     * never called on failure.
     */
    public interface QDManagerCallBack {
        /**
         * 成功回调刷新
         */
        void success();
    }

    /**
     * Treats a code as township level when it is longer than six characters and characters 6 to 8
     * are not "000"; e.g. a code ending in 000 after its sixth character is a county, so it is
     * rejected.
     */
    private static boolean isTownAreacode(String areacode) {
        if (areacode.length() <= 6) {
            return false;
        }
        if (areacode.substring(6, 9).equals("000")) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh map on each call with the user's token and id, the picked area names and
     * code, and the current time as qdTime.
     */
    private static HashMap<String, String> getParams(String areacode, String SZS, String SZQX, String SZZ) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", UserInfoKeeper.getCurrentUser().getToken());
        params.put("resourceid", RESOUCEID);
        params.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());
        params.put("latest_version", "1.0");
        params.put("AREACODE", areacode);
        params.put("SZS", SZS);
        params.put("SZQX", SZQX);
        params.put("SZZ", SZZ);
        params.put("status", "2");

        params.put("qdTime", HYDateUtils.getLongToDate2(System.currentTimeMillis()));
        return params;
    }


    /**
     * 获取签到列表，根据条件 签退
     */
    public static void qt(final Context context, final QDManagerCallBack callBack) {
        // adcode stays empty, so the list is filtered by the user's stored area code only.
        String token = UserInfoKeeper.getCurrentUser().getToken();
        String areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        String adcode = "";

        // Results are asked for ordered by OPERATION_DATE descending, so the first element is the
        // latest record.
        HttpRequest.getQDList(token, UserInfoKeeper.getCurrentUser().getUserid(), RESOUCEID,
                "0,1,2,3,4,5,11,13,16,17,18", areacode, "OPERATION_DATE", "DESC", adcode, "", 1, 1, "0", new HttpSubscriber<BaseResponse>(context) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // A null result is treated the same as an empty list: the user is told to
                        // sign in first.
                        if (response.getResult() == null) {
                            Toast.makeText(context, "请先签到，再来签退", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String result = response.getResult().toString();
                        // The result is compared as text, so a boolean false and the string
                        // "false" both count as a server error.
                        if (result.equals("false")) {
                            Toast.makeText(context, "服务器错误!稍后再试", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Only the first parsed record is used; any further records are ignored.
                        if (response.getCount() >= 1) {
                            List<ZXJXEntity> list = JsonUtil.jsonToList(result, ZXJXEntity.class);
                            /**
                             * 提交签退
                             */
                            submitQT(list.get(0), context, callBack);

                        } else {
                            Toast.makeText(context, "请先签到，再来签退", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                });


    }

}
