/*
 * Shows orders as an expandable list. Each group is one order, with its shop name, status name and
 * a pay button. Each child is one product in that order, with image, name, "spec  X count", price
 * and a comment button. The pay button shows only for status "1". It records the order number on
 * OrderModuleActivity when that activity is the host, then opens ChoosePayActivity2 with
 * "orderNo". The comment button opens PublishCommentActivity with product and order details.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obleto.zsy.entity.ProductOrderModel;
import com.obleto.zsy.main.ChoosePayActivity2;
import com.obleto.zsy.main.OrderModuleActivity;
import com.obleto.zsy.main.PublishCommentActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.util.List;

/**
 * 订单列表: 组为订单 (店铺, 状态; 待付款可去付款), 子项为其商品 (待评价且未评价的可去评价)
 */
public class ProductOrderAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ProductOrderModel> listData;
    private OnNotice onNotice;

    public ProductOrderAdapter(Context context, List<ProductOrderModel> listData, OnNotice onNotice) {
        this.context = context;
        this.listData = listData;
        this.onNotice = onNotice;
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every order's getProductlist must be non-null; an empty list gives a group with no
        // children.
        return listData.get(groupPosition).getProductlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getProductlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they repeat across groups; hasStableIds
        // returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_order_group, parent, false);
        }
        final ProductOrderModel model = listData.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_business_name)).setText(model.getBusinessname());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(model.getStatusname());
        TextView tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
        tv_pay.setText("付款 ¥" + model.getPay_amount());
        // Status is compared as a string, so a null status hides the pay button just like any
        // status other than "1".
        tv_pay.setVisibility("1".equals(model.getStatus()) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, whether or not the button is visible, so a
        // recycled group view acts on the order it currently shows.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a host that is OrderModuleActivity is told which order is being paid; any
                // other context just opens the payment screen.
                if (context instanceof OrderModuleActivity) {
                    ((OrderModuleActivity) context).setCurrentPay(model.getOrderno());
                }
                Intent intent = new Intent(context, ChoosePayActivity2.class);
                intent.putExtra("orderNo", model.getOrderno());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_order_child, parent, false);
        }
        final ProductOrderModel order = listData.get(groupPosition);
        final ProductOrderModel.ProductBean item = order.getProductlist().get(childPosition);
        Glide.with(context).load(item.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400)
                .into((ImageView) convertView.findViewById(R.id.iv_itemproimg));
        ((TextView) convertView.findViewById(R.id.tv_itemproname)).setText(item.getProductname());
        ((TextView) convertView.findViewById(R.id.tv_itemprospec)).setText(item.getSkudetail() + "  X" + item.getProductnum());
        ((TextView) convertView.findViewById(R.id.tv_itemproprice)).setText("¥" + item.getProuctprice());
        View tv_comment = convertView.findViewById(R.id.tv_comment);
        // Both conditions must hold. Status "4" with isevaluate "0" shows the button; isevaluate
        // "1" hides it; any other order status hides it whatever isevaluate says.
        tv_comment.setVisibility("4".equals(order.getStatus()) && !"1".equals(item.getIsevaluate()) ? View.VISIBLE : View.GONE);
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the price already prefixed with "¥", together with the product's sku
                // details and the shop id and name taken from the parent order.
                Intent intent = new Intent(context, PublishCommentActivity.class);
                intent.putExtra("productPrice", "¥" + item.getProuctprice());
                intent.putExtra("productImg", item.getProductimage());
                intent.putExtra("orderno", order.getOrderno());
                intent.putExtra("productId", item.getProductid());
                intent.putExtra("skuid", item.getSkuid());
                intent.putExtra("productName", item.getProductname());
                intent.putExtra("productSpecs", item.getSkudetail());
                intent.putExtra("productNum", item.getProductnum());
                intent.putExtra("businessId", order.getBusinessid());
                intent.putExtra("businessName", order.getBusinessname());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so only the comment button inside them reacts to taps.
        return false;
    }

    /**
     * Implemented by ProductOrderFragment: upData reloads from the first page, payResult with 0
     * (paid) reloads too.
     */
    public interface OnNotice {
        void upData();

        void payResult(String orderSn, int result);
    }
}
