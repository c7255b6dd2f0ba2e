/*
 * Holds the cart in memory as a list of CartStore groups, plus maps keyed by each product's key id
 * for the bean, its quantity and its selection flag, and a map from wholesaler id to store. A
 * single instance is created lazily through a holder class. Its constructor restores selection
 * flags from ValueStorage, so selections survive restarts, while products and quantities come from
 * the server through getCartList. Local changes go through updateCart, which edits the maps first,
 * broadcasts "CarDataChanged" and then posts the change to the server. Responses arrive through
 * the AsyncHttpUICallBack methods, keyed by the CART_LIST and CART_UPDATE task ids.
 */
package com.norraria.ordergoods.apps.cart;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.apps.product.NumCornerManager;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.broadcast.BroadcastUtil;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartManager implements AsyncHttpUICallBack {
    /**
     * Store groups in display order. getCartProducts flattens this list, and new stores are
     * inserted at the front.
     */
    private ArrayList<CartStore> cartStores = new ArrayList<CartStore>();
    
    /**
     * Product bean for each key id. updateLocalCart uses it to tell an existing cart line from a
     * new one.
     */
    private HashMap<String, ProductBean> idProductBean = new HashMap<String, ProductBean>();
    /**
     * Store for each wholesaler id, used to attach a newly added product to its group.
     */
    private HashMap<String, CartStore> idCartStore = new HashMap<String, CartStore>();
    /**
     * Quantity for each key id. This map, not the beans, is the source for every count and
     * subtotal here.
     */
    private HashMap<String, Integer> idProductNum = new HashMap<String, Integer>();
    /**
     * Selection flags keyed by product key id, where 1 means selected. Deselecting removes the key
     * instead of storing 0. Unlike the other maps, it is saved to storage and is not cleared on
     * reload.
     */
    private HashMap<String, Integer> idSelected = new HashMap<String, Integer>();
    private final String CART_SELECTED = "cart_selected";
    /**
     * The holder class is initialised by the JVM on the first call, which creates the one instance
     * and loads the saved selections.
     */
    public static final CartManager getInstance(){
        return CartNamagerHolderHolder.INSTANCE;
    }
    
    private static class CartNamagerHolderHolder {
        private static final CartManager INSTANCE = new CartManager();
    }
    
    private CartManager() {
        initSelected();
    }
    
    private void notifyCartDataChanged() {
        BroadcastUtil.sendBroadCast("CarDataChanged");
    }
    
    /**
     * Walks the stores in order and returns a new list that holds the same bean objects the stores
     * hold.
     */
    public ArrayList<ProductBean> getCartProducts() {
        ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();
        if (null != cartStores) {
            int len = cartStores.size();
            for (int i = 0; i < len; i++) {
                CartStore store = cartStores.get(i);
                ArrayList<ProductBean> list = store.getList();
                if (null != list && list.size() > 0) {
                    productBeans.addAll(list);
                }
            }
        }
        return productBeans;
    }

    /**
     * 返回选择商品的数量
     */
    public int getSelectedProductsNum() {
        // Adds up the quantities of selected keys only. A selected key with no quantity, such as
        // one restored from storage that is not in the current cart, adds nothing. Example: A
        // selected with 2, B selected with 3 and C unselected with 5 gives 5.
        int num = 0;
        Iterator<Entry<String, Integer>> it = idSelected.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (1 == entry.getValue()) {
                String productId = entry.getKey();
                if (idProductNum.containsKey(productId)) {
                    num += idProductNum.get(productId);
                } 
            }
         }
        return  num;
    }
    
    /**
     * Total units over every product, whether selected or not.
     */
    public int getProductsNum() {
        int num = 0;
        Iterator<Entry<String, Integer>> it = idProductNum.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            num += entry.getValue();
         }
        return  num;
    }
    
    
    /**
     * Example: selected items priced "12.5" with quantity 2 and "3" with quantity 1, plus an
     * unselected item, give 28.0. A null store or list gives 0.
     */
    public double getStoreSelectedSub(CartStore store) {
        double account = 0;
        if (null != store) {
            ArrayList<ProductBean> list = store.getList();
            if (null != list) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    ProductBean bean = list.get(i);
                    if (isSelected(bean)) {
                        account += StringUtil.str2Double(bean.getPrice()) * getProductNum(bean);
                    }
                }
            }
        }
        return account;
    }
    
    /**
     * Builds the checkout payload of product id, store id and qty for each selected product,
     * taking qty from the quantity map. A JSON error stops the loop, and the items added so far
     * are returned.
     */
    public JSONArray getStoreSelectedArray(CartStore store) {
        JSONArray array = new JSONArray();
        if (null != store) {
            try {
                ArrayList<ProductBean> list = store.getList();
                if (null != list) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        ProductBean bean = list.get(i);
                        if (isSelected(bean)) {
                            JSONObject object = new JSONObject();
                            object.put(HttpKeyConstant.PRODUCT_ID, bean.getProduct_id());
                            object.put(HttpKeyConstant.STORE_ID, bean.getWholesaler_id());
                            object.put("qty", getProductNum(bean));
                            array.put(object);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }
    
    /**
     * True only when the list is non-null and every product in it is selected, so an empty list
     * counts as selected. A null store or a null list gives false.
     */
    public boolean isSelected(CartStore store) {
        boolean result = false;
        if (null != store) {
            ArrayList<ProductBean> list = store.getList();
            if (null != list) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    ProductBean bean = list.get(i);
                    if (isSelected(bean) == false) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }
    
    /**
     * A select value of 0 removes each product's key; any other value is stored as its flag.
     * Saving and the broadcast happen once after the loop, and nothing happens for a null store or
     * a null list.
     */
    public void selectStore2Car(CartStore store, int select) {
        if (null != store) {
            ArrayList<ProductBean> list = store.getList();
            if (null != list) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    ProductBean bean = list.get(i);
                    if(select == 0) {
                        idSelected.remove(bean.getKeyId());
                    } else {
                        idSelected.put(bean.getKeyId(), select);
                    }
                    
                }
                saveSelected();
                notifyCartDataChanged();
            }
        }
    }
    
    public void selectProduct2Car(ProductBean product, int select) {
        if (null != product) {
            if(select == 0) {
                idSelected.remove(product.getKeyId());
            } else {
                idSelected.put(product.getKeyId(), select);
            }
            saveSelected();
            notifyCartDataChanged();
        }
    }
    
    /**
     * Rewrites the whole selection map as a JSON array of objects, with "p" for the key and "s"
     * for the flag.
     */
    private void saveSelected() {
        try {
            JSONArray array = new JSONArray();
            Iterator<Entry<String, Integer>> it = idSelected.entrySet().iterator();
            while (it.hasNext()) {
                JSONObject json = new JSONObject();
                Map.Entry<String, Integer> entry = it.next();
                json.put("p", entry.getKey());
                json.put("s", entry.getValue());
                array.put(json);
             }
            ValueStorage.put(CART_SELECTED, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Anything that is not a JSON array is ignored. A malformed entry ends the loop, and the
     * entries read before it are kept.
     */
    private void initSelected() {
        String selectedString = ValueStorage.getString(CART_SELECTED);
        try {
            if (StringUtil.isJsonArray(selectedString)) {
                JSONArray array = new JSONArray(selectedString);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = array.getJSONObject(i);
                    idSelected.put(json.getString("p"), json.getInt("s"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A key that is absent or has any flag other than 1 counts as not selected.
     */
    public boolean isSelected(ProductBean product) {
        boolean result = false;
        if(null != product) {
            String key = product.getKeyId();
            if (idSelected.containsKey(key)) {
                result = 1 == idSelected.get(product.getKeyId());
            } 
        }
        return result;
    }

    /**
     * Returns 0 for a null product or a key that is not in the cart.
     */
    public int getProductNum(ProductBean product) {
        int result = 0;
        if (null != product) {
            String key = product.getKeyId();
            if (idProductNum.containsKey(key)) {
                result = idProductNum.get(product.getKeyId());
            } 
        }
        return result;
    }
    
    /**
     * Set when updateLocalCart has to create a store. The next successful CART_UPDATE then
     * triggers a full reload and clears this flag.
     */
    CartUpdateAction cartUpdateAction;
    boolean newStore = false;
    private final int CART_UPDATE = 2;
    
    /**
     * Local state and the broadcast change before the request is sent, so the UI shows the change
     * at once. A failed CART_UPDATE leaves the local change in place.
     */
    public void updateCart(ProductBean product) {
        if (null != product) {
            updateLocalCart(product);
            notifyCartDataChanged();
            updateServerCart(product);
        }
    }
    
    private void updateLocalCart(ProductBean productBean) {
        if (null != productBean) {
            String storeId = productBean.getWholesaler_id();
            String keyId = productBean.getKeyId();
            ProductBean bean = idProductBean.get(keyId);
            int num = productBean.getNum();
            // NumCornerManager is told the new quantity before any map changes, and this includes
            // a quantity of zero.
            NumCornerManager.getInstance().numChanged(storeId, productBean.getProduct_id(), num);
            if (null != bean) {
                //该商品已经存在于购物车
                if (num == 0) {
                    idProductBean.remove(keyId);
                    idProductNum.remove(keyId);
                    idSelected.remove(keyId);
                    idCartStore.get(storeId).getList().remove(bean);
                } else {
                    idProductNum.put(keyId, num);
                }
            } else {
                //该商品尚不存在于购物车
                CartStore cartStore = idCartStore.get(storeId);
                if (null == cartStore) {
                    newStore = true;
                    cartStore = new CartStore();
                    ArrayList<ProductBean> list = new ArrayList<ProductBean>();
                    cartStore.setList(list);
                    cartStores.add(0, cartStore);
                    idCartStore.put(storeId, cartStore);
                }
                ArrayList<ProductBean> products =  cartStore.getList();
                products.add(0, productBean);
                idProductBean.put(keyId, productBean);
                idProductNum.put(keyId, num);
                idSelected.put(keyId, 1);
                productBean.setCartStore(cartStore);
                saveSelected();
            }
        }
        
    }

    /**
     * Sends a one-element array with the wholesaler id, the product id and the bean's current num,
     * which is 0 for a removal.
     */
    private void updateServerCart(ProductBean productBean) {
        try {
            JSONArray array = new JSONArray();
                JSONObject product = new JSONObject();
                product.put("wholesaler_id", productBean.getWholesaler_id());
                product.put("product_id", productBean.getProduct_id());
                product.put("num", productBean.getNum());
                array.put(product);
            cartUpdateAction = new CartUpdateAction(array);
            AsyncHttpUtil.asyncHttpRequest(this, CART_UPDATE, cartUpdateAction, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Guards against overlapping list requests. It is set when a request is sent and cleared on
     * success or failure.
     */
    private boolean cartListIng = false;
    private CartListAction cartListAction = new CartListAction();
    private final int CART_LIST = 1;
    public void getCartList() {
        if (cartListIng == false) {
            cartListIng = true;
            cartListAction = new CartListAction();
            AsyncHttpUtil.asyncHttpRequest(this, CART_LIST, cartListAction, this);
        }
    }
    
    @Override
    public void asyncHttpCache(Object taskId, Object cache) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void asyncHttpSuccess(Object taskId, int code, Object object) {
        // The task id is the int constant passed to asyncHttpRequest, so it unboxes to CART_LIST
        // or CART_UPDATE.
        switch ((Integer)taskId) {
            case CART_LIST :
                // Rebuilds the store, quantity and bean maps from scratch, but keeps idSelected,
                // so selections carry over by key id. Each product gets a back-reference to its
                // store, and its quantity is pushed to NumCornerManager.
                cartListIng = false;
                idCartStore = new HashMap<String, CartStore>();
                idProductNum = new HashMap<String, Integer>();
                idProductBean = new HashMap<String, ProductBean>();
                if (null != object && object instanceof ArrayList) {
                    cartStores  = (ArrayList<CartStore>) object;
                    int storeSize = cartStores.size();
                    for (int i = 0; i < storeSize; i++) {
                        CartStore store = cartStores.get(i);
                        idCartStore.put(store.getWholesaler_id(), store);
                        ArrayList<ProductBean> productBeans = store.getList();
                        if (null != productBeans) {
                            int productSize = productBeans.size();
                            for (int j = 0; j < productSize; j++) {
                                ProductBean productBean = productBeans.get(j);
                                productBean.setCartStore(store);
                                idProductBean.put(productBean.getKeyId(), productBean);
                                idProductNum.put(productBean.getKeyId(), productBean.getNum());
                                NumCornerManager.getInstance().
                                        numChanged(productBean.getWholesaler_id(), 
                                                productBean.getProduct_id(), productBean.getNum());
                            }
                        }
                        
                    }
                }
                notifyCartDataChanged();
                break;
            case CART_UPDATE :
                // Reloads after a locally created store so that the server's store list replaces
                // the one made in updateLocalCart.
                if (newStore) {
                    getCartList();
                    newStore = false;
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void asyncHttpFailed(Object taskId, int code, String error,
            Object object) {
        switch ((Integer)taskId) {
            case CART_LIST :
                // Only clears the in-flight flag; the cart data is left as it was.
                cartListIng = false;
                break;
            default :
                break;
        }
    }
    
}
