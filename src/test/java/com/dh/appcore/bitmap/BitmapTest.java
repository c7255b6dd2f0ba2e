/*
 * Tests decoding and url caching with real PNG bytes made at run time. The download test serves
 * them from a local JDK HttpServer, so no outside network is needed.
 */
package com.dh.appcore.bitmap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

public class BitmapTest extends AppTestBase {

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 40×30 ARGB bitmap as PNG, which is lossless, so the quality value of 100
        // has no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aPhotoWithoutRotationStaysDrawable() {
        byte[] png = png();
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        // An angle of 0 means no rotation; the assertion only needs the returned bitmap to be
        // usable, whether or not it is the same object as the decoded one.
        Bitmap upright = BitmapDecodeUtil.rotaingImageView(0, decoded);
        assertFalse(upright.isRecycled());
    }

    @Test
    public void anImageUrlWithoutExtensionIsSavedForTheNextLoad() throws Exception {
        byte[] png = png();
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress(); a backlog of 0 uses the default.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path ends without a file extension, which is the case this test covers.
        images.createContext("/img/logo", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/img/logo";
            ImageView view = new ImageView(OrderGoodsApplication.instance);
            // asyncHttpDo runs on the test thread, so the download and the cache entry are done
            // before the next assertion.
            assertNotNull(new LoadBitmapAction(view, url, null).asyncHttpDo());
            assertNotNull(BitmapCache.getInstance().getUrlPath(url));
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            images.stop(0);
        }
    }
}
