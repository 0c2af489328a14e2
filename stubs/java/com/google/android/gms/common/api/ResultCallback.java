package com.google.android.gms.common.api;

/** Stand-in for Play Services' ResultCallback (not the real SDK): receives a PendingResult's result. */
public interface ResultCallback<R> {
	void onResult(R result);
}
