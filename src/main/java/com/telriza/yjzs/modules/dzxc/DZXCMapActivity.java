/*
 * Shows stored inspection positions on a native map. onCreate copies the launching intent's extras
 * into fields, and initView wires the buttons, registers the map listener and then adds the vector
 * base map. Once the map reports INITIALIZED, a task delayed by 500 ms draws the scale bar. When
 * type is 1, the same task also parses the yhdGeo and currentGeo texts into points, marks both,
 * centres the view on the current point and, if requested, overlays the track as a WMS layer. Zoom
 * buttons and zoom events refresh the scale bar, and a lazily built dialog switches base maps.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.telriza.kit.httputil.Apis;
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

/**
 * @ClassName: DZXCMapActivity
 * @Description: (隐患点定位和巡查轨迹的地图显示类)
 */
public class DZXCMapActivity extends BaseActivity implements View.OnClickListener{
    private MapBuild mb_map;
    private ImageView iv_map_zoom_up;
    private ImageView iv_map_zoom_down;
    private TextView tv_scale;
    private ImageView iv_scale;
    private ImageView iv_changemap;
    private ImageView iv_map_mylocation;
    private BaseMapDialog baseMapDialog;
    private Handler hander = new Handler();
    /**
     * Only the value 1 enables marker drawing and the track overlay in the INITIALIZED task;
     * onCreate overwrites this field with the intent extra, which defaults to 1 when the extra is
     * absent.
     */
    private int type = 0;  //1定位
    private Intent intent = new Intent();
    /**
     * yhdGeo arrives as WKT-style text such as "POINT(120.1 30.2)" and is rewritten in place
     * before parsing, while currentGeo goes straight to getPoint and must already be "x,y" or "x
     * y".
     */
    private String yhdGeo, currentGeo;
    /**
     * When true, the track WMS layer is added after both points have been drawn.
     */
    private boolean isShowGJ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_map);
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorPrimary));
        intent = getIntent();
        yhdGeo = intent.getStringExtra("yhdGeo");
        currentGeo = intent.getStringExtra("currentGeo");
        type = intent.getIntExtra("type", 1);
        isShowGJ = intent.getBooleanExtra("isShowGJ", false);
        initView();
    }

    /**
    * @description  初始化地图组件
    */
    private void initView() {
        mb_map = findViewById(R.id.mb_map);
        // The cache location is set before any base map is added below, so tiles for the first map
        // can use it.
        mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);
        iv_map_zoom_up =  findViewById(R.id.iv_map_zoom_up);
        iv_map_zoom_down =  findViewById(R.id.iv_map_zoom_down);
        tv_scale =  findViewById(R.id.tv_scale);
        iv_scale =  findViewById(R.id.iv_scale);
        iv_map_zoom_up.setOnClickListener(this);
        iv_map_zoom_down.setOnClickListener(this);
        iv_changemap = findViewById(R.id.iv_changemap);
        iv_changemap.setOnClickListener(this);
        //左下角定位
        iv_map_mylocation =  findViewById(R.id.iv_map_mylocation);
        iv_map_mylocation.setVisibility(View.GONE);
        //查询结果区域
        findViewById(R.id.ll_result).setVisibility(View.GONE);
        //图钉
        findViewById(R.id.iv_thumbtack).setVisibility(View.GONE);
        //中心点
        findViewById(R.id.iv_centerpoint).setVisibility(View.GONE);
        new TitleBuilder(this).setTitleText("巡查位置")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        //实现地图初次加载相应事件
        mb_map.setSimpleMapEventListener(this, mapEventListener);
        //加载矢量底图
        mb_map.addBaseMap(mContext,BaseMapType.VERCTOR);
    }

    /**
    * @description 绑定比例尺
    */
    private void initScaleView() {
        // A null result leaves the bar unchanged. Otherwise index 0 is cast to int and used as the
        // bar width in pixels, and index 1 is shown as the scale label.
        Object[] objects = mb_map.scaletoDistance(mContext);
        if (objects!=null) {
            tv_scale.setText(objects[1].toString());
            // 下面两步实现比例尺动态更新
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams((int) objects[0]
                    , HYDisplayUtils.dp2px(mContext, 5));
            para.gravity = Gravity.LEFT;
            iv_scale.setLayoutParams(para);
            iv_scale.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
    * @description 地图事件
    */
    private SimpleMapEventListener mapEventListener = new SimpleMapEventListener(){
        @Override
        public void onStatusChanged(MapEventType type) {
            super.onStatusChanged(type);
            switch (type){
                // 地图初次加载完成事件
                case INITIALIZED:
                    // Drawing waits 500 ms after INITIALIZED. onDestroy removes this callback if
                    // the activity closes first.
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initScaleView();
                            if (DZXCMapActivity.this.type == 1) {
                                Point yxdPoint = null;
                                if (yhdGeo != null) {
                                    // The WKT wrapper is stripped and the separating space becomes
                                    // a comma. For example, "POINT(120.1 30.2)" becomes
                                    // "120.1,30.2", which getPoint parses to Point(120.1, 30.2).
                                    yhdGeo = yhdGeo.replace("POINT(", "");
                                    yhdGeo = yhdGeo.replace(")", "");
                                    yhdGeo = yhdGeo.replace(" ", ",");
                                    yxdPoint = getPoint(yhdGeo);
                                }
                                Point currentPoint = getPoint(currentGeo);
                                if (yxdPoint != null) {
                                    //需要加载定位图层，第一次加载定时图层，不需要移动到默认点
                                    mb_map.setIsNeedMoveDefult(mContext,false);
                                    // The yhdGeo point is drawn with the measure-point icon as the
                                    // location layer, reusing the layer if it already exists.
                                    mb_map.createOrUpdataLocationLayer(DZXCMapActivity.this, yxdPoint,R.mipmap.measure_point);
                                }
                                if (currentPoint != null) {
                                    // The current position gets a person icon and becomes the view
                                    // centre; when it is null, the view is not moved here.
                                    mb_map.pointtoMap(DZXCMapActivity.this, currentPoint,R.mipmap.person5);
                                    // 移动到指定点
                                    mb_map.moveTo(currentPoint);
                                }
                                if (isShowGJ) {
                                    getGJ();
                                }
                            }
                        }
                    }, 500);
                    break;
            }
        }

        //地图移动监听
        @Override
        public void OnPanAction(Point from, Point to, MapEventType type) {
            super.OnPanAction(from, to, type);
            switch (type){
                case PAN_PRE_UP:
                    if (DZXCMapActivity.this.type == 1) {
                    } else {
                    }
                    break;
            }
        }

        @Override
        public void OnZoomAction(Point center, MapEventType type) {
            super.OnZoomAction(center, type);
            // Every zoom event, including each button press, recomputes the scale bar before the
            // type is checked.
            initScaleView();
            switch (type){
                 case ZOOM_PRE_UP:
                     break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The pending INITIALIZED task is dropped before the map is destroyed, so it cannot run
        // against a destroyed map.
        hander.removeCallbacksAndMessages(null);
        mb_map.onDestroy(mContext);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_map_zoom_up:
                mb_map.mapZoom(MapEventType.ZOOM_UP);
                break;
            case R.id.iv_map_zoom_down:
                mb_map.mapZoom(MapEventType.ZOOM_DOWM);
                break;
            case R.id.iv_changemap:
                //打开选择界面
                openOrCloseBaseMapDialog();
                break;
        }
    }

    /**
    * @description 加载巡查轨迹WMS图层
    */
    private void getGJ() {
        // A fixed GetMap request for the track layer over a fixed EPSG:4326 bounding box is added
        // as a WMS layer on top of the current base map.
        String url = Apis.url("https://geo.example:8699/geoserver/zjdzzh/wms?service=WMS&version=1.1.0&request=GetMap&layers=zjdzzh:lyr_ssjk_orbit&styles=&bbox=118,27,123,32&width=414&height=768&srs=EPSG:4326&format=application/openlayers");
        mb_map.addWmsLayer(url);
    }

    /**
    * @description  地址字符串转坐标
    * @param str 坐标字符串
    * @return com.esri.core.geometry.Point
    */
    private Point getPoint(String str) {
        // Null or blank input yields null.
        if (str == null) {
            return null;
        }
        if (str.trim().length() == 0) {
            return null;
        }
        // Commas become spaces and the text is split on runs of spaces; the first two tokens are
        // parsed as X and Y. For example, "120.1, 30.2" gives "120.1  30.2" and then Point(120.1,
        // 30.2), so at least two numeric tokens are expected.
        str = str.replace(",", " ");
        String strr[] = str.split(" +"); // 切分字符串，以一个或多个空格分隔
        String X = strr[0];
        String Y = strr[1];
        return new Point(Double.parseDouble(X), Double.parseDouble(Y));
    }

    /**
    * @description  打开/关闭底图
    */
    private void openOrCloseBaseMapDialog() {
        // The dialog is built and shown on the first click only. Later clicks toggle it between
        // shown and dismissed, keeping the same instance and listener.
        if (baseMapDialog == null){
            baseMapDialog = new BaseMapDialog(this, R.style.Dialog_Fullscreen);
            baseMapDialog.getWindow().setGravity(Gravity.CENTER);
            baseMapDialog.setOnBaseMapTypeChangeListener(new BaseMapDialog.OnBaseMapTypeChangeListener() {
                @Override
                public void BaseMapTypeChange(BaseMapType type) {
                    // Each selection adds the chosen base map type to the same map view, so
                    // markers drawn earlier belong to that view.
                    mb_map.addBaseMap(mContext,type);
                }
            });
            baseMapDialog.show();
        }else{
            if(baseMapDialog.isShowing()){
                baseMapDialog.dismiss();
            }else{
                baseMapDialog.show();
            }
        }
    }
}
