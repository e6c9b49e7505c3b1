/*
 * Shows a search dialog where the user narrows an area by city, county and town and types a
 * keyword, then passes the chosen area code and the keyword to an OnCloseListener on OK. initView
 * fills the three labels from the preset values and makes only the levels without a preset
 * clickable. onClick sends each allowed click to getCity, which shows a cached list or fetches
 * one, and the single-choice pick comes back through setDistrict. cityCode, countyCode and
 * townCode are shared between these steps, and townCode holds the most specific code chosen. The
 * county and town lists start with a 全部 entry coded with the level above, so choosing it keeps the
 * search at that level.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

public class DisSearchWithTownDialog extends AlertDialog implements
		View.OnClickListener {

	private Button btn_cancel, btn_ok;
	private EditText et_key;
	private TextView tv_city, tv_county, tv_town;
	private Context context;
	private BaseActivity mContext;
	private OnCloseListener onCloseListener;
	protected Dialog progressDialog;
	/**
	 * City and county lists are reused after the first fetch; cacheCountyList is emptied whenever
	 * a new city is chosen.
	 */
	private List<CityEntity> cacheCityList = new ArrayList<CityEntity>();
	private List<CityEntity> cacheCountyList = new ArrayList<CityEntity>();
	private List<CityEntity> cacheTownList = new ArrayList<CityEntity>();
	private String city, county, town, areacode;
	/**
	 * An empty code means no choice at that level, which onClick uses to refuse the level below;
	 * townCode is what OK reports.
	 */
	private String cityCode = "", countyCode = "", townCode = "";

	protected DisSearchWithTownDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected DisSearchWithTownDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected DisSearchWithTownDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Goes through the private constructor, the only one that sets mContext and the preset values
	 * initView reads; city, county and town must be non-null.
	 */
	public static DisSearchWithTownDialog getInstance(BaseActivity context,
			String city, String county, String town, String areacode,
			OnCloseListener onCloseListener) {
		return new DisSearchWithTownDialog(context, city, county, town,
				areacode, onCloseListener);

	}

	private DisSearchWithTownDialog(BaseActivity context, String city,
			String county, String town, String areacode,
			OnCloseListener onCloseListener) {
		super(context);
		this.mContext = context;
		this.city = city;
		this.county = county;
		this.town = town;
		this.areacode = areacode;
		this.onCloseListener = onCloseListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dis_search_with_town);
		// let the keyword field take focus and show the soft keyboard
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		initView();
	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_county = (TextView) findViewById(R.id.tv_county);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_town = (TextView) findViewById(R.id.tv_town);
		et_key = (EditText) findViewById(R.id.et_key);
		et_key.setFocusable(true);
		et_key.setFocusableInTouchMode(true);

		progressDialog = HYDialogUtils.createProgressDialog(mContext);
		// A preset level keeps its text and gets no click listener, so the user can only narrow
		// levels left empty; for areacode "123456" a preset city gives cityCode "123400" and a
		// preset county gives "123456".
		if (city.isEmpty()) {
			tv_city.setText("全部");
			tv_city.setOnClickListener(this);
		} else {
			tv_city.setText(city);
			cityCode = areacode.substring(0, 4) + "00";
		}
		if (county.isEmpty()) {
			tv_county.setText("全部");
			tv_county.setOnClickListener(this);
		} else {
			tv_county.setText(county);
			countyCode = areacode.substring(0, 6);
		}
		if (town.isEmpty()) {
			tv_town.setText("全部");
			tv_town.setOnClickListener(this);
		} else {
			tv_town.setText(town);
		}
		// townCode starts as the full areacode, so OK without any pick searches within the
		// incoming area.
		townCode = areacode;
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * The same cityList goes to setDistrict, so the picked position indexes the list the labels
	 * came from.
	 */
	private void showDistrictDialog(final GatherConfigs config,
			final List<CityEntity> cityList, String title) {
		String[] areas = getCityItems(config, cityList);
		(new SingleSelectedDialog(mContext, areas, title,
				new SingleSelectedDialog.OnSingleSelectedClickListener() {
					@Override
					public void onClick(int position, AlertDialog dialog) {
						dialog.dismiss();
						setDistrict(config, position, cityList);
					}
				})).show();
	}

	/**
	 * Labels line up one-to-one with cityList; a config outside the three cases leaves entries
	 * null.
	 */
	private String[] getCityItems(GatherConfigs config, List<CityEntity> cityList) {
		String[] cityItems = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			CityEntity cityEntity = cityList.get(i);
			switch (config) {
			case SZS:
				cityItems[i] = cityEntity.getCITY();
				break;
			case SZQX:
				cityItems[i] = cityEntity.getCOUNTY();
				break;
			case SZZ:
				cityItems[i] = cityEntity.getNAME();
				break;
			default:
				break;
			}
		}
		return cityItems;
	}

	/**
	 * Only city and county lists can come from cache; a town request always goes to the server.
	 */
	private void getCity(final String code, final GatherConfigs config) {
		if (config == GatherConfigs.SZS) {
			if (cacheCityList.size() > 0) {
				showDistrictDialog(config, cacheCityList, "请选择市");
				return;
			}
		} else if (config == GatherConfigs.SZQX) {
			if (cacheCountyList.size() > 0) {
				showDistrictDialog(config, cacheCountyList, "请选择县市区");
				return;
			}
		}

		showProgressDialog();
		HttpRequest.getCity(code, UserInfoKeeper.getCurrentUser().getToken(),
				new HttpCallback<List<CityEntity>>(mContext) {

					@Override
					public void onSuccess(BaseResponse response,
							List<CityEntity> city) {
						dismissProgressDialog();
						CityEntity cityEntity;
						switch (config) {
						// The city 全部 entry is coded "330000"; picking it sets cityCode to that
						// value, which onClick refuses for the county step.
						case SZS:
							cityEntity = new CityEntity();
							cityEntity.setCITY("全部");
							cityEntity.setCODE("330000");
							city.add(0, cityEntity);
							cacheCityList = city;
							showDistrictDialog(config, city, "请选择行政区划");
							break;
						case SZQX:
							// This 全部 entry carries the requested city code, so picking it sets
							// countyCode and townCode back to the city code. When that code ends
							// in "00", as one built in initView does, the town click is then
							// refused.
							cityEntity = new CityEntity();
							cityEntity.setCOUNTY("全部");
							cityEntity.setCODE(code);
							city.add(0, cityEntity);
							cacheCountyList = city;
							showDistrictDialog(config, city, "请选择行政区划");
							break;
						case SZZ:
							// This 全部 entry carries the county code and has a name, so it survives
							// the filter below and resets townCode to the county level.
							cityEntity = new CityEntity();
							cityEntity.setNAME("全部");
							cityEntity.setCODE(code);
							city.add(0, cityEntity);
							// Nameless entries are dropped because town labels come from getNAME,
							// and the picker indexes this filtered list.
							cacheTownList.clear();
							for (int i = 0; i < city.size(); i++) {
								if (!HYStringUtils.isEmpty(city.get(i).getNAME()))
									cacheTownList.add(city.get(i));
							}
							showDistrictDialog(config, cacheTownList,
									"请选择行政区划");
							break;
						default:
							break;
						}
					}

					// Also runs after onSuccess; the isShowing check makes the repeat dismiss a
					// no-op.
					@Override
					public void onFinish() {
						dismissProgressDialog();
					}
				});

	}

	/**
	 * Choosing a city resets county and town to 全部 and drops the county cache so the next county
	 * click fetches for the new city; townCode falls back to the city code and countyCode to "".
	 */
	private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
		switch (config) {
		case SZS:
			String city = cityList.get(position).getCITY();
			cityCode = cityList.get(position).getCODE();
			tv_city.setText(city);
			tv_county.setText("全部");
			tv_town.setText("全部");
			townCode = cityCode;
			countyCode = "";
			cacheCountyList.clear();
			break;
		case SZQX:
			String county = cityList.get(position).getCOUNTY();
			countyCode = cityList.get(position).getCODE();
			tv_town.setText("全部");
			townCode = countyCode;
			tv_county.setText(county);
			break;
		case SZZ:
			String name = cityList.get(position).getNAME();
			townCode = cityList.get(position).getCODE();
			tv_town.setText(name);
			break;
		default:
			break;
		}
	}

	/**
	 * progressDialog is created in initView, so these two methods work only after onCreate.
	 */
	public void showProgressDialog() {
		if (progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Sends the selected code and the typed keyword but not the label texts; the dialog stays open
	 * for the listener to close.
	 */
	private void dialogOk() {
		onCloseListener.onClick(this, townCode, et_key.getText().toString(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			dialogOk();
			break;
		case R.id.tv_city:
			getCity("", GatherConfigs.SZS);
			break;
		case R.id.tv_county:
			// An empty cityCode, or one containing "330000", shows a toast instead of loading
			// counties.
			if (cityCode.indexOf("330000") < 0 && !cityCode.isEmpty())
				getCity(cityCode, GatherConfigs.SZQX);
			else
				Toast.makeText(mContext, "请先选择地市", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_town:
			// Characters 4–5 of countyCode must not be "00": "123456" passes, "123400" shows the
			// toast.
			if (!countyCode.isEmpty()
					&& !countyCode.substring(4, 6).equals("00")) {
				getCity(countyCode, GatherConfigs.SZZ);
			} else
				Toast.makeText(mContext, "请先选择区县", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * confirm is always true from this dialog; cancel only dismisses without calling the listener.
	 */
	public interface OnCloseListener {
		public void onClick(AlertDialog dialog, String areacode, String content,
				Boolean confirm);
	}
}
