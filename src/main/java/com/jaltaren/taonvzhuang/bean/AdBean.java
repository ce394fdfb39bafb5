package com.jaltaren.taonvzhuang.bean;

/**
 * Holds one carousel ad. iflocal marks an ad whose iphoneimg is a drawable resource id.
 */
public class AdBean {
	private String iphoneimg;
	private String title;
	private String target;
	private String link;
	private boolean iflocal;
	public String getIphoneimg() {
		return iphoneimg;
	}
	public void setIphoneimg(String iphoneimg) {
		this.iphoneimg = iphoneimg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public boolean isIflocal() {
		return iflocal;
	}
}
