package com.solrolix.pay.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the bill ids already granted, so one order is granted once.
 */
public class DataProvider {
	private static final DataProvider DP = new DataProvider();
	/**
	 * Kept only in memory, so the set starts empty in each new process.
	 */
	private final Set<String> billIDs = new HashSet<String>();

	public static DataProvider getDP() {
		return DP;
	}

	/** True for a non-empty bill id not checked before. */
	public synchronized boolean checkBillID(String billID) {
		// add returns false for an id already present, so a second check of the same bill is
		// rejected.
		return billID != null && billID.length() > 0 && billIDs.add(billID);
	}
}
