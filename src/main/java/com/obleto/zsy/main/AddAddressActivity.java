/*
 * Screen for entering a new delivery address and posting it to the server. initView reads
 * area.json from assets and parses it into provinces. dataInit turns these into the three parallel
 * lists the province/city/county picker uses, and a pick fills f_city and f_areacode. Save runs
 * checkData, which reads the text fields, and then addAddress posts them with the stored token. On
 * success it sets the cached user's logistics flag to "1", saves the user JSON again and closes
 * the screen.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.entity.County;
import com.obleto.zsy.entity.Province;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 添加收货地址页面
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText etName, etPhone, etAddressDetail;
	CheckBox add_address_setderault;
	private RelativeLayout address_area_layout;
	private TextView address_area_tv;
	private OptionsPickerView pvOptions;
	/**
	 * Counties indexed by [province][city], built in dataInit; it is both the picker's third level
	 * and where the chosen county's id is read.
	 */
	private ArrayList<ArrayList<ArrayList<County>>> listCounty;

	private List<Province> listProvince;

	/**
	 * f_city and f_areacode are set only by the picker callback; the other three are filled by
	 * checkData.
	 */
	private String f_receivename, f_mobile, f_city, f_address,f_areacode;
	private Context context;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_address;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.address_area_layout).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
		etName = findViewById(R.id.et_address_name);
		etPhone = findViewById(R.id.et_address_phone);
		address_area_layout = findViewById(R.id.address_area_layout);
		address_area_layout.setOnClickListener(this);
		address_area_tv = findViewById(R.id.address_area_tv);
		etAddressDetail = findViewById(R.id.add_address_detail);
		add_address_setderault = findViewById(R.id.add_address_setderault);

		pvOptions = new OptionsPickerView(context);
		// listCounty is null on a fresh activity, so the area file is parsed here. If reading
		// fails, getFromAssets returns an empty string, the length check skips parsing and the
		// picker has no data.
		if (listCounty == null) {
			String json = getFromAssets("area.json");
			if (json.length() > 1) {
				listProvince = GsonUtils.fromJsonList(json, new TypeToken<List<Province>>() {
				}.getType());
				dataInit((ArrayList<Province>) listProvince);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.address_area_layout:             //点击选择地址
				ViewHelper.hideKeyboard(context, etName);
				pvOptions.show();
				break;
			case R.id.save_tv:
				addAddress();
				break;
		}
	}

	// 新增收货地址
	private void addAddress() {
		// checkData also copies the text fields into the f_ fields read below, so it must run
		// before the map is built.
		if (!checkData()){
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", f_mobile);
		map.put("realname", ""+ f_receivename);
		map.put("city_id", f_areacode);
		map.put("city",f_city);
		map.put("address", f_address);
		// A checked default box sends isdefault "1"; unchecked sends "-1".
		if (add_address_setderault.isChecked()) {
			map.put("isdefault", "1");
		} else {
			map.put("isdefault", "-1");
		}
		// The API method is sent as the _apiname field beside the token, which is empty if none is
		// stored.
		map.put("_apiname", "user.logistics.addCustomerLogistic");
		map.put("mtoken", AppPrefer.getInstance(mContext).getString(AppPrefer.mtoken,""));
		HttpRequest.post(this, "", map, new JsonResult() {
			@Override
			public void reqestSuccess(JSONObject obj) {
				ToastUtils.showShort("添加成功");
				// Saves the cached user JSON again with the logistics flag set to "1", so later
				// getUserModel calls see the new value.
				UserModel model = AppPrefer.getUserModel(context);
				model.getData().getUserinfo().setLogisticsDec("1");
				AppPrefer.getInstance(context).put(AppPrefer.userinfo, new Gson().toJson(model));
				finish();
			}
		});
	}

	// 解析城市json
	private void dataInit(ArrayList<Province> options1Items) {
		// Level two holds each province's city list, and level three holds each city's county list
		// grouped per province, so [i], [i][j] and [i][j][k] match across the lists. For example,
		// province 0 with 2 cities gives options2Items.get(0) of size 2 and listCounty.get(0)
		// holding 2 county lists.
		ArrayList<ArrayList<City>> options2Items = new ArrayList<>();
		listCounty = new ArrayList<>();
		for (int i = 0; i < options1Items.size(); i++) {
			// 遍历省份
			ArrayList<City> options2Itemtemp = options1Items.get(i).getArea(); //市  [{"id":1409,"name":"吕梁市","area":[{"id":14091,"name":"离石区"},

			options2Items.add(options2Itemtemp);                               //选中的市

			ArrayList<ArrayList<County>> counties = new ArrayList<>();

			for (int j = 0; j < options2Itemtemp.size(); j++) {
				// 遍历该省份的所有城市
				ArrayList<County> options3Item = options2Itemtemp.get(j).getArea();
				counties.add(options3Item);

			}
			listCounty.add(counties);

		}

		pvOptions.setPicker(options1Items, options2Items, listCounty, true);
		pvOptions.setTitle("请选择");
		// 三级均不循环滚动
		pvOptions.setCyclic(false, false, false);
		// Opens on the first province, city and county.
		pvOptions.setSelectOptions(0, 0, 0);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				try {
					// The same three indexes read names from all three levels. The names are
					// joined without a separator into f_city, and the county's id becomes
					// f_areacode. Any error is printed, and the earlier values stay.
					String text1 = options1Items.get(options1).getName();
					String text2 = options2Items.get(options1).get(option2).getName();
					String text3 = listCounty.get(options1).get(option2).get(options3).getName();
					f_city = text1 + text2 + text3;
					address_area_tv.setText(f_city);
					f_areacode=""+listCounty.get(options1).get(option2).get(options3).getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the asset line by line and joins the lines without newline characters, which JSON
	 * whitespace allows. Any failure, such as a missing file, gives an empty string.
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 检查数据
	private boolean checkData() {
		// Checks name, phone, area and detail in that order and reports only the first empty one.
		// Only emptiness is tested, so a value of spaces passes. f_city stays null until the
		// picker is used.
		f_receivename = etName.getText().toString();
		f_mobile = etPhone.getText().toString();
		f_address = etAddressDetail.getText().toString();
		if (f_receivename == null || f_receivename.equals("")) {
			ToastUtils.showShort("收货人不能为空");
			return false;
		}
		if (f_mobile == null || f_mobile.equals("")) {
			ToastUtils.showShort("电话不能为空");
			return false;
		}
		if (f_city == null || f_city.equals("")) {
			ToastUtils.showShort("请选择地区");
			return false;
		}
		if (f_address == null || f_address.equals("")) {
			ToastUtils.showShort("详细地址不能为空");
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
