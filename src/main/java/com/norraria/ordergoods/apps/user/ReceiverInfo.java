package com.norraria.ordergoods.apps.user;

/**
 * The consignee saved with the user.
 */
public class ReceiverInfo {
    private String receiver_name;
    private String phone;

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getPhone() {
        return phone;
    }
}
