package com.elvetro.utils.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.json.JSONObject;

/**
 * A POST request to a URL with JSON parameters. sendRequest returns the answer's body, or null
 * when the server does not answer 200.
 */
public abstract class AbstractPostRequest {
	/**
	 * Protected so subclasses build the connection from the URL and parameters.
	 */
	protected String url;
	protected JSONObject params;

	public AbstractPostRequest(String url, JSONObject params) {
		this.url = url;
		this.params = params;
	}

	/**
	 * A subclass decides how params are encoded. Network and URL errors propagate to the caller.
	 */
	public abstract String sendRequest() throws MalformedURLException, ProtocolException, IOException;
}
