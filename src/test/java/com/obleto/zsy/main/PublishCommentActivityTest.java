/*
 * Tests the review screen against the stub server. The first test enters from the to-review tab
 * (status 4) through OrderModuleActivityTest's helpers, and the second builds the screen directly
 * with orderno and productId extras. Both watch the server's evaluations and orders lists and the
 * enabled state of the send view.
 */
package com.obleto.zsy.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.obleto.zsy.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // getChildView with a null convertView inflates a fresh row for the first product of order
        // 0, and its comment button starts the review screen with that product's id.
        toReview.getExpandableListAdapter().getChildView(0, 0, true, null, toReview).findViewById(R.id.tv_comment).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("9", intent.getStringExtra("productId"));
        PublishCommentActivity activity = Robolectric.buildActivity(PublishCommentActivity.class, intent).setup().get();
        int before = server.list("evaluations").size();

        activity.findViewById(R.id.tv_send_comment).performClick();
        // settle lets queued work run, so the unchanged evaluation count shows the empty text
        // stopped the send before any request.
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
        // A 3.5-star rating is stored as the string "4".
        assertEquals("4", Server.str(review, "scores"));
        // The server's orders entry 8 ends with status "5".
        assertEquals("5", Server.str(server.list("orders").get(8).getAsJsonObject(), "status"));
    }

    /** Job 90: a failed send (the post, or an image's upload) turns send back on and sends again; while the post is out it stays off. */
    @Test
    public void failedSendCanBeSentAgain() throws Exception {
        login(USER);
        PublishCommentActivity activity = Robolectric.buildActivity(PublishCommentActivity.class,
                new Intent().putExtra("orderno", "ZSY202505010009").putExtra("productId", "9")).setup().get();
        View send = activity.findViewById(R.id.tv_send_comment);
        ((EditText) activity.findViewById(R.id.et_comment)).setText("检查很细致");
        // Expiring the server's tokens makes this first send fail, and login(USER) then restores a
        // session for the later attempts.
        server.expireTokens();
        send.performClick();
        waitFor(send::isEnabled);
        login(USER);

        // Clicking the first image slot starts a picker. The test answers it with a 40 by 30 PNG
        // written to a temp file and passed back under "select_result", as a picker result.
        activity.findViewById(R.id.iv_comment_img1).performClick();
        File photo = File.createTempFile("review", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitFor(() -> activity.findViewById(R.id.iv_comment_rep1).getVisibility() == View.VISIBLE);
        // The image upload now fails, so the send must stop there and turn the button back on.
        refuseNextUpload();
        send.performClick();
        waitFor(send::isEnabled);

        CountDownLatch posted = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Replaces the evaluate handler with one that counts down posted when the post arrives,
        // then holds its answer until answer is released. The 10-second cap keeps the handler from
        // blocking for good if the test fails first.
        server.op("order.evaluateorder.addEvaluateOrder", r -> {
            posted.countDown();
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new JsonObject();
        });
        send.performClick();
        waitFor(() -> posted.getCount() == 0);
        settle();
        // Checked while the server still holds the reply, so send must stay off between posting
        // and the answer.
        assertFalse(send.isEnabled());
        answer.countDown();
        waitFor(activity::isFinishing);
    }
}
