package com.google.android.gms.ads;

/** Stand-in for AdMob's AdSize (not the real SDK): only the 320x50 dp banner. */
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidthDp;
	final int mHeightDp;

	private AdSize(int widthDp, int heightDp) {
		mWidthDp = widthDp;
		mHeightDp = heightDp;
	}
}
