package com.unity3d.ads.android.lib;

public final class R {
	public static final class string {
		public static final int lib_name = 0x7f0c003d;
	}
}
