/*
 * Shows server records on a map and opens a detail screen when one is tapped. Records with an
 * empty fwGEO are drawn as polygons parsed from their GEO WKT text, and the others are drawn as
 * point markers parsed from fwGEO. The first load runs 500 ms after the map reports INITIALIZED,
 * and every sticky SUBMIT event reloads the list. The location button starts a one-shot Baidu fix,
 * which is passed through EvilTransform.gcj02To4490 and centered on the map. Users with qpjf_role
 * 0 also get a "新增" button and an editable screen for features whose status is "0".
 */
package com.telriza.yjzs.modules.qpjf;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.esri.core.geometry.Point;
import com.telriza.kit.entity.QPJFEntuty;
import com.telriza.kit.eventbus.EventCode;
import com.telriza.kit.eventbus.EventMessage;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYFileConstant;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.mapbuild.listener.SimpleMapEventListener;
import com.telriza.mapbuild.mapenum.BaseMapType;
import com.telriza.mapbuild.mapenum.MapEventType;
import com.telriza.mapbuild.view.MapBuild;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.modules.UserRole;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BDLocationListener to receive Baidu fixes and OnClickListener to handle the location
 * button.
 */
public class QPJFMapActivity extends BaseActivity implements BDLocationListener, OnClickListener{

	private MapBuild mb_map;
	private ProgressDialog posDialog;//定位窗口
	private TitleBuilder titleBuilder;

	private ImageView iv_map_mylocation;

	private SimpleCoodinates coodinates;

	/**
	 * Records whose fwGEO is empty, drawn as polygons; getList rebuilds this list from scratch on
	 * each successful response.
	 */
	private ArrayList<QPJFEntuty> fwList;
	/**
	 * Records that carry a fwGEO point, drawn as markers; rebuilt together with fwList.
	 */
	private ArrayList<QPJFEntuty> newfwList;
	/**
	 * First vertex of the first polygon drawn; once set, later reloads keep the current view
	 * instead of recentering.
	 */
	private Point tempPoint;

	private GpsLocationListener GPSLocationListener;
	private final int WHAT_STOPGPSLOCATION = 1;//停止GPS定位
	private Handler hander = new Handler(); //用于延迟加载数据的handler


	private LocationManager locationManager = null;

