/*
 * Holds an id and title for a feedback category, with a factory that builds the fixed list of six
 * categories.
 */
package com.norraria.ordergoods.apps;

import java.util.ArrayList;

public class FeedbackType {

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns a new list on each call, with ids 0–5 matching list positions. FeedBackActivity uses
	 * index 0 as its default and sends the title.
	 */
	public static ArrayList<FeedbackType> getFeedbackTypes() {
		ArrayList<FeedbackType> feedbackTypes = new ArrayList<FeedbackType>();
		
		FeedbackType feedbackType = new FeedbackType();
		feedbackType.setId(0);
		feedbackType.setTitle("功能意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(1);
		feedbackType.setTitle("界面意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(2);
		feedbackType.setTitle("操作意见");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(3);
		feedbackType.setTitle("流量问题");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(4);
		feedbackType.setTitle("新的需求");
		feedbackTypes.add(feedbackType);
		
		feedbackType = new FeedbackType();
		feedbackType.setId(5);
		feedbackType.setTitle("其他");
		feedbackTypes.add(feedbackType);
		return feedbackTypes;
	}
}
