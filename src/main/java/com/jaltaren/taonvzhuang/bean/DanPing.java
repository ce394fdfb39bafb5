/*
 * Carries one product's id, title, picture URL, two prices and like count, with a plain getter and
 * setter for each. No setter parses or checks its value, so the prices and the count stay text
 * exactly as given.
 */
package com.jaltaren.taonvzhuang.bean;

/**
 * Holds one product of a product list. Every field is a String and stays null until its setter runs.
 */
public class DanPing {
	private String num_iid;
	private String title;
	private String pic_url;
	/**
	 * A price held as text compares by characters, so "9.90" sorts after "129.00" unless it is
	 * parsed first.
	 */
	private String now_price;
	private String origin_price;
	private String love_num;
	public String getNum_iid() {
		return num_iid;
	}
	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getNow_price() {
		return now_price;
	}
	public void setNow_price(String now_price) {
		this.now_price = now_price;
	}
	public String getOrigin_price() {
		return origin_price;
	}
	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}
	public String getLove_num() {
		return love_num;
	}
	public void setLove_num(String love_num) {
		this.love_num = love_num;
	}
}
