/*
 * Shows the cart grouped by shop in an ExpandableListView and turns the checked items into an
 * order. listData is the cart list held by the UserInfo singleton and is refilled from
 * shopingcart.index.cartList on every onResume. ShoppingCarAdapter reports taps back through the
 * OnBuyItem methods, which flip checked flags on that list, refresh the adapter and recompute the
 * total in upNum. Deletes go to shopingcart.index.delCart and then reload the cart. tv_settle
 * packs the checked items per shop as JSON for ProductOrderConfirmActivity.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.adapter.ShoppingCarAdapter;
import com.obleto.zsy.entity.ShoppingCarModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.instance.UserInfo;
import com.obleto.zsy.main.ProductOrderConfirmActivity.BusinessModel;
import com.obleto.zsy.main.ProductOrderConfirmActivity.ProductModel;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.EditBuyNumPop;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车 (shopingcart.index.cartList, 存于 UserInfo): 勾选, 删除, 改数量 (步进器或编辑时的 EditBuyNumPop), 结算去确认订单
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, ShoppingCarAdapter.OnBuyItem {

    private List<ShoppingCarModel> listData;
    private ShoppingCarAdapter adapter;
    private ExpandableListView lv_cart;
    private TextView tv_total, tv_empty;
    /**
     * Formats the total with two decimals; for example, 25 shows as "25.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        listData = UserInfo.getInstance().getListShoppingCar();
        // Cleared at creation so items from an earlier visit are neither shown nor totalled before
        // the first response arrives. Because this is the shared UserInfo list, other readers see
        // it cleared too.
        listData.clear();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_settle).setOnClickListener(this);
        tv_total = find(R.id.tv_total);
        tv_empty = find(R.id.tv_empty);
        adapter = new ShoppingCarAdapter(this);
        adapter.setOnBuyItem(this);
        lv_cart = find(R.id.lv_cart);
        lv_cart.setGroupIndicator(null);
        lv_cart.setAdapter(adapter);
        lv_cart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so a shop can't be collapsed. Together
                // with expandGroup in requestData, this keeps every shop open.
                return true;
            }
        });
        // Shows 合计：¥0.00 until data arrives.
        upNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so changes made on other screens appear. A reload replaces every
        // item object, so the checked states become whatever the parsed data holds.
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "shopingcart.index.cartList");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                List<ShoppingCarModel> list = GsonUtils.fromJsonList(jsonObject.optJSONObject("data").optJSONArray("list").toString(),
                        new TypeToken<List<ShoppingCarModel>>() {
                        }.getType());
                // The list is filled in place rather than reassigned, so UserInfo keeps holding
                // the current cart.
                listData.clear();
                listData.addAll(list);
                adapter.notifyDataSetChanged();
                // Every group is expanded after each refresh, since new groups start collapsed.
                for (int i = 0; i < listData.size(); i++) {
                    lv_cart.expandGroup(i);
                }
                tv_empty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
                upNum();
            }
        });
    }

    private void requestDelete(String cartid) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "shopingcart.index.delCart");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("cartid", cartid);
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // A successful delete reloads the whole cart instead of removing the row locally,
                // which also recomputes the total.
                requestData();
            }
        });
    }

    @Override
    public void checkedChild(int listview, int arrlist) {
        ShoppingCarModel group = listData.get(listview);
        ShoppingCarModel.GoodsData item = group.getGoodsData().get(arrlist);
        // Toggles the tapped item, then marks the shop checked only when every enabled item
        // (enable "1") is checked; disabled items count as checked. Example: enabled A checked
        // plus disabled B unchecked gives a checked shop, and unchecking A clears it.
        item.setChecked(!item.isChecked());
        boolean all = true;
        for (ShoppingCarModel.GoodsData goods : group.getGoodsData()) {
            all &= goods.isChecked() || !"1".equals(goods.getEnable());
        }
        group.setChecked(all);
        adapter.notifyDataSetChanged();
        upNum();
    }

    @Override
    public void checkedGroup(int listview) {
        ShoppingCarModel group = listData.get(listview);
        group.setChecked(!group.isChecked());
        for (ShoppingCarModel.GoodsData goods : group.getGoodsData()) {
            // Disabled items are left unchecked either way, so selecting a shop never picks up
            // goods whose enable is not "1".
            goods.setChecked(group.isChecked() && "1".equals(goods.getEnable()));
        }
        adapter.notifyDataSetChanged();
        upNum();
    }

    @Override
    public void deleteProduct(int listview, int arrlist) {
        // The cartid is taken now, so the confirmed delete targets the item shown when the dialog
        // opened.
        final String cartid = listData.get(listview).getGoodsData().get(arrlist).getCartid();
        MessageDialog.show(this, null, "确定删除该商品吗？", getString(R.string.confirm), getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        requestDelete(cartid);
                        return false;
                    }
                });
    }

    /** The total of the checked items. */
    @Override
    public void upNum() {
        double total = 0;
        for (ShoppingCarModel group : listData) {
            for (ShoppingCarModel.GoodsData goods : group.getGoodsData()) {
                if (goods.isChecked()) {
                    // Adds price times count for each checked item; productnum must parse as an
                    // int. Example: 12.5 × 2 plus 3 × 1 shows 合计：¥28.00.
                    total += goods.getProuctprice() * Integer.parseInt(goods.getProductnum());
                }
            }
        }
        tv_total.setText("合计：¥" + df.format(total));
    }

    /** In edit mode the item's count is typed in EditBuyNumPop, from 1 to the stock. */
    @Override
    public void editSpec(int listview, int arrlist) {
        final ShoppingCarModel.GoodsData item = listData.get(listview).getGoodsData().get(arrlist);
        EditBuyNumPop editBuyNumPop = new EditBuyNumPop(this);
        editBuyNumPop.setItem(item);
        // The popup allows counts from 1 up to the item's stock and starts at its current count.
        editBuyNumPop.setMaxBuyNum(item.getProductstorage());
        editBuyNumPop.setCurrentNum(Integer.parseInt(item.getProductnum()));
        editBuyNumPop.setMinBuyNum(1);
        editBuyNumPop.setOnResult(new EditBuyNumPop.OnResult() {
            @Override
            public void ok(int num) {
                adapter.requestUpNum(item, item.getProductnum());
            }
        });
        editBuyNumPop.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_settle:
                // Builds one BusinessModel per shop holding only its checked items. Shops with
                // none are left out, so an empty list means nothing is checked.
                List<BusinessModel> list = new ArrayList<>();
                for (ShoppingCarModel group : listData) {
                    BusinessModel business = new BusinessModel(group.getBusinessname());
                    for (ShoppingCarModel.GoodsData goods : group.getGoodsData()) {
                        if (goods.isChecked()) {
                            business.getProductlist().add(new ProductModel(goods.getProductid(), "", goods.getCartid(),
                                    goods.getProductname(), goods.getProductimage(), goods.getSpec(), goods.getProuctprice(),
                                    goods.getBullamount(), goods.getProductnum()));
                        }
                    }
                    if (business.getProductlist().size() > 0) {
                        list.add(business);
                    }
                }
                if (list.isEmpty()) {
                    ToastUtils.showShort("请选择商品");
                    return;
                }
                // The order screen receives the selection as a Gson JSON string in the extra
                // "data".
                startActivity(new Intent(mContext, ProductOrderConfirmActivity.class).putExtra("data", new Gson().toJson(list)));
                break;
        }
    }
}
