/*
 * Holds a topic tag's colours, name, title and link url. The two colour getters supply a default
 * when the field is empty and prefix "#" when it is missing. They write the normalized value back
 * into the field, so later reads return it directly.
 */
package com.norraria.ordergoods.apps.product;

import com.norraria.ordergoods.utils.StringUtil;

public class ProductTopic {

	public ProductTopic(){
		
	}
	
	public ProductTopic(String tag_bg_color, String tag_font_color, String name,
			String title, String url) {
		super();
		this.tag_bg_color = tag_bg_color;
		this.tag_font_color = tag_font_color;
		this.name = name;
		this.title = title;
		this.url = url;
	}

	private String tag_bg_color;
	private String tag_font_color;
	private String name;
	private String title;
	private String url;


	public String getTag_font_color() {
		if(StringUtil.isNull(tag_font_color)){
			tag_font_color="#ffffff";
		}
		// A value without the prefix gains it, so "abc123" becomes "#abc123". A value that already
		// starts with "#" is returned as it is.
		if(!tag_font_color.startsWith("#")){
			tag_font_color="#"+tag_font_color;
		}
		return tag_font_color;
	}

	public void setTag_font_color(String tag_font_color) {
		this.tag_font_color = tag_font_color;
	}

	public String getTag_bg_color() {
		// An empty background colour falls back to a different default than the font colour does,
		// and the default is stored in the field before the prefix check.
		if(StringUtil.isNull(tag_bg_color)){
			tag_bg_color="#ff5555";
		}
		if(!tag_bg_color.startsWith("#")){
			tag_bg_color="#"+tag_bg_color;
		}
		return tag_bg_color;
	}

	public void setTag_bg_color(String tag_bg_color) {
		this.tag_bg_color = tag_bg_color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
