package com.norraria.ordergoods.apps.home.entity;

import com.norraria.ordergoods.entity.Banner;

import java.util.ArrayList;

/**
 * Home page payload, one field per block. Every field stays null until its setter runs, and
 * setters store the caller's list by reference. A getter returns that same list object, so changes
 * made through it change this HomeInfo too.
 */
public class HomeInfo {

	/**
	 * 首页顶部滚动图
	 */
	private ArrayList<Banner> banner;
	
	/**
	 * 推荐商品-特惠
	 */
	private RecommendBlock discount_block;
	
	/**
	 * 推荐商品-上新
	 */
	private RecommendBlock new_arrival_block;
	
	/**
	 * 首页静态图
	 */
	private ArrayList<Banner> static_banner;
	
	/**
	 * 品类
	 */
	private ArrayList<HomeCategory> category;

	/**
	 * @return the banner
	 */
	public ArrayList<Banner> getBanner() {
		return banner;
	}

	/**
	 * @param banner the banner to set
	 */
	public void setBanner(ArrayList<Banner> banner) {
		this.banner = banner;
	}

	/**
	 * @return the discount_block
	 */
	public RecommendBlock getDiscount_block() {
		return discount_block;
	}

	/**
	 * @param discount_block the discount_block to set
	 */
	public void setDiscount_block(RecommendBlock discount_block) {
		this.discount_block = discount_block;
	}

	/**
	 * @return the new_arrival_block
	 */
	public RecommendBlock getNew_arrival_block() {
		return new_arrival_block;
	}

	/**
	 * @param new_arrival_block the new_arrival_block to set
	 */
	public void setNew_arrival_block(RecommendBlock new_arrival_block) {
		this.new_arrival_block = new_arrival_block;
	}

	/**
	 * @return the static_banner
	 */
	public ArrayList<Banner> getStatic_banner() {
		return static_banner;
	}

	/**
	 * @param static_banner the static_banner to set
	 */
	public void setStatic_banner(ArrayList<Banner> static_banner) {
		this.static_banner = static_banner;
	}

	/**
	 * @return the category
	 */
	public ArrayList<HomeCategory> getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(ArrayList<HomeCategory> category) {
		this.category = category;
	}
	
}
