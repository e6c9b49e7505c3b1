/*
 * Shows an offline-cached map where the user picks one point or draws multi-part lines or areas,
 * or views stored geometry read-only. The mode comes from the int extra "type": 1 point, 2 line, 3
 * area, and 4 to 6 the matching read-only views by type % 3. Geometry from the intent is loaded in
 * onCreate and drawn once the map reports INITIALIZED. It is then edited by capturing the map
 * centre, undoing or clearing, and canFinish folds the part in progress into multiGeometry before
 * setResult returns it. After loading, records fetched over HTTP are overlaid as points or
 * polygons.
 */
package com.telriza.yjzs.modules.qpjf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.esri.core.geometry.Point;
import com.telriza.kit.entity.QPJFEntuty;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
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
import com.telriza.yjzs.tools.DeviceInfoUtil;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the Baidu location callback and the click handler for every map control, so
 * location fixes and button presses both end up redrawing the same MapBuild view.
 */
public class MapActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {
    private MapBuild mb_map;
    private ImageView iv_map_mylocation;
    private ImageView iv_map_zoom_up;
    private ImageView iv_map_zoom_down;
    private TextView tv_scale;
    private ImageView iv_scale;
    private ImageView iv_thumbtack;
    private ImageView iv_changemap;
    private TextView tv_result;
    private Button btn_add, btn_undo, btn_clear;
    private LinearLayout ll_result;
    private TitleBuilder titleBuilder;

    /**
     * Drawing mode set in onCreate: 0 when the intent has no extras, otherwise the "type" extra
     * with 1 as default; every later branch in this class switches on it.
     */
    private int type;
    /**
     * Handler for the title bar's "完成" text; it is cleared in initView for types 4 to 6, so it
     * only runs in the editable modes.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This local shadows the field of the same name, which is why case 1 writes through
            // MapActivity.this.intent while cases 2 and 3 build a fresh Intent.
            Intent intent;
            switch (type) {
                case 1:
                    if (coodinates == null) {
                        showToast("请在地图中绘制点数据");
                        return;
                    }
                    MapActivity.this.intent.putExtra("location", coodinates);
                    setResult(RESULT_OK, MapActivity.this.intent);
                    finish();
                    break;
                case 2:
                    // canFinish may refuse with a toast when the part in progress has too few
                    // points; on success it has already appended that part to multiGeometry, so
                    // the extra carries every drawn part.
                    if (canFinish()) {
                        intent = new Intent();
                        intent.putExtra("disBean", multiGeometry);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 3:
                    if (canFinish()) {
                        intent = new Intent();
                        intent.putExtra("areaBean", multiGeometry);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Completed line or area parts, one inner list per part; canFinish only appends parts with at
     * least one point.
     */
    private ArrayList<ArrayList<Point>> multiGeometry;
    /**
     * Null after canFinish has consumed the current part, until btn_add starts a new one or undo
     * pulls the last part back out.
     */
    private ArrayList<Point> coodinatesList;//面、线数据
    private SimpleCoodinates coodinates;//点数据

    /**
     * Result intent used only for the point mode; it is created once in onCreate and receives the
     * "location" extra before setResult.
     */
    private Intent intent;

    private ImageView iv_centerpoint;

