/*
 * Takes a cart to a placed order. The cart is emptied before each test, two products from one
 * store are bought, one is unticked in the cart tab and the store's total is submitted. The test
 * then checks the submit screen, edits the address, places the order, and checks the saved order
 * and the remaining cart both on the server and on screen.
 */
package com.norraria.ordergoods.apps.orders.ui;

import static com.norraria.ordergoods.apps.cart.CartTest.buy;
import static com.norraria.ordergoods.apps.cart.CartTest.row;
import static com.norraria.ordergoods.apps.cart.CartTest.serverNum;
import static com.norraria.ordergoods.apps.cart.CartTest.tap;
import static com.norraria.ordergoods.apps.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.address.EditAddressActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.cart.CartTest;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 3: from the cart to a new order. */
@Config(qualifiers = "w360dp-h1600dp")
public class CheckoutTest extends AppTestBase {

    @Before
    public void before() throws Exception {
        CartTest.emptyCart();
    }

    /** Waits for the next activity the given one starts. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    @Test
    public void checkoutOneStoreFromTheCartTab() {
        buy("5013", "1008");
        buy("5013", "1001");
        MainActivity main = launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        waitFor(() -> row(main, "悦泉柠檬汽水 330ml", R.id.item_cart_product_state) != null);
        // Unticking the soda leaves only product 1008 selected. The store's submit row shows its
        // price and opens the submit screen.
        tap(row(main, "悦泉柠檬汽水 330ml", R.id.item_cart_product_state), R.id.item_cart_product_state);
        tap(row(main, "¥288.00", R.id.item_cart_submit), R.id.item_cart_submit);

        Intent submitIntent = started(main);
        // Built with a controller rather than followed, so the test can pause and resume the
        // screen after the address edit. The name check after resume depends on that.
        ActivityController<OrderSubmitActivity> controller = Robolectric.buildActivity(OrderSubmitActivity.class, submitIntent).setup();
        OrderSubmitActivity submit = controller.get();
        assertEquals("提交订单", text(submit.getWindow().getDecorView(), R.id.title_text));
        assertEquals("¥288.00", text(submit.getWindow().getDecorView(), R.id.order_submit_account));
        assertEquals("张三", text(submit.getWindow().getDecorView(), R.id.order_submit_person_name));
        assertEquals("科技园南区科苑路1号101铺", text(submit.getWindow().getDecorView(), R.id.order_submit_detail_address));
        waitFor(() -> row(submit, "古窖42度浓香白酒 500ml", R.id.item_order_detail_product_num) != null);
        // The unticked product must not be part of the order.
        assertNull(row(submit, "悦泉柠檬汽水 330ml", R.id.item_order_detail_product_num));

        tap(row(submit, "张三", R.id.order_submit_address_view), R.id.order_submit_address_view);
        EditAddressActivity edit = follow(started(submit));
        ((EditText) edit.findViewById(R.id.edit_address_person)).setText("李店长");
        ((EditText) edit.findViewById(R.id.edit_address_phone)).setText("13911112222");
        click(edit, R.id.edit_address_confirm);
        waitFor(edit::isFinishing);
        controller.pause().resume();
        assertEquals("李店长", text(submit.getWindow().getDecorView(), R.id.order_submit_person_name));

        ((EditText) submit.findViewById(R.id.order_submit_remarks)).setText("上午送货");
        // Submitting finishes the screen, shows the success toast and opens the new order's
        // detail. The server keeps the edited name, the remark and only one item.
        click(submit, R.id.order_submit);
        waitFor(submit::isFinishing);
        assertEquals("下单成功", lastToast());
        Intent detail = started(submit);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject order = server.order(detail.getStringExtra("order_id"));
        assertEquals("pending", order.get("status").getAsString());
        assertEquals("李店长", order.get("name").getAsString());
        assertEquals("上午送货", order.get("comment").getAsString());
        assertEquals(1, order.getAsJsonArray("items").size());

        // The ordered product leaves the cart, locally and on the server, while the unticked one
        // keeps its quantity of 1.
        waitFor(() -> CartManager.getInstance().getCartProducts().size() == 1);
        assertEquals(0, serverNum("1008"));
        assertEquals(1, serverNum("1001"));
        assertNull(row(main, "古窖42度浓香白酒 500ml", R.id.item_cart_product_state));
    }
}
