/*
 * Carries a request's title, message, recipient and data as four public strings.
 */
package com.hz.game.be.sns;

class FBReqParam {
	public FBReqParam(String title, String message, String to, String data) {
		this.title = title;
		this.message = message;
		this.reqTo = to;
		this.data = data;
	}
	public String title;
	public String message;
	public String reqTo;
	public String data;
}
