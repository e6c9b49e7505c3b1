/*
 * Submits a twice-daily report for a task with no form input, reusing the latest record's values
 * or filling defaults. The object is built directly through its constructor and takes its context
 * and progress dialog from the caller. saveData asks for confirmation, then getList looks up the
 * task's latest record. If a record is found, getData loads its values first; after a successful
 * lookup, getConfigForm fetches the field list and showConfigForm builds params and sends them.
 * Each step starts the next one from its callback, so the steps always run in this order.
 */
package com.telriza.yjzs.modules.yrlb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.YRLBListEntity;
import com.telriza.kit.entity.YRLBRWEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveDetail extends BaseDetailAcitvity {
    private String resID;//详情
    private String resourceId;
    private HashMap<String, Object> values;
    /**
     * Read from the current user when the object is built.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private List<GatherConfigEntity> configEntities = new ArrayList<>();
    private YRLBRWEntity entity;
    private Context context;
    private boolean hasData = false;

    /**
     * A single map for the submission. showConfigForm writes into it on every call, overwriting
     * existing keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String dataID;

    /**
     * 0 for a new record. It becomes 1 when an earlier record is found and is passed to submitData
     * as the submit type.
     */
    private int submitType = 0;

    protected ProgressDialog dialog1;

    public SaveDetail(String resID, String rsId, YRLBRWEntity entity, Context context) {
        this.resID = resID;
        this.resourceId = rsId;
        this.entity = entity;
        this.context = context;
        // The caller's context is cast to BaseActivity and used as mContext, so it must be a
        // BaseActivity.
        mContext = (BaseActivity) context;
        progressDialog = HYDialogUtils.createProgressDialog(context);
    }

    public void saveData() {


        new MessageDialog(context, "确认无新增？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    // dialog1 is created only here, and the callbacks below dismiss it when the chain
                    // ends or fails. getList must therefore be reached through saveData.
                    dialog1 = new ProgressDialog(context);
                    dialog1.setMessage("提交中...");
                    dialog1.setCancelable(false);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();

                    getList();
                }
            }
        }).show();
    }


    public void getList() {

        // Looks up the latest record using the task entity's ID.
        HttpRequest.getLastYRLBList(token, entity.getID(), new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {


                // A null result means the task has no earlier record, so defaults are submitted as
                // a new record.
                if (baseResponse.getResult() == null) {
                    hasData = false;
                    getConfigForm();
                    return;
                }

                String str = baseResponse.getResult().toString();
                // The string "false" ends the chain: a toast is shown, dialog1 is dismissed and
                // nothing is submitted.
                if (str.equals("false")) {
                    Toast.makeText(mContext, "服务器错误!", Toast.LENGTH_LONG).show();
                    dialog1.dismiss();
                    return;
                } else {

                    if (baseResponse.getCount() >= 1) {

                        List<YRLBListEntity> list = JsonUtil.jsonToList(str, YRLBListEntity.class);

                        // Only the last entry of the list supplies the values to reuse.
                        YRLBListEntity e = list.get(list.size() - 1);
                        getData(token, resourceId, e.getID(), "0");
                        dataID = String.valueOf(e.getID());
                        hasData = true;
                        submitType = 1;
                    } else {
                        hasData = false;
                        getConfigForm();
                    }


                }


            }

            // Left empty so that dialog1 stays up while the chained requests continue.
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                dialog1.dismiss();
            }
        });
    }

    private void getData(String token, String rsId, int id, String townCode) {

        showProgressDialog();

        ObservableDecorator.decorateHttp(RetrofitUtil
                .getApiService()
                .getGatherDetil(token, rsId, id, townCode))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        // Parses the record into the field-id map that showConfigForm copies into
                        // params.
                        values = JSON.parseObject(baseResponse.getResult().toString(), HashMap.class);
                        dismissProgressDialog();
                        getConfigForm();

                    }


                    @Override
                    public void onFinish() {
                    }

                    // A failed detail request dismisses both dialogs, which ends the chain.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissProgressDialog();
                        dialog1.dismiss();

                    }
                });
    }

    private void getConfigForm() {
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                SaveDetail.this.configEntities = configEntities;
                showConfigForm();
            }

        });
    }


    private void showConfigForm() {

        // Fixed entries: the user's area code, id, token, city and county, version "1.0", the
        // resource id and the task ID.
        params.put("AREACODE", UserInfoKeeper.getCurrentUser().getAreacode());
        params.put("latest_version", "1.0");
        params.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());
        params.put("resourceid", "CH0000368");
        params.put("token", UserInfoKeeper.getCurrentUser().getToken());

        params.put("SZS", UserInfoKeeper.getCurrentUser().getCity());
        params.put("SZQX", UserInfoKeeper.getCurrentUser().getCounty());
        params.put("taskID", String.valueOf(entity.getID()));

        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs gatherConfig = getEnumByType(configEntity.getType());
            String id = configEntity.getId();
            // With an earlier record, each field copies its stored value. Without a record, or
            // for a field the record lacks, single-choice fields send "" and all others send "0".
            if (hasData && values.get(id) != null) {//如果之前有数据就直接添加数据
                params.put(id, String.valueOf(values.get(id)));
            } else if (gatherConfig == GatherConfigs.SINGLE) {
                params.put(id, "");
            } else
                params.put(id, "0");
        }

        // ID is added only for an earlier record, so the server updates that record.
        if (hasData)
            params.put("ID", dataID);

        // Sent with an empty image list, since nothing is collected here.
        HttpRequest.submitData(mContext, params, new ArrayList<Uri>(), submitType, new HttpCallback<Object>((BaseActivity) context) {

            @Override
            public void onSuccess(BaseResponse response, Object o) {

                dialog1.dismiss();
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                // The server message is shown in every case, and finish is called only for code 1.
                if (response.getCode() == 1) {
                    finish();
                }
            }

            // dialog1 is also dismissed here, so it closes even when onSuccess is not reached.
            @Override
            public void onFinish() {

                dialog1.dismiss();
            }
        });
    }
}
