/*
 * Builds and sends a "risk point unchanged" patrol record for one FXFFQEntity, filling every form
 * field automatically instead of from user input. After the user confirms, getConfigForm loads the
 * form configuration and showConfigForm fills the shared params map, remembering which field ids
 * hold the weather, position and district values. It then requests the weather, and a successful
 * weather reply calls submit, which checks throttling and required fields before posting params.
 * The district-code chain, reverse geocoding and town lookup also write into params and end by
 * requesting the weather, which again leads to submit.
 */
package com.telriza.yjzs.modules.dzxc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.telriza.kit.constants.Constant;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.DistrictEntity;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.entity.WeatherEntity;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.MyTimeUtil;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存Detail
 */
public class SaveDetail extends BaseDetailAcitvity {

    private FXFFQEntity entity;
    private String resID;
    private String resourceId;
    /**
     * These user and time values are read once, when the instance is created, so start and end
     * time hold the same moment.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();
    private String XC_StartDate = MyTimeUtil.get24Time();
    private String XC_EndDate = MyTimeUtil.get24Time();
    private String XC_Person = UserInfoKeeper.getCurrentUser().getTruename();
    private String XC_Department = UserInfoKeeper.getCurrentUser().getOrgname();
    private String cityCode = "";
    private String countyCode = "";
    private String townCode = "";
    /**
     * Key name under which the administrative area code is stored in params, not the code itself.
     */
    private String areacode = "AREACODE";//行政区划编码字段
    protected ProgressDialog dialog1;
    /**
     * Apart from yhdId and yhdGEO, these hold form field ids found in showConfigForm, which later
     * code uses as keys into params.
     */
    private String yhdId, yhdGEO, XC_Weather, geo, szs, szqx, szz, dz;
    private List<GatherConfigEntity> configEntities = new ArrayList<>();

    //所有要上传的参数
    private HashMap<String, String> params = new HashMap<>();

    private Context context;
    private String xcrs;

    /**
     * yhdId is the entity ID as a string, and yhdGEO is taken from getLsfxdw, ready for
     * showConfigForm.
     */
    public SaveDetail(String resID, String resourceId, FXFFQEntity entity, String xcrs, Context context) {
        this.resID = resID;
        this.resourceId = resourceId;
        this.entity = entity;
        yhdId = String.valueOf(entity.getID());
        yhdGEO = entity.getLsfxdw();
        this.context = context;
        this.xcrs = xcrs;
    }

