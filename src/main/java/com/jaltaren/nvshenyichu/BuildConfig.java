package com.jaltaren.nvshenyichu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
