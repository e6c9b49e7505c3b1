/*
 * Shows a dialog with three tappable labels for picking a city, a county and a town in turn, then
 * hands the chosen area code and the three label texts to an OnCloseListener on OK. initView fills
 * the labels and the level codes from the preset values. Each label click goes through onClick to
 * getCity, which shows a cached list or requests one over HTTP. showDistrictDialog then opens a
 * single-choice list, and setDistrict writes the pick back to the labels and codes. cityCode,
 * countyCode and townCode are the shared state: a level's click is allowed only once the level
 * above has a usable code, and townCode holds the most specific code chosen so far.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.GatherConfigs;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

public class DisSearchWithOnlyTownDialog extends AlertDialog implements
		View.OnClickListener {

	private Button btn_cancel, btn_ok;
	private TextView tv_city, tv_county, tv_town;
	private Context context;
	private Context mContext;
	private OnCloseListener onCloseListener;
	protected Dialog progressDialog;
	/**
	 * City and county lists are kept after the first fetch so later clicks skip the request;
	 * cacheCountyList is emptied whenever a new city is chosen.
	 */
	private List<CityEntity> cacheCityList = new ArrayList<CityEntity>();
	private List<CityEntity> cacheCountyList = new ArrayList<CityEntity>();
	/**
	 * Refilled on every town fetch with only the entries that have a name.
	 */
	private List<CityEntity> cacheTownList = new ArrayList<CityEntity>();
	private String city, county, town, areacode;
	/**
	 * An empty code means that level has no choice yet, and onClick uses this to refuse the level
	 * below; townCode is what OK reports.
	 */
	private String cityCode = "", countyCode = "", townCode = "";

	protected DisSearchWithOnlyTownDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected DisSearchWithOnlyTownDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected DisSearchWithOnlyTownDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Goes through the private constructor, the only one that sets mContext and the preset values
	 * initView reads; city, county and town must be non-null.
	 */
	public static DisSearchWithOnlyTownDialog getInstance(Context mContext,
			String city, String county, String town, String areacode,
			OnCloseListener onCloseListener) {
		return new DisSearchWithOnlyTownDialog(mContext, city, county, town,
				areacode, onCloseListener);

	}

	private DisSearchWithOnlyTownDialog(Context mContext, String city,
			String county, String town, String areacode,
			OnCloseListener onCloseListener) {
		super(mContext);
		this.mContext = mContext;
		this.city = city;
		this.county = county;
		this.town = town;
		this.areacode = areacode;
		this.onCloseListener = onCloseListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dis_search_with_only_town);
		initView();
	}

	private void initView() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_county = (TextView) findViewById(R.id.tv_county);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_town = (TextView) findViewById(R.id.tv_town);
		tv_city.setOnClickListener(this);
		tv_county.setOnClickListener(this);
		tv_town.setOnClickListener(this);
		progressDialog = HYDialogUtils.createProgressDialog(mContext);
		// Preset codes come from areacode, which must be long enough for these substrings: for
		// areacode "123456" a preset city gives cityCode "123400" and a preset county gives
		// countyCode "123456".
		if (city.isEmpty()) {
			tv_city.setText("请选择地市");
		} else {
			tv_city.setText(city);
			cityCode = areacode.substring(0, 4) + "00";
		}
		if (county.isEmpty()) {
			tv_county.setText("请选择区县");
		} else {
			tv_county.setText(county);
			countyCode = areacode.substring(0, 6);
		}
		if (town.isEmpty()) {
			tv_town.setText("请选择乡镇街道");
		} else {
			tv_town.setText(town);
		}
		// townCode starts as the full areacode even when no town is preset, so OK without any pick
		// reports the incoming code.
		townCode = areacode;
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * The same cityList is handed to setDistrict, so the picked position indexes the exact list
	 * the labels were built from.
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
	 * Labels line up one-to-one with cityList; a config outside the three cases leaves its entries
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
	 * Only city and county lists can come from cache; a town request always goes to the server
	 * with the county code.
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
						// The city list gets a leading 全部 entry coded "330000"; picking it sets
						// cityCode to that value, which onClick then refuses for the county step.
						case SZS:
							cityEntity = new CityEntity();
							cityEntity.setCITY("全部");
							cityEntity.setCODE("330000");
							city.add(0, cityEntity);
							cacheCityList = city;
							showDistrictDialog(config, city, "请选择行政区划");
							break;
						case SZQX:
							cacheCountyList = city;
							showDistrictDialog(config, city, "请选择行政区划");
							break;
						case SZZ:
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

					// Also runs after onSuccess; the isShowing check in dismissProgressDialog
					// makes the repeat call a no-op.
					@Override
					public void onFinish() {
						dismissProgressDialog();
					}
				});

	}

	/**
	 * Choosing a city resets county and town to their prompts and drops the county cache, so the
	 * next county click fetches for the new city. Picking a city coded "123400" sets townCode to
	 * "123400" and countyCode to "", so the town click is refused until a county is picked.
	 */
	private void setDistrict(GatherConfigs config, int position, List<CityEntity> cityList) {
		switch (config) {
		case SZS:
			String city = cityList.get(position).getCITY();
			cityCode = cityList.get(position).getCODE();
			tv_city.setText(city);
			tv_county.setText("请选择区县");
			tv_town.setText("请选择乡镇街道");
			townCode = cityCode;
			countyCode = "";
			cacheCountyList.clear();
			break;
		case SZQX:
			String county = cityList.get(position).getCOUNTY();
			countyCode = cityList.get(position).getCODE();
			tv_town.setText("请选择乡镇街道");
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
	 * progressDialog is created in initView, so these two methods work only after onCreate has
	 * run.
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
	 * Does not dismiss this dialog; the listener receives it. Label texts are sent as shown, so a
	 * level never picked arrives as its prompt text.
	 */
	private void dialogOk() {
		onCloseListener.onClick(this, townCode, tv_city.getText().toString(), tv_county.getText().toString(), tv_town.getText().toString(), true);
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
			// An empty cityCode, or one containing "330000" (the 全部 entry), shows a toast instead
			// of loading counties.
			if (cityCode.indexOf("330000") < 0 && !cityCode.isEmpty())
				getCity(cityCode, GatherConfigs.SZQX);
			else
				Toast.makeText(mContext, "请先选择地市", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_town:
			// Characters 4–5 of countyCode must not be "00": "123456" passes, while "123400" shows
			// the toast.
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
	 * From this dialog confirm is always true; cancel only dismisses and never calls the listener.
	 */
	public interface OnCloseListener {
		public void onClick(AlertDialog dialog, String areacode, String city, String country, String town,
				Boolean confirm);
	}
}
