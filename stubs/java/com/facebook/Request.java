package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Request (not the real SDK): answers from the in-memory GRAPH
 * instead of the network, posted on the main thread. The session is not checked.
 */
public class Request {
	/**
	 * The graph, keyed by path without a leading slash: "me", "me/friends" ({"data":[users]}),
	 * "me/apprequests" ({"data":[requests]}) and each app request under its own id. Filled by a
	 * test or a try; empty at start.
	 */
	public static final Map<String, JSONObject> GRAPH = new HashMap<String, JSONObject>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final String path;
	private final boolean delete;
	private final Callback callback;

	private Request(String path, boolean delete, Callback callback) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		this.path = path;
		this.delete = delete;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request("me", false, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject object = response.getGraphObject();
				callback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request("me/friends", false, new Callback() {
			@Override
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				GraphObject object = response.getGraphObject();
				if (object != null) {
					users = new ArrayList<GraphUser>();
					JSONArray data = object.getInnerJSONObject().optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject user = data.optJSONObject(i);
						if (user != null) {
							users.add(new GraphUser(user));
						}
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(graphPath, false, callback);
	}

	public static Request newDeleteObjectRequest(Session session, String id, Callback callback) {
		return new Request(id, true, callback);
	}

	/** Answers later, when the main looper runs. */
	public void executeAsync() {
		// Returns nothing here; the SDK's executeAsync returns the RequestAsyncTask it starts.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer();
			}
		});
	}

	/** Answers now, on the calling thread; RequestBatch uses it too. */
	void answer() {
		Response response;
		// Exact key lookup; a query string in the path is not parsed, unlike the Graph API.
		JSONObject object = GRAPH.get(path);
		if (object == null) {
			response = new Response(null, new FacebookRequestError("No such object in the graph: " + path));
		} else if (delete) {
			GRAPH.remove(path);
			removeAppRequest(path);
			response = new Response(new GraphObject(new JSONObject()), null);
		} else {
			response = new Response(new GraphObject(object), null);
		}
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private static void removeAppRequest(String id) {
		JSONObject requests = GRAPH.get("me/apprequests");
		JSONArray data = requests == null ? null : requests.optJSONArray("data");
		for (int i = data == null ? -1 : data.length() - 1; i >= 0; i--) {
			JSONObject request = data.optJSONObject(i);
			if (request != null && id.equals(request.optString("id"))) {
				data.remove(i);
			}
		}
	}
}
