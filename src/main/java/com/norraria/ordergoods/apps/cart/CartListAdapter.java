/*
 * Renders the flat cart product list as rows grouped by store, where a row can show a store header
 * above its product and a subtotal and checkout footer below it, depending on how its CartStore
 * compares with the neighbouring rows. Selection flags, quantities and subtotals are read from the
 * CartManager singleton on every bind rather than kept in the adapter. Taps go through a per-row
 * CartClickListener that changes CartManager state, opens store or product screens, or hands a
 * store to the owning CartFragment for checkout, then refreshes the list. Lowering a quantity from
 * one goes through a confirmation dialog that sets the quantity to zero.
 */
package com.norraria.ordergoods.apps.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

/**
 * Rows must be ordered so that the products of one store are next to each other, because a header
 * and a footer appear once for each run of rows that share the same CartStore object.
 */
public class CartListAdapter extends LLBaseAdapter<ProductBean> {

    /**
     * The adapter keeps its own reference to the list so bindView can look at the rows at
     * position-1 and position+1.
     */
    List<ProductBean> mProducts;
    /**
     * Index of the last row, which bindView treats as having no next row. It becomes -1 for an
     * empty list and stays 0 when the list is null.
     */
    int lastIndex = 0;
    private CartFragment cartFragment;

    public CartListAdapter(Context context, List<ProductBean> datas,
            CartFragment cartFragment) {
        super(context, datas);
        this.cartFragment = cartFragment;
        mProducts = datas;
        if (mProducts != null) {
            lastIndex = mProducts.size()-1;
        }
    }

