package com.obleto.zsy.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PublishCommentActivityTest extends AppTestBase {

    /**
     * Job 90: from an order to review, a review without text sends nothing; with text and stars it is stored, the
     * success page opens (result 200), and the order is done.
     */
    @Test
    public void reviewsOrderedProduct() throws Exception {
        login(USER);
        OrderModuleActivity orders = OrderModuleActivityTest.open(4);
        ExpandableListView toReview = OrderModuleActivityTest.orders(orders, 4);
        assertEquals("ZSY202505010009", OrderModuleActivityTest.order(toReview, 0).getOrderno());
        toReview.getExpandableListAdapter().getChildView(0, 0, true, null, toReview).findViewById(R.id.tv_comment).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("9", intent.getStringExtra("productId"));
        PublishCommentActivity activity = Robolectric.buildActivity(PublishCommentActivity.class, intent).setup().get();
        int before = server.list("evaluations").size();

        activity.findViewById(R.id.tv_send_comment).performClick();
        settle();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("evaluations").size());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("检查很细致");
        ((RatingBar) activity.findViewById(R.id.tv_ping_rb)).setRating(3.5f);
        activity.findViewById(R.id.tv_send_comment).performClick();
        waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(CommentSucceedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject review = server.list("evaluations").get(before).getAsJsonObject();
        assertEquals("检查很细致", Server.str(review, "content"));
        assertEquals("4", Server.str(review, "scores"));
        assertEquals("5", Server.str(server.list("orders").get(8).getAsJsonObject(), "status"));
    }
}
