/*
 * Runs the order review flow end to end against the test server. It opens the orders tab and
 * checks that only the completed order shows the review button, then opens that order's review
 * screen. On that screen it hits both submit checks, fills two photo slots and submits. One photo
 * comes from a camera capture whose output file the test writes itself, and the other from a
 * gallery pick whose bytes the content resolver serves. The test then checks the review record the
 * server stored. The helpers build the image bytes, step through the photo-source dialog, and wait
 * for each upload to land and show.
 */
package com.norraria.ordergoods.apps.orders.ui;

import static com.norraria.ordergoods.apps.cart.CartTest.row;
import static com.norraria.ordergoods.apps.cart.CartTest.tap;
import static com.norraria.ordergoods.apps.orders.ui.OrderListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.PhotoGraphDialog;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Job 7: reviewing a complete order, with a photo from the camera and one from the gallery. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderEvaluateTest extends AppTestBase {

    /**
     * Fills a 64x48 bitmap with one colour and compresses it to JPEG at quality 90. The two photos
     * use different colours, so their bytes differ.
     */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps a photo slot and picks camera (true) or album in the chooser; returns the intent it starts. */
    static Intent choose(OrderEvaluateActivity evaluate, int slot, boolean camera) {
        // Tapping the slot starts the photo-source dialog. follow runs it, and the button click
        // sets its result code.
        click(evaluate, slot);
        Intent chooser = nextStarted(evaluate);
        PhotoGraphDialog dialog = follow(chooser);
        click(dialog, camera ? R.id.camera_btn : R.id.album_btn);
        // The dialog's result has to reach the review screen before the second nextStarted. Only
        // then does the screen start the camera or pick intent that this method returns.
        shadowOf(evaluate).receiveResult(chooser, shadowOf(dialog).getResultCode(), null);
        return nextStarted(evaluate);
    }

    /**
     * uploads is the running total of server upload records, not a per-slot count, so the second
     * photo waits for 2.
     */
    static void waitUploaded(OrderEvaluateActivity evaluate, int slot, int uploads) {
        // Both must hold: the server has recorded the upload, and the slot's ImageView has
        // switched to a decoded bitmap.
        waitFor(() -> server.records("uploads").size() == uploads
                && ((ImageView) evaluate.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void reviewACompleteOrderWithCameraAndGalleryPhotos() throws Exception {
        loginAs("13800000001");
        MainActivity main = launch(MainActivity.class, new Intent());
        tab(main, R.id.main_tabs, 3);
        // The order list loads asynchronously, so the test waits until the completed order's row
        // is in the list.
        waitFor(() -> row(main, "交易完成", R.id.item_order_evaluate) != null);
        // The review button is shown on the completed order and hidden on the pending one.
        assertTrue(row(main, "交易完成", R.id.item_order_evaluate).findViewById(R.id.item_order_evaluate).isShown());
        assertTrue(!row(main, "待处理", R.id.item_order_evaluate).findViewById(R.id.item_order_evaluate).isShown());
        tap(row(main, "交易完成", R.id.item_order_evaluate), R.id.item_order_evaluate);
        OrderEvaluateActivity evaluate = follow(nextStarted(main));

        RatingBar stars = evaluate.findViewById(R.id.order_evaluate_ratingbar_star);
        // With no stars, submit stops at the rating check. With 4 stars and an empty comment, it
        // stops at the comment check, so rating is checked first.
        stars.setRating(0);
        click(evaluate, R.id.tv_btn_evaluate_details_submit);
        assertEquals("亲，请先评分", lastToast());
        stars.setRating(4);
        click(evaluate, R.id.tv_btn_evaluate_details_submit);
        assertEquals("亲，请填写评论内容哦", lastToast());

        Intent camera = choose(evaluate, R.id.img_uploding_1, true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The review screen passes an EXTRA_OUTPUT Uri. The test plays the camera by writing red
        // JPEG bytes to that path, then returns RESULT_OK with no data intent, since the picture
        // is read from the file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(jpeg(Color.RED));
        }
        shadowOf(evaluate).receiveResult(camera, Activity.RESULT_OK, null);
        waitUploaded(evaluate, R.id.img_uploding_1, 1);

        Intent gallery = choose(evaluate, R.id.img_uploding_2, false);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A gallery pick comes back as a data Uri. registerInputStream makes the content resolver
        // hand out blue JPEG bytes for it.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(evaluate.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(Color.BLUE)));
        shadowOf(evaluate).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        waitUploaded(evaluate, R.id.img_uploding_2, 2);

        ((EditText) evaluate.findViewById(R.id.et_order_evaluate_feedback)).setText("送货及时，包装完好");
        // Submits with 4 stars, two uploaded photos and a comment. A successful submit finishes
        // the screen and shows the thanks toast.
        click(evaluate, R.id.tv_btn_evaluate_details_submit);
        waitFor(evaluate::isFinishing);
        assertEquals("谢谢您的评价!", lastToast());
        // The first stored review belongs to order 101 and carries 4 under the "4" key of its
        // ratings object.
        JsonObject review = server.records("reviews").get(0);
        assertEquals("101", review.get("order_id").getAsString());
        assertEquals(4, review.getAsJsonObject("ratings").get("4").getAsInt());
        // The first review image is the relative_path the server gave the first upload, the camera
        // photo. The array holds both photos.
        assertEquals(server.records("uploads").get(0).get("relative_path"), review.getAsJsonArray("review_images").get(0));
        assertEquals(2, review.getAsJsonArray("review_images").size());
        assertEquals("送货及时，包装完好", review.get("content").getAsString());
    }
}
