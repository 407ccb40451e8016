/* Replacement for MagicIndicator (not served by the registry): only the members this app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** A View laid over the titles that marks the selected one. */
public interface IPagerIndicator {
    void onPageSelected(View selectedTitle);
}
