/*
 * Builds a fixed incident report form, fills in its location, lets the user attach photos and
 * posts everything to the server. showConfigForm describes four fields as GatherConfigEntity
 * records and inflates one view for each record into lay_container, keeping configEntities and
 * views index-aligned. submit walks both lists together to check and collect the values. The point
 * field is first filled by a device location fix and can then be replaced by a pick from
 * MapActivity; both results land in the shared coodinates field. Photos arrive in onActivityResult
 * and are added to imgs, which the grid adapter displays and submit uploads.
 */
package com.telriza.yjzs.modules.zqsb;

import android.app.AlertDialog;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.adapter.AddGridImgsAdapter;
import com.telriza.yjzs.dialog.MessageDialog;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.EvilTransform;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HYLocationUtil;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicNewDetailActivity extends BaseDetailAcitvity implements
		BDLocationListener, View.OnClickListener {

	private LinearLayout lay_container;

	private Button btn_submit;
	private Button btn_save;

	private List<GatherConfigEntity> configEntities = new ArrayList<>();

	private ArrayList<View> views = new ArrayList<>();

	private TitleBuilder titleBuilder;

	private SimpleCoodinates coodinates;

	/**
	 * Request code for MapActivity; onActivityResult matches it alongside the literal codes 5001
	 * and 5002.
	 */
	private final int REQUEST_POINT = 1;

	private RecyclerView rv_images;

	private TextView tv_point;

	private AddGridImgsAdapter adapter;

	/**
	 * Image Uris in the order they were added. The list is handed to AddGridImgsAdapter, so the
	 * adapter is notified after each addition.
	 */
	private ArrayList<Uri> imgs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modules_zqsb_newdetail);
		init();
	}

	private void init() {
		titleBuilder = initTitle("一键上报填报");

		// Config.angles is a static list that gets one PhotoEntitySimple for each camera photo in
		// onActivityResult. Clearing or creating it here makes it start empty for this form, in
		// step with the empty imgs list.
		if (Config.angles != null) {
			Config.angles.clear();
		} else {
			Config.angles = new ArrayList<>();
		}

		lay_container = (LinearLayout) findViewById(R.id.lay_container);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		btn_save = (Button) findViewById(R.id.btn_save);
		// The layout's save button is hidden; this screen only submits.
		btn_save.setVisibility(View.GONE);

		showConfigForm();
	}

	/**
	 * Order matters: submit reads views.get(i) for configEntities.get(i), so every branch of the
	 * switch below adds exactly one view to views.
	 */
	private void showConfigForm() {
		// 地址
		GatherConfigEntity dz = new GatherConfigEntity();
		// "true" marks the address as required, and submit also accepts "1". Entries without
		// isnotnull, such as the remark, may be submitted empty.
		dz.setIsnotnull("true");
		dz.setName("发生位置");
		dz.setType("textview");
		dz.setTitle("请输入发生地点");
		dz.setId("dz");
		configEntities.add(dz);

		// 点位置
		GatherConfigEntity locate = new GatherConfigEntity();
		locate.setName("点位置");
		locate.setType("point");
		locate.setId("point");
		configEntities.add(locate);

		// 描述
		GatherConfigEntity remark = new GatherConfigEntity();
		remark.setName("详情描述");
		remark.setType("textarea");
		remark.setId("remark");
		remark.setTitle("请输入具体信息");
		configEntities.add(remark);
		// The photo entry has neither id nor name. submit's switch has no PIC case, so no key is
		// needed; images are checked and sent through imgs instead.
		GatherConfigEntity pic = new GatherConfigEntity();
		pic.setType("pic");
		configEntities.add(pic);

		lay_container.removeAllViews();
		views.clear();
		LayoutInflater inflater = getLayoutInflater();

		for (GatherConfigEntity entity : configEntities) {
			GatherConfigs type = getEnumByType(entity.getType());
			String title = entity.getName();
			String isnotnull = entity.getIsnotnull();
			// 采集表ID 用于提交数据时使用
			String id = entity.getId();
			String defaultX = entity.getDefaultX();

			if (HYStringUtils.isEmpty(defaultX)) {
				defaultX = "";
			}

			View tempView = null;
			switch (type) {

			case TEXTVIEW:
				tempView = getEditText(lay_container, title, defaultX, entity,
						1, isnotnull);
				views.add(tempView);
				break;
			case TEXTAREA:
				tempView = getEditTextArea(lay_container, title, "", entity, 1,
						isnotnull);
				views.add(tempView);
				break;
			// The point view is also kept in tv_point so that both the location callback and the
			// map result can write coordinates into it.
			case POINT:
				tempView = tv_point = getPointView(lay_container, title, null,
						entity, 1, this, isnotnull);
				views.add(tempView);
				break;
			case PIC:
				tempView = inflater.inflate(R.layout.layout_gatherconfig_pics,
						lay_container, false);
				// Only the picture branch shows its required marker here. The pic entry gets no
				// isnotnull, so the marker keeps its layout visibility.
				if (isnotnull != null && isnotnull.equalsIgnoreCase("true"))
					tempView.findViewById(R.id.tv_flag).setVisibility(
							View.VISIBLE);
				rv_images = (RecyclerView) tempView.findViewById(R.id.rv_images);
				// The RecyclerView goes into views to keep the index alignment; submit never reads
				// it.
				views.add(rv_images);
				// Four columns; the same 4 is passed to SpacesItemDecoration, with 10dp spacing,
				// and to AddGridImgsAdapter.
				GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
				rv_images.setLayoutManager(manager);
				rv_images.addItemDecoration(new SpacesItemDecoration(4, HYDisplayUtils.dp2px(this, 10)));
				adapter = new AddGridImgsAdapter(this, imgs, 4);
				rv_images.setAdapter(adapter);
				// The view was inflated with attachToRoot false, so it has to be added to the
				// container explicitly.
				lay_container.addView(tempView);
				break;
			}
		}

		// A location request starts as soon as the form is built; onReceiveLocation handles the
		// fix.
		HYLocationUtil.getInstance(this).startLocation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		case R.id.tv_point:
			// 显示定点地图
			showPointMapActivity();
			break;
		}
	}

	private void submit() {
		// At least one photo is required before any field is checked.
		if (imgs.size() == 0) {
			showToast("请输入图片");
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		params.put("resourceid", "CH9999999");
		params.put("token", getToken());

		for (int i = 0; i < configEntities.size(); i++) {
			GatherConfigEntity entity = configEntities.get(i);
			View view = views.get(i);
			GatherConfigs type = getEnumByType(entity.getType());

			String key = entity.getId();
			String s = entity.getTitle();
			// Without a title, the prompt is built from the field name. For example, the point
			// entry has no title, so its message becomes "请输入点位置".
			if (TextUtils.isEmpty(s)) {
				s = "请输入" + entity.getName();
			}

			boolean emptyFlag = false;
			String tempEmptyFlag = entity.getIsnotnull();
			// emptyFlag true means the field may be blank, and isnotnull "true" or "1" makes it
			// required. An empty address ("true") stops submission with "请输入发生地点", while the
			// remark, which has no flag, is sent as an empty string.
			if (!TextUtils.isEmpty(tempEmptyFlag)
					&& (tempEmptyFlag.equals("true") || tempEmptyFlag
							.equals("1"))
					) {
				emptyFlag = false;
			} else {
				emptyFlag = true;
			}
			switch (type) {

			case TEXTVIEW:
			case TEXTAREA:
				String text = ((EditText) view).getText().toString().trim();
				if (TextUtils.isEmpty(text) && !emptyFlag) {
					showToast(s);
					return;
				} else
					params.put(key, text);
                break;
			case POINT:
				// The point is required whatever isnotnull says. With neither a location fix nor a
				// map pick, submission stops here.
				if (coodinates == null) {
					showToast(s);
					return;
				}
				// Only a non-empty coordinate string is sent; otherwise the key is left out of
				// params.
				String tempText = getCoodinatesStr1(coodinates);
				if (!TextUtils.isEmpty(tempText)) {
					params.put(key, tempText);
				}

				break;
			}
		}
		// Nothing is sent until the user confirms; params is final so the callback can capture it.
		MessageDialog dialog = new MessageDialog(mContext, "是否确认提交？",
				new MessageDialog.OnCloseListener() {

					@Override
					public void onClick(AlertDialog dialog, Boolean confirm) {
						if (confirm) {
							dialog.dismiss();
							showProgressDialog();

							HttpRequest.submitData(mContext, params, imgs, 0, new HttpCallback<Object>(
									PublicNewDetailActivity.this) {
								@Override
								public void onSuccess(BaseResponse dataItem,
										Object result) {
									dismissProgressDialog();
									showToast(dataItem.getMessage());
									// The server message is always shown, but only code 1 closes
									// the form; with any other code the user stays on it.
									if (dataItem.getCode() == 1) {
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
				});

		dialog.show();
	}

	private void showPointMapActivity() {
		Intent intent = new Intent(mContext, MapActivity.class);
		// Passes type 1 and the current coordinates, which are null if neither a fix nor a pick
		// has happened yet.
		intent.putExtra("type", 1);
		intent.putExtra("SimpleCoodinates", coodinates);
		startActivityForResult(intent, REQUEST_POINT);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation == null)
			return;

		// closedLocation is called on the first non-null fix, before the coordinates are stored.
		HYLocationUtil.getInstance(this).closedLocation();

		// The fix is converted from GCJ-02 to WGS-84, and each component goes through
		// getFormatDouble before being stored and shown as "lat  lon".
		SimpleCoodinates tentity = EvilTransform.gcj02ToWgs84(
				bdLocation.getLatitude(), bdLocation.getLongitude());
		coodinates = new SimpleCoodinates(
				getFormatDouble(tentity.getLat()),
				getFormatDouble(tentity.getLon()));

		tv_point.setText(coodinates.getLat() + "  "
				+ coodinates.getLon());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK changes nothing, so a cancelled map pick keeps the
		// previous coordinates.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQUEST_POINT: // 选择点位置
				if (data != null) {
					coodinates = (SimpleCoodinates) data
							.getSerializableExtra("location");
					// A result without a "location" extra has already set coodinates to null, so
					// submit will ask for a point again.
					if (null == coodinates)
						return;

					tv_point.setText(coodinates.getLat() + "  "
							+ coodinates.getLon());
				}
				break;
			case 5001:
				PhotoEntitySimple ps = (PhotoEntitySimple) data.getExtras()
						.getSerializable("photo");
				// The Uri comes from Camera2Activity's static imageUriFromCamera, not from the
				// result Intent. The "photo" extra is appended to Config.angles, so both lists
				// grow by one.
				imgs.add(Camera2Activity.imageUriFromCamera);
				Config.angles.add(ps);
				adapter.notifyDataSetChanged();
				break;
			case 5002:
				ArrayList<String> list = data.getStringArrayListExtra("files");
				// A missing or empty file list adds nothing.
				if (null == list || list.size() == 0) {
					return;
				}
				for(String path : list) {
					// Each picked path becomes a file Uri appended after the existing images.
					Uri uri = Uri.fromFile(new File(path));
					imgs.add(uri);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}
}