    @Override
    public void setDatas(List<ProductBean> datas) {
        // Keeps the neighbour list and lastIndex in step with the base class data before the list
        // is redrawn.
        super.setDatas(datas);
        mProducts = datas;
        if (mProducts != null) {
            lastIndex = mProducts.size()-1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cart;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ProductBean entity) {
        View store_top_line = viewHolder.findViewById(R.id.item_cart_store_top_line);
        View store_view = viewHolder.findViewById(R.id.item_cart_store_view);
        ImageView store_state  = (ImageView) viewHolder.findViewById(R.id.item_cart_store_state);
        TextView store_name = (TextView) viewHolder.findViewById(R.id.item_cart_store_name);
        TextView store_tips = (TextView) viewHolder.findViewById(R.id.item_cart_store_tips);
        
        viewHolder.findViewById(R.id.item_cart_product_top_line);
        View product_view = viewHolder.findViewById(R.id.item_cart_product_view);
        ImageView product_state = (ImageView) viewHolder.findViewById(R.id.item_cart_product_state);
        ImageView product_icon = (ImageView) viewHolder.findViewById(R.id.item_cart_product_icon);
        TextView product_name = (TextView) viewHolder.findViewById(R.id.item_cart_product_name);
        TextView product_original_price = (TextView) viewHolder.findViewById(R.id.item_cart_product_original_price);
        TextView product_price = (TextView) viewHolder.findViewById(R.id.item_cart_product_price);
        TextView product_num = (TextView) viewHolder.findViewById(R.id.item_cart_product_num);
        View product_add = viewHolder.findViewById(R.id.item_cart_product_add);
        View product_minus = viewHolder.findViewById(R.id.item_cart_product_minus);
        
        View sub_top_line = viewHolder.findViewById(R.id.item_cart_sub_top_line);
        View sub_view= viewHolder.findViewById(R.id.item_cart_sub_view);
        TextView sub = (TextView) viewHolder.findViewById(R.id.item_cart_sub);
        Button  submit = (Button) viewHolder.findViewById(R.id.item_cart_submit);
        View sub_bottom_line = viewHolder.findViewById(R.id.item_cart_sub_bottom_line);
    
        // Row 0 always gets a store header. A later row gets one only when its CartStore differs
        // from the previous row's, compared by reference. Example: with rows of stores A, A, B,
        // headers show on rows 0 and 2.
        ProductBean preProduct = null;
        if (position != 0) {
            preProduct = mProducts.get(position-1);
        }
        CartStore store = entity.getCartStore();
        if (null == preProduct || store != preProduct.getCartStore()) {
            store_top_line.setVisibility(View.VISIBLE);
            store_view.setVisibility(View.VISIBLE);
            store_name.setText(store.getWholesaler_name());
            store_tips.setText(store.getTips());
            // The store tick is on only when every product of that store is selected, as decided
            // by CartManager.isSelected(CartStore).
            if (CartManager.getInstance().isSelected(store)) {
                store_state.setImageResource(R.mipmap.index_market_selected);
            } else {
                store_state.setImageResource(R.mipmap.index_market_not_selected);
            }
        } else {
            store_top_line.setVisibility(View.GONE);
            store_view.setVisibility(View.GONE);
        }
        
        // The footer check mirrors the header check, using the next row. Example: with rows A, A,
        // B, footers show on rows 1 and 2, and row 2 is the last row.
        ProductBean nextProduct = null;
        if(lastIndex != position){
            nextProduct = mProducts.get(position+1);
        }
        if (null==nextProduct || store != nextProduct.getCartStore()) {
            sub_top_line.setVisibility(View.VISIBLE);
            sub_view.setVisibility(View.VISIBLE);
            sub_bottom_line.setVisibility(View.VISIBLE);
            // The subtotal counts only this store's selected products, each as its price times its
            // quantity in CartManager.
            double subAccount = CartManager.getInstance().getStoreSelectedSub(store);
            sub.setText("¥" + MathUtil.dot2(subAccount));
            double minSub = StringUtil.str2Double(store.getMin_trade_amount());
            // Example: with a minimum of "50" and a subtotal of 38.5, the button is disabled and
            // grey and shows the shortfall 11.5 through MathUtil.dot2. At 50 or more it is enabled
            // and white and shows the checkout label.
            if (subAccount < minSub) {
                submit.setEnabled(false);
                submit.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                submit.setText("还差¥" + MathUtil.dot2(minSub - subAccount));
            } else {
                submit.setEnabled(true);
                submit.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                submit.setText("去结算");
                submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } else {
            sub_top_line.setVisibility(View.GONE);
            sub_view.setVisibility(View.GONE);
            sub_bottom_line.setVisibility(View.GONE);
        }
        
        if (CartManager.getInstance().isSelected(entity)) {
            product_state.setImageResource(R.mipmap.index_market_selected);// 选择状态
        } else {
            product_state.setImageResource(R.mipmap.index_market_not_selected);// 未选择状态
        }

        // 设置商品图标
        BitmapUtil.setImageBitmap(product_icon,
                entity.getImage());

        // 设置商品名称
        product_name.setText(entity.getName());

        // 设置商品的原价格
        product_original_price.setText("¥"
                + MathUtil.dot2(StringUtil.str2Double(entity
                        .getOriginal_price())));

        // 设置商品的最新价格
        product_price.setText("¥"
                + MathUtil.dot2(StringUtil.str2Double(entity
                        .getPrice())));

        // 原价高于现价时显示原价，否则隐藏
        if (StringUtil.isNull(entity.getOriginal_price())
                || StringUtil.str2Double(entity.getOriginal_price()) <= StringUtil
                        .str2Double(entity.getPrice())) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            product_original_price.setVisibility(View.INVISIBLE);
        } else {
            product_original_price.setVisibility(View.VISIBLE);
        }

        // 设置该商品在购物车中的数量
        int num = CartManager.getInstance().getProductNum(entity);
        // The quantity comes from CartManager's map, not from the bean's own num field.
        product_num.setText(""+num);
        
        // A new listener is made on each bind and captures this row's product, so the header and
        // footer controls on this row act on this product's CartStore.
        CartClickListener cartClickListener = new CartClickListener(
                entity);
        store_view.setOnClickListener(cartClickListener);
        store_state.setOnClickListener(cartClickListener);
        
        product_state.setOnClickListener(cartClickListener);
        product_add.setOnClickListener(cartClickListener);
        product_minus.setOnClickListener(cartClickListener);
        product_view.setOnClickListener(cartClickListener);
        
        submit.setOnClickListener(cartClickListener);
    }
    
    /**
     * Handles every tap in a row for one product, reading and changing state only through
     * CartManager.
     */
    private class CartClickListener implements View.OnClickListener {
        ProductBean mProduct;
        String storeId;
        String storeName;

        public CartClickListener(ProductBean product) {
            mProduct = product;
            // The store id always comes from the product. The name falls back to the CartStore's
            // name when the product has none.
            storeId = mProduct.getWholesaler_id();
            storeName = mProduct.getWholesaler_name();
            if (StringUtil.isNull(storeName) && mProduct.getCartStore() != null) {
                storeName = mProduct.getCartStore().getWholesaler_name();
            }
        }

        @Override
        public void onClick(View v) {
            // Most branches fall through to notifyDataSetChanged at the end. The minus-to-delete
            // branch and the submit branch return early and skip that refresh.
            switch (v.getId()) {
                case R.id.item_cart_store_view :
                    // 进入店铺主页
                    StoreProductActivity.toStoreProducts(
                            (Activity) context, storeId, storeName);
                    break;

                case R.id.item_cart_store_state :
                    // Toggles the whole store: if every product is selected, all are cleared;
                    // otherwise all are selected.
                    if (CartManager.getInstance().isSelected(mProduct.getCartStore())) {
                        CartManager.getInstance().selectStore2Car(mProduct.getCartStore(), 0);// 选择状态置为未选择状态
                    } else {
                        CartManager.getInstance().selectStore2Car(mProduct.getCartStore(), 1);// 选择状态置为选择状态
                    }
                    break;
                case R.id.item_cart_product_state :
                    // A sold-out product can only be deselected, never selected.
                    if (mProduct.isSoldOut()) {
                        CartManager.getInstance().selectProduct2Car(mProduct, 0);
                    } else {
                        if (CartManager.getInstance().isSelected(mProduct)) {
                            CartManager.getInstance().selectProduct2Car(mProduct, 0);// 选择状态置为未选择状态      
                        } else {
                            CartManager.getInstance().selectProduct2Car(mProduct, 1);// 选择状态置为选择状态
                        }
                    }
                    break;
                case R.id.item_cart_product_view :
                    ProductDetailActivity.toProductDetail(
                            (Activity) context, storeId,
                            mProduct.getProduct_id());
                    break;
                case R.id.item_cart_product_minus :
                    
                    int numMinus = CartManager.getInstance()
                            .getProductNum(mProduct);
                    // At quantity 1, removal needs confirmation first. The branch returns without
                    // a refresh because nothing has changed yet.
                    if (numMinus == 1) {
                        deleteDialog(mProduct);
                        return;
                    }
                    // Changes the shared bean and then pushes the new quantity through updateCart.
                    // Example: 3 becomes 2, both locally and in the server request.
                    mProduct.setNum(numMinus - 1);
                    CartManager.getInstance().updateCart(mProduct);
                    break;
                case R.id.item_cart_product_add :
                    int num = CartManager.getInstance()
                            .getProductNum(mProduct);
                    mProduct.setNum(num + 1);
                    CartManager.getInstance().updateCart(mProduct);
                    break;
                case R.id.item_cart_submit: 
                    // Checkout for this row's store is handed to the fragment, and the return
                    // skips the refresh.
                    cartFragment.orderReview(mProduct.getCartStore());
                    return;
                default :
                    break;
            }
            notifyDataSetChanged();
        }
    }
    
    /**
     * Holds the latest dialog so its button handlers can dismiss it. Each call to deleteDialog
     * replaces it.
     */
    private Dialog dialog;
    
    /**
     * 删除商品对话框
     */
    private void deleteDialog(final ProductBean productBean) {
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View deleteView = inflater.inflate(R.layout.dialog_title_2buttons,
                null);
        dialog.setContentView(deleteView);
        TextView title = (TextView) deleteView.findViewById(R.id.dialog_title);
        title.setText("你确定要删除该商品吗？");
        Button cancel = (Button) deleteView.findViewById(R.id.dialog_cancel);
        Button deleteButton = (Button) deleteView
                .findViewById(R.id.dialog_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A quantity of zero makes CartManager drop the product from its maps and from its
                // store's list. This path does not call notifyDataSetChanged; the broadcast sent
                // by updateCart is the only change signal.
                productBean.setNum(0);
                CartManager.getInstance().updateCart(productBean);
            }
        });
        dialog.show();
    }

}
