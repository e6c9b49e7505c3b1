/*
 * Loads one existing record of a collection layer and shows it as an editable form built from the
 * server's form configuration. Three requests run in a fixed chain: getData fills values, file_id
 * and the area codes; its onFinish starts getImage, which fills fileList; that onFinish starts
 * getConfigForm, which builds the screen. Each built input is appended to views, and submit hands
 * views, the area codes, the new images and the loaded values to getParams. The city, county and
 * town codes can be changed by the district dialogs or rebuilt from the displayed names by
 * setGpsDistrictAreacode.
 */
package com.telriza.yjzs.modules.qpjf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.esri.core.geometry.Point;
import com.orhanobut.logger.Logger;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.ZQSBDetailEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailActivity extends BaseDetailAcitvity implements View.OnClickListener {
    private LinearLayout lay_container;
    private Button btn_submit;
    private Button btn_save;

    private EditText et_dz;//地址
    private TextView tv_szs;//所在市
    private TextView tv_szqx;//所在县市区
    private TextView tv_szz;//所在乡镇
    private TextView tv_point;//定位


    private String resID;//模块ID
    private int id; //采集类别id
    private String token;//用户token
    private String resourceId; //图层id
    private int isEdit;

    private String file_id;
    /**
     * Read once, when the activity is constructed, from whoever is the current user at that
     * moment.
     */
    private String collectId = UserInfoKeeper.getCurrentUser().getUserid();//采集人id

    /**
     * Passed unchanged as the last argument of getParams; it stays -1 unless something else
     * assigns it.
     */
    private int gather_id=-1;

    private final int REQUEST_POINT = 1;
    private SimpleCoodinates coodinates;//选点坐标，包含经纬度和平面坐标
    private ZQSBDetailEntity detailEntity;
    private Point pt;


    private List<GatherConfigEntity> configEntities = new ArrayList<>();//从服务器获取到的配置表对象
    private ArrayList<View> views = new ArrayList<>();//生成的界面对象list,提交给服务器需要从view里面获取到设置的值
    private ArrayList<View> optionsView = new ArrayList<>();

    private HashMap<String,Object> values;//个体详情数据

    private ArrayList<Uri> imgs = new ArrayList<>();

    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";

    private RecyclerView rv_images;
    private AddGridImgsAdapter adapter;

    private List<FileEntity> fileList = new ArrayList<>();//图片对象

    private TitleBuilder titleBuilder;

    /**
     * Sent as the last argument of getGatherDetil when the record is loaded.
     */
    private String type = "0"; //获取详情的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_zqsb_newdetail);
        init();
    }

    private void init() {
        titleBuilder = initTitle("切坡建房填报");

        Intent startIntent = getIntent();
        resID = startIntent.getStringExtra("resId");
        resourceId = startIntent.getStringExtra("resourceId");
        id = startIntent.getIntExtra("Id",-1);
        token = UserInfoKeeper.getCurrentUser().getToken();
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_save = (Button) findViewById(R.id.btn_save);

        btn_save.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);

        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        // Starts the load chain; the form is only drawn after this request and the image request
        // have both finished.
        getData(token,resourceId,id,type);
    }

    /**
     * Fetches the record and turns its AREACODE into the three area codes that the district
     * pickers and submit use.
     */
    private void getData(String token,String resourceId,int no,String ctype) {
        titleBuilder.setLeftText("获取数据中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, resourceId, no, ctype))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {

            @Override
            public void onSuccess(BaseResponse response) {
                // values keeps every field of the record by config id, and showConfigForm later
                // reads it to pre-fill inputs.
                values = JSON.parseObject(response.getResult().toString(), HashMap.class);
                file_id = values.get("LAYER_FILES_ID") == null ? null : values.get("LAYER_FILES_ID").toString(); //获取图片file_id
                // The town code is the full AREACODE, and the county and city codes are cut from
                // its prefix. For example, "123456789" gives county "123456" and city "1234" plus
                // "00", which is "123400". The literal 330000000 leaves both codes empty.
                townCode = values.get("AREACODE").toString();

                if (townCode.length() > 6 && !townCode.equals("330000000")) {
                    countyCode = townCode.substring(0, 6);
                }
                if (townCode.length() > 4 && !townCode.equals("330000000"))
                    cityCode = townCode.substring(0, 4) + "00";
                // Called directly so that the image request follows a successful record load.
                onFinish();
            }

            @Override
            public void onFinish() {
                // file_id may be null here when the record has no LAYER_FILES_ID.
                getImage(file_id);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads the record's attached files and keeps only the image ones in fileList, then moves on
     * to the form configuration.
     */
    private void getImage(String file_id) {
        titleBuilder.setLeftText("     获取图片中...");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, file_id))
                .subscribe(new HttpSubscriber<BaseResponse>(mContext) {

            @Override
            public void onSuccess(BaseResponse response) {
                // With no result the chain still continues, and fileList stays empty.
                if(response.getResult() == null) {
                    onFinish();
                    return;
                }
                List<FileEntity> list = JsonUtil.jsonToList(response.getResult().toString(), FileEntity.class);
                FileEntity fileEntity;
                String fileName;
                for (int k = 0; k < list.size(); k++) {
                    fileEntity = list.get(k);
                    fileName = fileEntity.getNAME();
                    // Matching is by substring in all-lower or all-upper case only. "a.png" and
                    // "b.JPG" are kept, "c.Jpg" is dropped, and "d.png.txt" is kept because ".png"
                    // appears anywhere in the name.
                    if (fileName.indexOf(".png") >= 0 || fileName.indexOf(".jpg") >= 0 || fileName.indexOf(".JPG") >= 0 || fileName.indexOf(".PNG") >= 0) {
                        fileList.add(fileEntity);
                    }
                }
                onFinish();
            }

            @Override
            public void onFinish() {
                titleBuilder.setLeftText("");
                getConfigForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the form definition for resID, drops the GEO entry and draws the form.
     */
    private void getConfigForm() {
       super.getConfigForm(token, resID, mContext, new OnFinishGetConfig() {
           @Override
           public void onFinsh(List<GatherConfigEntity> list) {
               titleBuilder.setLeftText("");
               for (int i = 0; i < list.size(); i++) {
                   GatherConfigEntity configEntity = list.get(i);
                   // Entries with a null id are kept; only an id of exactly "GEO" is skipped.
                   if (configEntity.getId() == null || !configEntity.getId().equals("GEO"))
                       configEntities.add(configEntity);
               }
               // Runs before drawing, so any change it makes to configEntities decides which
               // inputs appear and in what order.
               changeConfigEntities(configEntities);
               showConfigForm();
           }
       });
    }

    /**
     * Builds one input per config entry, in config order, pre-filled from the loaded record. Each
     * created input is also appended to views, and submit reads its field values from that list.
     */
    private void showConfigForm() {
        lay_container.removeAllViews();
        optionsView.clear();
        LayoutInflater inflater = getLayoutInflater();
        int czqpjf_flag = 0;
        for (GatherConfigEntity configEntity : configEntities) {
            GatherConfigs enumByType = getEnumByType(configEntity.getType());
            String name = configEntity.getName();
            String id = configEntity.getId();
            String isnotnull = configEntity.getIsnotnull();
            String value = null;

            // The record's value wins. The configured default is used only when the record has no
            // value or the value is empty. For example, a missing field with default "0" shows
            // "0".
            if(values!=null&&values.get(id) != null)
                value =  String.valueOf(values.get(id));
            String defaultValue = configEntity.getDefaultX();
            if (TextUtils.isEmpty(value)&&!TextUtils.isEmpty(defaultValue))
                value =defaultValue;

            switch (enumByType) {
                //单行显示
                case EditText:
                case TEXT: // 填报表单里的同一行
                    EditText et = getEditText(lay_container, name, value, configEntity,isEdit,isnotnull);
                    views.add(et);
                    break;
                //多行显示
                case EditArea:
                case TEXTAREA: // 填报表单里的同一行
                    EditText ea = getEditTextArea(lay_container, name, value, configEntity,isEdit,isnotnull);
                    views.add(ea);
                    break;
                case Options:
                case SELECT: // 填报表单里的同一行
                    // czqpjf_flag is never reset inside the loop. Once a CZQPJF entry with the
                    // value "是" has been seen, QPGD and ZHQK entries that come after it are shown.
                    // If one of them comes before CZQPJF, it stays hidden.
                    if(id.equalsIgnoreCase("CZQPJF")&&"是".equals(value))
                        czqpjf_flag = 1;
                    if((!id.equals("QPGD") && !id.equals("ZHQK"))||czqpjf_flag==1) {//此选项时需要隐藏此两项
                        EditText opt = getEditText(lay_container, name, value, configEntity,isEdit,isnotnull);
                        views.add(opt);
                    }
                    break;
                case SZS:
                    // The current user's city and county names, trimmed, are passed to the SZS and
                    // SZQX builders.
                    String city = UserInfoKeeper.getCurrentUser().getCity().trim();
                    tv_szs = getSZS(lay_container, name, value,configEntity,1,this,city,isnotnull);
                    views.add(tv_szs);
                    break;
                case SZQX:
                    String county = UserInfoKeeper.getCurrentUser().getCounty().trim();
                    tv_szqx = getSZQX(lay_container, name, value,configEntity,1,this,county,isnotnull);
                    views.add(tv_szqx);
                    break;
                case SZZ:
                    tv_szz = getSZZ(lay_container, name, value,configEntity,1,this,isnotnull);
                    views.add(tv_szz);
                    break;
                case DZ:
                    // The DZ field always gets the label "地理位置" in place of the configured name.
                    et_dz = getDZ(lay_container, "地理位置", value,configEntity,1,isnotnull);
                    views.add(et_dz);
                    break;
                //其他
                case Takephoto:
                case PICTURES: // 填报表单里的同一行
                    View ll = inflater.inflate(R.layout.layout_gatherconfig_pics,lay_container,false);
                    if(isnotnull!=null&&isnotnull.equalsIgnoreCase("true"))
                        ll.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
                    rv_images = (RecyclerView) ll.findViewById(R.id.rv_images);
                    views.add(rv_images);
                    // The image grid has four columns, with 10dp between cells converted to
                    // pixels.
                    GridLayoutManager grid = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    rv_images.setLayoutManager(grid);
                    rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10.0F)));
                    String[] params = {getToken(), resourceId, file_id};
                    // The adapter receives both lists: imgs for images picked on this screen and
                    // fileList for images already stored on the server. It also gets the token,
                    // layer id and file_id it may need for server calls.
                    adapter = new AddGridImgsAdapter(mContext, imgs, (ArrayList<FileEntity>) fileList, params, 1);
                    rv_images.setAdapter(adapter);
                    lay_container.addView(ll);
                    break;
            }
        }
    }

    /**
     * These per-level caches of district lists are reused by getCity until setDistrict clears the
     * lower levels.
     */
    private List<CityEntity> cacheCityList = new ArrayList<CityEntity>();
    private List<CityEntity> cacheCountyList = new ArrayList<CityEntity>();
    private List<CityEntity> cacheTownList = new ArrayList<CityEntity>();

    //获取地址信息，填充选择控件
    private void getCity(final String areacode, final GatherConfigs config) {
        final String title;
        if (config == GatherConfigs.SZS) {
            title = "请选择市";
            if (cacheCityList.size() > 0) {
                showDistrictDialog(config, cacheCityList, title);
                return;
            }
        } else if (config == GatherConfigs.SZQX) {
            title = "请选择县市区";
            if (cacheCountyList.size() > 0) {
                showDistrictDialog(config, cacheCountyList, title);
                return;
            }
        } else {
            title = "请选择乡镇街道";
            if (cacheTownList.size() > 0) {
                showDistrictDialog(config, cacheTownList, title);
                return;
            }
        }
        showProgressDialog();//显示加载框
        HttpRequest.getCity(areacode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> list) {
                dismissProgressDialog();//关闭加载框
                switch (config) {
                    case SZS:
                        showDistrictDialog(config, cacheCityList = list, title);
                        break;
                    case SZQX:
                        showDistrictDialog(config, cacheCountyList = list, title);
                        break;
                    case SZZ:
                        // Town results pass through filterList before they are cached and shown.
                        // City and county results are cached as received.
                        showDistrictDialog(config, cacheTownList = filterList(list), title);
                        break;
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();//关闭加载框
            }
        });
    }

    //显示列表选择框
    private void showDistrictDialog(final GatherConfigs config, final List<CityEntity> cityList, String title) {
        String[] citys = getCityItems(config, cityList);
        new SingleSelectedDialog(mContext, citys, title, new SingleSelectedDialog.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int position, AlertDialog dialog) {
                dialog.dismiss();
                setDistrict(config, position, cityList);
            }
        }).show();
    }


    //设置选定地区的名称与areacode
    private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
        String cityName;
        switch (config) {
            case SZS:
                cityName = cityList.get(position).getCITY();
                cityCode = cityList.get(position).getCODE();
                tv_szs.setText(cityName);
                countyCode = "";
                townCode = "";
                tv_szqx.setText("");
                tv_szz.setText("");
                cacheCountyList.clear();
                cacheTownList.clear();
                break;
            case SZQX:
                cityName = cityList.get(position).getCOUNTY();
                countyCode = cityList.get(position).getCODE();
                townCode = "";
                tv_szqx.setText(cityName);
                tv_szz.setText("");
                cacheTownList.clear();
                break;
            case SZZ:
                cityName = cityList.get(position).getNAME();
                townCode = cityList.get(position).getCODE();
                tv_szz.setText(cityName);
                break;
        }
    }

    //============定位获取areacode============
    //设置所属镇，其依赖所属区县，所属区县依赖所属城市，严格按照无则获取的顺序


    private void setGpsDistrictAreacode() {
        if (countyCode.length() > 0) {//直接获取所属镇
            setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
        } else if (cityCode.length() > 0) {//获取所属区县
            setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
        } else {//获取所属城市
            setSignleDistrictAreacode(GatherConfigs.SZS, "");
        }
    }

    //对单个地址依次获取下一级地址的上级代码,直到获取要求的地址
    private void setSignleDistrictAreacode(final GatherConfigs config, String areacode) {
        String content;
        switch (config) {
            case SZS:
                content = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                content = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                content = "正在获取 镇级行政区划编码...";
                break;
            default:
                content = "加载中...";
                break;
        }

        // A new dialog is created for each level, so each step of the recursion shows and
        // dismisses its own progress dialog.
        final ProgressDialog dialog = showDiaolog(content);
        dialog.show();

        HttpRequest.getCity(areacode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse t, List<CityEntity> list) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        cityCode = getAreacode(config, list, tv_szs.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, list, tv_szqx.getText().toString());
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, list, tv_szz.getText().toString());
                        System.out.println("----------townCode->>"+townCode);
                        break;
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    //封装一个带progressbar的dialog
    private ProgressDialog showDiaolog(String content) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(content);
        // The back key can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Opens the map picker and passes the current district names and codes and the last chosen
     * coordinates. The request code REQUEST_POINT identifies its result.
     */
    private void showPointMapActivity() {
        Intent startIntent = new Intent(mContext, com.telriza.yjzs.modules.zqsb.MapActivity.class);
        startIntent.putExtra("type", 1);
        startIntent.putExtra(GatherConfigs.DZ.getValue(), "");
        startIntent.putExtra("szs", tv_szs.getText().toString());
        startIntent.putExtra("szqx", tv_szqx.getText().toString());
        startIntent.putExtra("szz", tv_szz.getText().toString());
        startIntent.putExtra("formCityCode", cityCode);
        startIntent.putExtra("formCountyCode", countyCode);
        startIntent.putExtra("formTownCode", townCode);
        startIntent.putExtra("SimpleCoodinates", coodinates);
        startActivityForResult(startIntent, REQUEST_POINT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point:
                showPointMapActivity();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Builds the submit parameters from the form views and area codes. At least one newly picked
     * image is required, and the record is uploaded with STATUS "1" plus the reporter, the
     * organisation and today's date.
     */
    private void submit() {
        HashMap<String, String> params = getParams(false, token, resourceId, collectId, views, coodinates, imgs, townCode, cityCode, countyCode, file_id, values,gather_id);
        // When getParams returns null or an empty map, nothing is sent and no message is shown
        // here.
        if (params != null && params.size() != 0) {
            // Only imgs counts here. Images already on the server in fileList do not satisfy this
            // check.
            if(imgs.size()==0) {
                showToast("请输入图片");
                return;
            }
            params.put("STATUS","1");
            params.put("DCR", UserInfoKeeper.getCurrentUser().getTruename());
            params.put("DCDW", UserInfoKeeper.getCurrentUser().getOrgname());
            Date dt = new Date();
            // The date is formatted as a four-digit year, two-digit month and two-digit day,
            // joined by hyphens, in the device's default time zone.
            params.put("TBRQ",new SimpleDateFormat("yyyy-MM-dd").format(dt));
            Logger.e(JsonUtil.toJson(params));
            showProgressDialog();
            HttpRequest.submitData(mContext, params, imgs, 1, new HttpCallback<Object>(this) {

                @Override
                public void onSuccess(BaseResponse response, Object o) {
                    dismissProgressDialog();
                    showToast(response.getMessage());
                    // Only code 1 posts the sticky SUBMIT event and closes the screen. Any other
                    // code just shows the server's message and keeps the form open for another
                    // try.
                    if (response.getCode() == 1) {
                        EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));//提交成功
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
}
