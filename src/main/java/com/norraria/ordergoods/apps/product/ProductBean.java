package com.norraria.ordergoods.apps.product;

import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.cart.CartStore;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * A product as the server sends it in lists, the cart, order review and the detail page. qty is
 * the stock in product contexts and the ordered quantity in order review; num is the cart count.
 */
public class ProductBean {
    private String product_id;
    private String wholesaler_id;
    private String wholesaler_name;
    private String name;
    private String image;
    private String price;
    private String original_price;
    private String specification;// 规格
    private String qty;// 库存（订单确认中为购买数量）
    private int num;// 购物车数量

    /**
     * The cart store this product is grouped under. Set only by CartManager, never from JSON.
     */
    private transient CartStore cartStore;

    /**
     * Key of this product in the cart maps and the saved selection: wholesaler id and product id.
     */
    public String getKeyId() {
        return wholesaler_id + "_" + product_id;
    }

    /**
     * True while the stock is above the count already in the cart.
     */
    public boolean canAdd() {
        return CartManager.getInstance().getProductNum(this) < StringUtil.str2Double(qty);
    }

    /**
     * True when no stock is left.
     */
    public boolean isSoldOut() {
        return StringUtil.str2Double(qty) <= 0;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getWholesaler_id() {
        return wholesaler_id;
    }

    public String getWholesaler_name() {
        return wholesaler_name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getSpecification() {
        return specification;
    }

    public String getQty() {
        return qty;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public CartStore getCartStore() {
        return cartStore;
    }

    public void setCartStore(CartStore cartStore) {
        this.cartStore = cartStore;
    }
}