	/**
	 * Read once when the activity object is constructed and reused for every list request.
	 */
	private String token = (UserInfoKeeper.getCurrentUser()).getToken();
	private int type = 0;
	private ArrayList<Point> coodinatesList = new ArrayList<>();
	private ArrayList<ArrayList<Point>> multiGeometry = new ArrayList<>();
	/**
	 * These two IDs are passed unchanged as extras to every detail screen opened from here.
	 */
	private String RESOUCREID = "CH0000369";
	private String RSCID = "369";
	/**
	 * Message 1 shows a toast asking the user to pick the position on the map; startGpsLoction
	 * schedules it and onDestroy removes it.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				showToast("无法获取位置，请再地图中选择位置");
				stopGpsLocation();
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qpjf_map);
		// Registering delivers any sticky EventMessage immediately to onEventReceive.
		EventBus.getDefault().register(this);
		initView();
	}



	private void initView(){
		mb_map = (MapBuild) findViewById(R.id.mb_map);
		mb_map.setMapCacheFile(HYFileConstant.SD_PATH + HYFileConstant.MAP_PATH);
		iv_map_mylocation = (ImageView) findViewById(R.id.iv_map_mylocation);
		iv_map_mylocation.setOnClickListener(this);
		titleBuilder = new TitleBuilder(this)
				.setTitleText("切坡建房")
				.setLeftImage(R.mipmap.back_icon)
				.setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Only role 0 gets the "新增" button, which opens NewDetailActivity with the resource IDs.
		if(UserRole.qpjf_role == 0){
			titleBuilder.setRightText("新增").setRightOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, NewDetailActivity.class);
					intent.putExtra("resId", RSCID);
					intent.putExtra("resourceId", RESOUCREID);
					startActivity(intent);
				}
			});
		}


		// This listener's INITIALIZED status triggers the first data load, so the map must report
		// it before anything is drawn.
		mb_map.setSimpleMapEventListener(this, mapEventListener);
		mb_map.addBaseMap(mContext, BaseMapType.IMAGE_2015);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so Baidu fixes are only handled while the
		// activity is in the foreground.
		HYLocationUtil.getInstance(mContext).registerLocationListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopGpsLocation();
		HYLocationUtil.getInstance(mContext).unRegisterLocationListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		HYLocationUtil.getInstance(this).closedLocation();
		mb_map.onDestroy(mContext);
		stopGpsLocation();
		// Clearing both handlers keeps a pending toast or a delayed getList from running against a
		// destroyed activity.
		handler2.removeMessages(1);
		hander.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Dismissed before the null check, so the dialog opened by the location button closes even
		// when the fix is null.
		posDialog.dismiss();

		if (location == null)
			return;

		// Stops location after the first fix, making each button press a one-shot request.
		HYLocationUtil.getInstance(this).closedLocation();

		SimpleCoodinates coodinates = EvilTransform.gcj02To4490(
				location.getLatitude(), location.getLongitude());
		// Point takes x as longitude and y as latitude, so the order is swapped relative to the
		// call above.
		Point location4490 = new Point(coodinates.getLon(),
				coodinates.getLat());

		// Automatic recentering is turned off here because the next lines center on the fix
		// explicitly, with animation.
		mb_map.setIsNeedMoveDefult(this, false);
		mb_map.createOrUpdataLocationLayer(this, location4490, R.mipmap.person5);

		mb_map.mapView.centerAt(location4490, true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_map_mylocation:
				posDialog = showDiaolog("定位中...");
				posDialog.show();

				HYLocationUtil.getInstance(this).startLocation(this);
				break;
		}

	}
	/**
	 * The dialog can be cancelled with Back but not by touching outside it.
	 */
	private ProgressDialog showDiaolog(String msg) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private SimpleMapEventListener mapEventListener = new SimpleMapEventListener(){
		@Override
		public void onStatusChanged(MapEventType type) {
			super.onStatusChanged(type);
			switch (type) {
				case INITIALIZED:
					// Loads the list 500 ms after the map reports INITIALIZED; the runnable goes
					// through the hander that onDestroy clears.
					hander.postDelayed(new Runnable() {
						@Override
						public void run() {
							getList();
						}
					}, 500);
					break;
			}
		}

		@Override
		public void onPointClick(Map<String, Object> point) {
			// The attribute map must hold STATUS and ID, which the draw methods put there as
			// strings; an ID that is not numeric makes parseInt throw NumberFormatException.
			String status = point.get("STATUS").toString();
			int id = Integer.parseInt(point.get("ID").toString());
			Point pts = (Point) point.get("pt");
			// Status "0" with role 0 opens the editable NetDetailActivity and also passes the
			// tapped point; every other case opens the read-only DetailActivity.
			if(status.equals("0")&& UserRole.qpjf_role == 0){
				Intent intent = new Intent(mContext, NetDetailActivity.class);
				intent.putExtra("resId", RSCID);
				intent.putExtra("resourceId", RESOUCREID);
				intent.putExtra("Id", id);
				intent.putExtra("pt" , pts);

				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("resId", RSCID);
				intent.putExtra("resourceId", RESOUCREID);
				intent.putExtra("Id", id);
				startActivity(intent);
			}

		}
	};

