package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK's WebDialog (not the real SDK): no web page. show() shows the
 * dialog, then (posted on the main thread) dismisses it and completes it with a new id.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int lastId = 0;

	private final String resultKey;
	private final OnCompleteListener listener;

	private WebDialog(Context context, String resultKey, OnCompleteListener listener) {
		super(context);
		this.resultKey = resultKey;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				Bundle values = new Bundle();
				values.putString(resultKey, String.valueOf(++lastId));
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
	}

	/** Builds a feed dialog; it completes with a new "post_id". */
	public static class FeedDialogBuilder {
		private final Context context;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			// Session and parameters are ignored here; the SDK's builder passes the parameters to
			// the dialog's page.
			this.context = context;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, "post_id", listener);
		}
	}

	/** Builds a requests dialog; it completes with a new "request" id. */
	public static class RequestsDialogBuilder {
		private final Context context;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, "request", listener);
		}
	}
}
