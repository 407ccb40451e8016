/*
 * City picker: initView loads the full city list once from assets/city.json and shows it under a
 * header holding the located city and a three-column hot-city grid, which requestData fills from
 * the server. Picking a city from the list, the grid or the located-city label writes currentCity
 * and currentCityCode to AppPrefer, hides the keyboard and finishes. The letter bar, the search
 * action and live typing each scroll the list to a match, offsetting the list index by one for the
 * header. allCitys must be loaded before setRightLetter, addData and those listeners run.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.obleto.zsy.adapter.CityAllAdapter;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.SpaceItemDecoration;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.value.Config;
import com.obleto.zsy.widget.RightLetterSeekbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCitytActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_view;
    private RightLetterSeekbar seekbar_Right;
    private TextView tv_current_city;
    private RecyclerView gv_hot_city;
    private EditText search_edit;

    private RecyclerView lv_city_list;
    private CityAllAdapter caAlldapter;
    private CityAllAdapter caHotAdapter;
    /**
     * Loaded from assets; it is both the adapter's rows and the index searched by every jump, with
     * index i shown at adapter position i + 1.
     */
    private List<City> allCitys;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_city;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Loads only once. getFromAssets returns an empty string on a read error, and the length
        // check then leaves allCitys null.
        if (allCitys == null) {
            String json = getFromAssets("city.json");

            if (json.length() > 1) {
                allCitys = GsonUtils.fromJsonList(json, new TypeToken<List<City>>() {
                }.getType());
            }
        }

        caAlldapter = new CityAllAdapter(R.layout.item_city);
        caHotAdapter = new CityAllAdapter(R.layout.item_city);

        findViewById(R.id.tv_back).setOnClickListener(this);

        seekbar_Right = (RightLetterSeekbar) findViewById(R.id.view_right);

        // Builds the letters from allCitys, so it must run after the asset load above.
        setRightLetter();
        seekbar_Right.setOnclikViewRight(onclikViewRight);
        text_view = (TextView) findViewById(R.id.text_tag);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lv_city_list = findViewById(R.id.lv_city_list);
        lv_city_list.setLayoutManager(linearLayoutManager);

        // The header is added before the data so it takes position 0 and every city is shifted by
        // one.
        caAlldapter.addHeaderView(getHead());
        caAlldapter.addData(allCitys);
        lv_city_list.setAdapter(caAlldapter);
        caAlldapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The city id is stored as a string by appending an empty string.
                AppPrefer.getInstance(mContext).put("currentCity", allCitys.get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", allCitys.get(position).getId() + "");
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
            }
        });

        // SNAP_TO_START brings the target row to the top of the list rather than just into view.
        smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        search_edit = (EditText) findViewById(R.id.search_edit);
        // The search key matches any city whose name contains the text anywhere. The loop does not
        // stop at a match, so each match restarts the scroll and the last matching city is the
        // final target. Returning false leaves the editor's default action handling in place.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = search_edit.getText().toString();
                    for (int i = 0; i < allCitys.size(); i++) {
                        String name = allCitys.get(i).getName();
                        if (name.length() > 0) {
                            boolean contains = name.contains(text);
                            if (contains) {
                                try {
                                    smoothScroller.setTargetPosition(i + 1);
                                    lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
                return false;
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = search_edit.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                for (int i = 0; i < allCitys.size(); i++) {
                    String name = allCitys.get(i).getName();
                    if (name.length() >= text.length() && name.substring(0, text.length()).equals(text)) {
                        try {
                            smoothScroller.setTargetPosition(i + 1);
                            lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        requestData();
    }

    private LinearSmoothScroller smoothScroller;

    /**
     * Matches the letter against each city's ucfirst and scrolls only to the first match, so each
     * letter jumps to the start of its group.
     */
    private RightLetterSeekbar.OnclikViewRight onclikViewRight = new RightLetterSeekbar.OnclikViewRight() {
        @Override
        public void seteventUP() {
            text_view.setVisibility(View.GONE);
        }

        @Override
        public void seteventDownAndMove(String text) {
            text_view.setText(text);
            text_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < allCitys.size(); i++) {
                if (text.equals(allCitys.get(i).getUcfirst())) {
                    try {
                        // +1 skips the header view
                        smoothScroller.setTargetPosition(i + 1);
                        lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Collects distinct ucfirst values in order of first appearance. For example, cities with A,
     * A, B, C, C give A, B, C, so the bar follows city.json order rather than being sorted.
     */
    private void setRightLetter() {

        List<String> letterString = new ArrayList<>();
        for (int i = 0; i < allCitys.size(); i++) {
            String ucfirst = allCitys.get(i).getUcfirst();
            boolean hasSame = false;
            for (int j = 0; j < letterString.size(); j++) {
                if (ucfirst.equals(letterString.get(j))) {
                    hasSame = true;
                }
            }

            if (!hasSame) {
                letterString.add(ucfirst);
            }
        }
        seekbar_Right.setData(letterString);
    }

    /**
     * Builds the header. The hot-city grid uses three columns with SpaceItemDecoration(10, 3), and
     * its clicks read from caHotAdapter's own data, not from allCitys.
     */
    public View getHead() {
        View headView = getLayoutInflater().inflate(R.layout.head_city_change, null);
        tv_current_city = (TextView) headView.findViewById(R.id.tv_current_city);
        setCurrentCity();
        gv_hot_city = (RecyclerView) headView.findViewById(R.id.gv_hot_city);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gv_hot_city.addItemDecoration(new SpaceItemDecoration(10, 3));
        gv_hot_city.setLayoutManager(gridLayoutManager);
        caHotAdapter.setGravity(Gravity.CENTER);
        gv_hot_city.setAdapter(caHotAdapter);
        caHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppPrefer.getInstance(mContext).put("currentCity", caHotAdapter.getData().get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", caHotAdapter.getData().get(position).getId() + "");
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
            }
        });
        return headView;
    }

    /**
     * Once Config.currentCity is known, tapping the label stores the city from allCitys with
     * exactly that name; if no name matches, nothing is stored and the screen stays open. Until
     * then the label shows placeholder text and this method re-runs every 3000 ms, stopping when
     * the activity is finishing.
     */
    public void setCurrentCity() {
        if (Config.currentCity!= null) {
            tv_current_city.setText(Config.currentCity);
            tv_current_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < allCitys.size(); i++) {
                        if (allCitys.get(i).getName().equals(Config.currentCity)) {
                            AppPrefer.getInstance(mContext).put("currentCity", allCitys.get(i).getName());
                            AppPrefer.getInstance(mContext).put("currentCityCode", allCitys.get(i).getId() + "");
                            ViewHelper.hideKeyboard(mContext, search_edit);
                            finish();
                        }
                    }
                }
            });

        } else {
            tv_current_city.setText("定位中...");
            // retry until the location is known
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    setCurrentCity();
                }
            }, 3000);
        }
    }

    /**
     * Appends the data.hot array of the response to the hot-city grid. A missing key raises
     * JSONException and leaves the grid empty.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "stobusiness.index.getCity");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONArray city = json.getJSONObject("data").getJSONArray("hot");
                    List<City> cities = GsonUtils.fromJsonList(city.toString(), new TypeToken<List<City>>() {
                    }.getType());
                    caHotAdapter.addData(cities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
                break;
        }
    }

    /**
     * Joins the asset's lines without line breaks, which is enough for JSON. Any exception,
     * including a missing file, yields an empty string.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return Result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
