/*
 * Holds one app request as read from Graph JSON.
 */
package com.hz.game.be.sns;

class FBReq
{
	public String	id;
	
	/**
	 * Set to "" when the request has no "from" object, and the same for fromName.
	 */
	public String	fromId;
	
	public String	fromName;
	
	public String data;
}
