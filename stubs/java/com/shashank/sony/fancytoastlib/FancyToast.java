/* Replacement for FancyToast (not served by the registry): only the members this app calls. */
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/** A short toast on a rounded background coloured by type. */
public class FancyToast {
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;

    private static final int[] COLORS = {0xFF353A3E, 0xFF388E3C, 0xFFFFA900, 0xFFD50000, 0xFF3F51B5, 0xFF353A3E};

    /**
     * androidIcon is ignored and no type icon is drawn, unlike FancyToast, which can show both;
     * the duration here is always short.
     */
    public static void showToast(Context context, String message, int type, boolean androidIcon) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(COLORS[type]);
        background.setCornerRadius(8 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        text.setBackground(background);
        toast.setView(text);
        toast.show();
    }
}
