/*
 * Edits an existing shipping address: the address being edited arrives as intent extras, is shown
 * in editable fields, and can be saved back to the server or deleted there. The f_ fields are the
 * shared state: setData fills them from the intent, the picker listener overwrites f_city and
 * f_areacode, checkData overwrites the name, phone and detail from the inputs, and changeAddress
 * sends them all. The province/city/county picker is built from a bundled JSON asset, parsed into
 * nested lists whose indices line up with the picker's three wheels. A successful save or delete
 * closes the screen.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.entity.County;
import com.obleto.zsy.entity.Province;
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

public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etPhone, etAddressDetail;
    private TextView address_area_tv;
    private OptionsPickerView pvOptions;
    private List<Province> listProvince;
    /**
     * Indexed as [province][city][county], parallel to listProvince and the cities list built in
     * dataInit; it stays null until dataInit runs.
     */
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;
    private Context context;
    /**
     * Values of the address being edited; f_areacode holds the selected county id as a string, and
     * f_default holds the default flag from the intent.
     */
    private String f_addressId, f_receivename, f_mobile, f_city, f_address, f_areacode, f_default;
    CheckBox add_address_setderault;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // The order matters: setData writes into the views that initView looks up.
        initView();
        setData();

    }

    private void setData() {
        f_addressId = getIntent().getStringExtra("address_id");
        f_receivename = getIntent().getStringExtra("realname");
        f_mobile = getIntent().getStringExtra("mobile");
        f_city = getIntent().getStringExtra("city");
        f_address = getIntent().getStringExtra("address");
        f_areacode = getIntent().getStringExtra("city_id");
        f_default = getIntent().getStringExtra("default");
        add_address_setderault = (CheckBox) findViewById(R.id.add_address_setderault);

        etName.setText(f_receivename);
        etPhone.setText(f_mobile);
        address_area_tv.setText(f_city);
        etAddressDetail.setText(f_address);
        // Only the exact string "1" checks the default box; any other value leaves it unchecked.
        if (f_default.equals("1"))
            add_address_setderault.setChecked(true);
        else

            add_address_setderault.setChecked(false);
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.delete_address_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        findViewById(R.id.address_area_layout).setOnClickListener(this);
        address_area_tv = (TextView) findViewById(R.id.address_area_tv);
        etAddressDetail = (EditText) findViewById(R.id.add_address_detail);
        // The picker must exist before dataInit, which fills and configures it; context was
        // already set in initView(Bundle).
        pvOptions = new OptionsPickerView(context);
        // On a fresh instance listCounty is always null, so the asset is read and parsed once per
        // activity here.
        if (listCounty == null) {
            String strJson = getFromAssets("area.json");
            // getFromAssets returns "" when reading fails, so parsing is skipped and the picker is
            // left without options.
            if (strJson.length() > 1) {
                //using gson to parse json data into a province list
                listProvince = GsonUtils.fromJsonList(strJson,
                        new TypeToken<List<Province>>() {
                        }.getType());
                //init options picker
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
            case R.id.delete_address_layout://删除收货地址
                // The delete request is sent only from the confirm button of this dialog.
                MessageDialog.show(ModifyAddressActivity.this, null, "确认删除收货地址!", getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                deleteAddress();
                                return false;
                            }
                        });
                break;
            case R.id.save_tv://保存地址
                changeAddress();
                break;

            case R.id.address_area_layout:

                // 隐藏软键盘
                ViewHelper.hideKeyboard(context, etName);
                // The keyboard is hidden first so it does not cover the picker.
                pvOptions.show();
                break;
        }
    }

    /**
     * 修改收货地址
     */
    private void changeAddress() {
        // checkData also copies the current input text into f_receivename, f_mobile and f_address,
        // so it must run before the parameters are built.
        if (checkData()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("logisticid", f_addressId);
            params.put("mobile", f_mobile);
            params.put("realname", "" + f_receivename);
            // f_areacode and f_city come from the intent unless the user picked a new area, in
            // which case the picker listener replaced both.
            params.put("city_id", f_areacode);
            params.put("city", f_city);
            params.put("address", f_address);
            if (add_address_setderault.isChecked()) {
                params.put("isdefault", "1");
            } else {
                // An unchecked box is sent as "-1", not "0".
                params.put("isdefault", "-1");
            }
            params.put("_apiname", "user.logistics.updateCustomerLogistic");
            params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

            // Only the success callback is overridden; on success the screen closes and returns to
            // the previous one.
            HttpRequest.post(this, "", params, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject jSONObject) {
                    ToastUtils.showShort("修改成功");
                    finish();
                }
            });
        }
    }

    /**
     * 删除收货地址
     */
    private void deleteAddress() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("_apiname", "user.logistics.delCustomerLogistic");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The address is identified only by the id received in the intent.
        params.put("logisticid", f_addressId);
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jSONObject) {
                ToastUtils.showShort("删除成功");
                finish();
            }
        });

    }

    //init options data
    private void dataInit(ArrayList<Province> provinces) {
        // Builds the picker's second and third levels: cities[i] is province i's area list and
        // listCounty[i][j] is the area list of city j in province i. A selection (2, 1, 0)
        // therefore reads provinces[2], cities[2][1] and listCounty[2][1][0].
        ArrayList<ArrayList<City>> cities = new ArrayList<>();
        listCounty = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<City> city = provinces.get(i).getArea();
            cities.add(city);
            ArrayList<ArrayList<County>> counties = new ArrayList<>();
            for (int j = 0; j < city.size(); j++) {
                counties.add(city.get(j).getArea());
            }
            listCounty.add(counties);
        }
        // The true flag links the wheels, so the city and county columns follow the selected
        // province and city.
        pvOptions.setPicker(provinces, cities, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        // The picker opens on the first province, its first city and that city's first county.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int p1, int p2, int p3) {
                // An out-of-range index, such as a city with an empty county list, is caught and
                // logged, and the previous f_city and f_areacode stay unchanged.
                try {
                    String p1Name = provinces.get(p1).getName();
                    String p2Name = cities.get(p1).get(p2).getName();
                    String p3Name = listCounty.get(p1).get(p2).get(p3).getName();

                    // Stored as "province/city/county", for example "A/B/C", and this same string
                    // is later sent as the city parameter.
                    f_city = p1Name + "/" + p2Name + "/" + p3Name;
                    address_area_tv.setText(f_city);
                    f_areacode = listCounty.get(p1).get(p2).get(p3).getId() + "";

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 从 assets目录下读取文件
     */
    public String getFromAssets(String fileName) {
        // Concatenates the lines without separators, which is harmless for JSON; any failure
        // returns "" and the caller treats that as no data.
        String result = "";
        try {
            InputStreamReader in = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(in);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * 校验数据
     */
    private boolean checkData() {
        // Inputs are copied into the fields first and then checked in order: name, phone, area,
        // detail. The first empty one shows its toast and returns false, while f_city is checked
        // as set by the intent or the picker.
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
