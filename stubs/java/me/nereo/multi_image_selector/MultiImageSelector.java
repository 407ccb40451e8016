/* Stand-in for MultiImageSelector (not served by the registry; the camera and gallery are a device): only the members this app calls. */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens MultiImageSelectorActivity, which hands back one picked image path under "select_result".
 * The app only asks for single(); there is no camera, so showCamera and count change nothing.
 */
public class MultiImageSelector {

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
