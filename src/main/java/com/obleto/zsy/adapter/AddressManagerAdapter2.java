/*
 * Shows the user's delivery addresses in a ListView and lets each row set the default address,
 * delete the address or open ModifyAddressActivity to edit it. getView binds one
 * ReceiveAddressModel per row through a cached ViewHolder and wires three click handlers. Setting
 * the default and deleting each post a request carrying the stored mtoken. After a successful call
 * the code either changes the list itself or asks the OnDataNotice owner to reload. mContext must
 * be an AppCompatActivity, because the delete dialog and both HTTP calls cast it.
 */
package com.obleto.zsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.entity.ReceiveAddressModel;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.interfaces.OnDataNotice;
import com.obleto.zsy.main.ModifyAddressActivity;
import com.obleto.zsy.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressManagerAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<ReceiveAddressModel> list;
    /**
     * Row mode: the value "select" hides the edit, delete and default controls, so the list can
     * only be picked from; any other value shows them.
     */
    private String source;
    /**
     * Called after the server state changes in ways this adapter does not mirror itself, so the
     * owner can reload or refresh its screen.
     */
    private OnDataNotice mOnNotice;


    public AddressManagerAdapter2(Context mContext, List<ReceiveAddressModel> list, String source, OnDataNotice onNotice) {
        this.mContext = mContext;
        this.list = list;
        this.source = source;
        this.mOnNotice = onNotice;
    }

    public List<ReceiveAddressModel> getList() {
        return list;
    }

    /**
     * Replaces the backing list and rebinds every visible row at once.
     */
    public void setList(List<ReceiveAddressModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads straight from list, so getView is only called while list is non-null; getCount
        // returns 0 for a null list, which keeps getView from being reached.
        final ReceiveAddressModel model = list.get(position);
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_manager2, null);
            viewHolder = new ViewHolder();
            viewHolder.item_address_detail = (TextView) convertView.findViewById(R.id.item_address_detail);
            viewHolder.item_address_name = (TextView) convertView.findViewById(R.id.item_address_name);
            viewHolder.item_address_phone = (TextView) convertView.findViewById(R.id.item_address_phone);
            viewHolder.operate_rl = convertView.findViewById(R.id.operate_rl);
            viewHolder.default_layout = convertView.findViewById(R.id.default_layout);
            viewHolder.no_default_iv = convertView.findViewById(R.id.no_default_iv);
            viewHolder.default_iv = convertView.findViewById(R.id.default_iv);
            viewHolder.editLayout = convertView.findViewById(R.id.edit_layout);
            viewHolder.deleteLayout = convertView.findViewById(R.id.delete_layout);
            viewHolder.tv_normal = convertView.findViewById(R.id.tv_normal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_address_name.setText(model.getRealname());
        viewHolder.item_address_phone.setText(model.getMobile());
        // The prefix is 6 characters long (two brackets plus four characters), so span range 0..6
        // colours exactly the prefix. The builder is only shown for the default address.
        SpannableStringBuilder builder = new SpannableStringBuilder("【默认地址】" + model.getCity() + model.getAddress());
        // Every bound view is set in both branches, so a recycled row never keeps the default
        // styling of an earlier address.
        if (model.getIsdefault().equals("1")) {
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.item_address_detail.setText(builder);
            viewHolder.default_iv.setVisibility(View.VISIBLE);
            viewHolder.no_default_iv.setVisibility(View.GONE);
            viewHolder.tv_normal.setText("默认地址");
        } else {
            viewHolder.item_address_detail.setText(model.getCity() + model.getAddress());
            viewHolder.default_iv.setVisibility(View.GONE);
            viewHolder.no_default_iv.setVisibility(View.VISIBLE);
            viewHolder.tv_normal.setText("设为默认");
        }
        // Visibility is set in both branches for the same reason: recycled rows must not carry
        // over the previous state.
        if (source.equals("select")) {
            viewHolder.operate_rl.setVisibility(View.GONE);
        } else {
            viewHolder.operate_rl.setVisibility(View.VISIBLE);
        }
        // The captured position stays correct because each notifyDataSetChanged rebinds the rows
        // and attaches fresh listeners with updated positions.
        viewHolder.default_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDafaultAddress(position);
            }
        });
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user confirms in the dialog; cancelling sends no
                // request.
                MessageDialog.show((AppCompatActivity) mContext, null, "确认删除收货地址!", mContext.getString(R.string.confirm), mContext.getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                deleteAddress(position);
                                return false;
                            }
                        });
            }
        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies each field of the row into an extra under a fixed key, so the receiving
                // screen has to read them back under the same names.
                Intent intent=new Intent(mContext, ModifyAddressActivity.class);
                intent.putExtra("address_id",model.getAddress_id());
                intent.putExtra("realname",model.getRealname());
                intent.putExtra("mobile",model.getMobile());
                intent.putExtra("city_id",model.getCity_id());
                intent.putExtra("city",model.getCity());
                intent.putExtra("address",model.getAddress());
                intent.putExtra("default",model.getIsdefault());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends the row's address_id as logisticid. Only when the request succeeds is the row removed
     * locally, so a failed request leaves the list as it was.
     */
    private void deleteAddress(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("logisticid", list.get(position).getAddress_id());
        map.put("_apiname", "user.logistics.delCustomerLogistic");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post((Activity) mContext, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                // Removes the row by index, then refreshes the rows. Example: deleting position 1
                // of three rows leaves two, and the old row 2 becomes row 1.
                list.remove(position);
                notifyDataSetChanged();
                ToastUtils.showShort("删除成功");
                // When the last address is gone, the cached user info is rewritten with
                // LogisticsDec set to "0" and saved as JSON. The owner is notified only in this
                // case.
                if (list.size()<1){
                    UserModel model = AppPrefer.getUserModel(mContext);
                    model.getData().getUserinfo().setLogisticsDec("0");
                    AppPrefer.getInstance(mContext).put(AppPrefer.userinfo, new Gson().toJson(model));
                    mOnNotice.upData();
                }
            }
        });

    }

    /**
     * 设置默认地址
     *
     * @param position
     */
    private void setDafaultAddress(final int position) {
        // The list is not changed here: which row is the default is left to the owner. On success
        // it is told through mOnNotice.upData() to reload.
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.logistics.setDefaultlogistic");
        map.put("logisticid", list.get(position).getAddress_id());
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post((Activity) mContext, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                ToastUtils.showShort("成功设为默认地址");
                mOnNotice.upData();
            }
        });
    }

    /**
     * Caches the child views of one row, so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        private TextView item_address_name, item_address_phone, item_address_detail,tv_normal;
        private ImageView no_default_iv, default_iv;
        private LinearLayout default_layout,editLayout,deleteLayout;
        private RelativeLayout operate_rl;
    }
}
