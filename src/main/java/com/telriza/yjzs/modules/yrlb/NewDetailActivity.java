/*
 * Shows and submits one record of a twice-daily report whose fields come from a server
 * configuration. init picks a mode from the "useType" extra: "add" looks up the task's latest
 * record and either loads it for editing or builds an empty form, "look" loads a record read-only,
 * and any other value loads a record for editing. Loading a record fills values and the area
 * codes, then getConfigForm fetches the field list and showConfigForm rebuilds the container,
 * adding each input to views. At submit, hasData, dataID and isEdit decide whether the server gets
 * a new record or an update.
 */
package com.telriza.yjzs.modules.yrlb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.YRLBListEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.SelectItemDialog;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewDetailActivity extends BaseDetailAcitvity implements View.OnClickListener {
    private LinearLayout lay_container;
    private List<GatherConfigEntity> configEntities = new ArrayList<>();

    private String resID;//详情
    private String resourceId;//模块id
    /**
     * Maps field id to the loaded record's value. It stays null for an empty form, where fields
     * start blank or at "0".
     */
    private HashMap<String, Object> values;
    private String token;
    private String dataID;

    /**
     * Inputs added by showConfigForm, one for each TEXTVIEW or SINGLE field, and passed to
     * getParams at submit.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<View> optionsView = new ArrayList<>();

    private SimpleCoodinates coodinates;

    /**
     * Read from the current user when the object is built, before onCreate runs. townCode can
     * later be replaced by the loaded record's AREACODE.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();
    private ArrayList<Uri> imgs = new ArrayList<>();
    private String townCode = UserInfoKeeper.getCurrentUser().getAreacode();
    private String cityCode = "";
    private String countyCode = "";

    private String file_id = null;
    private Button btn_submit, btn_save;

    private String useType;
    private TitleBuilder titleBuilder;
    private boolean hasData = false;

    private int taskID;

    /**
     * 1 marks a new record and 0 an existing one. submit sends 1 - isEdit as the submit type, so a
     * new record goes out as 0 and an update as 1.
     */
    private int isEdit = 1;//是否可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        resID = intent.getStringExtra("resId");
        resourceId = intent.getStringExtra("resourceId");
        // -1 when the intent carries no task id. It is still sent as "taskID" at submit.
        taskID = intent.getIntExtra("taskID", -1);
        int clickdata = intent.getIntExtra("Id", -1);
        dataID = String.valueOf(clickdata);
        useType = intent.getStringExtra("useType");
        token = UserInfoKeeper.getCurrentUser().getToken();
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);

        btn_save.setVisibility(View.GONE);
        btn_submit.setOnClickListener(this);
        // The intent must supply useType, because it is compared here without a null check.
        if (useType.equals("add")) {
            titleBuilder = initTitle("一日两报填报");
            getList();
        } else if (useType.equals("look")) {
            titleBuilder = initTitle("一日两报详情");
            btn_submit.setVisibility(View.GONE);
            getData(token, resourceId, clickdata, "0");
        } else {
            titleBuilder = initTitle("一日两报填报");
            hasData = true;
            isEdit = 0;
            getData(token, resourceId, clickdata, "0");
        }
    }

    public void getList() {

        showProgressDialog();

        HttpRequest.getLastYRLBList(token,taskID, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

                dismissProgressDialog();

                // A null result means the task has no earlier record, so an empty form is built
                // for a new submission.
                if (baseResponse.getResult() == null) {
                    hasData = false;
                    isEdit = 1;//标绘
                    getConfigForm();
                    return;
                }

                String str = baseResponse.getResult().toString();
                // The literal string "false" is treated as a server failure, and no form is built.
                if (str.equals("false")) {
                    Toast.makeText(mContext, "服务器错误!", Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                    return;
                } else {

                    if (baseResponse.getCount() >= 1) {

                        List<YRLBListEntity> list = JsonUtil.jsonToList(str, YRLBListEntity.class);

                        // Only the last entry of the returned list is used as the record to edit.
                        YRLBListEntity e = list.get(list.size() - 1);
                        getData(token, resourceId, e.getID(), "0");
                        dataID = String.valueOf(e.getID());
                        hasData = true;
                        isEdit = 0;//检查
                    } else {
                        hasData = false;
                        isEdit = 1;//标绘
                        getConfigForm();
                    }

                }


            }

            @Override
            public void onFinish() {

                dismissProgressDialog();
            }
        });
    }

    private void getData(String token, String rsId, int id, String type) {

        showProgressDialog();

        ObservableDecorator.decorateHttp(RetrofitUtil
                .getApiService()
                .getGatherDetil(token, rsId, id, type))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        System.out.println("-------->>" + baseResponse.getResult().toString());
                        // Parses the record's JSON into the field-id map that showConfigForm reads
                        // to prefill inputs.
                        values = JSON.parseObject(baseResponse.getResult().toString(), HashMap.class);
                        townCode = values.get("AREACODE").toString();

                        // Derives the county and city codes by prefix unless the code equals
                        // 330000000. For "123456789", countyCode becomes "123456" and cityCode
                        // "123400". A 5 or 6 character code sets only the city code, and 4 or
                        // fewer characters set neither.
                        if (townCode.length() > 6) if (!townCode.equals("330000000")) {
                            countyCode = townCode.substring(0, 6);
                        }

                        if (townCode.length() > 4) if (!townCode.equals("330000000")) {
                            cityCode = townCode.substring(0, 4) + "00";
                        }

                        dismissProgressDialog();
                        // The form is built only after values is set, so the inputs can be
                        // prefilled.
                        getConfigForm();

                    }


                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissProgressDialog();

                    }
                });
    }

    private void getConfigForm() {
        super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
            @Override
            public void onFinsh(List<GatherConfigEntity> configEntities) {
                NewDetailActivity.this.configEntities = configEntities;
                showConfigForm();
            }


        });
    }


    private void showConfigForm() {

        // Clearing the container keeps a repeated call from stacking duplicate rows.
        lay_container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final GatherConfigEntity configEntity : configEntities) {
            GatherConfigs gatherConfig = getEnumByType(configEntity.getType());
            String title = configEntity.getName();
            String isShow = configEntity.getIsnotnull();
            String id = configEntity.getId();
            // The stored value as a string, or "" when no record was loaded or the field has no
            // value.
            final String szfb = values != null && values.get(id) != null ? String.valueOf(values.get(id)) : "";

            // Only TEXTVIEW and SINGLE types produce a row. Other types add nothing to the
            // container or to views.
            switch (gatherConfig) {

                case TEXTVIEW:
                    // The numeric input is prefilled with the stored value, or with "0" when that
                    // value is empty.
                    String indes = "0";

                    if (HYStringUtils.isEmpty(szfb)) {
                        indes = "0";
                    } else {
                        indes = szfb;
                    }

                    EditText editText = getEditText(lay_container, title, indes, configEntity, 1, isShow);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Read-only mode disables the input but still adds it to views.
                    if ("look".equals(useType)) {
                        editText.setEnabled(false);
                    }
                    views.add(editText);
                    break;


                case SINGLE:


                    final List<GatherConfigEntity.OptionEntity> optionEntities = configEntity.getOptions();

                    View view = inflater.inflate(R.layout.layout_gatherconfig_select, lay_container, false);
                    // An isnotnull of "true", in any letter case, shows the required-field flag.
                    if (isShow != null && isShow.equalsIgnoreCase("true")) {
                        view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(R.id.tv_title)).setText(title);

                    final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    views.add(tv_content);
                    final String[] options = new String[optionEntities.size()];
                    final boolean[] checks = new boolean[optionEntities.size()];
                    boolean isDefaultSel = false;
                    // The option equal to the stored value is displayed and marked checked on its
                    // entity. checks copies flags only until the first true one, so at most one
                    // option starts selected in the dialog.
                    for (int i = 0; i < optionEntities.size(); i++) {
                        GatherConfigEntity.OptionEntity optionEntity = optionEntities.get(i);
                        options[i] = optionEntity.getField();
                        if (optionEntity.getField().equals(szfb)) {
                            tv_content.setText(optionEntity.getField());
                            optionEntities.get(i).setChecked(true);
                        }
                        if (!isDefaultSel) {
                            checks[i] = (optionEntities.get(i).isChecked());
                            isDefaultSel = checks[i];
                        }
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read-only mode ignores taps. In the other modes the picked option's
                            // text replaces the displayed value.
                            if (!"look".equals(useType)) {
                                SelectItemDialog dialog = new SelectItemDialog(NewDetailActivity.this, configEntity.getName(), options, checks, true);
                                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_content.setText(options[which]);
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                    lay_container.addView(view);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so every click here is a submit.
        submit();
    }


    private void submit() {
        // getParams builds the request from views and the area codes. A null or empty map stops
        // the submit before any dialog opens.
        HashMap<String, String> params = getParams(false, token, resourceId, collectId, views,
                coodinates, imgs, townCode, cityCode, countyCode, file_id, null, -1);

        // An existing record sends its id as ID, so the server updates that record instead of
        // creating one.
        if (hasData && params != null) {
            params.put("ID", dataID);
        }

        int submitType = 1 - isEdit;

        if (params == null || params.size() == 0)
            return;
        // taskID, SZS and SZQX are added after the empty check, so they never make an otherwise
        // empty map submittable.
        params.put("taskID", String.valueOf(taskID));
        params.put("SZS", UserInfoKeeper.getCurrentUser().getCity());
        params.put("SZQX", UserInfoKeeper.getCurrentUser().getCounty());


        // Nothing is sent until the user confirms the dialog.
        new MessageDialog(mContext, "是否确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    showProgressDialog();
                    HttpRequest.submitData(mContext, params, imgs, submitType, new HttpCallback<Object>(NewDetailActivity.this) {


                        @Override
                        public void onSuccess(BaseResponse baseResponse, Object o) {

                            dismissProgressDialog();

                            showToast(baseResponse.getMessage());

                            // Only code 1 counts as success. The SUBMIT event is posted sticky, so
                            // a subscriber that registers later still receives it, and the screen
                            // then closes. Other codes only show the message.
                            if (baseResponse.getCode() == 1) {
                                EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                                finish();

                            }

                        }

                        @Override
                        public void onFinish() {

                            dismissProgressDialog();

                        }
                    });
                }
            }
        }).show();

    }


}
