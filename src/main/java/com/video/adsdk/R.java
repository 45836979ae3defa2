package com.video.adsdk;

public final class R {
	public static final class layout {
		public static final int activity_browser = 0x7f040001;
	}
	public static final class id {
		public static final int progressBar = 0x7f0a0026;
		public static final int backButton = 0x7f0a0024;
		public static final int forwardButton = 0x7f0a0025;
		public static final int closeButton = 0x7f0a0027;
		public static final int webView = 0x7f0a0028;
	}
	public static final class string {
		public static final int browser_back = 0x7f0c000b;
		public static final int browser_forward = 0x7f0c000c;
	}
    public static final class drawable {
        public static final int closebox = 0x7f020066;
    }
}
