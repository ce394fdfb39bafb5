/*
 * Holds seven string fields for one brand record, each read and written through its own getter and
 * setter with no checks or conversion, so any field stays null until its setter is called and
 * accepts null or empty values as given.
 */
package com.jaltaren.taonvzhuang.bean;

public class PinPai {
	private String brand_tit;
	private String brand_cont;
	private String brand_img;
	private String max_img;
	private String brand;
	private String brand_name;
	private String tim;
	public String getBrand_tit() {
		return brand_tit;
	}
	public void setBrand_tit(String brand_tit) {
		this.brand_tit = brand_tit;
	}
	public String getBrand_cont() {
		return brand_cont;
	}
	public void setBrand_cont(String brand_cont) {
		this.brand_cont = brand_cont;
	}
	public String getBrand_img() {
		return brand_img;
	}
	public void setBrand_img(String brand_img) {
		this.brand_img = brand_img;
	}
	public String getMax_img() {
		return max_img;
	}
	public void setMax_img(String max_img) {
		this.max_img = max_img;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	
	/**
	 * tim is kept as a raw string; nothing here parses or checks its format.
	 */
	public String getTim() {
		return tim;
	}
	public void setTim(String tim) {
		this.tim = tim;
	}
	
}
