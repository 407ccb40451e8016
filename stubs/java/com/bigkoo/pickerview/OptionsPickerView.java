/* Replacement for Android-PickerView 2.x (not served by the registry): only the members this app calls. */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog of three linked NumberPickers: picking in a column refills the columns after it from
 * the lists under the picked item. Items show by their toString(). OK hands the three positions
 * to the listener.
 */
public class OptionsPickerView<T> {
    private final AlertDialog dialog;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private final NumberPicker picker3;
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean cyclic1, cyclic2, cyclic3;
    private int select1, select2, select3;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        picker1 = addPicker(layout);
        picker2 = addPicker(layout);
        picker3 = addPicker(layout);
        picker1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(picker2, options2Items.get(newVal), 0, cyclic2);
            fill(picker3, thirdItems(newVal, 0), 0, cyclic3);
        });
        picker2.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(picker3, thirdItems(picker1.getValue(), newVal), 0, cyclic3));
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", (d, which) -> {
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private static NumberPicker addPicker(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The third column's items under the given first two; none when the second column is empty. */
    private List<T> thirdItems(int option1, int option2) {
        ArrayList<ArrayList<T>> lists = options3Items.get(option1);
        return option2 < lists.size() ? lists.get(option2) : new ArrayList<T>();
    }

    /** Shows the items in the picker at the given position; an empty list shows one blank row. */
    private static void fill(NumberPicker picker, List<?> items, int value, boolean cyclic) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }

    /** The app always links the columns (linkage true). */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
    }

    public void show() {
        fill(picker1, options1Items, select1, cyclic1);
        fill(picker2, options2Items.get(select1), select2, cyclic2);
        fill(picker3, thirdItems(select1, select2), select3, cyclic3);
        dialog.show();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
