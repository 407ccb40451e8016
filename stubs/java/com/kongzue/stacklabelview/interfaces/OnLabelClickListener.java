/* Replacement for Kongzue StackLabel (not served by the registry): only the members this app calls. */
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String s);
}
