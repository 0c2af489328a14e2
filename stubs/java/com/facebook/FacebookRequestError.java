package com.facebook;

/** Stand-in for the Facebook SDK's FacebookRequestError (not the real SDK): a message, given back by toString(). */
public class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Only the message; the SDK's toString also lists status and error codes.
		return message;
	}
}
