/* Replacement for BaseRecyclerViewAdapterHelper 2.x (not served for android.support): only the members this app calls. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
