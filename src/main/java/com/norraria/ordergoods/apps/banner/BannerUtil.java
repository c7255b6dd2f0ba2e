/*
 * Declares an empty class with no members.
 */
package com.norraria.ordergoods.apps.banner;

public class BannerUtil {
}
