/*
 * Backs a product list with one row per ProductBean, building each row from item_product_list and
 * binding it through a view holder. getView inflates a new row or reuses one, and the two
 * setDynamicView overloads first look up a row's child views and then fill them from the product
 * and from the count CartManager holds. Each bind attaches a new ProductClickListener, which opens
 * the detail screen or changes the cart count and then passes the product to the hosting
 * CarBaseActivity. Clicks cast the adapter's Context to Activity and CarBaseActivity, so it must
 * be such an activity.
 */
package com.norraria.ordergoods.apps.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.List;

public class LLProductListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    int size = 0;

    private List<ProductBean> productBeans;
    /**
     * Last value given to setScrollState, starting as idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;


    /**
     * Keeps a reference to the caller's list, so later changes to it show after
     * notifyDataSetChanged. A null list gives zero rows.
     */
    public LLProductListAdapter(Context context, List<ProductBean> productDatas) {
        super();
        this.context = context;
        this.productBeans = productDatas;
        if (productDatas != null) {
            this.size = productDatas.size() - 1;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return (productBeans != null) ? productBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list view only asks for positions below getCount, so this lookup stays in range.
        ProductBean productBean = productBeans.get(position);
        ProductViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row keeps the holder set below and may now show a different product, so
            // every field is rebound here.
            viewHolder = (ProductViewHolder) convertView.getTag();
            //Re-assigned data
            setDynamicView(productBean, viewHolder);
        } else {
            // With a null parent, the root's layout attributes are not turned into layout
            // parameters. The list view supplies its own when it adds the row.
            convertView = layoutInflater.inflate(R.layout.item_product_list, null);
            viewHolder = new ProductViewHolder();
            //View
            setDynamicView(convertView, viewHolder);
            //Assignment
            setDynamicView(productBean, viewHolder);
            // The recycled branch above casts getTag back to ProductViewHolder, which works only
            // because the holder is stored here.
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    /**
     * Carries the bound product and the row's icon, and serves the row, minus and add views by
     * switching on the clicked view's id.
     */
    private class ProductClickListener implements View.OnClickListener {
        private ProductBean product;
        private ImageView proImg;

        public ProductClickListener(ProductBean pro, ImageView proImg) {
            this.product = pro;
            this.proImg = proImg;
        }

        @Override
        public void onClick(View view) {
            boolean isAdd = false;
            switch (view.getId()) {
                case R.id.item_product_list_view:
                    // Opening the detail screen returns early, so the cart activity is not told of
                    // any change.
                    ProductDetailActivity.toProductDetail((Activity) context, product.getWholesaler_id(), product.getProduct_id());
                    return;
                case R.id.item_product_list_minus:
                    minusNum(view, product);
                    break;
                case R.id.item_product_list_add:
                    // The hosting activity decides whether the add goes ahead and gets the icon as
                    // its animation source. A false result ends the click with no count change and
                    // no cart update.
                    isAdd = ((CarBaseActivity) context).showPathAnimation(product.getImage(), proImg, product.getWholesaler_id(), product.getProduct_id());
                    if (isAdd) {
                        // If the product reports it cannot be added, a toast is shown and the
                        // count is left as it was.
                        if (!product.canAdd()) {
                            LLToast.showToast(context, "\u5e93\u5b58\u4e0d\u8db3");
                            return;
                        }
                        // The new count is the cart's count plus one, not the row's text plus one.
                        // For example, 2 in the cart becomes 3 on the product before updateCarItem
                        // runs.
                        int num = CartManager.getInstance().getProductNum(product);
                        product.setNum(num + 1);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                    break;
            }
            ((CarBaseActivity) context).updateCarItem(product);
        }
    }

    /**
     * Minus function
     *
     * @param view
     * @param product
     */
    private void minusNum(View view, ProductBean product) {
        // The decrement starts from CartManager's count. At zero nothing changes, but the click
        // still reaches updateCarItem.
        int num = CartManager.getInstance().getProductNum(product);
        if (num >= 1) {
            product.setNum(num - 1);
            // For example, a count of 1 becomes 0 and the minus button goes GONE, while 3 becomes
            // 2 and it stays visible.
            if (num - 1 == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * To set the first screen of view
     *
     * @param convertView
     * @param holder
     */
    private void setDynamicView(View convertView, ProductViewHolder holder) {
        // Runs once per inflated row, so later binds reuse these references. It must run before
        // the product overload, which uses every one of these fields.
        holder.text4StoreName = (TextView) convertView.findViewById(R.id.item_product_list_store);
        holder.text4ProductName = (TextView) convertView.findViewById(R.id.item_product_list_name);
        holder.text4ProductNewPrice = (TextView) convertView.findViewById(R.id.item_product_list_price);
        holder.text4ProductOldPrice = (TextView) convertView.findViewById(R.id.item_product_list_original_price);
        holder.text4ProductNum = (TextView) convertView.findViewById(R.id.item_product_list_num);
        holder.view4ProductNumAdd = (ImageView) convertView.findViewById(R.id.item_product_list_add);
        holder.view4ProductNumMinus = convertView.findViewById(R.id.item_product_list_minus);
        holder.image4ProductIcon = (ImageView) convertView.findViewById(R.id.item_product_list_icon);
        holder.itemView = convertView.findViewById(R.id.item_product_list_view);
    }

    /**
     * Reset View and reassign
     *
     * @param product
     * @param holder
     */
    private void setDynamicView(ProductBean product, ProductViewHolder holder) {
        holder.text4StoreName.setText(product.getWholesaler_name());
        // The price string is parsed to a double, formatted by MathUtil.dot2 and prefixed with the
        // currency sign from resources.
        holder.text4ProductNewPrice.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(StringUtil.str2Double(product.getPrice())));
        holder.text4ProductName.setText(product.getName());

        holder.text4ProductOldPrice.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(StringUtil.str2Double(product.getOriginal_price())));

        // The original price shows only when it is present and strictly above the current price,
        // such as 12.00 over 9.50. Otherwise it is INVISIBLE, not GONE, so the row keeps its
        // space.
        if (StringUtil.isNull(product.getOriginal_price()) || StringUtil.str2Double(product.getOriginal_price()) <= StringUtil.str2Double(product.getPrice())) {
            holder.text4ProductOldPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.text4ProductOldPrice.setVisibility(View.VISIBLE);
        }
        // The count shown mirrors the cart, not the bean. Zero hides both the count label and the
        // minus button.
        int num = CartManager.getInstance().getProductNum(product);
        //Update quantity
        holder.text4ProductNum.setText(num + "");
        if (num == 0) {
            holder.text4ProductNum.setVisibility(View.GONE);
            holder.view4ProductNumMinus.setVisibility(View.GONE);
        } else {
            holder.text4ProductNum.setVisibility(View.VISIBLE);
            holder.view4ProductNumMinus.setVisibility(View.VISIBLE);
        }
        //Set the listening event
        ProductClickListener proListener = new ProductClickListener(product, holder.image4ProductIcon);
        // The listeners are replaced on every bind, so a recycled row's buttons act on the product
        // it now shows.
        holder.itemView.setOnClickListener(proListener);
        holder.view4ProductNumMinus.setOnClickListener(proListener);
        holder.view4ProductNumAdd.setOnClickListener(proListener);

        // Loads the icon from the product's image value through BitmapUtil.
        BitmapUtil.setImageBitmap(holder.image4ProductIcon, product.getImage());
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        // Rows are rebound on every scroll state except fling, so a fast scroll waits to rebind
        // until it slows or stops.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views. The View overload of setDynamicView fills it once, and the
     * holder is then stored as the row's tag.
     */
    class ProductViewHolder {
        View view4ProductNumMinus;
        TextView text4StoreName;
        ImageView view4ProductNumAdd;
        ImageView image4ProductIcon;
        TextView text4ProductName;
        TextView text4ProductNewPrice;
        TextView text4ProductOldPrice;
        TextView text4ProductNum;
        View itemView;
    }
}
