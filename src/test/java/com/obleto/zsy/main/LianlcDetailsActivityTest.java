/*
 * Builds LianlcDetailsActivity from a contact bean that GsonUtils parses and passes whole as the
 * model extra. It checks the labelled text fields, the one map marker placed from the laty and
 * lngx strings, and that confirming the phone dialog starts a dial intent. No login or stub server
 * call is involved: all the data comes from the intent.
 */
package com.obleto.zsy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.MapsInitializer;
import com.obleto.zsy.AppTestBase;
import com.obleto.zsy.entity.BolhModel;
import com.obleto.zsy.utils.GsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LianlcDetailsActivityTest extends AppTestBase {

    /** Job 21: the office's contact details, its marker on the map, and the phone through the dialer. */
    @Test
    public void showsOfficeMarkerAndDials() throws Exception {
        // laty and lngx are strings in the JSON; the marker's latitude of 39.92 checked below
        // shows that the activity converts laty into the marker position.
        BolhModel.DataBean.ListBeanX.ListBean office = GsonUtils.fromJson("{\"name\":\"北京联络处\",\"username\":\"赵立明\",\"title\":\"北京联络处主任\","
                + "\"mobile\":\"13911000001\",\"company_area\":\"北京市朝阳区\",\"laty\":\"39.92\",\"lngx\":\"116.44\"}", BolhModel.DataBean.ListBeanX.ListBean.class);
        // Passing the bean as an extra compiles only because its type is Serializable or
        // Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LianlcDetailsActivity.class).putExtra("model", office);
        MapsInitializer.setNetworkEnable(false); // the map library would reach its own servers
        LianlcDetailsActivity activity = Robolectric.buildActivity(LianlcDetailsActivity.class, intent).setup().get();
        assertEquals("联系人：赵立明", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("地址：北京市朝阳区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        // Exactly one marker on screen shows that the activity adds only the office's marker.
        List<Marker> markers = ((MapView) activity.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("北京联络处", markers.get(0).getTitle());
        // The tolerance of 1e-6 absorbs the conversion from the string "39.92" to a double.
        assertEquals(39.92, markers.get(0).getPosition().latitude, 1e-6);

        activity.findViewById(R.id.iv_phone).performClick();
        // The dial intent is started only once the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13911000001"), dial.getData());
    }
}
