package com.norraria.ordergoods.apps.user;

import com.dh.appcore.util.ValueStorage;
import com.google.gson.Gson;
import com.norraria.ordergoods.constants.AppConstant;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * The logged-in user (shop) as the server returns it. It is saved locally as the JSON it was
 * parsed from, so the next launch restores it with parseUser.
 */
public class LLUser {
    private static final String LL_USER_SAVE = "LL_USER_SAVE";

    private String customer_id;
    private String auth_token;
    private String username;
    private String phone;
    private String status;// 0 待审核, 1 审核通过, 2 审核未通过
    private String fill_user_info;// 0 未填写店铺信息, 1 已填写
    private String not_pass_reason;
    private String store_name;
    private String storekeeper;// 店主
    private String address;
    private String detail_address;
    private String orders_total_price;
    private ReceiverInfo receiverInfo;// 收货人信息

    /**
     * The JSON this user was parsed from; it is what save() stores.
     */
    private transient String json = "";

    /**
     * Parses a user from its JSON. Null, empty or unreadable input gives an empty user, for which
     * isNull() is true.
     */
    public static LLUser parseUser(String json) {
        LLUser user = null;
        if (StringUtil.isJsonObject(json)) {
            try {
                user = new Gson().fromJson(json, LLUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == user) {
            return new LLUser();
        }
        user.json = json;
        return user;
    }

    /**
     * True when there is no logged-in user: no customer id or token.
     */
    public boolean isNull() {
        return StringUtil.isNull(customer_id) || StringUtil.isNull(auth_token);
    }

    public void save() {
        ValueStorage.put(LL_USER_SAVE, json);
    }

    /**
     * Saves the user after a login, register or password reset, and remembers the phone for the
     * login screen. The password is not kept.
     */
    public void save(String password) {
        save();
        ValueStorage.put(AppConstant.LAST_LOGIN_USER, phone);
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getFill_user_info() {
        return fill_user_info;
    }

    public String getNot_pass_reason() {
        return not_pass_reason;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStorekeeper() {
        return storekeeper;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public String getOrders_total_price() {
        return orders_total_price;
    }

    public ReceiverInfo getReceiverInfo() {
        return receiverInfo;
    }
}
