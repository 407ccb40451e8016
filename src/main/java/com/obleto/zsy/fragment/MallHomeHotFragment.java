/*
 * Shows one business's products as a paged, pull-to-refresh list, chosen by the "businessid" and
 * "type" arguments. Type 0 calls the home API and adds a banner header; any other type calls
 * goodsList with no header. Each reply is handled in two separate try blocks. The first pushes
 * business details, the banner and share content to the host MallHomeActivity. The second parses
 * the product rows, then replaces them on page 1 or appends them otherwise. Banner autoplay stops
 * in onPause and starts again in onResume.
 */
package com.obleto.zsy.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.adapter.MallListAdapter;
import com.obleto.zsy.entity.MallHomeBannerModel;
import com.obleto.zsy.entity.MallProductListModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.MallHomeActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallHomeHotFragment extends BaseFragment {
    private String businessid;
    private MallListAdapter plAdapter;
    private XBanner vHeadBanner;
    private ListView ptrListView;
    private int page = 1;
    private SmartRefreshLayout swipeRefreshLayout;
    private int type;
    /**
     * This default is overwritten in initView from the "type" argument.
     */
    private String apiName = "business.index.home";
    /**
     * Given to the adapter once, then changed in place with clear and addAll, each followed by
     * notifyDataSetChanged.
     */
    private List<MallProductListModel> listData;

    protected int getLayoutId() {
        return R.layout.fragment_mall_home_hot;
    }

    protected void initView(View view, Bundle savedInstanceState) {
        businessid = getArguments().getString("businessid");
        type = getArguments().getInt("type");
        if(type==0){
            apiName= "business.index.home";
        }else{
            apiName= "business.index.goodsList";
        }
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        listData = new ArrayList<MallProductListModel>();
        plAdapter = new MallListAdapter(getActivity(), listData);
        ptrListView = (ListView) view.findViewById(R.id.mercant_detail_lv);
        // The banner header is added only for type 0; for other types vHeadBanner stays null,
        // which is why the code below checks it before each use.
        if(type==0) {
            ptrListView.addHeaderView(getHeadView());
        }
        ptrListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        ptrListView.setDividerHeight(0);
        ptrListView.setAdapter(plAdapter);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-down resets paging, so the reply is treated as page 1 and clears the old
                // rows.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestData();
            }
        });
        requestData();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public View getHeadView() {
        // Inflated with no parent, and the banner inside is kept in vHeadBanner for requestData
        // and the lifecycle methods.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_mall_home,null);
        vHeadBanner=(XBanner)view.findViewById(R.id.xbanner);
        return view;
    }

    public void requestData() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("_apiname",apiName);
        params.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));
        params.put("businessid",businessid);
        // `page` is one past the last page that returned rows, so load-more asks for the next
        // page.
        params.put("page",page+"");
        // Captures the requested page so the callback can tell a first-page reply from a later
        // one.
        final int reqPage = page;
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            public void reqestSuccess(JSONObject data) {
                try {
                    // A JSONException at any step here skips only the rest of this block, for
                    // example the share data; the product list is still parsed in the block after
                    // it.
                    JSONObject mobject = data.getJSONObject("data");
                    JSONObject business = mobject.getJSONObject("business");
                    final String msName = business.getString("businessname");
                    final String msImg = business.getString("businesslogo");
                    final String iscollect = business.getString("iscollect");
                    final String isservice = business.getString("isservice");
                    ((MallHomeActivity) getActivity()).setMallData(msName, msImg,iscollect,isservice);
                    List<MallHomeBannerModel> banners = GsonUtils.fromJsonList(
                            business.getJSONArray("banner").toString(), new TypeToken<List<MallHomeBannerModel>>() {
                            }.getType());
                    // With no header, that is for any type other than 0, banner data is parsed but
                    // not shown.
                    if (vHeadBanner != null) {
                        vHeadBanner.setBannerData(banners);
                        vHeadBanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                Glide.with(mContext).load(((MallHomeBannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                            }
                        });
                    }
                    JSONObject sharecontent = mobject.getJSONObject("sharecontent");
                    String title = sharecontent.getString("title");
                    String image = sharecontent.getString("image");
                    String url = sharecontent.getString("url");
                    String description = sharecontent.getString("description");
                    ((MallHomeActivity) getActivity()).setShareData(title, description, image, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try{
                    JSONObject mobject = data.getJSONObject("data");
                    List<MallProductListModel> list = null;
                    Type type2 = new TypeToken<List<MallProductListModel>>(){
                    }.getType();
                    // Type 0 reads the rows from data.productlist.list; any other type reads them
                    // from data.list.
                    if(type==0) {
                        JSONObject productlist = mobject.getJSONObject("productlist");
                        list=GsonUtils.fromJsonList(productlist.getJSONArray("list").toString(), type2);
                    }else{
                        list=GsonUtils.fromJsonList(mobject.getJSONArray("list").toString(), type2);
                    }
                    // The list is cleared only for a reply to the first page, and before the new
                    // rows are added. Otherwise a refresh would keep the old rows.
                    if (reqPage == 1) listData.clear();
                    // For example, a reply to page 2 with rows sets page to 3; an empty reply
                    // leaves it at 2 and marks the footer as having no more data.
                    if (list.size() > 0) {
                        page = reqPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    listData.addAll(list);
                    plAdapter.notifyDataSetChanged();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ends the pull-down animation once the request is over, whatever its result.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vHeadBanner != null) {
            // Autoplay is stopped while paused and started again in onResume, only when the header
            // exists.
            vHeadBanner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vHeadBanner != null) {
            vHeadBanner.startAutoPlay();
        }
    }
}
