package com.game.offerwall;

public final class R {
	public static final class color {
		public static final int black = 0x7f040000;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020039;
		public static final int offerwall_bg = 0x7f020040;
		public static final int offerwall_download_a = 0x7f020041;
		public static final int offerwall_download_b = 0x7f020042;
		public static final int offerwall_gameicon_default = 0x7f020043;
		public static final int offerwall_later_a = 0x7f020045;
		public static final int offerwall_later_b = 0x7f020046;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int offerwall_accept_fail = 0x7f050002;
		public static final int offerwall_accept_hint = 0x7f050003;
		public static final int offerwall_accept_success = 0x7f050001;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
	}
}