    /**
     * Nothing is loaded unless the user confirms; the progress dialog is created before the
     * request because the callback dismisses it and then builds params from the returned list.
     */
    public void getConfigForm() {
        new MessageDialog(context, "确认该风险点无变化？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    dialog1 = new ProgressDialog(context);
                    dialog1.setMessage("获取信息...");
                    dialog1.setCancelable(false);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.show();
                    getConfigForm(token, resID, (BaseActivity) context, new OnFinishGetConfig() {
                        @Override
                        public void onFinsh(List<GatherConfigEntity> configEntities) {
                            dialog1.dismiss();
                            SaveDetail.this.configEntities = configEntities;
                            showConfigForm();
                        }
                    });
                }
            }
        }).show();
    }

    private void showConfigForm() {
        for (GatherConfigEntity entity : configEntities) {
            GatherConfigs configs = getEnumByType(entity.getType());
            String id = entity.getId();
            //基础参数
            params.put("token", token);
            params.put("resourceid", resourceId);
            params.put("collector_id", UserInfoKeeper.getCurrentUser().getUserid());

            params.put("XC_StartDate", XC_StartDate);
            params.put("XC_EndDate", XC_EndDate);
            params.put("yhdId", yhdId);
            params.put("yhdGEO", yhdGEO);
            params.put("xcrs", xcrs);
            params.put("latest_version", "1.0");
            params.put("angles", "{[]}");
            params.put("bsUserCode", UserInfoKeeper.getCurrentUser().getAreacode());
            params.put("AREACODE", this.entity.getAREACODE());
            params.put("status", "2");

            // Each field type either copies a value from the entity or current user or puts a
            // fixed placeholder; some types also record their id for later lookups.
            switch (configs) {
                case TEXTVIEW:
                    if (id.equals("yhdGEO")) {
                        params.put(id, yhdGEO);
                    } else if (id.equals("XC_Department")) {
                        params.put(id, XC_Department);
                    } else if (id.equals("XC_Person")) {
                        params.put(id, XC_Person);
                    } else if (id.equals("XC_Filler")) {
                        params.put(id, XC_Person);
                    } else if (id.equals("XC_Weather")) {
                        // Left empty on purpose: the id is kept so the weather reply can fill this
                        // key, and submit refuses while it is empty.
                        params.put(id, "");
                        XC_Weather = id;
                    } else if (id.equals("num")) {
                        params.put(id, this.entity.getNum());
                    } else if (id.equals("ffqName")) {
                        params.put(id, this.entity.getNAME());
                    } else {
                        // Any other text field gets the fixed text "无".
                        params.put(id, "无");
                    }
                    break;
                case SZS:
                    params.put(id, this.entity.getSZS());
                    szs = id;
                    break;
                case DZ:
                    params.put(id, this.entity.getDZ());
                    dz = id;
                    break;
                case SZQX:
                    params.put(id, this.entity.getSZQX());
                    szqx = id;
                    break;
                case SZZ:
                    params.put(id, this.entity.getSZZ());
                    szz = id;
                    break;
                case TEXTAREA:
                    params.put(id, "无");
                    break;
                case MULTIPLE:
                    // Only the field with id "securable" is filled; other multiple-choice fields
                    // are left out of params.
                    if (id.equals("securable")) {
                        params.put(id, "无");
                    }
                    break;
                case POINT:
                    // Empty until a coordinate is known; the id is kept so later code can write
                    // the coordinate string here.
                    params.put(id, "");
                    geo = id;
                    break;
            }
        }
        //获取天气
        getWeahter(params.get(szs));
        //获得当前坐标
        if (Constant.currentLocation != null) {
            String geoStr = getCoodinatesStr2(Constant.currentLocation.getLatitude(), Constant.currentLocation.getLongitude());
            params.put(geo, geoStr);
        }
    }

    /**
     * 保存提交时间
     */
    private void saveSubmitTime(String id) {
        // Stores the current time in milliseconds, as a string, under the point id; isAllowSubmit
        // reads it back.
        saveNormalData1(id, System.currentTimeMillis() + "", context);
    }

    /**
     * Submission is allowed when no time is stored or at least five whole minutes have passed. The
     * long division truncates before the result becomes a double: 299000 ms gives 4 and is
     * refused, 300000 ms gives 5 and is allowed. The absolute value means a stored time in the
     * future also counts as recent.
     */
    private boolean isAllowSubmit(String id) {
        String time = getNormalData1(id, context);
        if (HYStringUtils.isEmpty(time)) {
            return true;
        }
        long timeLong = Long.parseLong(time);
        double between = Math.abs(System.currentTimeMillis() - timeLong) / (1000 * 60);
        if (between < 5) {
            return false;
        } else {
            return true;
        }
    }

    public void submit() {
        if (!isAllowSubmit(yhdId)) {
            Toast.makeText(context, "同一个点提交过于频繁，距离上次提交不得小于5分钟", Toast.LENGTH_LONG).show();
            return;
        }
        // The checks run in this order: throttle, area code, weather, position; the first failure
        // shows its message and nothing is sent.
        if(HYStringUtils.isEmpty(params.get(areacode))) {
            Toast.makeText(context, "未获取行政区划编码，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (HYStringUtils.isEmpty(params.get(XC_Weather))) {
            Toast.makeText(context, "未获取天气,请重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (HYStringUtils.isEmpty(params.get(geo))) {
            Toast.makeText(context, "未获取巡查位置,请重试", Toast.LENGTH_LONG).show();
            return;
        }
        //tag
        params.put("tag", entity.getTag());
        dialog1 = new ProgressDialog(context);
        dialog1.setMessage("正在提交...");
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // Sent with an empty file list and 0 as the fourth argument.
        HttpRequest.submitData(context, params, new ArrayList<>(), 0, new HttpCallback<Object>((BaseActivity) context) {
            @Override
            public void onSuccess(BaseResponse response, Object o) {
                dialog1.dismiss();
                // The server message is shown whatever the code; only code 1 records the submit
                // time, posts a sticky SUBMIT event and closes the screen.
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                if (response.getCode() == 1) {
                    saveSubmitTime(yhdId);
                    EventBus.getDefault().postSticky(new EventMessage(EventCode.SUBMIT));
                    finish();
                }
            }

            @Override
            public void onFinish() {
                // Dismissed here as well as in onSuccess, so the dialog is closed on both paths.
                dialog1.dismiss();
            }
        });
    }

    private void getWeahter(String szs) {
        HttpRequest.getWeather("http://api.seniverse.com/v3/weather/now.json", "YOUR_SENIVERSE_KEY", szs, "zh-Hans", "c", new SimpleSubscriber<String>(context) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // Only the first result's current text is used; it is stored under the weather
                // field id, then the dialog is dismissed and submit runs. An empty or unparsable
                // reply only shows a message.
                WeatherEntity weatherEntity = JsonUtil.jsonToBean(s, WeatherEntity.class);
                if (weatherEntity != null && weatherEntity.getResults() != null && !weatherEntity.getResults().isEmpty()) {
                    String text = weatherEntity.getResults().get(0).getNow().getText();
                    params.put(XC_Weather, text);
                    dialog1.dismiss();
                    submit();
                } else {
                    Toast.makeText(context, "获取天气失败,请1分钟后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog1.dismiss();
                Toast.makeText(context, "获取天气失败,请重试", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Walks down the district levels one request at a time: a city list for the given code
     * resolves cityCode, which is used to fetch the next level for countyCode, then townCode. Each
     * step passes the returned list and that level's current params value to getAreacode. After
     * the town level, a fixed area code is stored and the weather is requested.
     */
    private void setSignleDistrictAreacode(final GatherConfigs configs, String areacode) {
        HttpRequest.getCity(areacode, token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> cityList) {
                switch (configs) {
                    case SZS:
                        SaveDetail.this.cityCode = getAreacode(configs, cityList, params.get(szs));
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        SaveDetail.this.countyCode = getAreacode(configs, cityList, params.get(szqx));
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        SaveDetail.this.townCode = getAreacode(configs, cityList, params.get(szz));
                        // A fixed value, not the resolved townCode, is what submit checks under
                        // the area code key.
                        params.put(SaveDetail.this.areacode, "330182001");//固定的行政区划编码
                        getWeahter(params.get(szs));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failure at any level stops the chain there and only closes the progress
                // dialog.
                dialog1.dismiss();
            }

            @Override
            public void onFinish() {
            }
        });
    }
    private void setGpsDistrictAreacode() {
        // Starts the chain at city level with an empty code.
        setSignleDistrictAreacode(GatherConfigs.SZS, "");
    }

    /**
     * 逆地理编码，成功后保存坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getInverseGeocoding(double latitude, final double longitude) {
        final double lat = latitude;
        final double lon = longitude;
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                // The city, district and town values are only joined as a check; what is stored is
                // the coordinate string built from the original latitude and longitude.
                GeoEntity geoEntity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoEntity == null) return;
                String address = geoEntity.getCity().getValue() + geoEntity.getDist().getValue() + geoEntity.getTown().getValue();
                if (address != null) {
                    String geoStr = getCoodinatesStr2(lat, lon);
                    params.put(geo, geoStr);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog1.dismiss();
            }
        });
    }

    private void getTown(double lat, double log, final GeoEntity geoEntity) {
        // The query string puts longitude before latitude.
        HttpRequest.getTwon(log + "," + lat, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) return;
                // The county value goes into the town field, and the address field becomes the
                // city, county and town values joined together before the area-code chain starts.
                params.put(szz, districtEntity.getCounty());
                params.put(dz, params.get(szs).toString() + params.get(szqx).toString() + params.get(szz).toString());
                setGpsDistrictAreacode();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog1.dismiss();
            }
        });
    }
}
