package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for the Facebook SDK's Response (not the real SDK): either a graph object or an error. */
public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** The error, or null on success. */
	public FacebookRequestError getError() {
		return error;
	}

	/** The answer, or null on error. */
	public GraphObject getGraphObject() {
		return graphObject;
	}
}
