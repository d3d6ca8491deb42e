package com.selverel.hairmixer.free;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
