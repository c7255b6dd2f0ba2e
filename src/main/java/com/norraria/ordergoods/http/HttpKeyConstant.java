/*
 * Lists the parameter key strings used when building request payloads, so each key is spelled in
 * one place.
 */
package com.norraria.ordergoods.http;

/**
 * 各个接口请求参数常量表
 */
public class HttpKeyConstant {
	/**
	 * Fields without final can be reassigned at runtime by any code, while those marked final keep
	 * their value.
	 */
	public static String TOKEN = "token";
	public static String PLATFORM = "platform";
	public static String CHANNEL = "channel";
	public static String VERSION = "version";
	public static String PAGE = "page";
	public static String TIME = "time";
	/**
	 * Same key string that CommonParams.toJSON writes as a literal for the customer id.
	 */
	public static final String CUSTOMER_ID = "customer_id";
	/**
	 * The constant is named STORE_ID, but the key it sends is wholesaler_id.
	 */
	public static String STORE_ID = "wholesaler_id";
	public static String PRODUCT_ID = "product_id";
	public static final String BRAND = "brand";
	public static final String KEY_WORD = "keyword";
	public static final String FIELD = "field";
	public static final String SORT = "sort";
	public static String STATE = "state";
	/**
	 * ORDER_ID sends order_id, while ORDER_NO below sends increment_id, so the two name different
	 * request keys.
	 */
	public static String ORDER_ID = "order_id";
	public static final String CONTENT = "content";
	public static String RATINGS = "ratings";
	public static String REVIEW_IMAGES = "review_images";
	public static String REVIEW_TYPE = "review_type";
	public static String LIKE = "like";
	public static String ORDER_STATUS = "order_status";
	public static String ORDER_STATUS_LABEL = "order_status_label";
	public static final String CODE = "code";
	/**
	 * ORDER_NO maps to the increment_id key, not to a key spelled like its name.
	 */
	public static String ORDER_NO = "increment_id";
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";
	public static final String SIGNATURE = "signature";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String COMMENT = "comment";
	/**
	 * Same key string that LLHttpAction writes as a literal for the version, in both the inner
	 * envelope and the outer body.
	 */
	public static final String VER = "ver";
	public static String SUFFIX = "suffix";
	public static String FILE_NAME = "file_name";
	public static final String TYPE = "type";
	public static String SOURCE = "source";
	public static String CITY_ID = "city_id";
	/**
	 * Matches the literal key CommonParams.toJSON uses for the auth token.
	 */
	public static final String AUTH_TOKEN = "auth_token";
	public static String CATEGORY_ID = "category_id";
	public static String CATEGORY_LEVEL = "category_level";
	public static String ADDRESS_ID = "address_id";
	public static final String PRODUCTS = "products";
	public static final String PAYMENT_METHOD = "payment_method";
	public static String ITEMS = "items";
	public static final String QTY = "qty";
	public static String CITY = "city";
	public static String PROVINCE = "province";
	public static String DISTRICT = "district";
	public static String STORE_NAME = "store_name";
	public static String STORE_KEEPER = "store_keeper";
	public static String LNG = "lng";
	public static String LAT = "lat";
	public static String DETAIL_ADDRESS = "detail_address";
	public static String ADDRESS = "address";
	public static String RECEIVER_NAME = "receiver_name";
	public static String RECEIVER_PHONE = "receiver_phone";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_PHONE = "contact_phone";
}
