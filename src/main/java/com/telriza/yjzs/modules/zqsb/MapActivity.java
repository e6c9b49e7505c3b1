/*
 * Lets the user mark one point, or draw line or area segments, on a map by pinning the map's
 * center, then returns the result to the caller; types 4 to 6 only display saved data. onCreate
 * reads the mode and any saved geometry from the intent extras, initView sets up the controls for
 * that mode, and saved geometry is drawn only after the map reports INITIALIZED. Line and area
 * points collect in coodinatesList, the open segment, and canFinish moves that list into
 * multiGeometry, the finished segments; undo can step back across that boundary. The position
 * comes either from the shared location helper, registered between onResume and onPause, or from a
 * platform GPS request that a 120-second timeout message ends.
 */
package com.telriza.yjzs.modules.zqsb;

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
import com.telriza.yjzs.tools.SimpleCoodinates;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity itself receives location results from the helper and handles clicks for every
 * control wired in initView.
 */
public class MapActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {
    private MapBuild mb_map;//地图控件
    private SimpleCoodinates coodinates;//点坐标数据，单个数据
    /**
     * btn_add keeps a Boolean tag that is true while a segment is open for adding points; it
     * starts as true, so line and area modes begin ready to pin points.
     */
    private Button btn_add, btn_undo, btn_clear;
    private LinearLayout ll_result;
    private ImageView iv_map_mylocation;//定位
    private ImageView iv_map_zoom_up;//放大
    private ImageView iv_map_zoom_down;//缩小
    private TextView tv_scale;//全局比例尺
    private ImageView iv_scale;//全局比例图
    private ImageView iv_thumbtack;//点标记
    private ImageView iv_centerpoint;//图中中心点标注
    private ImageView iv_changemap;//切换地图
    private TextView tv_result;//计算结果
    private TitleBuilder titleBuilder;
    private BaseMapDialog baseMapDialog;//地图切换dialog

    /**
     * Runs the delayed first drawing after map initialization; onDestroy clears all of its pending
     * callbacks.
     */
    private Handler hander = new Handler();
    private LocationManager locationManager = null;
    /**
     * Set by the GPS listener on the first fix so the timeout message knows not to report a
     * failure.
     */
    private boolean hasPositioned = false;//是否定位成功

    private int type = 0;//1为点数据，2为线数据，3为面数据，4-6为采集详情
    /**
     * Can be null after canFinish hands the segment to multiGeometry; the start branch of btn_add
     * and undo create or restore it again.
     */
    private ArrayList<Point> coodinatesList = new ArrayList<>();//当前段点坐标数据
    private ArrayList<ArrayList<Point>> multiGeometry = new ArrayList<>();//点坐标数据，多个数据
    /**
     * Reused only for the single-point result; line and area results build a fresh Intent.
     */
    private Intent intent = new Intent();

