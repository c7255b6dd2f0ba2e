/*
 * Describes one sort option for search results: a display name, a longer description, a direction
 * and the field to sort on.
 */
package com.norraria.ordergoods.entity;

import java.util.ArrayList;

/**
 * 对搜索结果的排序的name，field，sort定义
 */
public class LLSort {

	private String name;
	private String describe;
	private String sort;
	private String field;

	public LLSort(String name, String describe, String sort, String field) {
		this.name = name;
		this.describe = describe;
		this.sort = sort;
		this.field = field;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Builds a fresh list of four fixed options on each call. The first, default ordering, leaves
	 * sort and field empty, while the others pair desc or asc with sold_qty or price; for example,
	 * price high-to-low is ("desc", "price").
	 */
	public static ArrayList<LLSort> getSorts() {
		ArrayList<LLSort> sorts = new ArrayList<LLSort>();
		sorts.add(new LLSort("默认排序", "默认排序", "", ""));
		sorts.add(new LLSort("销量排序", "销量从高到低", "desc", "sold_qty"));
		sorts.add(new LLSort("价格升序", "价格从低到高", "asc", "price"));
		sorts.add(new LLSort("价格降序", "价格从高到低", "desc", "price"));
		return sorts;
	}
}
