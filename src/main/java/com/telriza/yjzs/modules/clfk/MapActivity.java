/*
 * An Android map screen for capturing one point, a set of lines or a set of polygons, and for
 * showing earlier captures read-only, chosen by the integer "type" extra (1 to 3 edit, 4 to 6
 * display). onCreate loads any earlier geometry from the extras, initView sets up the title and
 * buttons for the mode, and the map's INITIALIZED event draws what was loaded. While editing, the
 * map centre is added as a vertex of the part being drawn (coodinatesList), and finished parts
 * collect in multiGeometry, which "完成" returns for lines and areas. For a point, "完成" runs a chain
 * of requests: reverse geocoding, a district check, a town lookup, optional user choice in
 * dialogs, then area-code lookups from city down to town, before setResult. Position comes from
 * HYLocationUtil when a SIM card is present, otherwise from the GPS provider with a two-minute
 * timeout.
 */
package com.telriza.yjzs.modules.clfk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.telriza.kit.entity.DistrictEntity;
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
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.dialog.TipsDialog;
import com.telriza.yjzs.tools.DeviceInfoUtil;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 简要描述：坐标采集地图测量系统界面
 */
public class MapActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {
    /**
     * Message code for handler2's GPS timeout; startGpsLoction posts it with a 120000 ms delay and
     * onDestroy removes any pending copy.
     */
    private final int WHAT_STOPGPSLOCATION=1;
    private ImageView iv_map_mylocation;
    private ImageView iv_map_zoom_up;                         //放大地图
    private ImageView iv_map_zoom_down;                       //缩小地图
    private MapBuild mb_map;
    private TextView tv_scale;
    private ImageView iv_scale;
    /**
     * Runs the 500 ms delayed drawing after map initialisation; onDestroy drops all its pending
     * callbacks so none runs against a destroyed map.
     */
    private Handler hander = new Handler();
    /**
     * Set only by startGpsLoction, in the same call that assigns GPSLocationListener, so a
     * non-null listener implies this is non-null too.
     */
    private LocationManager locationManager = null;
    private GpsLocationListener  GPSLocationListener;
    /**
     * Reset to false at every GPS start and set true by the first position, so the timeout handler
     * can tell whether a position ever arrived.
     */
    private boolean hasPositioned=false;       //定位成功后置为true，用于定位超时判断
    //页面显示坐标采集类型：1点数据  2线数据  3面数据 4回显点数据  5回显线数据 6回显面数据
    //本界面存在两种界面风格  1：地图绘制界面   2：地图展示界面
    private int type = 0;
    private ImageView iv_thumbtack;                        //标注区域中间的标注图标,在绘制图形时显示
    private Button btn_add;                                //绘制开始与结束按钮
    private Button btn_undo;                               //撤销绘制按钮
    private Button btn_clear;                              //地图绘制清除按钮
    private ImageView iv_changemap;                        //地图切换按钮
    private LinearLayout ll_result;                        //绘制结果显示区域
    private TextView tv_result;                            //绘制面积，长度 结果显示区域
    private ImageView iv_centerpoint;                      //地图还中心区域白点
    //绘制面积，线时数据
    private ArrayList<Point> coodinatesList = new ArrayList<>();
    /**
     * Finished parts of the line or area geometry; the part still being drawn lives in
     * coodinatesList, and counts, last point, undo and drawing always consider both together.
     */
    private ArrayList<ArrayList<Point>> multiGeometry = new ArrayList<>();
    /**
     * Created lazily on the first base-map button tap and reused afterwards.
     */
    private BaseMapDialog baseMapDialog;
    private TitleBuilder titleBuilder;
    private boolean firstLaunch = true;
    /**
     * The captured point in point modes (1 and 4): loaded from extras, replaced by each thumbtack
     * tap, cleared by the clear button and sent back as "location".
     */
    private SimpleCoodinates coodinates;//点地址
    //需要传递回去的值
    private Intent intent = new Intent();
    /**
     * Address passed in by the caller; setReturnResult compares it with the geocoded address to
     * decide which values to return.
     */
    private String address;//地址
    //用户选择的区域  4490
    private String formCity;//市级
    private String formCounty;//县级
    private String formTown;//镇级
    private String formCityCode;//市级
    private String formCountyCode;//县级
    private String formTownCode;//镇级
    //geo返回的值  4490
    private String gpsCity;
    private String gpsCounty;
    private String gpsTown;
    private String cityCode;
    private String countyCode;
    private String townCode;
    /**
     * Read once in initView and sent with every area-code request.
     */
    private String token; //用户权限令牌
    private SimpleCoodinates locationCoodinates;
    /**
     * Created on the activity's thread, so the timeout message is handled on the main thread,
     * where toasts and removeUpdates are called.
     */
    private Handler handler2 = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WHAT_STOPGPSLOCATION:
                    // A position already arrived, so the timeout does nothing; otherwise the user
                    // is told to pick on the map and GPS updates are removed.
                    if(hasPositioned){
                        return;
                    }
                    showToast("无法获取位置，请再地图中选择位置");
                    stopGpsLocation();
                    break;
            }
        }
    };
    //地图事件监听
    private SimpleMapEventListener mapEventListener = new SimpleMapEventListener() {
        // Only INITIALIZED is handled; it schedules, rather than runs, the first scale bar and the
        // drawing of loaded data.
        @Override
        public void onStatusChanged(MapEventType type) {
            super.onStatusChanged(type);
            switch (type) {
                case INITIALIZED:/*地图初始化成功*/
                    // 绘制点， 线， 面数据
                    hander.postDelayed(new Runnable() {
                        // Runs 500 ms after INITIALIZED: it sizes the scale bar, then shows the
                        // loaded point or parts and moves the map to them.
                        @Override
                        public void run() {
                            //计算比例尺
                            initScaleView();
                            // Point modes only: the loaded point gets the measure-stick marker and
                            // becomes the map centre.
                            if ((MapActivity.this.type == 1 || MapActivity.this.type == 4) && coodinates != null) {
                                Point point = new Point(coodinates.getLon(), coodinates.getLat());
                                mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);
                                mb_map.moveTo(point);
                            }
                            // For type 4 onCreate loads no line or area lists, so
                            // getDrawPointsSize is 0 and these branches do not fire in that mode.
                            if((MapActivity.this.type == 2 || MapActivity.this.type == 4 || MapActivity.this.type == 5)
                                    && getDrawPointsSize()>0) {
                                drawMeasureLayer();
                                Point point = getLastPoint();
                                mb_map.moveTo(point);
                                // The label counts non-empty parts, e.g. two finished parts plus
                                // one in progress gives "3段线数据".
                                tv_result.setText(getDrawPointsParts() + "段线数据");
                            }
                            if((MapActivity.this.type == 3 || MapActivity.this.type == 4 || MapActivity.this.type == 6)
                                    && getDrawPointsSize()>0) {
                                drawMeasureLayer();
                                Point point = getLastPoint();
                                mb_map.moveTo(point);
                                tv_result.setText(getDrawPointsParts() + "段面数据");
                            }
                        }
                    }, 500);
                    break;
            }
        }

        @Override
        public void OnPanAction(Point fromViewPoint, Point toViewPoint, MapEventType type) {
            super.OnPanAction(fromViewPoint, toViewPoint, type);
            switch (type) {
                case PAN_PRE_UP:/*滑屏后抬起手*/
                    if (MapActivity.this.type == 2) {

                    }
                    break;
            }
        }

        // Every zoom event, whatever its phase, recomputes the scale bar, since the distance its
        // fixed width stands for changes with scale.
        @Override
        public void OnZoomAction(Point center, MapEventType type) {
            super.OnZoomAction(center, type);
            initScaleView();
            switch (type) {
                case ZOOM_POST_UP:/*放大或缩放结束抬手*/
                    break;
                case ZOOM_PRE_DOWN:/*放大或缩放开始时手按下*/
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_map);
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // A bundle without "type" falls back to 1 (point drawing); with no extras at all type
            // stays 0.
            type = bundle.getInt("type", 1);
            // type % 3 groups the modes by data kind: 1 and 4 read a point, 2 and 5 read "disBean"
            // lines, 3 and 6 (remainder 0) read "areaBean" polygons.
            switch (type % 3) {
                case 0:
                    ArrayList<ArrayList<Point>> getPoint = (ArrayList<ArrayList<Point>>) bundle.getSerializable("areaBean");
                    if (getPoint != null && getPoint.size() > 0) {
                        multiGeometry.addAll(getPoint);
                        if (type == 3) {
                            // In area editing the last stored part is taken back out as the part
                            // in progress, so new vertices and undo continue on it; display mode 6
                            // keeps every part in multiGeometry.
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);
                        }
                    }
                    break;
                case 1:
                    // The point, address and caller's district names and codes are kept for the
                    // "完成" flow; the district extras default to "" so the later length() and
                    // equals checks see empty strings rather than missing values.
                    coodinates = (SimpleCoodinates) bundle.getSerializable("SimpleCoodinates");
                    address = bundle.getString(GatherConfigs.DZ.getValue());
                    formCity = bundle.getString("szs", "");
                    formCounty = bundle.getString("szqx", "");
                    formTown = bundle.getString("szz", "");
                    formCityCode = bundle.getString("formCityCode", "");
                    formCountyCode = bundle.getString("formCountyCode", "");
                    formTownCode = bundle.getString("formTownCode", "");
                    break;
                case 2:
                    ArrayList<ArrayList<Point>> getPoints = (ArrayList<ArrayList<Point>>) bundle.getSerializable("disBean");
                    if (getPoints != null && getPoints.size() > 0) {
                        multiGeometry.addAll(getPoints);
                        if (type == 2) {
                            // Same as the area case: in line editing the last stored line is
                            // reopened as the part in progress.
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);
                        }
                    }
                    break;
            }

        }
        initView();
    }

    private void initView() {
        // Assumes a logged-in user; the token is kept for the area-code requests.
        token = UserInfoKeeper.getCurrentUser().getToken();
        mb_map = (MapBuild) findViewById(R.id.mb_map);
        mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);
        iv_map_mylocation = (ImageView) findViewById(R.id.iv_map_mylocation);
        iv_map_zoom_up = (ImageView) findViewById(R.id.iv_map_zoom_up);
        iv_map_zoom_down = (ImageView) findViewById(R.id.iv_map_zoom_down);
        tv_scale = (TextView) findViewById(R.id.tv_scale);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);

        /*点击事件**********************************************/
        iv_map_mylocation.setOnClickListener(this);//定位
        iv_map_zoom_up.setOnClickListener(this);
        iv_map_zoom_down.setOnClickListener(this);
        iv_thumbtack = (ImageView) findViewById(R.id.iv_thumbtack);//标注
        iv_thumbtack.setOnClickListener(this);
        iv_changemap = (ImageView) findViewById(R.id.iv_changemap);//底图切换
        iv_changemap.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        // Tag true means drawing is active; btn_add's click handler reads and toggles it, and
        // canFinish must succeed before it can turn false.
        btn_add.setTag(true);//坐标采集状态
        btn_add.setOnClickListener(this);
        btn_undo = (Button) findViewById(R.id.btn_undo);
        btn_undo.setOnClickListener(this);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        iv_centerpoint = (ImageView) findViewById(R.id.iv_centerpoint);
        titleBuilder = new TitleBuilder(MapActivity.this);
        titleBuilder.setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("完成")
                .setRightOnClickListener(rightListener);


        // Edit modes only set the title; mode 1 also hides the line/area result panel because a
        // point has no parts to count.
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
        // Display modes remove the "完成" action and the centre markers so nothing can be added;
        // type 4 hides the result panel, while types 5 and 6 hide the add, clear and undo buttons.
        if (type == 4 || type == 5 || type == 6) {
            titleBuilder.setTitleText("采集详情").setRightText("").setRightOnClickListener(null);
            iv_centerpoint.setVisibility(View.GONE);
            iv_thumbtack.setVisibility(View.GONE);
            if (type == 4) {
                //点数据回显
                ll_result.setVisibility(View.GONE);
            } else {
                //线、面数据回显
                btn_add.setVisibility(View.GONE);
                btn_clear.setVisibility(View.GONE);
                btn_undo.setVisibility(View.GONE);
            }
        }
        mb_map.setSimpleMapEventListener(MapActivity.this, mapEventListener);
        mb_map.addBaseMap(mContext,BaseMapType.VERCTOR);
    }

    //绘制线，面数据
    private void drawMeasureLayer() {
        // Edit modes (2, 3) draw finished parts plus the part in progress with vertex markers;
        // display modes (5, 6) draw only multiGeometry with their own widths; each branch then
        // refreshes the part-count label.
        if (type == 2) {//线数据
            double getDis = mb_map.drawLineAndMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            String disString;
            // Values above 1000 are divided by 1000 before formatting, e.g. 2350.0 becomes "2.35",
            // while 850.0 stays "850.00".
            if (getDis > 1000) {
                disString = String.format("%.2f", getDis / 1000);
            } else {
                disString = String.format("%.2f", getDis);
            }
            tv_result.setText(getDrawPointsParts() + "段线数据");

        } else if (type == 3) {//面数据
            // The call returns the area at index 0 and the perimeter at index 1, or null, which
            // the check below handles.
            Object[] measureResult = mb_map.drawAreaAndZcMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            if (measureResult != null) {
                double getArea = (double) measureResult[0];
                double getLength = (double) measureResult[1];
                String areaString;
                String lengthString;
                // Same scaling rule as lines with a 1000000 threshold, e.g. 2500000.0 becomes
                // "2.50".
                if (getArea > 1000000) {
                    areaString = String.format("%.2f", getArea / 1000000);//平方公里
                } else {
                    areaString = String.format("%.2f", getArea);//平方米
                }
            }
            tv_result.setText(getDrawPointsParts() + "段面数据");

        } else if (type == 5) {//线数据
            mb_map.drawLineAndMeasure(mContext, R.color.red, 4f, multiGeometry);
            String disString = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段线数据");

        } else if (type == 6) {//面数据
            mb_map.drawAreaAndZcMeasure(mContext, R.color.red, 1f, multiGeometry);
            String getArea = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        }
    }

    //初始化比例尺
    private void initScaleView() {
        // scaletoDistance returns the bar width in pixels at index 0 and its text at index 1; the
        // bar image is given that width and a 5 dp height, and FIT_XY stretches it to fill.
        Object[] measureResult = mb_map.scaletoDistance(mContext);
        if (measureResult != null) {
            tv_scale.setText(measureResult[1].toString());
            LinearLayout.LayoutParams linearParams = null;
            linearParams = new LinearLayout.LayoutParams((int) measureResult[0], HYDisplayUtils.dp2px(mContext, 5));
            linearParams.gravity = Gravity.LEFT;
            iv_scale.setLayoutParams(linearParams);
            iv_scale.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so location results reach onReceiveLocation
        // only while the screen is in the foreground.
        HYLocationUtil.getInstance(mContext).registerLocationListener(MapActivity.this);
    }

    /**
     * 申明周期之注销定位监听和地图监听
     */
    @Override
    protected void onPause() {
        // GPS updates are also removed when the screen leaves the foreground; a pending timeout
        // still runs later but only repeats the removal and shows a toast.
        super.onPause();
        stopGpsLocation();
        HYLocationUtil.getInstance(mContext).unRegisterLocationListener(MapActivity.this);
    }

    /**
     * 生命周期之：注销定位
     */
    @Override
    protected void onDestroy() {
        // Closes location, destroys the map, removes GPS updates, then clears the timeout and the
        // delayed draw so no queued work touches released objects.
        HYLocationUtil.getInstance(MapActivity.this).closedLocation();
        mb_map.onDestroy(mContext);
        stopGpsLocation();
        handler2.removeMessages(WHAT_STOPGPSLOCATION);
        hander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Results from HYLocationUtil, after a locate tap with a SIM card present; the coordinates are
     * converted with EvilTransform.gcj02To4490 before being shown, unlike the GPS path, which only
     * rounds them.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        SimpleCoodinates coodinates = EvilTransform.gcj02To4490(bdLocation.getLatitude(),bdLocation.getLongitude());
        Point point = new Point(coodinates.getLon(), coodinates.getLat());
        mb_map.setIsNeedMoveDefult(MapActivity.this,false);
        mb_map.createOrUpdataLocationLayer(this,point, R.mipmap.location_point);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_mylocation://定位
                // With a SIM card the result arrives through onReceiveLocation; without one the
                // raw GPS provider is used, guarded by the two-minute timeout.
                if (DeviceInfoUtil.hasSimCard(this)){
                    HYLocationUtil.getInstance(this).startLocation(this);
                }else {
                    showToast("正在定位中，请耐心等待...");
                    startGpsLoction();
                }
                break;
            case R.id.iv_map_zoom_up://放大
                mb_map.mapZoom(MapEventType.ZOOM_UP);
                break;
            case R.id.iv_map_zoom_down://缩小
                mb_map.mapZoom(MapEventType.ZOOM_DOWM);
                break;
            case R.id.iv_changemap://地图切换类型
                openOrCloseBaseMapDialog();
                break;
            case R.id.iv_thumbtack://标注点位
                // Adds the current map centre as a point or vertex, depending on the mode.
                getAccuratePoints();
                break;
            case R.id.btn_add://线面数据的添加
                // Ending a part goes through canFinish, which moves coodinatesList into
                // multiGeometry and sets it to null; if the part is too short, drawing simply
                // stays active.
                if ((boolean) btn_add.getTag()) { //标注完成时
                    if (canFinish()) {
                        btn_add.setTag(false);
                        btn_add.setText("开始");
                        iv_centerpoint.setVisibility(View.GONE);
                        iv_thumbtack.setVisibility(View.GONE);
                    }
                } else {//绘制时

                    // Resuming drawing needs a fresh list, because canFinish left coodinatesList
                    // null after storing the previous part.
                    btn_add.setTag(true);
                    btn_add.setText("结束");
                    iv_centerpoint.setVisibility(View.VISIBLE);
                    iv_thumbtack.setVisibility(View.VISIBLE);
                    if (coodinatesList == null) {
                        coodinatesList = new ArrayList<>();
                    }
                }

                break;
            case R.id.btn_undo://撤销
                undo();
                break;
            case R.id.btn_clear://清空
                // Point mode drops only the point; types 2 and 3 drop every part and the measure
                // layer; display modes are left untouched.
                if (type == 1) {
                    coodinates = null;
                    mb_map.clearDrawLayer(MapActivity.this);
                    tv_result.setText("");

                } else if (type < 4) {
                    if (coodinatesList != null) {
                        coodinatesList.clear();
                    }
                    multiGeometry.clear();
                    mb_map.measureLayerClean(mContext);//只销毁测量的图层
                    tv_result.setText("");
                }
                break;
        }
    }

    //开始gps定位，并开启定位超时计时器
    private void startGpsLoction() {
        //在开启之前先销毁
        stopGpsLocation();
        // Any previous listener and pending timeout are removed first, so repeated taps never
        // stack listeners or let an old timeout end a new attempt.
        handler2.removeMessages(WHAT_STOPGPSLOCATION);
        hasPositioned=false;
        // 2 * 60 * 1000 = 120000 ms; if no position arrives by then, handler2 removes the updates.
        handler2.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION,2 * 60 * 1000);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();
        // Updates are asked for with no minimum time and a 5 m minimum distance, but the listener
        // stops them after the first position.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }
    /**
     * The listener reference is never cleared, so later calls just repeat removeUpdates on the
     * same listener.
     */
    private void stopGpsLocation() {
        if (GPSLocationListener!=null){
            locationManager.removeUpdates(GPSLocationListener);
        }
    }

    /**
     * Works one position at a time: the first non-null location stops updates and marks
     * hasPositioned so the timeout does nothing, then shows that position, rounded to eight
     * decimals and not converted.
     */
    private class GpsLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location!=null){
                stopGpsLocation();
                hasPositioned=true;
                double lat=location.getLatitude();
                double lng=location.getLongitude();
                Point point = new Point(getFormatDouble(lng),getFormatDouble(lat));
                mb_map.setIsNeedMoveDefult(MapActivity.this,false);
                mb_map.createOrUpdataLocationLayer(MapActivity.this,point, R.mipmap.location_point);
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
    /*以地图中心点作为标注点，地图中心未移动时不重复标注*/
    private void getAccuratePoints() {
        // Rounding the centre to eight decimals puts it at the same precision as stored points, so
        // the "map not moved" test below compares like with like.
        Point mapCenter = mb_map.getMapCenter();//points
        mapCenter.setX(getFormatDouble(mapCenter.getX()));
        mapCenter.setY(getFormatDouble(mapCenter.getY()));
        if (type == 1) { //点数据的添加
            // A point equal to the current one is rejected; otherwise it replaces the old point,
            // and the point layer is cleared so only one marker remains.
            if (coodinates != null && (coodinates.getLon() == mapCenter.getX() && coodinates.getLat() == mapCenter.getY())) {
                showToast("请移动地图");
                return;
            }
            coodinates = new SimpleCoodinates(mapCenter.getY(), mapCenter.getX());
            mb_map.clearPointLayer(MapActivity.this);
            mb_map.pointtoMap(mContext, mapCenter, R.mipmap.measure_stick);
        } else if (type <= 3) {//线数据与面数据添加
            // For lines and areas the new vertex is compared with the last vertex of any part,
            // including a finished one; coodinatesList must be non-null here, which holds while
            // the thumbtack is shown.
            Point getPoint = getLastPoint();
            if (getPoint != null && (getPoint.getX() == mapCenter.getX() && getPoint.getY() == mapCenter.getY())) {
                showToast("请移动地图");
                return;
            }
            coodinatesList.add(mapCenter);
            drawMeasureLayer();
        }
    }

    /**
     * Locale.US makes the decimal separator a dot so parseDouble accepts it in any locale, e.g.
     * 113.123456789 becomes "113.12345679" and then 113.12345679.
     */
    private double getFormatDouble(double value) {
        String s = String.format(Locale.US, "%.8f", value);
        return Double.parseDouble(s);
    }


    /*地图底图切换****************************************************************/
    private void openOrCloseBaseMapDialog() {
        // The first call builds and shows the dialog and wires base-map changes to addBaseMap;
        // later calls toggle its visibility.
        if (baseMapDialog == null) {
            baseMapDialog = new BaseMapDialog(this, R.style.Dialog_Fullscreen);
            baseMapDialog.getWindow().setGravity(Gravity.CENTER); //可设置dialog的位置
            baseMapDialog.setOnBaseMapTypeChangeListener(new BaseMapDialog.OnBaseMapTypeChangeListener() {
                @Override
                public void BaseMapTypeChange(BaseMapType mapType) {
                    mb_map.addBaseMap(mContext, mapType);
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

    /**
     * Only edit modes reach this, since display modes clear the listener in initView; point mode
     * starts the geocoding chain, and line and area modes return multiGeometry under the same keys
     * onCreate reads.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    if (coodinates == null) {
                        showToast("请在地图中绘制点数据");
                    } else {
                        double lat = coodinates.getLat();
                        double lon = coodinates.getLon();
                        getInverseGeocoding(lat, lon);
                    }
                    break;
                case 2:
                    // canFinish stores the part in progress first, so the returned list includes
                    // it; it returns false with nothing drawn or with a too-short last part.
                    if (canFinish()) {
                        Intent intent = new Intent();
                        intent.putExtra("disBean", multiGeometry);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 3:
                    if (canFinish()) {
                        Intent intent = new Intent();
                        intent.putExtra("areaBean", multiGeometry);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
            }
        }
    };

    //获取geo逆编码数据
    private void getInverseGeocoding(final double lat, final double lon) {
        // The dialog is dismissed on both success and error; if the reply parses to null the chain
        // stops and the user stays on the map.
        final ProgressDialog dialog = showDiaolog("正在获取行政区划...");
        dialog.show();
        HttpRequest.getInverseGeocoding(lat, lon, new SimpleSubscriber<String>(mContext) {

            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                GeoEntity geoentity = JsonUtil.jsonToBean(s, GeoEntity.class);
                if (geoentity == null) {
                    return;
                }
                judgeDistirct(geoentity, lat, lon);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }


    // 判断当前地理位置落在哪个区  县级区划判断
    private void judgeDistirct(GeoEntity geoEntity, final double lat, final double lon) {
        // The user's city+county is searched for as a substring of the geocoded city+county, e.g.
        // user "X市Y区" against geocoded "X市Z区" fails and asks the user; a blank user district skips
        // the check.
        gpsCity = geoEntity.getCity() == null ? "" : geoEntity.getCity().getValue();
        gpsCounty = geoEntity.getDist() == null ? "" : geoEntity.getDist().getValue();
        String gpsTown = geoEntity.getVillage()== null ? "" : geoEntity.getVillage().getValue();
        String zon1 = gpsCity + gpsCounty;
        String zon2 = UserInfoKeeper.getCurrentUser().getCity() + UserInfoKeeper.getCurrentUser().getCounty();//用户县级
        if (zon1.indexOf(zon2) < 0 && zon2.trim().length() != 0) {
            new MessageDialog(mContext, "当前位置不在报送辖区内，是否采用地理位置?", new MessageDialog.OnCloseListener() {
                @Override
                public void onClick(AlertDialog dialog, Boolean confirm) {
                    // Confirming returns the caller's own values via returnOnlyGeo; declining
                    // leaves the user on the map with nothing returned.
                    if (confirm) {
                        dialog.dismiss();
                        returnOnlyGeo();
                    }
                }
            }).show();
        } else {
            //获取乡镇数据
            getTown(lat, lon, geoEntity);
        }
    }


    //判断镇
    private void getTown(final double lat, final double lon, final GeoEntity geoEntity) {
        final ProgressDialog dialog = showDiaolog("正在获取乡镇街道...");
        dialog.show();
        // This request takes the position as "lon,lat", longitude first, unlike
        // getInverseGeocoding's separate lat and lon.
        HttpRequest.getTwon(lon + "," + lat, new SimpleSubscriber<String>(mContext) {

            @Override
            public void onNext(String s) {
                super.onNext(s);
                dialog.dismiss();
                DistrictEntity districtEntity = JsonUtil.jsonToBean(s, DistrictEntity.class);
                if (districtEntity == null) {
                    return;
                }
                setReturnResult(districtEntity, geoEntity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    private void setReturnResult(DistrictEntity dist, GeoEntity geoEntity) {
        // The town name comes from the district lookup's county field, and the full geocoded
        // address joins city, county, town, village and POI.
        gpsTown = dist.getCounty();
        String gpsVillage = geoEntity.getVillage() == null ? "" : geoEntity.getVillage().getValue();
        String gpsPoi = geoEntity.getPoi() == null ? "" : geoEntity.getPoi();
        final String gpsAddr = gpsCity + gpsCounty + gpsTown + gpsVillage + gpsPoi;
        // If the caller's address already equals the geocoded one, the caller's values are
        // returned unchanged.
        if (address.equals(gpsAddr)) {
            returnOnlyGeo();
        } else if (address.trim().length() == 0 || formCity.length() == 0 || formCounty.length() == 0 || formTown.length() == 0) {//假如为空的话
            // Missing caller data: the geocoded names are used and all three codes are looked up
            // in turn, starting at city level with an empty parent code.
            intent.putExtra("address", gpsAddr);
            intent.putExtra("szs", gpsCity);
            intent.putExtra("szqx", gpsCounty);
            intent.putExtra("szz", gpsTown);
            intent.putExtra("location", coodinates);
            setSignleDistrictAreacode(GatherConfigs.SZS, ""); // 定位区划的编码，取到镇级后返回

        } else {//用户数据于geo数据不同得 市级不同
            // The TipsDialog handler is chosen by the highest level whose names differ (city, then
            // county, then town, else only the address text); which == 0 keeps the caller's
            // values, any other choice takes the geocoded ones.
            intent.putExtra("location", coodinates);
            TipsDialog builder = new TipsDialog(mContext, address, gpsAddr);
            if (!formCity.equals(gpsCity)) {
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeping the caller's entry returns at once; choosing the geocoded one
                        // resolves city, county and town codes again from the top.
                        if (which == 0) {
                            intent.putExtra("address", address);
                            intent.putExtra("szs", formCity);
                            intent.putExtra("szqx", formCounty);
                            intent.putExtra("szz", formTown);
                            //赋值代码
                            intent.putExtra("szsCode", formCityCode);
                            intent.putExtra("szqxCode", formCountyCode);
                            intent.putExtra("szzCode", formTownCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            intent.putExtra("address", gpsAddr);
                            intent.putExtra("szs", gpsCity);
                            intent.putExtra("szqx", gpsCounty);
                            intent.putExtra("szz", gpsTown);
                            setSignleDistrictAreacode(GatherConfigs.SZS, "");

                        }
                    }
                });
            } else if (!formCounty.equals(gpsCounty)) { //第二个dialog 用户的数据选择不同,换句话说就是县级不同意
                // City names match, so the caller's city and its code are kept; choosing the
                // geocoded county resolves county and town codes under formCityCode.
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent.putExtra("szs", formCity);
                        intent.putExtra("szsCode", formCityCode);
                        if (which == 0) {
                            intent.putExtra("address", address);
                            intent.putExtra("szqx", formCounty);
                            intent.putExtra("szz", formTown);
                            intent.putExtra("szqxCode", formCountyCode);
                            intent.putExtra("szzCode", formTownCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else { //采用gps县级数据
                            intent.putExtra("address", gpsAddr);
                            intent.putExtra("szqx", gpsCounty);
                            intent.putExtra("szz", gpsTown);
                            setSignleDistrictAreacode(GatherConfigs.SZQX, formCityCode);
                        }
                    }
                });
            } else if (!formTown.equals(gpsTown)) {
                // City and county match and are kept; choosing the geocoded town resolves only the
                // town code under formCountyCode.
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent.putExtra("szs", formCity);
                        intent.putExtra("szsCode", formCityCode);
                        intent.putExtra("szqx", formCounty);
                        intent.putExtra("szqxCode", formCountyCode);
                        if (which == 0) {
                            intent.putExtra("address", address);
                            intent.putExtra("szz", formTown);
                            intent.putExtra("szzCode", formTownCode);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            intent.putExtra("address", gpsAddr);
                            intent.putExtra("szz", gpsTown);
                            setSignleDistrictAreacode(GatherConfigs.SZZ, formCountyCode);
                        }
                    }
                });
            } else {
                // All district names match; only the address text differs, so the user picks the
                // address and the caller's names and codes are returned.
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            intent.putExtra("address", address);
                        } else {
                            intent.putExtra("address", gpsAddr);
                        }
                        intent.putExtra("szs", formCity);
                        intent.putExtra("szqx", formCounty);
                        intent.putExtra("szz", formTown);
                        intent.putExtra("szsCode", formCityCode);
                        intent.putExtra("szqxCode", formCountyCode);
                        intent.putExtra("szzCode", formTownCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Returns the caller's own address, names and codes with the captured point; the address goes
     * under both "address" and "dz".
     */
    private void returnOnlyGeo() {
        intent.putExtra("address", address);
        intent.putExtra("szs", formCity);
        intent.putExtra("szqx", formCounty);
        intent.putExtra("szz", formTown);
        intent.putExtra("szsCode", formCityCode);
        intent.putExtra("szqxCode", formCountyCode);
        intent.putExtra("szzCode", formTownCode);
        intent.putExtra("location", coodinates);
        intent.putExtra("dz", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The back key may cancel the dialog but an outside tap may not; callers must call show().
     */
    private ProgressDialog showDiaolog(String tips) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(tips);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Each call looks up one level and chains to the next: SZS matches gpsCity and passes cityCode
     * as parent to SZQX, which matches gpsCounty and passes countyCode to SZZ, which matches
     * gpsTown and then sets the result and finishes. Starting at SZQX or SZZ skips the upper
     * levels.
     */
    private void setSignleDistrictAreacode(final GatherConfigs config, String parentCode) {
        String tips = "加载中...";
        switch (config) {
            case SZS:
                tips = "正在获取 市级行政区划编码...";
                break;
            case SZQX:
                tips = "正在获取 县级行政区划编码...";
                break;
            case SZZ:
                tips = "正在获取 镇级行政区划编码...";
                break;
        }
        final ProgressDialog dialog = showDiaolog(tips);
        dialog.show();
        // Each level shows its own progress dialog; onFinish and onError both dismiss it, and an
        // error ends the chain without returning a result.
        HttpRequest.getCity(parentCode, token, new HttpCallback<List<CityEntity>>(mContext) {

            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> structureList) {
                dialog.dismiss();
                switch (config) {
                    case SZS:
                        // If no name matches, the code is null; it is still put in the intent and
                        // passed on as the next level's parent.
                        cityCode = getAreacode(config, structureList, gpsCity);
                        intent.putExtra("szsCode", cityCode);
                        setSignleDistrictAreacode(GatherConfigs.SZQX, cityCode);
                        break;
                    case SZQX:
                        countyCode = getAreacode(config, structureList, gpsCounty);
                        intent.putExtra("szqxCode", countyCode);
                        setSignleDistrictAreacode(GatherConfigs.SZZ, countyCode);
                        break;
                    case SZZ:
                        townCode = getAreacode(config, structureList, gpsTown);
                        intent.putExtra("szzCode", townCode);
                        setResult(RESULT_OK, intent);
                        finish();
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

    /**
     * Linear search that compares a different field per level (CITY, COUNTY or NAME) and returns
     * the CODE of the first match, or null when nothing matches or the list is empty.
     */
    private String getAreacode(GatherConfigs config, List<CityEntity> structureList, String datalocal) {
        String code = null;
        for (int i = 0, size = structureList.size(); i < size; i++) {
            switch (config) {
                case SZS:
                    if (datalocal.equals(structureList.get(i).getCITY())) {
                        code = structureList.get(i).getCODE();
                        return code;
                    }
                    break;
                case SZQX:
                    if (datalocal.equals(structureList.get(i).getCOUNTY())) {
                        code = structureList.get(i).getCODE();
                        return code;
                    }
                    break;
                case SZZ:
                    if (datalocal.equals(structureList.get(i).getNAME())) {
                        code = structureList.get(i).getCODE();
                        return code;
                    }
                    break;
            }
        }
        return null;
    }
    //获取绘制点的个数
    private int getDrawPointsSize() {
        // Total vertices across finished parts plus the part in progress, e.g. finished parts of 3
        // and 4 points and 2 in progress give 9; a null coodinatesList after canFinish counts as
        // 0.
        if (multiGeometry == null || multiGeometry.size() == 0) {
            if (coodinatesList == null || coodinatesList.size() == 0) {
                return 0;
            }
        }
        int size = 0;
        for (ArrayList<Point> points : multiGeometry) {
            size += points.size();
        }
        size += coodinatesList == null ? 0 : coodinatesList.size();
        return size;
    }
    //获取绘制图形的个数
    private int getDrawPointsParts() {
        // Counts only non-empty parts, e.g. finished parts of 3 and 0 points plus 2 in progress
        // give 2.
        if (multiGeometry == null || multiGeometry.size() == 0) {
            if (coodinatesList == null || coodinatesList.size() == 0) {
                return 0;
            }
        }
        int size = 0;
        for (ArrayList<Point> points : multiGeometry) {
            size += points.size() == 0 ? 0 : 1;
        }
        size += coodinatesList == null || coodinatesList.size() == 0 ? 0 : 1;
        return size;
    }

    /**
     * Returns false when nothing is drawn, or when the part in progress has too few vertices
     * (lines need 2, areas need 3, e.g. an area with 2 points shows a toast); otherwise a
     * non-empty part is moved into multiGeometry and coodinatesList set to null.
     */
    private boolean canFinish() {
        if (getDrawPointsSize() == 0) {
            return false;
        }
        int size = coodinatesList == null ? 0 : coodinatesList.size();
        if (size > 0 && size <= getDrawPointsSize()) {
            if (type == 2 && size == 1) {
                showToast("请在地图中绘制线数据");
                return false;
            } else if (type == 3 && size > 0 && size < 3) {
                showToast("请在地图中绘制面数据");
                return false;
            }
            // The list itself, not a copy, is stored; nulling the field afterwards keeps later
            // vertices from changing the stored part.
            multiGeometry.add(coodinatesList);
            coodinatesList = null;
        }//进行最后一组数据判断以及添加
        return true;
    }

    //获取绘制的最后一个点
    private Point getLastPoint() {
        // Prefers the last vertex of the part in progress; otherwise takes the last vertex of the
        // last finished part, which the non-zero count check makes available.
        if (getDrawPointsSize() == 0) {
            return null;
        }
        if (coodinatesList != null && coodinatesList.size() > 0) {
            return coodinatesList.get(coodinatesList.size() - 1);
        } else {
            ArrayList<Point> lastArray = multiGeometry.get(multiGeometry.size() - 1);
            return lastArray.get(lastArray.size() - 1);
        }

    }

    /**
     * Removes one vertex at a time, going back across parts: when the part in progress is empty or
     * null, the last finished part is reopened and loses its last vertex, e.g. [[a,b,c]] with
     * nothing in progress becomes [a,b] in progress.
     */
    private void undo() {
        if (getDrawPointsSize() == 0) { //表示没有绘制数据情况
            return;
        }
        int size = coodinatesList == null ? 0 : coodinatesList.size();
        if (size > 0) {
            coodinatesList.remove(size - 1);
        } else {
            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);//获取单个面由点集合组成
            multiGeometry.remove(coodinatesList);//去除单个面由多个点组成的
            coodinatesList.remove(coodinatesList.size() - 1);//去掉最后一个点
        }
        // With vertices left the layer is redrawn and the map moves to the new last vertex; with
        // none left the measure layer and label are cleared.
        if (getDrawPointsSize() > 0) {
            drawMeasureLayer();
            Point point = getLastPoint();
            mb_map.moveTo(point);
        } else {
            mb_map.measureLayerClean(MapActivity.this);//只销毁测量的图层
            tv_result.setText("");
        }
    }
}