    /**
     * What-code of the delayed message that gives up on GPS when no fix has arrived in time.
     */
    private final int WHAT_STOPGPSLOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_map);
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // Without extras, type stays 0 and no title, drawing or result branch applies.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            type = bundle.getInt("type",1);

            // Groups the modes by remainder: 3 and 6 read areaBean, 1 and 4 read SimpleCoodinates,
            // 2 and 5 read disBean; for example type 5 gives 5 % 3 = 2 and loads line data.
            switch (type % 3) {
                case 0:
                    ArrayList<ArrayList<Point>> areaList = (ArrayList<ArrayList<Point>>) bundle.getSerializable("areaBean");
                    if (areaList != null && areaList.size() > 0) {
                        multiGeometry.addAll(areaList);
                        // Only the editable area mode reopens the last saved segment as the open
                        // segment, so new points continue it; type 6 keeps every segment in
                        // multiGeometry for display.
                        if (type == 3) {
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            // Removal is by object equality, so the first segment equal to the
                            // last one is taken out.
                            multiGeometry.remove(coodinatesList);
                        }
                    }
                    break;
                case 1:
                    coodinates= (SimpleCoodinates) bundle.getSerializable("SimpleCoodinates");
                    break;
                case 2:
                    ArrayList<ArrayList<Point>> disList = (ArrayList<ArrayList<Point>>) bundle.getSerializable("disBean");
                    if (disList != null && disList.size() > 0) {
                        multiGeometry.addAll(disList);
                        // Same split as the area case: type 2 moves the last saved line into
                        // coodinatesList, type 5 leaves all lines as finished segments.
                        if (type == 2) {
                            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
                            multiGeometry.remove(coodinatesList);
                        }
                    }
                    break;
            }
        }
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        mb_map = (MapBuild) findViewById(R.id.mb_map);
        // The cache location must be set before a base map is added at the end of initView.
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
        iv_changemap.setOnClickListener(this);

        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setOnClickListener(this);

        btn_add = (Button) findViewById(R.id.btn_add);
        // The tag must be set before any click, because onClick casts it straight to boolean.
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
                }).setRightText("完成")
                .setRightOnClickListener(rightListener);

        // Only modes 1 to 3 get their own title here; modes 4 to 6 are handled by the block below.
        switch (type) {
            case 1:
                titleBuilder.setTitleText("地图绘制-点数据");
                //单点模式没有计算结果
                ll_result.setVisibility(View.GONE);
                break;
            case 2:
                titleBuilder.setTitleText("地图绘制-线数据");
                break;
            case 3:
                titleBuilder.setTitleText("地图绘制-面数据");
                break;
        }

        // Viewing modes remove the finish action and the pinning controls; type 4 also hides the
        // result bar, while types 5 and 6 keep the segment count but hide the editing buttons.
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

        // The listener is registered before the base map is added, so the INITIALIZED event that
        // triggers drawing is not missed.
        mb_map.setSimpleMapEventListener(this, mapEventListener);
        mb_map.addBaseMap(mContext, BaseMapType.VERCTOR);
    }

    private SimpleMapEventListener mapEventListener = new SimpleMapEventListener() {
        @Override
        public void onStatusChanged(MapEventType mapEventType) {
            super.onStatusChanged(mapEventType);
            switch (mapEventType) {
                case INITIALIZED:
                    // The half-second delay gives the map time to settle before points are drawn
                    // or the view is moved.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Point modes draw the saved point and center on it; for type 1 the
                            // point can also be replaced later by pinning.
                            if ((type == 1 || type == 4) && coodinates != null) {//标记点地图加载完成后才能在地图中绘图
                                Point point = new Point(coodinates.getLon(), coodinates.getLat());
                                mb_map.pointtoMap(mContext, point, R.mipmap.measure_stick);
                                mb_map.moveTo(point);
                            } else if (type != 1 && type != 4 && getDrawPointsSize() > 0) {
                                drawMeasureLayer();
                            }
                        }
                    }, 500);
                    break;
            }
        }

        @Override
        public void OnPanAction(Point mapPre, Point mapCurrent, MapEventType mapEventType) {
            super.OnPanAction(mapPre, mapCurrent, mapEventType);
        }

        @Override
        public void OnZoomAction(Point mapZoomPointCenter, MapEventType mapEventType) {
            super.OnZoomAction(mapZoomPointCenter, mapEventType);
            // Rebuilds the scale bar after every zoom so its width matches the new map scale.
            initScaleView();
        }
    };

    /**
     * 绘制测量图层（线、面测量图层：填充面 和 测量点）
     */
    private void drawMeasureLayer() {
        // Each branch redraws the whole layer from multiGeometry and coodinatesList, so it is
        // called after every add and undo rather than drawing a single new point.
        if (type == 2) {
            double length = mb_map.drawLineAndMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            String lenStr;
            // Values above 1000 are divided by 1000 before formatting; for example 2500 is
            // formatted as "2.50".
            if (length > 1000) {
                lenStr = String.format("%.2f", length / 1000);
            } else {
                lenStr = String.format("%.2f", length);
            }
            // The text shown is the number of non-empty segments with a label, as computed by
            // getDrawPointsParts.
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 3) {
            // The library returns area in slot 0 and the second measure in slot 1, or null; null
            // leaves mjStr empty.
            Object[] result = mb_map.drawAreaAndZcMeasure(mContext, R.color.red, R.mipmap.measure_point, 2, multiGeometry, coodinatesList);
            String mjStr = "";
            if (result != null) {
                double mj = (double) result[0];
                double zc = (double) result[1];
                // Areas above 1000000 are divided by 1000000 before formatting; for example
                // 2500000 becomes "2.50".
                if (mj > 1000000) {
                    mjStr = String.format("%.2f", mj / 1000000);
                } else {
                    mjStr = String.format("%.2f", mj);
                }
            }
            tv_result.setText(getDrawPointsParts() + "段面数据");
        } else if (type == 5) {
            // Viewing modes use the overloads that take only finished segments, since there is no
            // open segment to show.
            mb_map.drawLineAndMeasure(mContext, R.color.red, 4, multiGeometry);
            String lenStr = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段线数据");
        } else if (type == 6) {
            mb_map.drawAreaAndZcMeasure(mContext, R.color.red, 1, multiGeometry);
            String mjStr = String.format("%.2f", 0.0);
            tv_result.setText(getDrawPointsParts() + "段面数据");
        }
    }

    /**
     * 图形跟随地图比例尺变化
     */
    private void initScaleView() {
        // The library returns the bar width in pixels at index 0 and the label text at index 1, or
        // null, in which case the bar is left unchanged.
        Object[] objects = mb_map.scaletoDistance(mContext);
        if (objects != null) {
            tv_scale.setText(objects[1].toString());
            // The bar is 5 dp tall and left-aligned, and FIT_XY stretches its image to the
            // computed width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) objects[0],
                    HYDisplayUtils.dp2px(mContext, 5));
            params.gravity = Gravity.LEFT;
            iv_scale.setLayoutParams(params);
            iv_scale.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启定位服务
        HYLocationUtil.getInstance(mContext).registerLocationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS stop runs both here and in onDestroy; the map is released only in onDestroy.
        stopGpsLocation();
        //关闭定位服务
        HYLocationUtil.getInstance(mContext).unRegisterLocationListener(this);
    }

    @Override
    protected void onDestroy() {
        // The shared location helper is closed and the map is released before the GPS request is
        // stopped and both handlers are cleared, so no delayed task touches a destroyed map.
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
        // Results from the location helper are converted with gcj02To4490 before being shown; GPS
        // fixes skip this conversion.
        SimpleCoodinates coodinates = EvilTransform.gcj02To4490(location.getLatitude(), location.getLongitude());
        Point point = new Point(coodinates.getLon(), coodinates.getLat());
        // Turning off the default move before updating the location layer keeps the map from
        // recentering on its own default.
        mb_map.setIsNeedMoveDefult(this, false);
        mb_map.createOrUpdataLocationLayer(this, point, R.mipmap.location_point);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add://添加点
                // A true tag means a segment is open, so the first press after launch goes to the
                // end branch.
                boolean isStart = (boolean) btn_add.getTag();
                if (!isStart) {//开始
                    isStart = true;
                    btn_add.setTag(isStart);
                    btn_add.setText("结束");
                    iv_centerpoint.setVisibility(View.VISIBLE);
                    iv_thumbtack.setVisibility(View.VISIBLE);
                    // After canFinish has handed the segment to multiGeometry, the open list is
                    // null and must be recreated here before pinning adds to it again.
                    if (coodinatesList == null) {
                        coodinatesList = new ArrayList<>();
                    }
                } else {//结束
                    // Ending is refused while the open segment has too few points; canFinish shows
                    // the reason as a toast.
                    if (canFinish()) {
                        isStart = false;
                        btn_add.setTag(isStart);
                        btn_add.setText("开始");
                        iv_centerpoint.setVisibility(View.GONE);
                        iv_thumbtack.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.btn_undo://撤销上一个点
                undo();
                break;

            case R.id.btn_clear://清空所有坐标数据
                // Point mode clears only the single point; line and area modes clear every
                // finished and open segment; viewing modes leave the display untouched.
                if (type == 1) {
                    coodinates = null;
                    mb_map.clearDrawLayer(this);
                    tv_result.setText("");
                } else if (type <4){//线和面模式
                    if (coodinatesList != null) {
                        coodinatesList.clear();
                    }
                    multiGeometry.clear();//全部清空
                    mb_map.measureLayerClean(mContext);
                    tv_result.setText("");
                }
                break;

            case R.id.iv_map_mylocation://定位
                // Devices with a SIM card use the location helper; others fall back to a platform
                // GPS request that shows a waiting toast first.
                if (DeviceInfoUtil.hasSimCard(this)) {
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

            case R.id.iv_thumbtack://点地图绘图
                getAccuratePoints();
                break;

            case R.id.iv_changemap://切换地图
                openOrCloseBaseMapDialog();
                break;
        }
    }


    private GpsLocationListener GPSLocationListener;

    /**
     * Fires once after the GPS timeout; if a fix arrived first, hasPositioned suppresses the
     * failure toast.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STOPGPSLOCATION && !hasPositioned) {
                showToast("无法获取位置，请再地图中选择位置");
                stopGpsLocation();
            }
        }
    };

    /**
     * 开启gps定位
     */
    private void startGpsLoction() {
        // Cancels any earlier request and its pending timeout, so repeated taps leave only one
        // listener and one timer.
        stopGpsLocation();
        handler2.removeMessages(WHAT_STOPGPSLOCATION);
        hasPositioned = false;
        // The timeout is 120 * 1000 = 120000 ms; it is posted before the permission check, so it
        // still fires when the request below is never made.
        handler2.sendEmptyMessageDelayed(WHAT_STOPGPSLOCATION, 120 * 1000);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        GPSLocationListener = new GpsLocationListener();
        // Without either location permission, no updates are requested and the method returns.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Requests GPS updates with no minimum interval and a 5 metre minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 5, GPSLocationListener);
    }

    private void stopGpsLocation() {
        // locationManager is assigned in startGpsLoction before any listener exists, so it is set
        // whenever this branch runs.
        if (GPSLocationListener != null) {
            locationManager.removeUpdates(GPSLocationListener);
        }
    }

    private class GpsLocationListener implements LocationListener {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Stops after the first fix, so the location is taken only once per tap.
                stopGpsLocation();
                hasPositioned = true;
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // GPS coordinates are rounded to eight decimals, the same rounding used for pinned
                // points.
                Point point = new Point(getFormatDouble(lng), getFormatDouble(lat));
                mb_map.setIsNeedMoveDefult(MapActivity.this, false);
                mb_map.createOrUpdataLocationLayer(MapActivity.this, point, R.mipmap.location_point);
            }
        }
    }

    /**
     * 获取保留8位小数的地图中心点
     */
    private void getAccuratePoints() {
            // Rounding the center first means two centers that differ only beyond the eighth
            // decimal count as the same position in the checks below.
            Point centerPoint = mb_map.getMapCenter();
            centerPoint.setX(getFormatDouble(centerPoint.getX()));
            centerPoint.setY(getFormatDouble(centerPoint.getY()));
            if (type == 1) {//点模式下
                // Pinning again without moving the map is refused, so the same point is not saved
                // twice.
                if (coodinates != null && coodinates.getLon() == centerPoint.getX() &&
                        coodinates.getLat() == centerPoint.getY()
                        ) {
                    showToast("请移动地图");
                    return;
                }
                coodinates = new SimpleCoodinates(centerPoint.getY(), centerPoint.getX());
                // Point mode keeps one point, so the old marker is cleared before the new one is
                // drawn.
                mb_map.clearPointLayer(this);
                mb_map.pointtoMap(mContext, centerPoint, R.mipmap.measure_stick);
            } else if (type <=3){
                Point lastPoint = getLastPoint();
                // Compares against the last point of the open segment, or of the last finished
                // segment when the open one is empty, so a new segment cannot start on the
                // previous end point.
                if (lastPoint != null &&lastPoint.getX() == centerPoint.getX()&&
                        lastPoint.getY() == centerPoint.getY()) {
                    showToast("请移动地图");
                    return;
                }
                coodinatesList.add(centerPoint);
                drawMeasureLayer();
            }
    }

    /**
     * 获取保留8位小数的double值
     */
    private double getFormatDouble(double db) {
        // Locale.US makes the decimal separator a dot, so parseDouble can read the text back; for
        // example 113.123456789 becomes "113.12345679".
        return Double.parseDouble(String.format(Locale.US, "%.8f", db));
    }


    /**
     * 打开或者关闭地图切换对话框
     */
    private void openOrCloseBaseMapDialog() {
        if (baseMapDialog == null) {
            baseMapDialog = new BaseMapDialog(MapActivity.this, R.style.Dialog_Fullscreen);
            Window window = baseMapDialog.getWindow();
            window.setGravity(Gravity.CENTER);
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

    /**
     * 获取绘制点的总数
     */
    private int getDrawPointsSize() {
        int size = 0;
        // Both empty gives 0 at once; otherwise the loop and the open segment are summed.
        if (multiGeometry == null || multiGeometry.size() == 0) {
            if (coodinatesList == null || coodinatesList.size() == 0) {
                return 0;
            }
        }
        for (ArrayList<Point> list : multiGeometry) {
            // For example, finished segments of 2 and 3 points plus an open segment of 1 point
            // give 6.
            size = size + list.size();
        }
        size = size + (coodinatesList == null ? 0 : coodinatesList.size());
        return size;
    }

    /**
     * 获取绘制点的段数
     */
    private int getDrawPointsParts() {
        int size = 0;
        if (multiGeometry == null || multiGeometry.size() == 0) {
            if (coodinatesList == null || coodinatesList.size() == 0) {
                return 0;
            }
        }
        for (ArrayList<Point> list : multiGeometry) {
            // Empty segments are not counted; with finished segments of sizes 2, 0 and 3 and an
            // empty open segment, the count is 2.
            size = size + (list.size() == 0 ? 0 : 1);
        }
        size = size + (coodinatesList == null || coodinatesList.size() == 0 ? 0 : 1);
        return size;
    }

    /**
     * 判断是否能完成
     * 点模式中，没有段的概念，所以不存在结束
     * 列表一个段中只有一个点时：不存在线（零长度线），至少要有两个点
     * 不存在面（零面积），至少要有三个点
     */
    private boolean canFinish() {
        // With no points at all, a segment cannot end and the finish button does nothing.
        if (getDrawPointsSize() == 0) {
            return false;
        }
        int size;
        if (coodinatesList == null) {
            size = 0;
        } else {
            size = coodinatesList.size();
        }
        //如果当前段为0，说明之前已经绘制了图形，所以可以点完成
        if (size <= 0 || size > getDrawPointsSize()) {
            return true;
        }
        if (type == 2 && size == 1) {//线模式规则
            showToast("请在地图中绘制线数据");
            return false;
        }
        // Area segments need at least 3 points; for example 2 points are refused with a toast.
        if (type == 3 && size > 0 && size < 3) {//面模式规则
            showToast("请在地图中绘制面数据");
            return false;
        }

        // The open list itself becomes a finished segment and the field is cleared, so the next
        // point needs the new list created in onClick.
        multiGeometry.add(coodinatesList);
        coodinatesList = null;

        return true;
    }

    /**
     * 返回上一个点的位置
     */
    private Point getLastPoint() {
        // The two checks below assume points exist; the last finished segment is read only when
        // the open segment is empty.
        if (getDrawPointsSize() == 0) {
            return null;
        } else if (coodinatesList != null && coodinatesList.size() > 0) {
            return coodinatesList.get(coodinatesList.size() - 1);
        } else {
            // The last finished segment is taken to be non-empty, as canFinish never adds an empty
            // one.
            ArrayList<Point> list = multiGeometry.get(multiGeometry.size() - 1);
            return list.get(list.size() - 1);
        }
    }

    /**
     * 撤销
     */
    private void undo() {
        if (getDrawPointsSize() == 0) {
            return;
        }
        int size;
        if (coodinatesList == null) {
            size = 0;
        } else {
            size = coodinatesList.size();
        }
        // With points in the open segment, only its last point is dropped.
        if (size > 0) {
            coodinatesList.remove(size - 1);
        } else {
            // With an empty open segment, the last finished segment is reopened and loses its last
            // point, so undo can step back through earlier segments.
            coodinatesList = multiGeometry.get(multiGeometry.size() - 1);
            multiGeometry.remove(coodinatesList);
            coodinatesList.remove(coodinatesList.size() - 1);
        }
        // Redraws and moves to the new last point while any point is left; otherwise the layer and
        // the result text are cleared.
        if (getDrawPointsSize() > 0) {
            drawMeasureLayer();
            Point lastPoint = getLastPoint();
            mb_map.moveTo(lastPoint);
        } else {
            mb_map.measureLayerClean(this);
            tv_result.setText("");
        }
    }

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Point mode needs a point before returning it; line and area modes first close the
            // open segment with canFinish, which can refuse it and keep the screen open.
            switch (type) {
                case 1:
                    if(coodinates==null){
                        showToast("请在地图中绘制点数据");
                        return;
                    }
                    intent.putExtra("location", coodinates);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    if (canFinish()) {
                        Intent intent = new Intent();
                        // multiGeometry already holds the open segment if canFinish accepted it.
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
                    break;
            }
        }
    };
}
