/*
 * Shows products grouped by business in an expandable list: each group header shows a
 * BusinessModel's name and each child binds one of its ProductModels. Binding a child recomputes
 * the group's item count, money and points from its whole product list; only the last child shows
 * the bottom block with those totals, the freight and a note field. A quantity change writes into
 * the ProductModel, calls notifyDataSetChanged so the totals are redrawn, then calls
 * OnChanged.upData if set. The caller's list is kept, not copied, so these edits change its
 * models.
 */
package com.obleto.zsy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obleto.zsy.main.ProductOrderConfirmActivity.BusinessModel;
import com.obleto.zsy.main.ProductOrderConfirmActivity.ProductModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.widget.AddSubtractNumView2;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmProductAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Groups in display order; group and child positions index straight into this list and into
     * each group's product list.
     */
    private List<BusinessModel> listData;
    /**
     * Optional listener told after each quantity change; while null, nobody is told.
     */
    private OnChanged onChanged;
    /**
     * Formats the totals with exactly two decimals, e.g. 28.5 becomes "28.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数

    public ConfirmProductAdapter(Context context, List<BusinessModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public OnChanged getOnChanged() {
        return onChanged;
    }

    public void setOnChanged(OnChanged onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Ids are plain positions; with hasStableIds false the list does not treat them as lasting
        // identities, and a child id is unique only inside its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHodlerGroup viewHodlerGroup;
        // Inflates only when no recycled view is given; the holder stored as the tag saves repeat
        // findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_title, null);
            viewHodlerGroup = new ViewHodlerGroup();
            viewHodlerGroup.tvName = (TextView) convertView
                    .findViewById(R.id.item_confirmpro_group_name);
            viewHodlerGroup.iv_shop_pic = (ImageView) convertView.findViewById(R.id.iv_shop_pic);
            convertView.setTag(viewHodlerGroup);
        } else {
            viewHodlerGroup = (ViewHodlerGroup) convertView.getTag();
        }
        final BusinessModel businessModel = listData.get(groupPosition);
        viewHodlerGroup.tvName.setText(businessModel.getBusinessname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHodlerChild viewHodlerChild;
        // Same holder reuse as the group view, so every view below must be set on every bind,
        // since a recycled row keeps the values of whatever it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_product_content, null);
            viewHodlerChild = new ViewHodlerChild();
            viewHodlerChild.connectLayout = (RelativeLayout) convertView
                    .findViewById(R.id.connect_layout);
            viewHodlerChild.llBottom = (LinearLayout) convertView
                    .findViewById(R.id.confirm_pro_content_bottom);
            viewHodlerChild.ivPic = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            viewHodlerChild.TvName = (TextView) convertView.findViewById(R.id.tv_itemproname);
            viewHodlerChild.tvNum = (TextView) convertView.findViewById(R.id.tv_itempronum);
            viewHodlerChild.tvPrice = (TextView) convertView
                    .findViewById(R.id.tv_itemproprice);
            viewHodlerChild.tv_user_havamsg = (EditText) convertView
                    .findViewById(R.id.tv_user_havamsg);
            viewHodlerChild.tv_itemprospec = (TextView) convertView
                    .findViewById(R.id.tv_itemprospec);
            viewHodlerChild.amount_tv = (TextView) convertView
                    .findViewById(R.id.amount_tv);
            viewHodlerChild.tvTotalNum = (TextView) convertView
                    .findViewById(R.id.item_confire_num);
            viewHodlerChild.tvPostMoney = (TextView) convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
            viewHodlerChild.asnv2 = (AddSubtractNumView2) convertView.findViewById(R.id.asnv_standard);
            viewHodlerChild.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHodlerChild);
        } else {
            viewHodlerChild = (ViewHodlerChild) convertView.getTag();
        }
        final BusinessModel bModel = listData.get(groupPosition);
        // Totals cover the whole group, not just this row, and are recomputed on each child bind.
        // For products (price "10", num "2", points "5") and (price "3.5", num "1", points "0"):
        // totalNum 3, totalPrice 23.5, totalBullAmount 10. A value that is not a number string
        // makes parseInt or parseDouble throw.
        int totalNum = 0;
        double totalPrice = 0;
        double totalBullAmount = 0;
        for (int k = 0; k < bModel.getProductlist().size(); k++) {
            totalNum += Integer.parseInt(bModel.getProductlist().get(k).getProductnum());
            totalPrice += Double.parseDouble(bModel.getProductlist().get(k).getProuctprice()) * Double.parseDouble(bModel.getProductlist().get(k).getProductnum());
            totalBullAmount += Double.parseDouble(bModel.getProductlist().get(k).getBullamount()) * Double.parseDouble(bModel.getProductlist().get(k).getProductnum());
        }
        final ProductModel pModel = listData.get(groupPosition).getProductlist().get(childPosition);
        // Set on every bind, as rows are recycled. parseInt throws NumberFormatException if
        // productnum is not a whole-number string.
        viewHodlerChild.asnv2.setNumDefault(Integer.parseInt(pModel.getProductnum()));
        // Only the last child shows the bottom summary, so a group's totals appear once; the other
        // children show the divider instead.
        if (childPosition == bModel.getProductlist().size() - 1) {
            viewHodlerChild.llBottom.setVisibility(View.VISIBLE);
            viewHodlerChild.line.setVisibility(View.GONE);
        } else {
            viewHodlerChild.llBottom.setVisibility(View.GONE);
            viewHodlerChild.line.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(pModel.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400).into(viewHodlerChild.ivPic);
        viewHodlerChild.TvName.setText(pModel.getProductname());
        viewHodlerChild.tvNum.setText("X"
                + pModel.getProductnum());
        // Builds the unit price label, comparing as strings, so only exactly "" or "0" counts as
        // absent: price "12" with points "5" gives "¥12+5积分", price "0" with points "5" gives
        // "5积分", and price "12" with points "0" gives "¥12"; the "+" appears only after a price
        // part.
        String productPrice = pModel.getProuctprice();
        String pricePart = "";
        String joiner = "";
        if ((!productPrice.equals("")) && (!productPrice.equals("0"))) {
            pricePart = "¥" + productPrice;
            joiner = "+";
        }

        String bullAmount = pModel.getBullamount();
        String bullPart = "";
        if ((!bullAmount.equals("")) && (!bullAmount.equals("0"))) {
            bullPart = joiner + bullAmount + "积分";
        }
        viewHodlerChild.tvPrice.setText(pricePart + bullPart);
        viewHodlerChild.tv_itemprospec.setText(pModel.getSkudetail());
        viewHodlerChild.tvPostMoney.setText("¥" + bModel.getActualfreight());
        // Money is freight plus totalPrice; the case depends on that money and on the
        // business-level getBullamount(), while the points shown are the summed totalBullAmount.
        // With freight "5" and the totals above, a business amount above zero gives "¥28.50 +
        // 10.00积分" and zero gives "¥28.50"; money of zero or less, or a negative business amount,
        // shows points only.
        if (Double.parseDouble(bModel.getActualfreight()) + totalPrice > 0 && bModel.getBullamount() > 0) {
            viewHodlerChild.amount_tv.setText("¥" + df.format(totalPrice + Double.parseDouble(bModel.getActualfreight())) + " + " + df.format(totalBullAmount) + "积分");
        } else if (Double.parseDouble(bModel.getActualfreight()) + totalPrice > 0 && bModel.getBullamount() == 0) {
            viewHodlerChild.amount_tv.setText("¥" + df.format(totalPrice + Double.parseDouble(bModel.getActualfreight())));
        } else {
            viewHodlerChild.amount_tv.setText(df.format(totalBullAmount) + "积分");
        }

        // Counts units, not product rows: the example above shows "共3件商品".
        viewHodlerChild.tvTotalNum.setText("共" + totalNum + "件商品");

        // The note is kept per business: every edit stores the full text as the group's remark.
        // The watcher of the group this row showed before is dropped first, as rows are recycled.
        viewHodlerChild.tv_user_havamsg.removeTextChangedListener(viewHodlerChild.remarkWatcher);
        viewHodlerChild.tv_user_havamsg.setText(bModel.getRemark());
        // Captures this bind's bModel, so typing updates the group the row now shows; only
        // afterTextChanged acts, storing the whole text on every edit.
        viewHodlerChild.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bModel.setRemark(s.toString());
            }
        };
        viewHodlerChild.tv_user_havamsg.addTextChangedListener(viewHodlerChild.remarkWatcher);

        // Replaced on each bind so the stepper writes to the ProductModel this row now shows.
        viewHodlerChild.asnv2.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                // Stored as a string because the totals, labels and stepper default all parse
                // productnum.
                pModel.setProductnum(num + "");
                // Rebinds the rows so group totals, the amount line and the stepper default
                // reflect the new count.
                notifyDataSetChanged();
                if (onChanged != null) {
                    onChanged.upData();
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable in the list.
        return false;
    }

    class ViewHodlerGroup {
        private TextView tvName;
        private ImageView iv_shop_pic;
    }

    /**
     * Views of one child row, cached as that row's tag.
     */
    class ViewHodlerChild {
        private RelativeLayout connectLayout;
        private LinearLayout llBottom;
        private ImageView ivPic;
        private TextView TvName;
        private TextView tvNum;
        private TextView tvPrice;
        private EditText tv_user_havamsg;
        /**
         * The watcher now attached to tv_user_havamsg, kept so the next bind can remove it before
         * attaching its own.
         */
        private TextWatcher remarkWatcher;
        private TextView tv_itemprospec;
        private TextView amount_tv;
        private TextView tvTotalNum;
        private TextView tvPostMoney;
        private AddSubtractNumView2 asnv2;
        private View line;
    }

    /**
     * Called after every stepper change, once the new count is stored in the ProductModel, so the
     * owner can react to it.
     */
    public interface OnChanged {
        void upData();
    }
}
