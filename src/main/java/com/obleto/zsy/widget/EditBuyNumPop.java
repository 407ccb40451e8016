/*
 * A dialog for choosing a purchase quantity, either with minus and plus buttons or by typing, kept
 * between minBuyNum and maxBuyNum. Typed text is clamped in afterTextChanged through setNum, and
 * button steps are clamped through setNumFromButton. Both write back into the same box, which
 * fires the watcher again. Confirming parses the box, writes the number into the bound GoodsData
 * and reports it to OnResult. Set the bounds before calling setCurrentNum, because its text is
 * clamped against whatever bounds exist at that moment.
 */
package com.obleto.zsy.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.obleto.zsy.entity.ShoppingCarModel;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;

public class EditBuyNumPop extends Dialog implements View.OnClickListener, TextWatcher {
    private OnResult result;
    private int maxBuyNum = 1;//最多购买数量
    private int minBuyNum = 1;//最少购买数量
    private int currentNum = 1;//当前购买数量
    private EditText dialog_et;//输入框
    private Context context;
    private View view;
    /**
     * Goods entry whose product count is rewritten on confirm; it may stay null, and then only the
     * OnResult listener gets the number.
     */
    private ShoppingCarModel.GoodsData item;

    public EditBuyNumPop(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        init();
    }

    public ShoppingCarModel.GoodsData getItem() {
        return item;
    }

    public void setItem(ShoppingCarModel.GoodsData item) {
        this.item = item;
    }

    public int getMaxBuyNum() {
        return maxBuyNum;
    }

    public void setMaxBuyNum(int maxBuyNum) {
        this.maxBuyNum = maxBuyNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    /**
     * setText fires afterTextChanged, which clamps against the current bounds. With the default
     * bounds of 1 and 1, setCurrentNum(3) leaves "1" in the box while this field stays 3, and
     * getCurrentNum returns the field, not the box.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        dialog_et.setText(currentNum + "");
    }

    public int getMinBuyNum() {
        return minBuyNum;
    }

    public void setMinBuyNum(int minBuyNum) {
        this.minBuyNum = minBuyNum;
    }

    /**
     * Runs from the constructor, so dialog_et exists before any setter that writes to it.
     */
    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_edit_buy_num, null, false);
        view.findViewById(R.id.ebn_reduce).setOnClickListener(this);
        view.findViewById(R.id.ebn_plus).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        dialog_et = (EditText) view.findViewById(R.id.dialog_et);
        dialog_et.addTextChangedListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ebn_reduce:
                buyNumChange(false);
                break;
            case R.id.ebn_plus:
                buyNumChange(true);
                break;
            case R.id.tv_cancel:
                ViewHelper.hideKeyboard(context, dialog_et);
                dismiss();
                break;
            // An empty box writes minBuyNum into the item and returns without calling OnResult;
            // otherwise the parsed number goes to both. The dialog is dismissed first, and the box
            // still keeps its text for the read below.
            case R.id.tv_ok:
                ViewHelper.hideKeyboard(context, dialog_et);
                dismiss();
                String text = dialog_et.getText().toString();
                if (text != null && !"".equals(text)) {
                    int num = Integer.parseInt(text);
                    if (item != null) {
                        item.setProductnum(num + "");
                    }
                    if (result != null) {
                        result.ok(num);
                    }
                } else {
                    if (item != null) {
                        item.setProductnum(minBuyNum + "");
                    }
                    return;
                }

                break;
        }
    }

    /**
     * An empty box is reset to "1" instead of being stepped; afterTextChanged then clamps that, so
     * with minBuyNum 3 it ends as 3.
     */
    private void buyNumChange(boolean isAdd) {
        String num = dialog_et.getText().toString();
        if (num == null || "".equals(num)) {
            dialog_et.setText("1");
            return;
        } else {
            int buyNum = Integer.parseInt(num);
            if (isAdd) {//数量添加
                buyNum++;
            } else {//数量减少
                buyNum--;
            }
            setNumFromButton(buyNum);
        }
    }

    /**
     *  只要操作+-就检查并设置数量
     *  而setNum只检查文本的输入
     */
    private void setNumFromButton(int buyNum){
        // Checks run in the order max, min, non-positive, so the third branch is reached only when
        // minBuyNum is 0 or less. Every branch sets text, and the nested afterTextChanged finds
        // the value already in range.
        if (buyNum > maxBuyNum) {//大于最大购买数量
            ToastUtils.showShort("该商品限购" + maxBuyNum + "件");
            dialog_et.setText(maxBuyNum + "");
        } else if (buyNum < minBuyNum) {//小于起购数量
            ToastUtils.showShort("该商品" + minBuyNum + "件起购!");
            dialog_et.setText(minBuyNum + "");
        } else if (buyNum <= 0) {//减到最低 数量为零时
            ToastUtils.showShort("数量不能小于1");
            dialog_et.setText("1");
        } else {//一切正常时
            dialog_et.setText(buyNum + "");
        }
    }

    /**
     * 设置输入框内的数量
     */
    private void setNum(int buyNum) {
        // Leaving in-range text untouched is what ends the recursion, since each setText here
        // fires afterTextChanged again. With maxBuyNum 5, typing 9 shows the limit toast and sets
        // "5", and the nested call then changes nothing.
        if (buyNum > maxBuyNum) {//大于最大购买数量
            ToastUtils.showShort("该商品限购" + maxBuyNum + "件");
            dialog_et.setText(maxBuyNum + "");
        } else if (buyNum < minBuyNum) {//小于起购数量
            ToastUtils.showShort("该商品" + minBuyNum + "件起购!");
            dialog_et.setText(minBuyNum + "");
        } else if (buyNum <= 0) {//减到最低 数量为零时
            ToastUtils.showShort("数量不能小于1");
            dialog_et.setText("1");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text is not clamped here; onClick falls back to minBuyNum when the box is empty on
        // confirm.
        String text = dialog_et.getText().toString();
        if (text != null && !"".equals(text)) {
            int num;
            try {
                num = Integer.parseInt(text);
            } catch (NumberFormatException e) {//超出int范围, 按最大处理
                num = Integer.MAX_VALUE;
            }
            // Overflowing digits arrive here as Integer.MAX_VALUE and are clamped to maxBuyNum
            // like any other large value.
            setNum(num);
            //设置光标位置
            dialog_et.setSelection(dialog_et.getText().toString().length());
        }
    }

    public void setOnResult(OnResult result) {
        this.result = result;
    }

    /**
     * Called only on confirm with a non-empty box, after the number has been written into the
     * item.
     */
    public interface OnResult {
        void ok(int num);
    }
}
