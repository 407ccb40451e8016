/*
 * Shows the shopping cart as an expandable list, with one group per shop (ShoppingCarModel) and
 * one child row per cart item (GoodsData) in that shop. The adapter only forwards check, delete
 * and spec taps by position to the OnBuyItem listener, which owns selection and removal. The
 * adapter changes data itself only for a shop's edit toggle and for quantities. A quantity change
 * goes to the server through requestUpNum, which writes the new count into the item on success,
 * calls upNum and redraws. Each shop's edit flag decides whether its children show the normal
 * layout or the edit layout.
 */
package com.obleto.zsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.obleto.zsy.entity.ShoppingCarModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.instance.UserInfo;
import com.obleto.zsy.main.MallHomeActivity;
import com.obleto.zsy.main.ProductDetailActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.AddSubtractNumView;
import com.obleto.zsy.widget.EditBuyNumPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCarAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating, starting activities and Glide; requestUpNum and Click also cast it to
     * Activity, so it must be one.
     */
    private Context context;
    /**
     * Set once in the constructor from the UserInfo singleton, and every count, lookup and view
     * reads this same reference. Changes must therefore be made in place and followed by
     * notifyDataSetChanged.
     */
    List<ShoppingCarModel> listData;
    /**
     * Formats amounts with exactly two decimals, so 12.5 becomes "12.50" and 30 becomes "30.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One flag shared by all shops. The most recently tapped edit toggle sets it: true after
     * leaving edit mode, false after entering it.
     */
    private boolean isFinish = true;

    public ShoppingCarAdapter(Context context) {
        this.context = context;
        listData = UserInfo.getInstance().getListShoppingCar();
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty goods list gives a shop header with no rows; the list itself must be non-null.
        return listData.get(groupPosition).getGoodsData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getGoodsData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; child ids repeat across groups, which hasStableIds returning
        // false allows.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled header keeps its holder in the view tag, so findViewById runs only when a
        // header is first inflated.
        ViewHodlerGroup groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_title, null);
            groupHolder = new ViewHodlerGroup();
            groupHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_shoppingcar_group_title);
            groupHolder.ivIsCheck = (ImageView) convertView.findViewById(R.id.iv_item_shoppingcar_head_ischeck);
            groupHolder.tv_item_shoppingcar_group_edit = (TextView) convertView.findViewById(R.id.tv_item_shoppingcar_group_edit);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHodlerGroup) convertView.getTag();
        }

        final ShoppingCarModel model = listData.get(groupPosition);
        groupHolder.tvName.setText(model.getBusinessname());
        if (model.isChecked()) {
            groupHolder.ivIsCheck.setImageResource(R.mipmap.ic_check_pressed_toolbar);
        } else {
            groupHolder.ivIsCheck.setImageResource(R.mipmap.ic_check_toolbar);
        }
        // The adapter does not flip model.isChecked() here; the icon changes only after the
        // listener updates the model and the list is redrawn.
        groupHolder.ivIsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.checkedGroup(groupPosition);
                }
            }
        });
        groupHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop's page with its id and name and an empty logo extra.
                Intent wintent = new Intent().setClass(context, MallHomeActivity.class);
                wintent.putExtra("businessid", model.getBusinessid());
                wintent.putExtra("businessname", model.getBusinessname());
                wintent.putExtra("businesslogo", "");
                context.startActivity(wintent);
            }
        });

        groupHolder.tv_item_shoppingcar_group_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only this shop's edit flag and header label, then redraws everything so
                // getChildView swaps this shop's rows between the normal and edit layouts.
                if (model.isEdit()) {
                    model.setEdit(false);
                    groupHolder.tv_item_shoppingcar_group_edit.setText("编辑");
                    isFinish = true;
                } else {
                    model.setEdit(true);
                    groupHolder.tv_item_shoppingcar_group_edit.setText("完成");
                    isFinish = false;
                }
                notifyDataSetChanged();
            }
        });

        // The group checkbox is shown only if at least one item in the group is enabled
        boolean anyEnabled = false;
        for (int i = 0; i < model.getGoodsData().size(); i++) {
            // Only the exact string "1" counts as enabled, and getEnable() must be non-null. For
            // example, items "0","1" show the checkbox, and items "0","0" hide it.
            if (model.getGoodsData().get(i).getEnable().equals("1")) {
                anyEnabled = true;
                break;
            }
        }

        if (anyEnabled) {
            groupHolder.ivIsCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the shop name does not shift
            // between groups.
            groupHolder.ivIsCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ViewHodlerChild childHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_content, null);
            childHolder = new ViewHodlerChild();
            childHolder.connect_layout = convertView.findViewById(R.id.connect_layout);
            childHolder.rl_itemproinfo_edit = (RelativeLayout) convertView.findViewById(R.id.rl_itemproinfo_edit);
            childHolder.rl_itemproinfo = (RelativeLayout) convertView.findViewById(R.id.rl_itemproinfo);

            childHolder.connect_layout.setTag("");

            childHolder.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
            childHolder.tv_proname = (TextView) convertView.findViewById(R.id.tv_itemproname);
            childHolder.tv_prospec = (TextView) convertView.findViewById(R.id.tv_itemprospec);
            childHolder.llBottom = convertView.findViewById(R.id.item_shopping_char_bottom);
            childHolder.iv_ischeck = (ImageView) convertView.findViewById(R.id.iv_ischeck);
            childHolder.asnv = convertView.findViewById(R.id.asnv_item_buy);
            childHolder.amount_tv= (TextView) convertView.findViewById(R.id.amount_tv);
            childHolder.tv_itemcount = (TextView) convertView.findViewById(R.id.tv_itemcount);
            childHolder.tv_item_delete = (TextView) convertView.findViewById(R.id.tv_item_delete);
            childHolder.tv_spec_edit = (TextView) convertView.findViewById(R.id.tv_spec_edit);
            childHolder.tv_invalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            childHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHodlerChild) convertView.getTag();
        }

        // Listeners below capture this item, except the quantity listener, which looks the item up
        // again by position when it fires.
        final ShoppingCarModel.GoodsData item = listData.get(groupPosition).getGoodsData().get(childPosition);

        // Only the last row shows the bottom block and hides the divider. With three items,
        // position 2 gets the bottom block and positions 0 and 1 get the line. Both branches set
        // both views because a recycled row may have been a last row before.
        if (childPosition == listData.get(groupPosition).getGoodsData().size() - 1) {
            childHolder.llBottom.setVisibility(View.VISIBLE);
            childHolder.line.setVisibility(View.GONE);
        } else {
            childHolder.llBottom.setVisibility(View.GONE);
            childHolder.line.setVisibility(View.VISIBLE);
        }

        // Stock bounds the stepper before its starting value is set from the stored count.
        childHolder.asnv.setMaxNum(item.getProductstorage());
        childHolder.tv_itemcount.setText("X" + item.getProductnum());

        // The count is stored as a string and must parse as a decimal integer, or this throws
        // NumberFormatException.
        childHolder.asnv.setNumDefault(Integer.parseInt(item.getProductnum()));
        childHolder.asnv.setOnAsnwChecked(new AddSubtractNumView.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                // The shown count stays old until the server call succeeds and the list is
                // redrawn.
                requestUpNum(listData.get(groupPosition).getGoodsData().get(childPosition), "" + num);
            }
        });

        if (item.isChecked()) {
            childHolder.iv_ischeck.setImageResource(R.mipmap.ic_check_pressed_toolbar);
        } else {
            childHolder.iv_ischeck.setImageResource(R.mipmap.ic_check_toolbar);
        }

        childHolder.tv_proname.setText(item.getProductname());
        childHolder.tv_prospec.setText(item.getSpec());
        childHolder.tv_spec_edit.setText(item.getSpec());

        double prouctprice = item.getProuctprice();
        double bullamount = item.getBullamount();

        // Cash and points both above zero give "¥12.50 + 30.00" plus the points suffix. Cash above
        // zero with zero points gives "¥12.50". Every other case, including both zero, shows
        // points alone, e.g. "0.00" plus the suffix.
        if (prouctprice>0&&bullamount>0){
            childHolder.amount_tv.setText("¥" + df.format(prouctprice) +" + " + df.format(bullamount) + "积分");
        }else if (prouctprice>0&&bullamount==0){
            childHolder.amount_tv.setText("¥" + df.format(prouctprice));
        }else {
            childHolder.amount_tv.setText( df.format(bullamount) + "积分");
        }

        // Disabled items hide the checkbox and stepper, are dimmed to 60% opacity and show the
        // invalid label. Both branches set all four views because rows are recycled.
        if (item.getEnable().equals("1")) {
            childHolder.iv_ischeck.setVisibility(View.VISIBLE);
            childHolder.tv_invalid.setVisibility(View.GONE);
            childHolder.connect_layout.setAlpha(1);
            childHolder.asnv.setVisibility(View.VISIBLE);
        } else {
            childHolder.iv_ischeck.setVisibility(View.GONE);
            childHolder.connect_layout.setAlpha(0.6f);
            childHolder.asnv.setVisibility(View.GONE);
            childHolder.tv_invalid.setVisibility(View.VISIBLE);
        }

        childHolder.iv_ischeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.checkedChild(groupPosition, childPosition);
                }
            }
        });

        childHolder.connect_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.deleteProduct(groupPosition, childPosition);
                }
                // Consumed, so the release does not also click the row open.
                return true;
            }
        });

        childHolder.connect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While this shop is in edit mode, a tap on the row does nothing; otherwise it
                // opens product details with the id passed as a string.
                if (listData.get(groupPosition).isEdit()) {
                    return;
                }
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", "" + item.getProductid());
                context.startActivity(intent);
            }
        });

        // Edit mode replaces the normal info block with the edit block for every row of this shop.
        if (listData.get(groupPosition).isEdit()) {
            childHolder.rl_itemproinfo.setVisibility(View.GONE);
            childHolder.rl_itemproinfo_edit.setVisibility(View.VISIBLE);
        } else {
            childHolder.rl_itemproinfo.setVisibility(View.VISIBLE);
            childHolder.rl_itemproinfo_edit.setVisibility(View.GONE);
        }

        childHolder.tv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.deleteProduct(groupPosition, childPosition);
                }
            }
        });

        childHolder.tv_spec_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyItem != null) {
                    onBuyItem.editSpec(groupPosition, childPosition);
                }
            }
        });

        // The image is loaded with the shared 400x400 request options into the recycled ImageView.
        Glide.with(context).load(item.getProductimage()).apply(GlideRequestOptions.OPTIONS_400_400).into(childHolder.iv_itemproimg);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves taps to the row's own listeners set in getChildView.
        return false;
    }


    /**
     * Child row views cached per recycled row through the view tag.
     */
    class ViewHodlerChild {
        private ImageView iv_itemproimg;
        private TextView tv_proname;
        private TextView tv_prospec;
        private TextView amount_tv;
        private TextView tv_itemcount;
        private View llBottom;
        private TextView tv_invalid;
        private ImageView iv_ischeck;
        private RelativeLayout connect_layout;
        private AddSubtractNumView asnv;
        private TextView tv_item_delete;
        private RelativeLayout rl_itemproinfo;
        private RelativeLayout rl_itemproinfo_edit;
        private TextView tv_spec_edit;
        private View line;
    }

    class ViewHodlerGroup {
        private TextView tvName;
        private ImageView ivIsCheck;
        private TextView tv_item_shoppingcar_group_edit;
    }

    /**
     * Optional: every call site checks for null, so without a listener the check, delete, spec and
     * quantity notifications do nothing.
     */
    public OnBuyItem onBuyItem;

    public void setOnBuyItem(OnBuyItem onBuyItem) {
        this.onBuyItem = onBuyItem;
    }

    /**
     * For each method, the first index is the shop's group position and the second the item's
     * child position, as passed by getGroupView and getChildView. upNum follows a successful
     * quantity update.
     */
    public interface OnBuyItem {
        void checkedChild(int listview, int arrlist);

        void checkedGroup(int listview);

        void deleteProduct(int listview, int arrlist);

        void upNum();

        void editSpec(int listview, int arrlist);
    }

    /**
     * Sends the stored mtoken, the cart id and the new count as strings under the updateCartNum
     * API name. Only on success is the item's local count set and upNum called. requestFinish then
     * redraws the list.
     */
    public void requestUpNum(final ShoppingCarModel.GoodsData goodsData, final String num) {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("mtoken", AppPrefer.getInstance(context).getString("mtoken", ""));
        mapParam.put("cartid", "" + goodsData.getCartid());
        mapParam.put("num", "" + num);
        mapParam.put("_apiname", "shopingcart.index.updateCartNum");
        // context is cast to Activity here, so an adapter built with a non-Activity context throws
        // ClassCastException.
        HttpRequest.post((Activity) context, "", mapParam, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                goodsData.setProductnum("" + num);
                if (onBuyItem != null) {
                    onBuyItem.upNum();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Tap handler that opens a quantity dialog for one item, limited by its min and max buy
     * counts; it reacts only to a view whose id is asnv_item_buy.
     */
    public class Click implements View.OnClickListener {
        private ShoppingCarModel.GoodsData item;
        private int currentNum = 1;
        private int maxBuyNum;
        private int minBuyNum;

        public Click(ShoppingCarModel.GoodsData item, int currentNum, int maxBuyNum, int minBuyNum) {
            this.item = item;
            this.maxBuyNum = maxBuyNum;
            this.currentNum = currentNum;
            this.minBuyNum = minBuyNum;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.asnv_item_buy) {
                // When min exceeds max, no valid count exists. It toasts and stores max as the
                // count without opening the dialog, e.g. min 5 and max 3 store "3".
                if (minBuyNum > maxBuyNum) {
                    ToastUtils.showShort("暂不支持输入修改");
                    item.setProductnum("" + maxBuyNum);
                    return;
                }
                final EditBuyNumPop editBuyNumPop = new EditBuyNumPop(context);
                WindowManager.LayoutParams params = editBuyNumPop.getWindow().getAttributes();
                Point point = ViewHelper.getWindowRealize((Activity) context);
                // The dialog width is 65% of the real screen width, truncated, so 1080 px gives
                // 702.
                int width = (int) (point.x * 0.65);
                params.width = width;
                editBuyNumPop.getWindow().setAttributes(params);

                editBuyNumPop.setItem(item);
                editBuyNumPop.setMaxBuyNum(maxBuyNum);
                editBuyNumPop.setCurrentNum(currentNum);
                editBuyNumPop.setMinBuyNum(minBuyNum);

                editBuyNumPop.setOnResult(new EditBuyNumPop.OnResult() {
                    @Override
                    public void ok(int num) {
                        requestUpNum(item, item.getProductnum());
                    }
                });
                editBuyNumPop.show();
            }
        }
    }
}
