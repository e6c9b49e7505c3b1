/*
 * Base activity for data-collection detail screens: it fetches a form configuration list from the
 * server, builds input rows from it into a LinearLayout, and later turns those rows back into a
 * request parameter map. getConfigForm appends entries to the shared configEntities list, and
 * changeConfigEntities replaces that list. The get* builders each inflate a row, add it to the
 * parent and return its input view. getParams walks configEntities and the caller's view list side
 * by side by index. Helpers convert between "POINT(x y)" text, Point objects and six-decimal text,
 * and look up city, county and town names and area codes in CityEntity lists.
 */
package com.telriza.yjzs.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.esri.core.geometry.Point;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYImageUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BaseDetailAcitvity extends BaseActivity {
    private TitleBuilder titleBuilder;
    /**
     * Configuration entries in form order; getParams pairs entry i with the i-th view the caller
     * passes, so both must follow the same order.
     */
    private List<GatherConfigEntity> configEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the detail screen appear above the lock screen and wakes the display when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public TitleBuilder initTitle(String titleText) {
        // The back icon finishes this activity, and the builder is returned so subclasses can
        // adjust the bar further.
        titleBuilder = new TitleBuilder(this).setTitleText(titleText)
                .setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleBuilder.build();
        return titleBuilder;
    }

    /**
     * 根据id 获取表单里面的数据
     *
     * @param token
     * @param id
     */
    protected void getConfigForm(String token, String id, final BaseActivity mContext, final OnFinishGetConfig onFinishGetConfig) {
        // The result is parsed as a JSON list of GatherConfigEntity and appended rather than
        // substituted, so repeated calls accumulate entries; both onSuccess and onFinish hand the
        // same shared list to the callback.
        HttpRequest.getGatherConfig(token, id, new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse data) {
                List<GatherConfigEntity> tempList = JsonUtil.jsonToList(data.getResult().toString(), GatherConfigEntity.class);
                configEntities.addAll(tempList);
                onFinishGetConfig.onFinsh(configEntities);
            }

            @Override
            public void onFinish() {
                onFinishGetConfig.onFinsh(configEntities);
            }

        });
    }


    /**
     * 替换表单配置列表
     *
     * @param entities
     */
    public void changeConfigEntities(List<GatherConfigEntity> entities) {
        // Clearing first leaves the list holding exactly the given entries, in their order.
        configEntities.clear();
        configEntities.addAll(entities);
    }

    /**
     * EditText
     *
     * @param parentView
     * @param titleName
     * @param content
     * @param entity
     * @param mode       单行文本
     * @return
     */
    public EditText getEditText(LinearLayout parentView, String titleName, String content, GatherConfigEntity entity, int mode, String flag) {
        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly at the end of the method.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_edittext, parentView, false);
        // A flag of "true" in any letter case shows the tv_flag view; null or any other text
        // leaves it as the layout defines it.
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleName);
        EditText editText = (EditText) view.findViewById(R.id.et_content);
        editText.setHint(entity.getTitle());
        // The entity id is kept as the tag, so the field can be matched back to its configuration
        // entry.
        editText.setTag(entity.getId());
        editText.setText(content);
        // Mode 0 makes the field read-only; any other mode leaves it editable.
        setViewDisable(editText, mode);
        parentView.addView(view);
        return editText;

    }

    /**
     * EditText 多行+
     *
     * @param parentView
     * @param titleName
     * @param content
     * @param entity
     * @param mode
     * @return
     */
    protected EditText getEditTextArea(LinearLayout parentView, String titleName, String content, GatherConfigEntity entity, int mode, String flag) {
        // Multi-line counterpart of getEditText using the textarea layout; the returned EditText
        // carries no tag.
        View dzView = getLayoutInflater().inflate(R.layout.layout_gatherconfig_textarea, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            dzView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        TextView textView1 = (TextView) dzView.findViewById(R.id.tv_name);
        textView1.setText(titleName);
        EditText editText = (EditText) dzView.findViewById(R.id.et_desc);
        editText.setHint(entity.getTitle());
        editText.setText(content);
        setViewDisable(editText, mode);
        parentView.addView(dzView);
        return editText;
    }


    /**
     * 点 格式化了的
     *
     * @param parentView
     * @param name
     * @param point
     * @param entity
     * @param mode
     * @param listener
     * @return
     */
    protected TextView getPointView(LinearLayout parentView, String name, Point point, GatherConfigEntity entity, int mode, View.OnClickListener listener, String flag) {
        // The icon and the value text both get id tv_point and the same listener, so a tap on
        // either reaches it; the value text is tagged POINT.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_location, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);//图标
        imageView.setId(R.id.tv_point);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);//点位信息text
        TextView textView1 = (TextView) view.findViewById(R.id.tv_content);//点位信息数值
        textView1.setTag(GatherConfigs.POINT);
        textView1.setId(R.id.tv_point);
        textView.setText(name);
        imageView.setImageResource(R.mipmap.ic_coordinate);
        if (point != null) {
            // The coordinate object is built from the point's Y then X, and each of its two values
            // is rounded to six decimals and joined by a space; a null point leaves the text as
            // the layout defines it.
            SimpleCoodinates simpleCoodinates = new SimpleCoodinates(point.getY(), point.getX());
            textView1.setText(getFormatDouble(simpleCoodinates.getLon()) + " " + getFormatDouble(simpleCoodinates.getLat()));
        }
        imageView.setOnClickListener(listener);
        textView1.setOnClickListener(listener);
        parentView.addView(view);
        return textView1;
    }

    /**
     * 点 格式化了的逗号
     *
     * @param parentView
     * @param name
     * @param point
     * @param entity
     * @param mode
     * @param listener
     * @return
     */
    protected TextView getPointView1(LinearLayout parentView, String name, Point point, GatherConfigEntity entity, int mode, View.OnClickListener listener, String flag) {
        // Same as getPointView with the location1 layout, except that the value text uses a comma
        // and the coordinates are not rounded.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_location1, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);//图标
        imageView.setId(R.id.tv_point);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);//点位信息text
        TextView textView1 = (TextView) view.findViewById(R.id.tv_content);//点位信息数值
        textView1.setTag(GatherConfigs.POINT);
        textView1.setId(R.id.tv_point);
        textView.setText(name);
        imageView.setImageResource(R.mipmap.ic_coordinate);
        if (point != null) {
            SimpleCoodinates simpleCoodinates = new SimpleCoodinates(point.getY(), point.getX());
            // For example, getLon 113.5 and getLat 22.3 show as "113.5,22.3".
            textView1.setText(simpleCoodinates.getLon() + "," + simpleCoodinates.getLat());
        }
        imageView.setOnClickListener(listener);
        textView1.setOnClickListener(listener);
        parentView.addView(view);
        return textView1;
    }

    /**
     * SZS
     *
     * @param parentView
     * @param name
     * @param content
     * @param entity
     * @param mode
     * @param listener
     * @return
     */
    protected TextView getSZS(LinearLayout parentView, String name, String content, GatherConfigEntity entity, int mode, View.OnClickListener listener, String districe, String flag) {
        // City row, tagged SZS with id tv_szs; the listener is attached only in mode 1 and only
        // when it is non-null, so in other modes the row only displays text.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_select, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(name);
        TextView textView1 = (TextView) view.findViewById(R.id.tv_content);
        textView1.setTag(GatherConfigs.SZS);
        textView1.setId(R.id.tv_szs);
        textView1.setHint("请输入所在市");
        parentView.addView(view);
        if (mode == 1 && listener != null)
            textView1.setOnClickListener(listener);
        // Null or empty content is not set, so the hint stays visible.
        if (!TextUtils.isEmpty(content))
            textView1.setText(content);
        return textView1;
    }

    /**
     * SZQX
     *
     * @param parentView
     * @param name
     * @param content
     * @param entity
     * @param mode
     * @param listener
     * @return
     */
    protected TextView getSZQX(LinearLayout parentView, String name, String content, GatherConfigEntity entity, int mode, View.OnClickListener listener, String districe, String flag) {
        // County-level counterpart of getSZS, tagged SZQX with id tv_szqx; in mode 1 the listener
        // is passed on even when it is null.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_select, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(name);
        TextView textView1 = (TextView) view.findViewById(R.id.tv_content);
        textView1.setHint("请输入县市区");
        textView1.setTag(GatherConfigs.SZQX);
        textView1.setId(R.id.tv_szqx);
        parentView.addView(view);
        if (mode == 1)
            textView1.setOnClickListener(listener);
        if (!TextUtils.isEmpty(content))
            textView1.setText(content);
        return textView1;
    }

    /**
     * SZZ
     *
     * @param parentView
     * @param name
     * @param content
     * @param entity
     * @param mode
     * @param listener
     * @return
     */
    protected TextView getSZZ(LinearLayout parentView, String name, String content, GatherConfigEntity entity, int mode, View.OnClickListener listener, String flag) {
        // Town or street row, tagged SZZ with id tv_szz, following the same content and mode 1
        // rules as getSZQX.
        View view = getLayoutInflater().inflate(R.layout.layout_gatherconfig_select, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            view.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(name);
        TextView textView1 = (TextView) view.findViewById(R.id.tv_content);
        textView1.setHint("请输入乡镇街道");
        textView1.setTag(GatherConfigs.SZZ);
        textView1.setId(R.id.tv_szz);
        parentView.addView(view);
        if (!TextUtils.isEmpty(content))
            textView1.setText(content);
        if (mode == 1)
            textView1.setOnClickListener(listener);
        return textView1;
    }

    /**
     * 地址
     *
     * @param parentView
     * @param name
     * @param content
     * @param entity
     * @param mode
     * @return
     */
    protected EditText getDZ(LinearLayout parentView, String name, String content, GatherConfigEntity entity, int mode, String flag) {
        // Address field in the textarea layout, tagged DZ with id et_dz; its hint comes from the
        // entity title, and empty content is skipped so that hint stays visible.
        View dzView = getLayoutInflater().inflate(R.layout.layout_gatherconfig_textarea, parentView, false);
        if (flag != null && flag.equalsIgnoreCase("true")) {
            dzView.findViewById(R.id.tv_flag).setVisibility(View.VISIBLE);
        }
        TextView textView1 = (TextView) dzView.findViewById(R.id.tv_name);
        textView1.setText(name);
        EditText editText = (EditText) dzView.findViewById(R.id.et_desc);
        editText.setHint(entity.getTitle());
        editText.setTag(GatherConfigs.DZ);
        editText.setId(R.id.et_dz);
        if (!TextUtils.isEmpty(content))
            editText.setText(content);
        setViewDisable(editText, mode);
        parentView.addView(dzView);
        return editText;
    }

    protected void setViewDisable(EditText editText, int mode) {
        // mode 0: 只读
        if (mode == 0) {
            editText.setFocusable(false);
            editText.setClickable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Parses text such as "POINT(113.5 22.3)" into Point(113.5, 22.3), with the first number as X
     * and the second as Y; null or empty input gives null, and the prefix and closing bracket are
     * optional.
     */
    protected Point parsePoint(String pointStr) {
        if (TextUtils.isEmpty(pointStr))
            return null;
        if (pointStr.contains("POINT(")) {
            pointStr = pointStr.replace("POINT(", "");
        }
        if (pointStr.contains(")")) {
            pointStr = pointStr.replace(")", "");
        }
        // Splits on a single space, so the numbers must be separated by exactly one space; fewer
        // than two tokens throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        String[] corStrings = pointStr.split(" ");
        return new Point(Double.parseDouble(corStrings[0]), Double.parseDouble(corStrings[1]));
    }

    /**
     * @param pointStr
     * @return
     */
    protected String parsePoint2(String pointStr) {
        // Same parsing as parsePoint but splits on runs of spaces and returns text with six
        // decimals each, e.g. "POINT(113.5  22.3)" becomes "113.500000 22.300000".
        if (TextUtils.isEmpty(pointStr))
            return null;
        if (pointStr.contains("POINT(")) {
            pointStr = pointStr.replace("POINT(", "");
        }
        if (pointStr.contains(")")) {
            pointStr = pointStr.replace(")", "");
        }
        String[] corStrings = pointStr.split(" +");
        double lon = Double.parseDouble(corStrings[0]);
        double lat = Double.parseDouble(corStrings[1]);
        return String.format("%.6f %.6f", lon, lat);
    }

    /**
     * 根据type 获取类型
     *
     * @param type
     * @return
     */
    protected GatherConfigs getEnumByType(String type) {
        // Linear scan over all enum values; Objects.equals makes a null type safe to compare, and
        // no match returns null.
        for (GatherConfigs configs : GatherConfigs.values()) {
            if (Objects.equals(type, configs.getValue()))
                return configs;
        }
        return null;
    }

    protected String[] getCityItems(GatherConfigs szs, List<CityEntity> lists) {
        // One slot per entity: SZS takes CITY, SZQX takes COUNTY and SZZ takes NAME, while any
        // other type leaves every slot null.
        String[] items = new String[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            CityEntity cityEntity = lists.get(i);
            switch (szs) {
                case SZS:
                    items[i] = cityEntity.getCITY();
                    break;
                case SZQX:
                    items[i] = cityEntity.getCOUNTY();
                    break;
                case SZZ:
                    items[i] = cityEntity.getNAME();
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    protected String getCoodinatesStr1(SimpleCoodinates simpleCoodinates) {
        if (simpleCoodinates == null)
            return null;
        // Writes longitude then latitude, the order that parsePoint reads back as X then Y.
        return "POINT(" + simpleCoodinates.getLon() + " " + simpleCoodinates.getLat() + ")";
    }

    protected String getCoodinatesStr2(double x, double y) {
        // The arguments are written in reverse order: getCoodinatesStr2(22.3, 113.5) returns
        // "POINT(113.5 22.3)".
        return "POINT(" + y + " " + x + ")";
    }

    protected List<CityEntity> filterList(List<CityEntity> list) {
        // Returns a new list without null entries and without entries whose NAME is blank after
        // trimming; NAME itself must not be null.
        List<CityEntity> lists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CityEntity cityEntity = list.get(i);
            if (cityEntity != null) {
                if (cityEntity.getNAME().trim().length() > 0) {
                    lists.add(cityEntity);
                }
            }
        }
        return lists;
    }

    /**
     * 保留六位小数
     *
     * @param format
     * @return
     */
    protected double getFormatDouble(double format) {
        // Rounds half-up to six decimals through text, and Locale.US keeps the decimal separator a
        // dot so parseDouble can read it under any device locale, e.g. 113.1234567 becomes
        // 113.123457.
        return Double.parseDouble(String.format(Locale.US, "%.6f", format));
    }

    /**
     * 获取 areacode
     *
     * @param mEnumType
     * @param mEntities
     * @param item
     * @return
     */
    protected String getAreacode(GatherConfigs mEnumType, List<CityEntity> mEntities, String item) {
        // Returns the CODE of the first entity whose CITY, COUNTY or NAME, chosen by the type,
        // equals item; any other type or no match gives null, and item must be non-null.
        int size = mEntities.size();
        for (int i = 0; i < size; i++) {
            switch (mEnumType) {
                case SZS:
                    if (item.equals(mEntities.get(i).getCITY())) {
                        return mEntities.get(i).getCODE();
                    }
                    break;
                case SZQX:
                    if (item.equals(mEntities.get(i).getCOUNTY())) {
                        return mEntities.get(i).getCODE();

                    }
                    break;
                case SZZ:
                    if (item.equals(mEntities.get(i).getNAME())) {
                        return mEntities.get(i).getCODE();
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 判断父view 是否隐藏
     *
     * @param view
     * @return
     */
    private boolean isParentHide(View view) {
        // Checks only the direct parent, so the view must already be attached to a ViewGroup.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    /**
     * 获取请求参数
     *
     * @param allowNull       true 允许为空  false 不允许为空
     * @param token
     * @param resourceId
     * @param collectorId
     * @param views           view
     * @param simpleCoodinate 坐标
     * @param pics            图片列表
     * @param areaCode
     * @return
     */
    protected HashMap<String, String> getParams(boolean allowNull, String token, String resourceId, String collectorId, ArrayList<View> views, SimpleCoodinates simpleCoodinate,
                                                ArrayList<Uri> pics, String areaCode, String cityCode, String countyCode, String layerFilesId, HashMap<String, Object> extraParams, int id) {
        // With no configuration loaded there is nothing to collect, and null is returned just as
        // for a failed check.
        if (configEntities.size() == 0)
            return null;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("resourceid", resourceId);
        params.put("collector_id", collectorId);
        // Fixed fields sent with every request, ahead of the per-field values.
        params.put("latest_version", "1.0");
        for (int i = 0; i < configEntities.size(); i++) {
            GatherConfigEntity entity = configEntities.get(i);
            // Uses views.get(i), so views must hold at least as many entries as configEntities, in
            // the same order.
            View view = views.get(i);
            // Rows whose parent is GONE are neither validated nor sent.
            if (isParentHide(view)) {
                continue;
            }
            String id1 = entity.getId();
            GatherConfigs configs = getEnumByType(entity.getType());
            String title = entity.getTitle();
            // Builds the prompt for a missing value: an empty title falls back to the name, e.g.
            // name "地址" gives "请输入地址", and a title lacking "请输入" gets it prefixed.
            if (TextUtils.isEmpty(title)) {
                title = "请输入" + entity.getName();
            } else if (title.indexOf("请输入") == -1) {
                title = "请输入" + title;
            }
            // mustNull is true when the field may be left empty, that is when isnotnull is empty
            // or neither "true" nor "1", or when allowNull is set; e.g. isnotnull "1" with
            // allowNull false makes an empty value stop the request with the prompt.
            boolean mustNull = (TextUtils.isEmpty(entity.getIsnotnull()) || (!entity.getIsnotnull().equals("true") && !entity.getIsnotnull().equals("1"))) || allowNull;
            // Every entity type must match a GatherConfigs value, because switching on the null
            // from getEnumByType throws NullPointerException; a type without a case here adds
            // nothing.
            switch (configs) {
                case SINGLE:
                case MULTIPLE:
                case SELECT: // 切坡建房填报
                    String content2;
                    // Choice fields are read untrimmed and sent even when empty.
                    content2 = ((TextView) view).getText().toString();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    params.put(id1, content2);
                    break;
                case DZ:
                    content2 = ((EditText) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    // Address, like the time and region fields below, is trimmed and only sent
                    // when non-empty.
                    if (!TextUtils.isEmpty(content2))
                        params.put(id1, content2);
                    break;
                case TEXTVIEW:
                case TEXTAREA:
                case TEXT: // 切坡建房填报
                    content2 = ((EditText) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    // An optional text field is sent even as an empty string.
                    params.put(id1, content2);
                    break;
                case PIC:
                    // Pictures go into the map only when allowNull is true: each Uri becomes
                    // {"path": absolute file path} in a JSON array stored under "imgs".
                    if (allowNull) {
                        JSONArray jsonArray = new JSONArray();
                        for (Uri uris : pics) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("path", HYImageUtils.getImageAbsolutePath19(mContext, uris));
                            jsonArray.add(jsonObject);
                        }
                        params.put("imgs", jsonArray.toJSONString());
                        if (!TextUtils.isEmpty(layerFilesId))
                            params.put("LAYER_FILES_ID", layerFilesId);
                    }
                    break;
                case POINT:
                    // The coordinate is checked regardless of mustNull, so a missing location
                    // always stops the request.
                    if (simpleCoodinate == null) {
                        showToast(title);
                        return null;
                    }
                    // Stored as "POINT(lon lat)" text.
                    String content1 = getCoodinatesStr1(simpleCoodinate);
                    if (!TextUtils.isEmpty(content1))
                        params.put(id1, content1);
                    break;
                case TIME:
                    content2 = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    if (!TextUtils.isEmpty(content2))
                        params.put(id1, content2);
                    break;
                case SZS:
                    content2 = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    if (!TextUtils.isEmpty(content2))
                        params.put(id1, content2);
                    break;
                case SZQX:
                    content2 = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    if (!TextUtils.isEmpty(content2))
                        params.put(id1, content2);
                    break;
                case SZZ:
                    content2 = ((TextView) view).getText().toString().trim();
                    if (TextUtils.isEmpty(content2) && !mustNull) {
                        showToast(title);
                        return null;
                    }
                    if (!TextUtils.isEmpty(content2))
                        params.put(id1, content2);
                    break;
            }
        }
        //获取areacode
        if (TextUtils.isEmpty(areaCode) && !allowNull) {
            showToast("行政区划编码获取失败,请手动选择行政区划");
            return null;
        }
        params.put("AREACODE", areaCode);
        // City and county codes are only sent when allowNull is true.
        if (allowNull) {
            params.put("cityCode", cityCode);
            params.put("countyCode", countyCode);
        }
        // With extra parameters and an id other than -1, the record id is sent, and picsavetype is
        // "0" for an empty picture list or "1" otherwise; pics must be non-null here.
        if (extraParams != null && id != -1) {
            params.put("ID", String.valueOf(id));
            if (pics.size() == 0)
                params.put("picsavetype", "0");
            else params.put("picsavetype", "1");
        }
        return params;
    }

    /**
     * Callback through which getConfigForm reports the shared configuration list.
     */
    public interface OnFinishGetConfig {
        void onFinsh(List<GatherConfigEntity> configEntities);
    }
}
