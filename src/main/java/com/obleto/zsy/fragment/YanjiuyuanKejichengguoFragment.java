/*
 * Shows a paged list of research achievement entries under a header that holds a banner, four tab
 * labels and filter controls for field, subject and date. initView builds the header, wires
 * pull-to-refresh to refresh() and load-more to requestData(), then loads the first page. The
 * field and subject lists are fetched on the first tap, kept in parallel id/name arrays, and
 * offered in a bottom menu. Picking an entry or a date stores the choice on the header views and
 * reloads from page one. requestData reads all filter state back from those views, and the shared
 * page counter moves on only after a non-empty page arrives.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.KejichengguoAdapter;
import com.obleto.zsy.entity.BannerModel;
import com.obleto.zsy.entity.KejichengguoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.ChengguoXuqiuTianbaoActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.YanJiuYuanActivity;
import com.obleto.zsy.utils.DateFormatUtils;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.CustomDatePicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:科技成果
 */
public class YanjiuyuanKejichengguoFragment extends BaseFragment implements View.OnClickListener,
		XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
	private RecyclerView recyclerView;
	private SmartRefreshLayout swipeRefreshLayout;
	/**
	 * Next page number to request; starts at 1, is set back to 1 by refresh(), and grows only in a
	 * successful non-empty response.
	 */
	private int page = 1;
	private KejichengguoAdapter adapter;
	private List<BannerModel> banners;
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_no_data;
	private View v_tab1, v_tab2, v_tab3, v_tab4;
	private TextView tv_choose_lingyu,tv_choose_xueke,tv_chengguo1,tv_chengguo2,tv_date;
	/**
	 * Parallel arrays: ids[i] is the server id for the name shown at values[i], and ids2/values2
	 * do the same for subjects. Each stays null until its list has been fetched.
	 */
	private String[] ids,values,ids2,values2;
	private XBanner mXBanner;
	private LinearLayoutManager manager;

	public OnChangePager getOnChangePager() {
		return onChangePager;
	}

	public void setOnChangePager(OnChangePager onChangePager) {
		this.onChangePager = onChangePager;
	}

	/**
	 * May stay null; every tab case in onClick checks it before forwarding.
	 */
	public OnChangePager onChangePager;


	public List<BannerModel> getBanners() {
		return banners;
	}

	/**
	 * Needs initView to have run first, because mXBanner is only assigned there. Each banner image
	 * is loaded with Glide using the fixed 600x300 request options.
	 */
	public void setBanners(List<BannerModel> banners) {
		this.banners = banners;
		mXBanner.setBannerData(banners);

		//加载广告
		mXBanner.loadImage(new XBanner.XBannerAdapter() {
			@Override
			public void loadBanner(XBanner banner, Object model, View view, int position) {
				BannerModel bannerModel = (BannerModel) model;
				Glide.with(mContext).load(bannerModel.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
			}
		});
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		View header = LayoutInflater.from(mContext).inflate(R.layout.head_yanjiuyuan_home_kjcg, null);
		tv_choose_lingyu = header.findViewById(R.id.tv_choose_lingyu);
		tv_choose_lingyu.setOnClickListener(this);
		tv_choose_xueke= header.findViewById(R.id.tv_choose_xueke);
		tv_choose_xueke.setOnClickListener(this);
		tv_date= header.findViewById(R.id.tv_date);
		tv_date.setOnClickListener(this);
		tv_chengguo1= header.findViewById(R.id.tv_chengguo1);
		tv_chengguo1.setOnClickListener(this);
		tv_chengguo2= header.findViewById(R.id.tv_chengguo2);
		tv_chengguo2.setOnClickListener(this);
		mXBanner = header.findViewById(R.id.xbanner);
		//修改比例
		ViewHelper.setHeight(getActivity(), header.findViewById(R.id.rl_banner), 0.66f);


		tv_no_data=(TextView) find(R.id.tv_no_data);

		// Tabs 1 to 3 get the unselected colour and a hidden indicator, while tab 4 gets the main
		// colour and a visible indicator, so this fragment shows as the fourth tab.
		tv_tab1 = header.findViewById(R.id.tv_tab1);
		tv_tab1.setOnClickListener(this);
		tv_tab1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
		tv_tab2 = header.findViewById(R.id.tv_tab2);
		tv_tab2.setOnClickListener(this);
		tv_tab2.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
		tv_tab3 = header.findViewById(R.id.tv_tab3);
		tv_tab3.setOnClickListener(this);
		tv_tab3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
		tv_tab4 = header.findViewById(R.id.tv_tab4);
		tv_tab4.setOnClickListener(this);
		tv_tab4.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));



		v_tab1 = header.findViewById(R.id.v_tab1);
		v_tab1.setVisibility(View.INVISIBLE);
		v_tab2 = header.findViewById(R.id.v_tab2);
		v_tab2.setVisibility(View.INVISIBLE);
		v_tab3 = header.findViewById(R.id.v_tab3);
		v_tab3.setVisibility(View.INVISIBLE);
		v_tab4 = header.findViewById(R.id.v_tab4);
		v_tab4.setVisibility(View.VISIBLE);



		recyclerView = (RecyclerView) find(R.id.recyclerView);
		swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
		swipeRefreshLayout.autoLoadMore();
		swipeRefreshLayout.setFooterHeight(32);
		// The load-more footer does not shift the list content up while it is showing.
		swipeRefreshLayout.setEnableFooterTranslationContent(false);
		swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
		swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				refresh();
			}
		});
		swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				requestData();
			}
		});


		adapter = new KejichengguoAdapter(R.layout.item_kejichengguo);
		adapter.addHeaderView(header);
        manager=new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Estimates the scroll distance as the first visible position times that row's
				// height, minus its top. At position 0 with the header's top at -120 it gives 120;
				// at position 2 with height 300 and top -50 it gives 650. The estimate is exact
				// only while earlier rows share that height, and the cast needs the host to be
				// YanJiuYuanActivity.
				int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
				View view = manager.findViewByPosition(firstVisibleItemPosition);
				int top=((firstVisibleItemPosition* view.getHeight())-view.getTop());

				((YanJiuYuanActivity)getActivity()).setTopAlpha(top);
			}
		});
		// Loads page 1 with the filter tags the header views carry at this point.
		requestData();


	}

	public void setScrollTop() {
		recyclerView.scrollToPosition(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The null check covers lifecycle calls that arrive before initView has assigned the
		// banner.
		if (mXBanner != null) {
			mXBanner.startAutoPlay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mXBanner != null) {
			mXBanner.stopAutoPlay();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_chengguo2:
				startActivity(new Intent(mContext,ChengguoXuqiuTianbaoActivity.class));
				break;
			case R.id.tv_tab1:
				if (onChangePager != null) {
					onChangePager.setPager(0);
				}
				break;
			case R.id.tv_tab2:
				if (onChangePager != null) {
					onChangePager.setPager(1);
				}

				break;
			case R.id.tv_tab3:
				if (onChangePager != null) {
					onChangePager.setPager(2);
				}
				break;


			case R.id.tv_date:
				// 31536000000 ms is 365 days, so the picker lets the user choose a day up to one
				// year before or after now. A chosen day replaces the label text and restarts the
				// list from page 1.
				CustomDatePicker customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
					@Override
					public void onTimeSelected(long timestamp) {

						tv_date.setText(DateFormatUtils.long2Str(timestamp, false));
						refresh();
					}
				}, System.currentTimeMillis()-31536000000l, System.currentTimeMillis() + 31536000000l);
				customDatePicker.setCanShowPreciseTime(false);
				// The placeholder label means no date has been chosen yet, so the picker opens on
				// today; otherwise it opens on the date currently shown.
				if (tv_date.getText().equals("日期")) {
					customDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
				} else {
					customDatePicker.show(tv_date.getText().toString());
				}
				break;
			case R.id.tv_choose_lingyu:
				// The list is fetched only while the cached names are missing or empty, so a fetch
				// that returned nothing is retried on the next tap.
				if(values==null||values.length==0){
					requestDataLingyu();
				}else{
					showLingyu();
				}
				break;
			case R.id.tv_choose_xueke:
				if(  values2==null|| values2.length==0){
					requestDataXueke();
				}else{
					showXueke();
				}
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onItemClick(XBanner banner, Object model, View view, int position) {

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		Intent intent=new Intent(mContext, WebviewActivity.class);
		// The click position is used directly as an index into the adapter's data list to get the
		// entry's page address.
		intent.putExtra("url",  this.adapter.getData().get(position).getUrl());
		startActivity(intent);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Starting again from page 1 makes the next response clear the list before adding to it.
	 */
	public void refresh() {
		page = 1;
		requestData();
	}

	/**
	 * Sends the field and subject ids stored as view tags, so both views must carry a tag before
	 * the first call. screentime is added only when a real date replaces the placeholder.
	 */
	public void requestData() {
		Map<String, String> query = new HashMap<String, String>();
		query.put("_apiname", "research.index.techlist");
		query.put("territoryid", tv_choose_lingyu.getTag().toString());
		query.put("subjectid", tv_choose_xueke.getTag().toString());
		if(!tv_date.getText().toString().equals("日期")) {
			query.put("screentime",tv_date.getText().toString());
		}
		query.put("page", String.valueOf(page));
		query.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
		// The callback works from the page number that was sent, not the field, which a later
		// refresh() may have reset in the meantime.
		final int reqPage = page;
		HttpRequest.post(getActivity(), "", query, new JsonResult() {
			@Override
			public void reqestSuccess(JSONObject json) {

				try {
					// A response that arrives while the fragment is paused or hidden is dropped,
					// so the list and page counter stay as they were; only the footer is ended.
					if (!isResumed() || isHidden()) {
						swipeRefreshLayout.finishLoadMore();
						return;
					}
					List<KejichengguoModel> list = GsonUtils.fromJsonList(json.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<KejichengguoModel>>() {
					}.getType());


					// Page 1 replaces the list, while later pages append to it.
					if (reqPage == 1) {
						adapter.getData().clear();
						adapter.notifyDataSetChanged();
					}
					// If page 3 returns rows, page becomes 4. An empty page switches the footer to
					// no-more-data and leaves page at 3.
					if (list.size() > 0) {
						page = reqPage + 1;
						swipeRefreshLayout.finishLoadMore();
					} else {
						swipeRefreshLayout.finishLoadMoreWithNoMoreData();
					}

					adapter.addData(list);
					tv_no_data.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(int code, String errorMsg) {
				super.requestFailure(code, errorMsg);
				// page is left unchanged, so the next load-more asks for the same page again.
				swipeRefreshLayout.finishLoadMore();
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
				// Ends the pull-to-refresh indicator.
				swipeRefreshLayout.finishRefresh();
			}
		});
	}




	/**
	 * Rebuilds both field arrays from the response's data.list. optString gives an empty string
	 * when an entry has no id or name, and the menu opens only when at least one entry came back.
	 */
	public void requestDataLingyu() {

		Map<String, String> query = new HashMap<String, String>();
		query.put("_apiname", "sys.research.territorylist");
		query.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));


		HttpRequest.post(getActivity(), "", query, new JsonResult() {

			@Override
			public void reqestSuccess(JSONObject json) {
				try {
					JSONArray array = json.getJSONObject("data").getJSONArray("list");
					ids = new String[array.length()];
					values = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						ids[i] = obj.optString("id");
						values[i] = obj.optString("name");
					}
					if(values==null||values.length==0){
						return;
					}
					showLingyu();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(int code, String errorMsg) {
				super.requestFailure(code, errorMsg);
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
			}
		});

	}

	/**
	 * The menu index picks both the label and the id from the parallel arrays. The id is stored as
	 * the view's tag, where requestData reads it as territoryid, and the list then reloads from
	 * page 1.
	 */
	public void showLingyu(){
		BottomMenu.show((YanJiuYuanActivity)getActivity(), values, new OnMenuItemClickListener() {
			@Override
			public void onClick(String text, int index) {
				tv_choose_lingyu.setText(values[index]);
				tv_choose_lingyu.setTag(ids[index]);
				refresh();
			}
		});
	}



	/**
	 * Works like the field fetch but fills ids2/values2 from the subject list endpoint.
	 */
	public void requestDataXueke() {

		Map<String, String> query = new HashMap<String, String>();
		query.put("_apiname", "sys.research.subjectlist");
		query.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));


		HttpRequest.post(getActivity(), "", query, new JsonResult() {

			@Override
			public void reqestSuccess(JSONObject json) {
				try {
					JSONArray array = json.getJSONObject("data").getJSONArray("list");
					ids2 = new String[array.length()];
					values2 = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);

						ids2[i] = obj.optString("id");

						values2[i] = obj.optString("name");
					}
					if(values2==null|| values2.length==0){
						return;
					}
					showXueke();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(int code, String errorMsg) {
				super.requestFailure(code, errorMsg);
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
			}
		});

	}

	/**
	 * Stores the chosen subject id as the tag that requestData sends as subjectid, then reloads
	 * from page 1.
	 */
	public void showXueke(){
		BottomMenu.show((YanJiuYuanActivity)getActivity(), values2, new OnMenuItemClickListener() {
			@Override
			public void onClick(String text, int index) {
				tv_choose_xueke.setText(values2[index]);
				tv_choose_xueke.setTag(ids2[index]);
				refresh();
			}
		});
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_yjy_kjcg;
	}

	/**
	 * Implemented by whoever hosts the tabs; this fragment calls setPager with 0, 1 or 2 for the
	 * first three tab labels.
	 */
	public interface OnChangePager {
		void setPager(int index);
		void openVoice();

	}
}
