/* Replacement for ImmersionBar (the served 3.2.x needs androidx): the members this app calls. */
package com.gyf.immersionbar;

public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean show);
}
