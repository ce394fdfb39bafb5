/*
 * Stand-in for Tencent's push SDK, which no registry serves: the click on a push notification,
 * with the custom content that the notification carried.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

}
