/*
 * Lets the user place one point, or draw multi-part lines or polygons, on a map, or view saved
 * data read-only, depending on the integer "type" passed in the launching intent. The pin button
 * takes the rounded map centre. Pinned points collect in coodinatesList, the part still open, and
 * each closed part moves into multiGeometry; drawMeasureLayer redraws both after every change.
 * "完成" returns the parts through setResult. In point mode it first reverse-geocodes the point,
 * then chains fillCity requests city → district → town to build the address and area code it
 * returns. Location updates are received only between onResume and onPause.
 */
package com.telriza.yjzs.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.esri.core.geometry.Point;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.GeoEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.rxjava.SimpleSubscriber;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYFileConstant;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.mapbuild.listener.SimpleMapEventListener;
import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.mapbuild.mapenum.MapEventType;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.BaseMapDialog;
import com.telriza.yjzs.dialog.TipsDialog;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the click listener for the map controls and edit buttons, and as the location
 * listener registered through HYLocationUtil.
 */
public class PointMapActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {

    /**
     * Custom map view. It draws the point, line and area layers, the location marker and the base
     * map, and reports pan, zoom and initialisation events to mapEventListener.
     */
    private MapBuild mb_map;
    private ImageView iv_map_mylocation, iv_map_zoom_up, iv_map_zoom_down, iv_thumbtack, iv_changemap, iv_centerpoint, iv_scale;
    private TextView tv_result, tv_scale;
    private Button btn_add, btn_undo, btn_clear;
    private LinearLayout ll_result;