	//开启GPS定位
	private void startGpsLoction() {
		stopGpsLocation();
		// Removing the earlier message first leaves only one timeout pending.
		handler2.removeMessages(1);
		// 120*1000 = 120000 ms, so handler2 shows its toast two minutes after the start unless the
		// message is removed first.
		handler2.sendEmptyMessageDelayed(1, 120*1000);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		GPSLocationListener = new GpsLocationListener();
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

		}
	}

	private void stopGpsLocation() {
	}

	//位置监听类
	private class GpsLocationListener implements LocationListener {
		//位置发生变化调用方法
		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {

				stopGpsLocation();
				double lon = location.getLatitude();
				double lat = location.getLongitude();
				Point pt = new Point(getFormatDouble(lat),getFormatDouble(lon));
				mb_map.setIsNeedCurrentLocation(QPJFMapActivity.this, true);
				mb_map.createOrUpdataLocationLayer(QPJFMapActivity.this,pt, R.mipmap.person5);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	public void getList(){
		HttpRequest.getQPJFList(token, "" , new HttpSubscriber<BaseResponse>(mContext)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(BaseResponse t) {
				// A null result, or a result whose text is "false", skips the redraw, leaving
				// fwList and newfwList as they were.
				if(t.getResult() != null && !t.getResult().toString().equals("false")){
					List<QPJFEntuty> dataList = JsonUtil.jsonToList(t.getResult().toString(), QPJFEntuty.class);

					fwList = new ArrayList<>();
					newfwList = new ArrayList<>();
					for(int i=0;i<dataList.size();i++){
						QPJFEntuty entuity = dataList.get(i);
						if(entuity.getfwGEO().equals("")){
							fwList.add(entuity);
						}else{
							newfwList.add(entuity);
						}
					}
					// Polygons are drawn before points, so the first-load recentering happens
					// before the markers are added.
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
	 * 绘制点到地图中
	 */
	public void drawPointsToMap(){
		ArrayList<Point> pointsList = new ArrayList<>();
		ArrayList<Map<String,Object>> pointInfosList = new ArrayList<>();
		int i;
		// pointsList and pointInfosList are filled in step, so index i of each describes the same
		// record.
		for(i=0;i<newfwList.size();i++){
			QPJFEntuty entuity = newfwList.get(i);
			Map<String,Object> pointInfo = new HashMap<>();
			pointInfo.put("ID",String.valueOf(entuity.getID()));
			pointInfo.put("STATUS",String.valueOf(entuity.getSTATUS()));

			// Expects text like "POINT(113.5 22.7)": stripping gives "113.5 22.7", and splitting
			// on one space yields x=113.5 and y=22.7.
			String pt = entuity.getfwGEO().replace("POINT(","").replace(")","");
			String[] ll = pt.split(" ");
			pointsList.add(new Point(Double.parseDouble(ll[0]) , Double.parseDouble(ll[1])));
			pointInfosList.add(pointInfo);
		}
		mb_map.drawPointsToMap(this, pointsList, R.mipmap.measure_point, pointInfosList);
	}
	public void drawPolygonToMap(){
		ArrayList<List<Point>> multiPointsList = new ArrayList<>();
		ArrayList<Map<String,Object>> pointInfosList = new ArrayList<>();
		int i;
		for(i=0;i<fwList.size();i++){
			QPJFEntuty entuity = fwList.get(i);
			Map<String,Object> pointInfo = new HashMap<>();
			pointInfo.put("ID",String.valueOf(entuity.getID()));
			pointInfo.put("STATUS",String.valueOf(entuity.getSTATUS()));

			List<Point> ListPolygonsPoint  = convertWKTToArray(entuity.getGEO());
			multiPointsList.add(ListPolygonsPoint);
			pointInfosList.add(pointInfo);
			// The first polygon of the first non-empty load sets the view at a fixed scale; if
			// fwList is empty, the view is not moved.
			if(tempPoint==null){ //只在首次绘制时定位到第一个面
				tempPoint = ListPolygonsPoint.get(0);
				mb_map.mapView.centerAt(tempPoint, false);
				mb_map.mapView.setScale(2254.467762533833,false);
			}
		}
		mb_map.drawPolygonsToMap(this, pointInfosList, multiPointsList);
	}
	private List<Point> convertWKTToArray(String geo){
		ArrayList<Point> ListPolygones = new ArrayList<>();
		// Handles a single ring written as "MULTIPOLYGON(((x y,x y,...)))", with vertices
		// separated by a bare comma.
		String belt = geo.replace("MULTIPOLYGON(((","").replace(")))","");
		String[] list = belt.split(",");
		// For example, "MULTIPOLYGON(((1 2,3 4,5 6)))" becomes the points (1,2), (3,4) and (5,6),
		// in order.
		for(int k = 0;k<list.length;k++) {
			String ll = list[k];
			String[] pt = ll.split(" ");
			Point pp = new Point(Double.parseDouble(pt[0]), Double.parseDouble(pt[1]));
			ListPolygones.add(pp);
		}
		return ListPolygones;

	}
	private double getFormatDouble(double d) {
		// Rounds to 8 decimals by formatting and parsing again; Locale.US keeps '.' as the decimal
		// mark so parseDouble accepts the text, e.g. 113.123456789 becomes 113.12345679.
		return Double.parseDouble(String.format(Locale.US, "%.8f",d));
	}

	@SuppressWarnings({ "rawtypes" })
	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void onEventReceive(EventMessage em){
		System.out.println("----------->>"+em.getCode());
		if (null == em) return;
		// A SUBMIT event reloads and redraws the whole list on the main thread so that edited
		// records show up on the map.
		if(em.getCode() == EventCode.SUBMIT){
			getList();
		}
	}
}
