/*
 * Holds a city's name, its code and the code of its province, read only through getters.
 */
package com.norraria.ordergoods.apps.address;

/**
 * A city the service is available in.
 */
public class LLCity {
    private String city_name;
    private String city_code;
    private String province_code;

    public String getCity_name() {
        return city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getProvince_code() {
        return province_code;
    }
}
