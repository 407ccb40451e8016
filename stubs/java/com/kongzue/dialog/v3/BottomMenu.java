/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;

/**
 * A list of items at the bottom of the screen; a tap closes it and hands the item to the listener.
 */
public class BottomMenu {
    private TextView titleView;

    public static BottomMenu show(AppCompatActivity context, String[] menuList, OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        // A custom title view, so that setTitle can still show it after the dialog is up.
        bottomMenu.titleView = new TextView(context);
        bottomMenu.titleView.setPadding(48, 32, 48, 16);
        bottomMenu.titleView.setVisibility(View.GONE);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(bottomMenu.titleView)
                .setItems(menuList, (d, which) -> listener.onClick(menuList[which], which))
                .setNegativeButton("取消", null)
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return bottomMenu;
    }

    public BottomMenu setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }
}