    private BaseMapDialog baseMapDialog;
    private ArrayList<QPJFEntuty> fwList;
    private ArrayList<QPJFEntuty> newfwList;
    /**
     * Receives the two-minute GPS timeout posted by startGpsLoction; if no fix arrived by then, it
     * tells the user to pick a position on the map and stops GPS updates.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STOPGPSLOCATION) {
                if (!hasPositioned) {
                    showToast("无法获取位置，请再地图中选择位置");
                    stopGpsLocation();
                }
            }
        }
    };
    private final int WHAT_STOPGPSLOCATION = 1;
    private GpsLocationListener GPSLocationListener;
    private Handler hander = new Handler();
    private LocationManager locationManager = null;
    /**
     * Set by the GPS listener on its first fix and reset each time startGpsLoction runs, so the
     * timeout only complains about the current attempt.
     */
    private boolean hasPositioned = false;
    /**
     * Read once when the activity object is constructed, so getList keeps using this token for the
     * activity's whole life.
     */
    private String token = UserInfoKeeper.getCurrentUser().getToken();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_map);
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));

        type = 0;
        coodinatesList = new ArrayList<>();
        multiGeometry = new ArrayList<>();
        intent = new Intent();

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            type = bundle.getInt("type", 1);

            // Grouping by type % 3 lets each read-only mode (4, 5, 6) load the same extra as its
            // editable counterpart (1, 2, 3).
            switch (type % 3) {
                case 0://面
                    ArrayList<ArrayList<Point>> areaBean = (ArrayList<ArrayList<Point>>) bundle.getSerializable("areaBean");

                    if (areaBean != null && areaBean.size() > 0) {
                        multiGeometry.addAll(areaBean);
                        // Only the editable area mode reopens the last stored ring for editing;
                        // for example areaBean [[p1,p2,p3],[q1,q2,q3]] leaves multiGeometry
                        // [[p1,p2,p3]] and coodinatesList [q1,q2,q3]. Type 6 keeps every ring in
                        // multiGeometry, and so does type 0.
                        if (type == 3) {
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);
                        }
                    }

                    break;
                case 1:
                    coodinates = (SimpleCoodinates) bundle.getSerializable("SimpleCoodinates");
                    break;
                case 2://线
                    ArrayList<ArrayList<Point>> disBean = (ArrayList<ArrayList<Point>>) bundle.getSerializable("disBean");
                    if (disBean != null && disBean.size() > 0) {
                        multiGeometry.addAll(disBean);
                        // Same split as the area case: the editable line mode continues the last
                        // stored line, while type 5 keeps all lines as finished parts.
                        if (type == 2) {
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        initView();

    }

    private void initView() {
        mb_map = (MapBuild) findViewById(R.id.mb_map);

        // 设置离线地图缓存文件夹路径
        mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);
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
        iv_changemap.setVisibility(View.GONE);

        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        // The tag holds whether capture is active; starting as true means the centre crosshair and
        // thumbtack are usable at once without first pressing this button.
        btn_add.setTag(true);
        btn_add.setOnClickListener(this);
        btn_undo = (Button) findViewById(R.id.btn_undo);
        btn_undo.setOnClickListener(this);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);

        iv_centerpoint = (ImageView) findViewById(R.id.iv_centerpoint);

        titleBuilder = new TitleBuilder(this).setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("完成").setRightOnClickListener(rightListener);
        switch (type) {
            case 1://点
                titleBuilder.setTitleText("地图绘制-点数据");
                ll_result.setVisibility(View.GONE);
                break;
            case 2://线
                titleBuilder.setTitleText("地图绘制-线数据");
                break;
            case 3://面
                titleBuilder.setTitleText("地图绘制-面数据");
                break;
            default:
                break;
        }

        // Types 4 to 6 are view-only: the finish action and the capture controls are removed. Type
        // 4 also hides the result bar, while 5 and 6 keep it to show the part count but drop add,
        // undo and clear.
        if (type == 4 || type == 5 || type == 6) {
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

        // Map events are routed to mapEventListener, whose INITIALIZED branch performs the first
        // drawing; nothing is drawn on the map before that.
        mb_map.setSimpleMapEventListener(this, mapEventListener);

        // 默认底图
        mb_map.addBaseMap(mContext, BaseMapType.IMAGE_2015);
    }

    /**
     * Redraws every line or area part, finished and in progress, and updates tv_result with the
     * number of non-empty parts. The editable types use the measuring overloads, which take the
     * current part separately; types 5 and 6 draw multiGeometry alone with a different line width.
     */
    private void drawMeasureLayer() {
        String strArea = "";
        String strLength = "";
        if (type == 2) {
            double resultLength = mb_map.drawLineAndMeasure(mContext, R.color.red, R.mipmap.measure_point, 2.0f, multiGeometry, coodinatesList);
            // Lengths above 1000 are divided by 1000; for example 2500 becomes "2.50", while 850
            // stays "850.00".
            strLength = resultLength > 1000 ? String.format("%.2f", resultLength / 1000) : String.format("%.2f", resultLength);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 3) {
            Object[] result = mb_map.drawAreaAndZcMeasure(mContext, R.color.red, R.mipmap.measure_point, 2.0f, multiGeometry, coodinatesList);
            if (result != null) {
                // The measuring call returns the area at index 0 and the length at index 1; a null
                // result skips formatting but the part count is still shown.
                double ddArea = (double) result[0];
                double ddLength = (double) result[1];

                // Areas above 1,000,000 are divided by 1,000,000; for example 2,500,000 becomes
                // "2.50", while 4000 stays "4000.00".
                strArea = ddArea > 1000000 ? String.format("%.2f", ddArea / 1000000) : String.format("%.2f", ddArea);
            }

            tv_result.setText(getDrawPointsParts() + "段面数据");
        } else if (type == 5) {
            mb_map.drawLineAndMeasure(mContext, R.color.red, 4.0f, multiGeometry);
            strLength = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 6) {
            mb_map.drawAreaAndZcMeasure(mContext, R.color.red, 1.0f, multiGeometry);
            strLength = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段面数据");
        }

    }

    /**
     * Resizes the scale bar after each zoom: index 0 of scaletoDistance is the bar width in pixels
     * and index 1 is the distance label, and the bar is drawn 5 dp high, left-aligned and
     * stretched to fit.
     */
    private void initScaleView() {
        Object[] scaleLength = mb_map.scaletoDistance(mContext);
        if (scaleLength != null) {
            // 比例尺-距离信息
            tv_scale.setText(scaleLength[1].toString());
            // 比例尺-图形信息
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((Integer) scaleLength[0], HYDisplayUtils.dp2px(mContext, 5));
            params1.gravity = Gravity.LEFT;
            iv_scale.setLayoutParams(params1);
            iv_scale.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private SimpleMapEventListener mapEventListener = new SimpleMapEventListener() {

        @Override
        public void onStatusChanged(MapEventType status) {
            super.onStatusChanged(status);
            switch (status) {
                case INITIALIZED://加载完成
                    // The 500 ms delay runs the first drawing on the main thread after
                    // initialisation is reported. The HTTP overlay request starts first, and then
                    // either the single point (types 1 and 4) is placed and centred, or any line
                    // or area parts are drawn.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getList();
                            if (type == 1 || type == 4) {
                                if (coodinates != null) {
                                    Point point = new Point(coodinates.getLon(), coodinates.getLat());
                                    mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);
                                    mb_map.moveTo(point);
                                }
                            } else if (getDrawPointsSize() > 0) {
                                drawMeasureLayer();
                            }

                        }
                    }, 500);

                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnZoomAction(Point point, MapEventType status) {
            super.OnZoomAction(point, status);
            // Each zoom step changes the ground distance the bar represents, so the bar is
            // recomputed here.
            initScaleView();
        }

        @Override
        public void OnPanAction(Point Fpoint, Point Tpoint, MapEventType status) {
            super.OnPanAction(Fpoint, Tpoint, status);
            if (status == MapEventType.PAN_PRE_UP) {
                if (type >= 4) {

                } else if (type == 1) {
                } else {
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so Baidu fixes only reach
        // onReceiveLocation while the activity is in the foreground.
        HYLocationUtil.getInstance(mContext).registerLocationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A GPS request still pending when the activity leaves the foreground is cancelled here
        // and is not restarted in onResume; the user must tap the location button again.
        stopGpsLocation();
        HYLocationUtil.getInstance(mContext).unRegisterLocationListener(this);
    }

    @Override
    protected void onDestroy() {
        // Location, map and GPS are torn down, then both handlers are emptied so neither the GPS
        // timeout nor the delayed INITIALIZED runnable can run after the map is destroyed.
        HYLocationUtil.getInstance(this).closedLocation();
        mb_map.onDestroy(mContext);
        stopGpsLocation();
        handler2.removeMessages(WHAT_STOPGPSLOCATION);
        hander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        // 地图默认为4490坐标系
        SimpleCoodinates simpleCoodinates = EvilTransform.gcj02To4490(location.getLatitude(), location.getLongitude());
        Point point = new Point(simpleCoodinates.getLon(), simpleCoodinates.getLat());

        // Passes false to setIsNeedMoveDefult on the map before the location layer is created or
        // updated; the GPS path makes the same call before each update.
        mb_map.setIsNeedMoveDefult(MapActivity.this, false);
        mb_map.createOrUpdataLocationLayer(this, point, R.mipmap.location_point);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_mylocation:// 我的位置
// 定位
                if (DeviceInfoUtil.hasSimCard(this)) {
                    HYLocationUtil.getInstance(this).startLocation(this);
                } else {
                    showToast("正在定位中，请耐心等待...");
                    startGpsLoction();
                }

                break;
            case R.id.iv_map_zoom_up:// 放大地图
                mb_map.mapZoom(MapEventType.ZOOM_UP);
                break;
            case R.id.iv_map_zoom_down:// 缩小地图
                mb_map.mapZoom(MapEventType.ZOOM_DOWM);
                break;
            // Captures the current map centre, marked by iv_centerpoint, as the next drawn point.
            case R.id.iv_thumbtack:// 中心定位图标，获取定位
                getAccuratePoints();
                break;
            case R.id.iv_changemap:// 底图选择
                openOrCloseBaseMapDialog();
                break;
            case R.id.tv_result:// 提交
                break;
            case R.id.btn_add:// 新增
                // A false tag means capture is stopped: pressing starts a new part, shows the
                // capture controls and recreates coodinatesList if canFinish had set it to null.
                if (!((Boolean) btn_add.getTag())) {
                    btn_add.setTag(true);
                    btn_add.setText("结束");
                    iv_centerpoint.setVisibility(View.VISIBLE);
                    iv_thumbtack.setVisibility(View.VISIBLE);
                    if (coodinatesList == null) {
                        coodinatesList = new ArrayList<>();
                    }
                } else {
                    // Ending capture is only allowed when canFinish accepts the current part;
                    // otherwise the toast from canFinish is shown and capture stays on.
                    if (canFinish()) {
                        btn_add.setTag(false);
                        btn_add.setText("开始");
                        iv_centerpoint.setVisibility(View.GONE);
                        iv_thumbtack.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_undo:// 撤销
                undo();
                break;
            case R.id.btn_clear:// 清除
                // Point mode drops the stored point and the draw layer. Types 0 to 3 empty both
                // the finished parts and the current part, and types 4 to 6 ignore the button,
                // although it is hidden for 5 and 6.
                if (type == 1) {
                    coodinates = null;
                    mb_map.clearDrawLayer(MapActivity.this);
                    tv_result.setText("");
                } else if (type < 4) {
                    if (coodinatesList != null) {
                        coodinatesList.clear();
                    }
                    multiGeometry.clear();
                    mb_map.measureLayerClean(mContext);
                    tv_result.setText("");
                }
                break;
        }
    }

    /**
     * Starts one GPS attempt. Any earlier listener is removed and its timeout cancelled, a new
     * two-minute timeout is posted, and updates are requested only if a location permission is
     * held.
     */
    private void startGpsLoction() {
        stopGpsLocation();

        handler2.removeMessages(WHAT_STOPGPSLOCATION);
        hasPositioned = false;
        // The timeout is posted before the permission check, so without permission no updates are
        // requested but the "无法获取位置" toast still appears after 120000 ms.
        handler2.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION, 120000);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Updates are requested with no minimum interval and a 5 m minimum distance; the listener
        // stops them again after the first non-null fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }

    /**
     * Platform GPS callback that accepts a single fix; the status and provider callbacks are left
     * empty, so a disabled provider surfaces only as the timeout toast.
     */
    private class GpsLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Updates are removed before the flag is set, so the pending timeout finds
                // hasPositioned true and does nothing.
                stopGpsLocation();
                hasPositioned = true;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Coordinates are rounded to 8 decimals and used as received, longitude as x, with
                // no datum conversion, unlike the Baidu path.
                Point point = new Point(getFormatDouble(longitude), getFormatDouble(latitude));

                mb_map.setIsNeedMoveDefult(MapActivity.this, false);
                mb_map.createOrUpdataLocationLayer(MapActivity.this, point, R.mipmap.location_point);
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

    /**
     * The listener is only created after locationManager is assigned in startGpsLoction, so a
     * non-null listener implies a non-null manager. The listener field is never cleared, so this
     * may call removeUpdates repeatedly, as onPause and onDestroy do.
     */
    private void stopGpsLocation() {
        if (GPSLocationListener != null) {
            locationManager.removeUpdates(GPSLocationListener);
        }
    }

    /**
     * Loads the records for the overlay with the current token and an empty second argument. A
     * null result, or one whose text is "false", leaves the map unchanged. Otherwise records are
     * split by whether fwGEO is empty and drawn, polygons first and then points.
     */
    public void getList() {
        HttpRequest.getQPJFList(token, "", new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getResult() == null || baseResponse.getResult().toString().equals("false")) {
                } else {
                    List<QPJFEntuty> qpjfList = JsonUtil.jsonToList(baseResponse.getResult().toString(), QPJFEntuty.class);

                    // Both lists are rebuilt on each successful response, so a repeated call
                    // replaces the previous split instead of appending to it.
                    fwList = new ArrayList<>();
                    newfwList = new ArrayList<>();
                    for (int i = 0; i < qpjfList.size(); i++) {
                        QPJFEntuty qpjfEntuty = qpjfList.get(i);
                        // An empty fwGEO means the record is drawn as a polygon from its GEO text;
                        // any other value is treated as point WKT. getfwGEO must not return null
                        // here, or equals throws.
                        if (qpjfEntuty.getfwGEO().equals("")) {
                            fwList.add(qpjfEntuty);
                        } else {
                            newfwList.add(qpjfEntuty);
                        }
                    }
                    drawPolygonToMap();
                    drawPointsToMap();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Builds the point overlay from newfwList, which must have been filled by getList. Each point
     * is paired by index with an attribute map holding its ID and STATUS as strings, and then all
     * are drawn in one call.
     */
    public void drawPointsToMap() {

        ArrayList<Point> pointList = new ArrayList<>();
        ArrayList<Map<String, Object>> attributes = new ArrayList<>();

        for (int i = 0; i < newfwList.size(); i++) {

            QPJFEntuty mtp = newfwList.get(i);

            Map<String, Object> map = new HashMap<>();
            map.put("ID", String.valueOf(mtp.getID()));
            map.put("STATUS", String.valueOf(mtp.getSTATUS()));

            // Expects point WKT with a single space between x and y; for example "POINT(113.5
            // 22.8)" gives ["113.5", "22.8"], so x = 113.5 and y = 22.8.
            String[] s = mtp.getfwGEO().replace("POINT(", "").replace(")", "").split(" ");
            pointList.add(new Point(Double.parseDouble(s[0]), Double.parseDouble(s[1])));
            attributes.add(map);
        }

        mb_map.drawPointsToMap(MapActivity.this, pointList, R.mipmap.measure_point, attributes);
    }

    /**
     * Builds the polygon overlay from fwList, pairing each outline from convertWKTToArray by index
     * with its ID and STATUS attributes, and draws them in one call.
     */
    public void drawPolygonToMap() {
        ArrayList<List<Point>> earthWorkPointList = new ArrayList<>();
        ArrayList<Map<String, Object>> attributes = new ArrayList<>();

        for (int i = 0; i < fwList.size(); i++) {
            QPJFEntuty mtp = fwList.get(i);

            Map<String, Object> map = new HashMap<>();
            map.put("ID", String.valueOf(mtp.getID()));
            map.put("STATUS", String.valueOf(mtp.getSTATUS()));

            earthWorkPointList.add(convertWKTToArray(mtp.getGEO()));
            attributes.add(map);
        }

        mb_map.drawPolygonsToMap(MapActivity.this, attributes, earthWorkPointList);

    }


    /**
     * Turns MULTIPOLYGON text into one flat list of points. Only the outer wrapper is removed, so
     * the text must hold a single ring with no space after each comma. For example
     * "MULTIPOLYGON(((1 2,3 4,5 6)))" gives (1,2), (3,4), (5,6); a space after a comma would leave
     * str[0] empty and parseDouble would throw.
     */
    private List<Point> convertWKTToArray(String WKT) {
        String[] strings = WKT.replace("MULTIPOLYGON(((", "").replace(")))", "").split(",");
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            String[] str = strings[i].split(" ");
            points.add(new Point(Double.parseDouble(str[0]), Double.parseDouble(str[1])));

        }


        return points;
    }

    /**
     * Rounds to 8 decimals through a string, for example 113.123456789 becomes 113.12345679.
     * Locale.US forces a '.' decimal separator, so parseDouble reads the text back correctly
     * whatever the device locale is.
     */
    private double getFormatDouble(double X) {
        String result = String.format(Locale.US, "%.8f", X);
        return Double.parseDouble(result);
    }

    /**
     * Takes the map centre as the new point after rounding it to 8 decimals, so the equality
     * checks below compare rounded values. The same centre as the previous point is refused with
     * "请移动地图".
     */
    private void getAccuratePoints() {
        Point point = mb_map.getMapCenter();
        point.setX(getFormatDouble(point.getX()));
        point.setY(getFormatDouble(point.getY()));
        if (type == 1) {// 点

            if (coodinates != null && coodinates.getLon() == point.getX() && coodinates.getLat() == point.getY()) {
                showToast("请移动地图");
                return;
            }
            // The constructor receives y before x, which matches how getLat and getLon are
            // compared with y and x above.
            coodinates = new SimpleCoodinates(point.getY(), point.getX());

            // Point mode keeps only one point, so the old marker is removed before the new one is
            // drawn.
            mb_map.clearPointLayer(MapActivity.this);
            mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);
        } else if (type <= 3) {// 线和面
            // The duplicate check compares against the last point of the current part, or of the
            // last finished part if the current one is empty, so two identical captures in a row
            // are refused.
            Point lastPoint = getLastPoint();

            if (lastPoint != null && lastPoint.getX() == point.getX() && lastPoint.getY() == point.getY()) {
                showToast("请移动地图");
            } else {
                // coodinatesList must be non-null here; it is null only between a successful
                // canFinish and the next start via btn_add, while the thumbtack is hidden.
                coodinatesList.add(point);
                drawMeasureLayer();
            }

        }
    }

    /**
     * Creates the base-map dialog on first use and shows it; later calls toggle its visibility. A
     * type chosen in the dialog is applied to the map with addBaseMap.
     */
    private void openOrCloseBaseMapDialog() {
        if (baseMapDialog == null) {
            baseMapDialog = new BaseMapDialog(this, R.style.Dialog_Fullscreen);
            Window window = baseMapDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            baseMapDialog.setOnBaseMapTypeChangeListener(new BaseMapDialog.OnBaseMapTypeChangeListener() {
                @Override
                public void BaseMapTypeChange(BaseMapType type) {
                    mb_map.addBaseMap(mContext, type);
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
     * Counts every point in the finished parts plus the current part; for example multiGeometry
     * [[a,b],[c]] with current [d] gives 4. It returns 0 when both are empty or the current part
     * is null.
     */
    private int getDrawPointsSize() {
        int size = 0;
        if (multiGeometry != null && multiGeometry.size() != 0 || coodinatesList != null && coodinatesList.size() != 0) {
            for (ArrayList<Point> coodList : multiGeometry) {
                size += coodList.size();
            }
            size += coodinatesList == null ? 0 : coodinatesList.size();
        }
        return size;
    }

    /**
     * Counts non-empty parts instead of points; for the same example, [[a,b],[c]] plus [d] gives
     * 3, and an empty current part adds nothing.
     */
    private int getDrawPointsParts() {
        int size = 0;

        if (multiGeometry != null && multiGeometry.size() != 0 || coodinatesList != null && coodinatesList.size() != 0) {
            for (ArrayList<Point> coodList : multiGeometry) {
                size += coodList.size() == 0 ? 0 : 1;
            }
            size += coodinatesList == null || coodinatesList.size() == 0 ? 0 : 1;
        }
        return size;
    }

    /**
     * Validates and commits the part in progress. It returns false without a message when nothing
     * is drawn, and true when the current part is empty. A line needs at least 2 points and an
     * area at least 3; a valid part is appended to multiGeometry and coodinatesList becomes null.
     */
    private boolean canFinish() {
        if (getDrawPointsSize() == 0) {
            return false;
        }
        int coodListSize = coodinatesList == null ? 0 : coodinatesList.size();
        if (coodListSize > 0 && coodListSize <= getDrawPointsSize()) {
            if (type == 2 && coodListSize == 1) {
                showToast("请在地图中绘制线数据");
                return false;
            } else if (type == 3 && (coodListSize > 0 && coodListSize < 3)) {
                showToast("请在地图中绘制面数据");
                return false;
            }
            // After this the list object belongs to multiGeometry; nulling the field makes the
            // next capture or undo work on a new or popped list instead of altering the committed
            // part.
            multiGeometry.add(coodinatesList);
            coodinatesList = null;
        }
        return true;
    }

    /**
     * Returns the most recently captured point: the tail of the current part, or the tail of the
     * last finished part when the current one is null or empty.
     */
    private Point getLastPoint() {
        if (getDrawPointsSize() == 0) {
            return null;
        }
        Point lastPoint;
        if (coodinatesList != null && coodinatesList.size() > 0) {
            lastPoint = coodinatesList.get(coodinatesList.size() - 1);
        } else {
            ArrayList<Point> list = multiGeometry.get(multiGeometry.size() - 1);
            lastPoint = list.get(list.size() - 1);
        }
        return lastPoint;
    }

    /**
     * Removes the most recent point. When the current part is empty, the last finished part is
     * reopened as the current one and its tail dropped; for example [[a,b]] with an empty current
     * part becomes [] with current [a]. The map is then redrawn and centred on the new last point,
     * or cleared if none remain.
     */
    private void undo() {
        if (getDrawPointsSize() == 0) {
            return;
        }

        Point point;

        int coodListSize = coodinatesList == null ? 0 : coodinatesList.size();
        if (coodListSize > 0) {
            coodinatesList.remove(coodListSize - 1);
        } else {
            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
            // remove(Object) drops the first list equal to this one, which for the last finished
            // part is normally that same entry.
            multiGeometry.remove(coodinatesList);
            coodinatesList.remove(coodinatesList.size() - 1);
        }

        if (getDrawPointsSize() > 0) {
            drawMeasureLayer();
            point = getLastPoint();
            mb_map.moveTo(point);
        } else {
            mb_map.measureLayerClean(MapActivity.this);
            tv_result.setText("");
        }
    }

}
