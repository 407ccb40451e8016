/* Replacement for SmartRefreshLayout 1.x (not served): the 1.x names the app imports, handed on to the served 2.0.5 (com.scwang.smart.refresh). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
