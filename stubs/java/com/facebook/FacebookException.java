package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException (not the real SDK): a plain unchecked exception. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
