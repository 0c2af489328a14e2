/*
 * Holds the server address, page names and client settings used by the ad classes; AD_LIST_SIZE is
 * the uninstalled-ad count below which AdList refills.
 */
package com.elvetro.offerwall.ad;

public class Constants {

	public static final String VERSION = "2";
	public static final String BASE_URL = "https://ow.adserver.example/offerwall/";
	public static final String VERSION_PAGE = "getVersion.php";
	public static final String LIST_PAGE = "getAdListNew.php";
	public static final String REWARD_PAGE = "getRewardNew.php";

	public static final String IMG_DL_DIR = "/.offerwallImage/";
	public static final int AD_LIST_SIZE = 3;

}
