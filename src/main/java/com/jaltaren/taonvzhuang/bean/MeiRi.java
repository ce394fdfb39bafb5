/*
 * Carries one feed entry's id, title, picture, prices, discount fields, on-sale flag, like total
 * and link, each with a plain getter and setter. No setter parses or checks its value, so turning
 * prices, discounts, the flag or the count into numbers or booleans is left to the code that reads
 * them.
 */
package com.jaltaren.taonvzhuang.bean;

/**
 * Holds one product or outfit entry of a feed. Every field is a String and stays null until its setter
 * runs.
 */
public class MeiRi {
	private String num_iid;
	private String title;
	private String pic_url;
	private String now_price;
	private String origin_price;
	private String discount;
	private String start_discount;
	/**
	 * This flag is text rather than a boolean, so a check on it has to compare strings.
	 */
	private String is_onsale;
	/**
	 * This count is held as text, so it must be parsed before any arithmetic or numeric sort.
	 */
	private String total_love_number;
	private String c_link;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getStart_discount() {
		return start_discount;
	}
	public void setStart_discount(String start_discount) {
		this.start_discount = start_discount;
	}
	public String getIs_onsale() {
		return is_onsale;
	}
	public void setIs_onsale(String is_onsale) {
		this.is_onsale = is_onsale;
	}
	public String getTotal_love_number() {
		return total_love_number;
	}
	public void setTotal_love_number(String total_love_number) {
		this.total_love_number = total_love_number;
	}
	public String getC_link() {
		return c_link;
	}
	public void setC_link(String c_link) {
		this.c_link = c_link;
	}
}
