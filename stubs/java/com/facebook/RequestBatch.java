package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's RequestBatch (not the real SDK): answers its requests in order. */
public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public void add(Request request) {
		requests.add(request);
	}

	/** Answers each request, in the order added, when the main looper runs. */
	public void executeAsync() {
		// Returns nothing, unlike the SDK's RequestAsyncTask.
		final List<Request> batch = new ArrayList<Request>(requests);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : batch) {
					request.answer();
				}
			}
		});
	}
}