    private TitleBuilder titleBuilder;
    /**
     * Carries the 500 ms delayed work posted when the map reports INITIALIZED; onDestroy clears
     * it.
     */
    private Handler hander = new Handler();
    private SimpleCoodinates coodinates, locationCoodinates;//获取图片中心点坐标的轴，定位内容回显
    private String address, dz, szz, szqx, szs;//详细地址
    private BaseMapDialog baseMapDialog;
    /**
     * Values 1–3 are drawing modes and 4–6 are read-only detail views of a point, line and area
     * respectively. onCreate pairs them with type % 3, and without extras the value stays 0.
     */
    private int type = 0;//判断是从哪个按钮过来的，1表示是点按钮，2表示是线按钮，3表示面按钮
    /**
     * Points of the part being drawn. canFinish sets it to null after closing a part, and btn_add
     * recreates it when the next part starts.
     */
    private ArrayList<Point> coodinatesList = new ArrayList<>();//单段数据
    /**
     * Closed parts, in drawing order. This is the list returned as "disBean" or "areaBean".
     */
    private ArrayList<ArrayList<Point>> multiGeometry = new ArrayList<>();//坐标数据
    private boolean firstLaunch = true;//第一次定位 true


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_map);
        //设置状态栏颜色
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();//取出数据
            type = bundle.getInt("type", 1);//取出要绘制的类型
            // type % 3 groups each edit mode with its detail mode: 1 and 4 read a point, 2 and 5
            // read lines, 0 catches 3 and 6 for areas.
            switch (type % 3) {
                case 1://判断取出的数据，保存在图层上
                    //判断是列表的具体数据查看，还是修改数据
                    coodinates = (SimpleCoodinates) bundle.getSerializable("SimpleCoodinates");
                    address = bundle.getString(GatherConfigs.DZ.getValue());
                    break;
                case 2:
                    ArrayList<ArrayList<Point>> disBean = (ArrayList<ArrayList<Point>>) bundle.getSerializable("disBean");
                    if (disBean != null && disBean.size() > 0) {
                        multiGeometry.addAll(disBean);
                        // Only in edit mode is the last saved part reopened as the current part,
                        // so new pins extend it. Detail mode 5 keeps every part in multiGeometry.
                        if (type == 2) {//修改绘制状态,把列表最后的一条数据取出来
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);//从列表中删除后续线段列表
                        }
                    }
                    break;
                case 0:
                    ArrayList<ArrayList<Point>> areaBean = (ArrayList<ArrayList<Point>>) bundle.getSerializable("areaBean");
                    if (areaBean != null && areaBean.size() > 0) {
                        multiGeometry.addAll(areaBean);
                        if (type == 3) {//修改绘制状态,把列表最后的一条数据取出来
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);//从列表中删除后续线段列表
                        }
                    }
                    break;
            }
        }
        initView();
    }

    private void initView() {
        mb_map = (MapBuild) findViewById(R.id.mb_map);
        mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);//设置缓存路径
        iv_map_mylocation = (ImageView) findViewById(R.id.iv_map_mylocation);
        iv_map_zoom_up = (ImageView) findViewById(R.id.iv_map_zoom_up);
        iv_map_zoom_down = (ImageView) findViewById(R.id.iv_map_zoom_down);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);
        iv_map_mylocation.setOnClickListener(this);
        iv_map_zoom_up.setOnClickListener(this);
        iv_map_zoom_down.setOnClickListener(this);

        iv_thumbtack = (ImageView) findViewById(R.id.iv_thumbtack);
        iv_thumbtack.setOnClickListener(this);
        iv_changemap = (ImageView) findViewById(R.id.iv_changemap);
        iv_changemap.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        // The tag records whether a part is open for pinning. true means open, so the first press
        // tries to close the current part.
        btn_add.setTag(true);
        btn_add.setOnClickListener(this);
        btn_undo = (Button) findViewById(R.id.btn_undo);
        btn_undo.setOnClickListener(this);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        iv_centerpoint = (ImageView) findViewById(R.id.iv_centerpoint);

        titleBuilder = new TitleBuilder(this)
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightText("完成")
                .setRightOnClickListener(rightListener);
        switch (type) {
            case 1:
                titleBuilder.setTitleText("地图绘制-点数据");
                ll_result.setVisibility(View.GONE);
                break;
            case 2:
                titleBuilder.setTitleText("地图绘制-线数据");
                break;
            case 3:
                titleBuilder.setTitleText("地图绘制-面数据");
                break;
        }
        // Detail views hide the crosshair and pin and drop the "完成" action. Type 4 also hides the
        // result bar, while types 5 and 6 keep the part count but hide the add, undo and clear
        // buttons.
        if (type == 4 || type == 5 || type == 6) {//详情等
            titleBuilder.setTitleText("采集详情").setRightText("").setRightOnClickListener(null);
            iv_centerpoint.setVisibility(View.GONE);
            iv_thumbtack.setVisibility(View.GONE);
            if (type == 4) {
                ll_result.setVisibility(View.GONE);
            } else {
                btn_add.setVisibility(View.GONE);
                btn_clear.setVisibility(View.GONE);
                btn_undo.setVisibility(View.GONE);
            }
        }
        // The listener set here receives INITIALIZED, which triggers the delayed drawing of data
        // passed in through the intent.
        mb_map.setSimpleMapEventListener(this, mapEventListener);
        mb_map.addBaseMap(mContext, BaseMapType.VERCTOR);//默认显示矢量地图
    }

    /***
     * 绘制线、面数据
     */
    private void drawMeasureLayer() {
        // The drawing call returns a measured length. When that length exceeds 1000 it is divided
        // by 1000, but the label only shows the number of parts. For example, two closed parts
        // plus an open part with points give "3段线数据".
        if (type == 2) {
            double dlen;
            //绘制线数据，返回值为总长度
            dlen = mb_map.drawLineAndMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            if (dlen > 1000) {
                dlen = dlen / 1000;
            }
            String diatance = String.format("%.2f", dlen);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 3) {
            Object[] surArry;//surArry[0]Double面积，surArry[1]Double周长
            //绘制面数据，返回面积和周长
            surArry = mb_map.drawAreaAndZcMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            if (surArry != null) {
                double dlen = (double) surArry[0];
                double zhouchang = (double) surArry[1];
                if (dlen > 1000*1000) {
                    dlen = dlen / (1000*1000);
                }
                String diatance = String.format("%.2f", dlen);
            }
            tv_result.setText(getDrawPointsParts() + "段面数据");
        } else if (type == 5) {
            mb_map.drawLineAndMeasure(mContext, R.color.red, 4, multiGeometry);

            String diatance = String.format("%.2f", 0.00);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 6) {
            mb_map.drawAreaAndZcMeasure(mContext, R.color.red, 1, multiGeometry);

            String diatance = String.format("%.2f", 0.00);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        }
    }

    private void initScaleView() {
        // objs[0] is read as an Integer pixel width for the scale bar and objs[1] as its label.
        // The bar is stretched to that width at a height of 5 dp.
        Object[] objs = mb_map.scaletoDistance(mContext);
        if (objs != null) {
            tv_scale.setText(objs[1].toString());
            LinearLayout.LayoutParams imgviewParam = new LinearLayout.LayoutParams((Integer) objs[0], HYDisplayUtils.dp2px(mContext, 5));
            imgviewParam.gravity = Gravity.LEFT;
            iv_scale.setLayoutParams(imgviewParam);
            iv_scale.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits location callbacks to while the
        // screen is in the foreground.
        HYLocationUtil.getInstance(mContext).registerLocationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HYLocationUtil.getInstance(mContext).unRegisterLocationListener(this);
    }


    @Override
    protected void onDestroy() {
        HYLocationUtil.getInstance(this).closedLocation();
        // Drops the pending 500 ms INITIALIZED runnable, so it cannot draw on the map after
        // mb_map.onDestroy.
        hander.removeCallbacksAndMessages(null);
        mb_map.onDestroy(mContext);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        // The fix arrives as GCJ-02 latitude/longitude and is converted before use. Point takes x
        // = longitude and y = latitude, as everywhere in this class.
        SimpleCoodinates latLon = EvilTransform.gcj02To4490(bdLocation.getLatitude(), bdLocation.getLongitude());
        Point point = new Point(latLon.getLon(), latLon.getLat());
        // Every fix replaces the location marker, so repeated callbacks move the marker instead of
        // adding new ones.
        mb_map.setIsNeedMoveDefult(this, false);
        mb_map.createOrUpdataLocationLayer(this, point, R.mipmap.location_point);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_map_mylocation://定位
                HYLocationUtil.getInstance(this).startLocation(this);
                showToast("定位初始化中...");
                break;
            case R.id.iv_map_zoom_up://放大
                mb_map.mapZoom(MapEventType.ZOOM_UP);
                break;
            case R.id.iv_map_zoom_down://缩小
                mb_map.mapZoom(MapEventType.ZOOM_DOWM);
                break;
            case R.id.iv_thumbtack://图钉
                getAccuratePoints();
                break;
            case R.id.iv_changemap://底图选择
                openOrCloseBaseMapDialog();
                break;
            case R.id.btn_add:
                // Closing only succeeds if canFinish accepts the open part. Hiding the pin then
                // keeps getAccuratePoints from adding to coodinatesList while canFinish has set it
                // to null.
                if ((boolean) btn_add.getTag()) {
                    if (canFinish()) {//判断是否
                        btn_add.setTag(false);
                        btn_add.setText("开始");
                        iv_centerpoint.setVisibility(View.GONE);
                        iv_thumbtack.setVisibility(View.GONE);
                    }
                } else {
                    btn_add.setTag(true);
                    btn_add.setText("结束");
                    iv_centerpoint.setVisibility(View.VISIBLE);
                    iv_thumbtack.setVisibility(View.VISIBLE);
                    // Restores a list after canFinish set it to null, so the next pin has
                    // somewhere to go.
                    if (coodinatesList == null) {
                        coodinatesList = new ArrayList<>();
                    }
                }
                break;
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_clear:
                // Point mode forgets the point and clears the draw layer. Line and area modes drop
                // every part. Detail modes (type ≥ 4) ignore the button.
                if (type == 1) {
                    coodinates = null;
                    mb_map.clearDrawLayer(this);
                    tv_result.setText("");
                } else {
                    if (type < 4) {
                        if (coodinatesList != null) {
                            coodinatesList.clear();
                        }
                        multiGeometry.clear();
                        mb_map.measureLayerClean(mContext);
                        tv_result.setText("");
                    }
                }
                break;
        }
    }

    private SimpleMapEventListener mapEventListener = new SimpleMapEventListener() {
        @Override
        public void OnPanAction(Point point, Point point1, MapEventType state) {
            super.OnPanAction(point, point1, state);
            switch (state) {
                case PAN_PRE_UP:
                    if (type == 1) {
                    } else if (type <= 3) {
                    }
                    break;
            }
        }

        @Override
        public void OnZoomAction(Point point, MapEventType state) {
            super.OnZoomAction(point, state);
            // The scale bar depends on the zoom level, so it is recomputed after every zoom.
            initScaleView();
        }

        @Override
        public void onStatusChanged(final MapEventType event) {
            super.onStatusChanged(event);
            switch (event) {
                case INITIALIZED://初始化监听
                    // The redraw is delayed 500 ms after INITIALIZED. It draws the data passed in
                    // and moves the map to the point or to the last drawn vertex.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initScaleView();//初始化比例尺
                            // Point and point-detail modes show the stored point with the stick
                            // marker and centre the map on it.
                            if (type == 1 || type == 4) {
                                if (coodinates != null) {
                                    Point point = new Point(coodinates.getLon(), coodinates.getLat());
                                    mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);//点
                                    mb_map.moveTo(point);
                                }
                            }
                            if (type == 2 || type == 5) {
                                // getDrawPointsSize counts every vertex, so a line or area is
                                // drawn only if some part holds at least one point.
                                if (getDrawPointsSize() > 0) {
                                    drawMeasureLayer();
                                    Point point = getLastPoint();
                                    mb_map.moveTo(point);
                                    tv_result.setText(getDrawPointsParts() + "段线数据");
                                }
                            }
                            if (type == 3 || type == 6) {
                                if (getDrawPointsSize() > 0) {
                                    drawMeasureLayer();
                                    Point point = getLastPoint();
                                    mb_map.moveTo(point);
                                    tv_result.setText(getDrawPointsParts() + "段面数据");
                                }
                            }
                        }
                    }, 500);

                    break;
            }
        }
    };

    /**
     * 获取地图中心点
     */
    private void getAccuratePoints() {
        Point point = mb_map.getMapCenter();
        // Rounding to 8 decimals makes a repeated pin on an unmoved map compare equal to the
        // previous one. For example, 116.123456789 becomes 116.12345679.
        point.setX(getFormatDouble(point.getX()));
        point.setY(getFormatDouble(point.getY()));
        // Point mode keeps one point: a new pin replaces the old marker, and SimpleCoodinates
        // takes latitude first. For types 2 and 3, the pin is appended to the open part unless it
        // equals the last vertex.
        if (type == 1) {//点-需要拼接数据
            if (coodinates != null && coodinates.getLon() == point.getX() && coodinates.getLat() == point.getY()) {
                showToast("请移动地图");
            } else {
                coodinates = new SimpleCoodinates(point.getY(), point.getX());
                mb_map.clearPointLayer(this);
                mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);//点标记
            }
        } else if (type <= 3) {//线
            Point lastPoint = getLastPoint();
            if (lastPoint != null && lastPoint.getX() == point.getX() && lastPoint.getY() == point.getY()) {
                showToast("请移动地图");
            } else {
                coodinatesList.add(point);
                drawMeasureLayer();//画点
            }
        }

    }

    private double getFormatDouble(double d) {
        // Locale.US forces a dot as the decimal separator, so parseDouble can read the formatted
        // text on any device locale.
        return Double.parseDouble(String.format(Locale.US, "%.8f", d));
    }

    /**
     * 打开或关闭底图选择
     */
    private void openOrCloseBaseMapDialog() {
        // The dialog is created on first use and then only toggled. Its listener swaps the base
        // map each time the user picks a type.
        if (baseMapDialog == null) {
            baseMapDialog = new BaseMapDialog(PointMapActivity.this, R.style.Dialog_Fullscreen);
            // 设置窗口的内容和布局参数,通过Dialog 设置 WindowManager
            baseMapDialog.getWindow().setGravity(Gravity.CENTER);
            baseMapDialog.setOnBaseMapTypeChangeListener(new BaseMapDialog.OnBaseMapTypeChangeListener() {

                @Override
                public void BaseMapTypeChange(BaseMapType baseMapType) {
                    mb_map.addBaseMap(mContext, baseMapType);
                }
            });
            baseMapDialog.show();
        } else {
            if (baseMapDialog.isShowing()) {
                baseMapDialog.dismiss();
            } else {
                baseMapDialog.show();
            }
        }
    }

    /***
     * 获取结果，最后完成离开
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Point mode returns only after reverse geocoding completes. Line and area modes first
            // let canFinish close the open part, then return multiGeometry under the same keys
            // onCreate reads, so the result can be passed back in for editing.
            switch (type) {
                case 1:
                    if (coodinates == null) {
                        showToast("请在地图中绘制点数据");
                    } else {
                        judgeInBounds(coodinates.getLat(), coodinates.getLon());
                    }
                    break;
                case 2:
                    if (canFinish()) {//判断是否
                        Intent intent = new Intent();
                        intent.putExtra("disBean", multiGeometry);//线数据
                        PointMapActivity.this.setResult(RESULT_OK, intent);
                        PointMapActivity.this.finish();//结束当前的activity的生命周期
                    }
                    break;
                case 3:
                    if (canFinish()) {//判断是否
                        Intent intent = new Intent();
                        intent.putExtra("areaBean", multiGeometry);//面数据
                        PointMapActivity.this.setResult(RESULT_OK, intent);
                        PointMapActivity.this.finish();//结束当前的activity的生命周期
                    }
                    break;
            }
        }
    };

    /**
     * Code of the deepest administrative level matched so far. Each fillCity step uses it as the
     * parent code for the next request.
     */
    private String areaCode = "";

    /**
     * An empty address marks a new point and selects mode 0, which returns the geocoded address
     * directly. An existing address selects mode 1, which asks the user which address to keep.
     */
    private void judgeInBounds(double latitude, double longitude) {
        if (TextUtils.isEmpty(address)) {//新增
            getInverseGeocoding(0, latitude, longitude);
        } else {//修改
            getInverseGeocoding(1, latitude, longitude);
        }
    }

    /**
     * The int parameter shadows the activity field type and carries the mode 0 or 1 chosen in
     * judgeInBounds.
     */
    private void getInverseGeocoding(final int type, double latitude, double longitude) {
        showProgressDialog();
        HttpRequest.getInverseGeocoding(latitude, longitude, new SimpleSubscriber<String>(mContext) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                dismissProgressDialog();
                final GeoEntity entity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (null == entity) {
                    return;
                }
                // Resetting dz to "" lets later levels append with += without starting from null
                // or from a previous lookup. The chain then starts at city level with an empty
                // parent code.
                areaCode = "";
                dz = "";
                fillCity(GatherConfigs.SZS, "", entity, type);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /***
     * 进度条显示
     */
    private ProgressDialog showDiaolog(String msg) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);// 点击外部不消失
        return dialog;
    }

    /**
     * Requests the child areas of cityCode and matches the name the geocoder gave for this level.
     * It then calls itself for the next level (SZS → SZQX → SZZ), and after the town level it
     * returns the result.
     */
    private void fillCity(final GatherConfigs configs, String cityCode, final
    GeoEntity geoEntity, final int type) {
        showProgressDialog();
        HttpRequest.getCity(cityCode, getToken(), new HttpCallback<List<CityEntity>>(mContext) {

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> data) {
                dismissProgressDialog();
                String name = "";
                switch (configs) {
                    case SZS:
                        if (geoEntity.getCity() == null) {
                            break;
                        }
                        name = geoEntity.getCity().getValue();
                        break;
                    case SZQX:
                        if (geoEntity.getDist() == null) {
                            break;
                        }
                        name = geoEntity.getDist().getValue();
                        break;
                    case SZZ:
                        // At town level, a missing town falls back to the village name. If both
                        // are missing, the name stays empty and getCityEntity changes nothing.
                        if (geoEntity.getTown() == null) {
                            if (geoEntity.getVillage() == null) {
                                break;
                            }
                            name = geoEntity.getVillage().getValue();
                        } else {
                            name = geoEntity.getTown().getValue();
                        }
                        break;
                }

                getCityEntity(name, configs, data);


                // The next level is requested with the current areaCode. If nothing matched at
                // this level, that is still the previous level's code, or "" at the start.
                switch (configs) {
                    case SZS:
                        fillCity(GatherConfigs.SZQX, areaCode, geoEntity, type);
                        break;
                    case SZQX:
                        fillCity(GatherConfigs.SZZ, areaCode, geoEntity, type);
                        break;
                    case SZZ:
                        // Mode 0 returns the coordinates, the composed address, the three level
                        // names and the area code at once.
                        if (type == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("location", coodinates);
                            intent.putExtra("address", PointMapActivity.this.dz);
                            intent.putExtra("szs", PointMapActivity.this.szs);
                            intent.putExtra("szqx", PointMapActivity.this.szqx);
                            intent.putExtra("szz", PointMapActivity.this.szz);
                            intent.putExtra("code", PointMapActivity.this.areaCode);
                            setResult(RESULT_OK, intent);
                            PointMapActivity.this.finish();
                        } else {
                            // Mode 1 shows the stored and the geocoded address. Choice 0 keeps the
                            // old address and returns only it with the location; any other choice
                            // returns the geocoded address, level names and code.
                            final TipsDialog dialog = new TipsDialog(mContext, address, PointMapActivity.this.dz);
                            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("location", coodinates);

                                    if (which == 0) {//使用原地址
                                        System.out.println("--------address1>>>" + dz);
                                        intent.putExtra("address", address);

                                    } else {//使用后台返回地址
                                        intent.putExtra("address", PointMapActivity.this.dz);
                                        System.out.println("--------dz>>>" + dz);
                                        intent.putExtra("szs", PointMapActivity.this.szs);
                                        intent.putExtra("szqx", PointMapActivity.this.szqx);
                                        intent.putExtra("szz", PointMapActivity.this.szz);
                                        intent.putExtra("code", PointMapActivity.this.areaCode);

                                    }


                                    setResult(RESULT_OK, intent);
                                    PointMapActivity.this.finish();
                                }
                            });
                            dialog.show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * The first entry whose city, county or name field (chosen by level) equals the geocoded name
     * sets areaCode and the level fields. City restarts dz, and lower levels append, so matches
     * "X", "Y", "Z" give dz "XYZ". An empty name or no match leaves everything as it was.
     */
    private void getCityEntity(String name, GatherConfigs configs, List<CityEntity> data) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (data != null && data.size() > 0) {
            for (CityEntity entity : data) {
                String temp = "";
                switch (configs) {
                    case SZS:
                        temp = entity.getCITY();
                        break;
                    case SZQX:
                        temp = entity.getCOUNTY();
                        break;
                    case SZZ:
                        temp = entity.getNAME();
                        break;
                }
                if (!TextUtils.isEmpty(temp) && temp.equals(name)) {
                    areaCode = entity.getCODE();
                    if (configs == GatherConfigs.SZS) {
                        szs = entity.getCITY();
                        // A new city match clears the district and town names, so values from an
                        // earlier lookup cannot mix with this one.
                        szqx = "";
                        szz = "";
                        dz = entity.getCITY();
                    } else if (configs == GatherConfigs.SZQX) {
                        szqx = entity.getCOUNTY();
                        szz = "";
                        dz += entity.getCOUNTY();
                    } else if (configs == GatherConfigs.SZZ) {
                        szz = entity.getNAME();
                        dz += entity.getNAME();
                    }
                    return;
                }
            }
        }
    }

    /***
     * 获取绘制点的总个数
     */
    private int getDrawPointsSize() {
        // Total vertices across the closed parts plus the open part, with a null open part counted
        // as zero. For example, parts of 3 and 4 points plus 2 open points give 9.
        int drawPointsSize = 0;
        if ((multiGeometry == null || multiGeometry.size() == 0) && (coodinatesList == null || coodinatesList.size() == 0)) {
            return drawPointsSize;
        }
        for (ArrayList<Point> geometrys : multiGeometry) {
            drawPointsSize += geometrys.size();
        }
        drawPointsSize += coodinatesList == null ? 0 : coodinatesList.size();
        return drawPointsSize;
    }

    /**
     * Counts parts that have at least one point; the open part adds one when it is non-empty. For
     * example, closed parts of sizes 3 and 0 plus an open part of 2 give 2.
     */
    private int getDrawPointsParts() {
        int drawPointsSize = 0;
        if ((multiGeometry == null || multiGeometry.size() == 0) && (coodinatesList == null || coodinatesList.size() == 0)) {
            return drawPointsSize;
        }
        for (ArrayList<Point> geometrys : multiGeometry) {
            boolean isFlag = geometrys.size() == 0;
            if (!isFlag) {
                drawPointsSize++;
            }
        }
        drawPointsSize += (coodinatesList == null || coodinatesList.size() == 0) ? 0 : 1;
        return drawPointsSize;
    }

    /**
     * 判断是否可以结束,将单段的点添加进去
     */
    private boolean canFinish() {
        // Nothing drawn means nothing can be closed or returned, so the caller neither toggles the
        // button nor finishes.
        if (getDrawPointsSize() == 0) {
            return false;
        }
        int singlePointsSize = 0;
        if (coodinatesList == null) {
            singlePointsSize = 0;
        } else {
            singlePointsSize = coodinatesList.size();
        }
        // A line part needs at least 2 points and an area part at least 3; otherwise the user is
        // prompted and the part stays open. An accepted part moves into multiGeometry. An empty
        // open part is not added, yet still returns true.
        if (singlePointsSize > 0 && singlePointsSize <= getDrawPointsSize()) {
            if (type == 2 && singlePointsSize == 1) {
                showToast("请在地图中绘制线数据");
                return false;
            } else if (type == 3 && singlePointsSize > 0 && singlePointsSize < 3) {
                showToast("请在地图中绘制面数据");
                return false;
            } else {
                multiGeometry.add(coodinatesList);
                coodinatesList = null;
            }
        }
        return true;
    }

    /***
     * 获取最后一个点
     */
    private Point getLastPoint() {
        // Returns the last vertex of the open part. If that part is empty or null, it returns the
        // last vertex of the most recently closed part, which is what the map recentres on.
        if (getDrawPointsSize() == 0) {
            return null;
        }
        if (coodinatesList == null || coodinatesList.size() <= 0) {//全部都绘制完了
            ArrayList<Point> points = multiGeometry.get(multiGeometry.size() - 1);
            return points.get(points.size() - 1);
        } else {//当前绘制的点
            return coodinatesList.get(coodinatesList.size() - 1);
        }
    }

    /**
     * Removes vertices from the end. Once the open part is empty, the last closed part is reopened
     * as the current part and loses its last point, so repeated undos walk back across part
     * boundaries.
     */
    private void undo() {
        if (getDrawPointsSize() == 0) {
            return;
        }
        int drawSize = 0;
        if (coodinatesList == null) {
            drawSize = 0;
        } else {
            drawSize = coodinatesList.size();
        }
        //从尾删除
        if (drawSize > 0) {//当前已绘制的点
            coodinatesList.remove(drawSize - 1);
        } else if (drawSize == 0) {//把最后个数据添加到
            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
            multiGeometry.remove(coodinatesList);
            coodinatesList.remove(coodinatesList.size() - 1);
        }

        // When vertices remain, the layer is redrawn and the map recentres on the new last vertex.
        // When none remain, the measure layer and the result text are cleared.
        if (getDrawPointsSize() > 0) {
            drawMeasureLayer();
            Point point = getLastPoint();
            mb_map.moveTo(point);
        } else {
            mb_map.measureLayerClean(this);
            tv_result.setText("");
        }
    }
}
