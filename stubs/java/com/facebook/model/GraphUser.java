package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphUser (not the real SDK): reads the JSON fields id, name,
 * first_name and last_name; a field that is absent or JSON null reads as null.
 */
public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return field("id");
	}

	public String getName() {
		return field("name");
	}

	public String getFirstName() {
		return field("first_name");
	}

	public String getLastName() {
		return field("last_name");
	}

	private String field(String name) {
		JSONObject json = getInnerJSONObject();
		return json.isNull(name) ? null : json.optString(name);
	}
}
