/*
 * Connects native game code to the Facebook SDK's Session, Request and WebDialog APIs through
 * static state. setActivity has to run first. Each public call except openSession and printKeyHash
 * moves its work to the activity's UI thread, where a private method checks for an open active
 * session and then starts an async Graph request or shows a dialog. Results come back through
 * private onXxx methods, which queue the matching native nOnXxx call on the GLSurfaceView's render
 * thread, so native code is only ever called there. When there is no open session, the fail
 * callback is queued at once and nothing is sent.
 */
package com.hz.game.be.sns;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DHFacebook
{
	/**
	 * Used as the Session context, as the dialog owner and to reach the UI thread. It stays null
	 * until setActivity runs.
	 */
	private static Activity      _activity      = null;

	/**
	 * Every result reaches native code through this view's queueEvent.
	 */
	private static GLSurfaceView _glSurfaceView = null;

	public static void setActivity(Activity act, GLSurfaceView glSurfaceView)
	{
		_activity = act;
		_glSurfaceView = glSurfaceView;
	}

	/**
	 * Logs, at error level, the Base64 of a SHA digest for each signing certificate of
	 * packageName. A missing package or an unavailable digest is logged, not thrown.
	 */
	public static void printKeyHash(final Activity act, final String packageName)
	{
		try
		{
			PackageInfo info = act.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("DHFacebook", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("DHFacebook", "KeyHash", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("DHFacebook", "KeyHash", e);
		}
	}

	/**
	 * Returns 1 when the SDK hands back a session object and 0 when it returns null. Whether the
	 * session actually opened is reported later, through the status callback.
	 */
	public static int openSession(int bAllowUI)
	{
		return openSession2(bAllowUI);
	}

	private static int openSession2(int bAllowUI)
	{
		// Any nonzero bAllowUI lets the SDK show its login UI. Zero opens the session only if that
		// can be done without UI. Unlike the other entry points, this runs on the calling thread.
		Session session = Session.openActiveSession(_activity, bAllowUI != 0, new Session.StatusCallback()
		{

			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// The exception is checked first, so a failure is reported even when a session
				// object exists. A call with no exception and a session that isn't open reports
				// nothing.
				if (exception != null)
				{
					Log.e("DHFacebook", "openSession fail", exception);
					onOpenSessionFail();
				}
				else if (session != null && session.isOpened())
				{
					Log.e("DHFacebook", "openSession succeed");
					onOpenSessionSucceed();
				}
			}
		});

		return session == null ? 0 : 1;
	}

	public static void closeSessionAndClearToken()
	{
		// No native callback follows this call, whatever the outcome.
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				closeSessionAndClearToken2();
			}
		});
	}

	private static void closeSessionAndClearToken2()
	{
		Log.e("DHFacebook", "closeSessionAndClearToken succeed");
		// With no active session this does nothing. Otherwise it clears the cached token and
		// resets the active session to null, so later calls fail with "no valid session" until
		// openSession succeeds again.
		if (Session.getActiveSession() != null)
		{
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	public static void getMyInfo()
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				getMyInfo2();
			}
		});
	}

	private static void getMyInfo2()
	{
		Session session = Session.getActiveSession();
		// Every request method uses the same guard. Without an opened session, the fail callback
		// is queued at once and no network call is made.
		if (session != null && session.isOpened())
		{
			Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback()
			{

				@Override
				public void onCompleted(GraphUser user, Response response)
				{
					FacebookRequestError error = response.getError();
					if (error == null && user != null)
					{
						Log.e("DHFacebook", "getMyInfo succeed");
						FBUser u = new FBUser();
						// Each null field from the SDK becomes "", so native code never receives a
						// null string.
						u.id = user.getId() == null ? "" : user.getId();
						u.name = user.getName() == null ? "" : user.getName();
						u.firstName = user.getFirstName() == null ? "" : user.getFirstName();
						u.lastName = user.getLastName() == null ? "" : user.getLastName();
						onGetMyInfoSucceed(u);
					}
					else
					{
						// The fail branch is also taken when there is no error but the user object
						// is null.
						Log.e("DHFacebook", "getMyInfo fail :" + error.toString());
						onGetMyInfoFail();
					}
				}
			});
			request.executeAsync();
		}
		else
		{
			Log.e("DHFacebook", "getMyInfo fail : no valid session");
			onGetMyInfoFail();
		}
	}

	public static void getFriendsInfo()
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				getFriendsInfo2();
			}
		});
	}

	private static void getFriendsInfo2()
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback()
			{

				@Override
				public void onCompleted(List<GraphUser> users, Response response)
				{
					FacebookRequestError error = response.getError();
					if (error == null && users != null)
					{
						Log.e("DHFacebook", "getFriendsInfo succeed");
						// Users are converted the same way as in getMyInfo. An empty friends list
						// still counts as success and is passed on as an empty list.
						List<FBUser> l = new ArrayList<FBUser>();
						for (GraphUser user : users)
						{
							FBUser u = new FBUser();
							u.id = user.getId() == null ? "" : user.getId();
							u.name = user.getName() == null ? "" : user.getName();
							u.firstName = user.getFirstName() == null ? "" : user.getFirstName();
							u.lastName = user.getLastName() == null ? "" : user.getLastName();
							l.add(u);
						}

						onGetFriendsInfoSucceed(l);
					}
					else
					{
						Log.e("DHFacebook", "getFriendsInfo fail: " + error.toString());
						onGetFriendsInfoFail();
					}
				}
			});
			request.executeAsync();
		}
		else
		{
			Log.e("DHFacebook", "getFriendsInfo fail : no valid session");
			onGetFriendsInfoFail();
		}
	}

	public static void share(final String name, final String caption, final String description,
			final String picture, final String link)
	{
		// The arguments are packed into FBShareParam and the dialog is built on the UI thread,
		// because Android views have to be created there.
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				share(new FBShareParam(name, caption, description, picture, link));
			}
		});
	}

	private static void share(FBShareParam param)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			Bundle b = new Bundle();
			// Each value goes into the feed dialog parameters as it is, and a null value is kept
			// as a null entry.
			b.putString("name", param.name);
			b.putString("caption", param.caption);
			b.putString("description", param.description);
			b.putString("picture", param.picture);
			b.putString("link", param.link);

			WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(_activity, Session.getActiveSession(), b)
					.setOnCompleteListener(new WebDialog.OnCompleteListener()
					{
						@Override
						public void onComplete(Bundle values, FacebookException error)
						{
							// Success is reported only when the dialog returns a post_id. Any
							// other completion, with or without an error, is reported as failure.
							if (error == null && values != null && values.getString("post_id") != null)
							{
								Log.e("DHFacebook", "share succeed");
								onShareSucceed();
							}
							else
							{
								Log.e("DHFacebook", "share fail", error);
								onShareFail();
							}
						}
					});
			builder.build().show();
		}
		else
		{
			Log.e("DHFacebook", "share fail : no valid session");
			onShareFail();
		}
	}

	public static void sendRequest(final String title, final String message, final String reqTo, final String data)
	{
		// Like share, this moves to the UI thread because the requests dialog is a view.
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				sendRequest(new FBReqParam(title, message, reqTo, data));
			}
		});
	}

	private static void sendRequest(FBReqParam param)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			Bundle b = new Bundle();
			b.putString("title", param.title);
			b.putString("message", param.message);
			// reqTo is passed through unchanged as the dialog's "to" parameter.
			b.putString("to", param.reqTo);
			b.putString("data", param.data);

			WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(_activity,
					Session.getActiveSession(), b).setOnCompleteListener(new WebDialog.OnCompleteListener()
			{
				@Override
				public void onComplete(Bundle values, FacebookException error)
				{
					// Success needs a "request" value in the dialog result. Anything else,
					// including a completion with no error, goes to onSendRequestFail.
					if (error == null && values != null && values.getString("request") != null)
					{
						Log.e("DHFacebook", "sendRequest succeed");
						onSendRequestSucceed();
					}
					else
					{
						Log.e("DHFacebook", "sendRequest fail", error);
						onSendRequestFail();
					}
				}
			});
			builder.build().show();
		}
		else
		{
			Log.e("DHFacebook", "sendRequest fail : no valid session");
			onSendRequestFail();
		}
	}

	public static void receiveRequests()
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				receiveRequests2();
			}
		});
	}

	private static void receiveRequests2()
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// Reads the pending app requests for the signed-in user from the Graph path
			// "/me/apprequests".
			Request request = Request.newGraphPathRequest(Session.getActiveSession(), "/me/apprequests",
					new Request.Callback()
			{
				@Override
				public void onCompleted(Response response)
				{
					FacebookRequestError error = response.getError();
					
					if (error == null)
					{
						Log.e("DHFacebook", "receiveRequests succeed");
						List<FBReq> reqs = new ArrayList<FBReq>();

						// A response without a "data" array reads as no requests, and an entry
						// without a "from" object as one with an empty sender.
						JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
						JSONObject jo;
						FBReq req;
						for (int i = 0; data != null && i < data.length(); i++)
						{
							req = new FBReq();
							jo = data.optJSONObject(i);
							// optString returns "" for a missing key, so every FBReq field is
							// non-null.
							req.id = jo.optString("id");
							JSONObject from = jo.optJSONObject("from");
							req.fromId = from == null ? "" : from.optString("id");
							req.fromName = from == null ? "" : from.optString("name");
							req.data = jo.optString("data");

							reqs.add(req);
						}
						// Called even when the list is empty, so "no requests" is still a success.
						onReceiveRequestsSucceed(reqs);
					}
					else
					{
						Log.e("DHFacebook", "receiveRequests fail: " + error.toString());
						onReceiveRequestsFail();
					}
				}
			});
			request.executeAsync();
		}
		else
		{
			Log.e("DHFacebook", "receiveRequests fail : no valid session");
			onReceiveRequestsFail();
		}
	}

	public static void receiveRequest(final String reqId)
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				receiveRequest2(reqId);
			}
		});
	}

	private static void receiveRequest2(final String reqId)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// reqId is used as the Graph path as it is, so the response is that request object
			// itself and not a list.
			Request request = Request.newGraphPathRequest(Session.getActiveSession(), reqId, new Request.Callback()
			{
				@Override
				public void onCompleted(Response response)
				{
					FacebookRequestError error = response.getError();
					if (error != null)
					{
						Log.e("DHFacebook", "receiveRequest [" + reqId + "] fail: " + error.toString());
						onReceiveRequestFail(reqId);
					}
					else
					{
						Log.e("DHFacebook", "receiveRequest [" + reqId + "] succeed");
						FBReq req = new FBReq();
						// A missing "from" object reads as an empty sender, as in receiveRequests.
						JSONObject jo = response.getGraphObject().getInnerJSONObject();
						// Fields are read the same way as each entry in receiveRequests, so one
						// FBReq looks the same from either call.
						req.id = jo.optString("id");
						JSONObject from = jo.optJSONObject("from");
						req.fromId = from == null ? "" : from.optString("id");
						req.fromName = from == null ? "" : from.optString("name");
						req.data = jo.optString("data");
						onReceiveRequestSucceed(req);
					}
				}
			});
			request.executeAsync();
		}
		else
		{
			Log.e("DHFacebook", "receiveRequest [" + reqId + "] fail: no valid session");
			onReceiveRequestFail(reqId);
		}
	}

	public static void deleteRequest(final String reqId)
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				deleteRequest2(reqId);
			}
		});
	}

	private static void deleteRequest2(final String reqId)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// A single delete reports through onDeleteRequest*. The batch version uses separate
			// onDeleteRequests* callbacks, so native code can tell the two apart.
			Request request = Request.newDeleteObjectRequest(Session.getActiveSession(), reqId, new Request.Callback()
			{
				@Override
				public void onCompleted(Response response)
				{
					FacebookRequestError error = response.getError();
					if (error != null)
					{
						Log.e("DHFacebook", "deleteRequest [" + reqId + "] fail: " + error.toString());
						onDeleteRequestFail(reqId);
					}
					else
					{
						Log.e("DHFacebook", "deleteRequest [" + reqId + "] succeed");
						onDeleteRequestSucceed(reqId);
					}
				}
			});
			request.executeAsync();
		}
		else
		{
			Log.e("DHFacebook", "deleteRequest [" + reqId + "] fail: no valid session");
			onDeleteRequestFail(reqId);
		}
	}

	public static void deleteRequests(final List<String> reqIds)
	{
		_activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				deleteRequests2(reqIds);
			}
		});
	}

	private static void deleteRequests2(List<String> reqIds)
	{
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
		{
			// All deletes go into one batch sent with a single async call. Each request keeps its
			// own callback, so each id is reported on its own. For ids ["a", "b"] where only "b"
			// fails, one success for "a" and one fail for "b" are queued.
			RequestBatch batch = new RequestBatch();

			Request request;
			for (final String rid : reqIds)
			{
				request = Request.newDeleteObjectRequest(Session.getActiveSession(), rid, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						FacebookRequestError error = response.getError();
						if (error != null)
						{
							Log.e("DHFacebook", "deleteRequests - the one [" + rid + "] fail: " + error.toString());
							onDeleteRequestsFail(rid);
						}
						else
						{
							Log.e("DHFacebook", "deleteRequests - the one [" + rid + "] succeed");
							onDeleteRequestsSucceed(rid);
						}
					}
				});
				batch.add(request);
			}
			batch.executeAsync();
		}
		else
		{
			// Without a session, each id gets its own fail callback. An empty list produces no
			// callback at all.
			for (String rid : reqIds)
			{
				Log.e("DHFacebook", "deleteRequests - the one [" + rid + "] fail: no valid session");
				onDeleteRequestsFail(rid);
			}
		}
	}

	private static void onOpenSessionSucceed()
	{
		// Each onXxx method follows this pattern: it runs on the UI or SDK callback thread and
		// moves the native call onto the render thread through queueEvent.
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnOpenSessionSucceed();
			}
		});
	}

	private static void onOpenSessionFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnOpenSessionFail();
			}
		});
	}

	private static void onGetMyInfoSucceed(final FBUser user)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnGetMyInfoSucceed(user);
			}
		});
	}

	private static void onGetMyInfoFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnGetMyInfoFail();
			}
		});
	}

	private static void onGetFriendsInfoSucceed(final List<FBUser> users)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// The list object is captured as it is and handed to native code later, on the
				// render thread.
				nOnGetFriendsInfoSucceed(users);
			}
		});
	}

	private static void onGetFriendsInfoFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnGetFriendsInfoFail();
			}
		});
	}

	private static void onShareSucceed()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnShareSucceed();
			}
		});
	}

	private static void onShareFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnShareFail();
			}
		});
	}

	private static void onSendRequestSucceed()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnSendRequestSucceed();
			}
		});
	}

	private static void onSendRequestFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnSendRequestFail();
			}
		});
	}

	private static void onReceiveRequestsSucceed(final List<FBReq> reqs)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnReceiveRequestsSucceed(reqs);
			}
		});
	}

	private static void onReceiveRequestsFail()
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnReceiveRequestsFail();
			}
		});
	}

	private static void onReceiveRequestSucceed(final FBReq req)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnReceiveRequestSucceed(req);
			}
		});
	}

	private static void onReceiveRequestFail(final String reqId)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnReceiveRequestFail(reqId);
			}
		});
	}

	private static void onDeleteRequestSucceed(final String reqId)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnDeleteRequestSucceed(reqId);
			}
		});
	}

	private static void onDeleteRequestFail(final String reqId)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnDeleteRequestFail(reqId);
			}
		});
	}

	private static void onDeleteRequestsSucceed(final String reqId)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// This is separate from nOnDeleteRequestSucceed so native code can tell batch
				// results from single-delete results.
				nOnDeleteRequestsSucceed(reqId);
			}
		});
	}

	private static void onDeleteRequestsFail(final String reqId)
	{
		_glSurfaceView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nOnDeleteRequestsFail(reqId);
			}
		});
	}

	/**
	 * Implemented in native code. This class calls these only from runnables queued on
	 * _glSurfaceView.
	 */
	public static native void nOnOpenSessionFail();

	public static native void nOnOpenSessionSucceed();

	public static native void nOnGetMyInfoFail();

	/**
	 * All four string fields of the FBUser passed here are non-null.
	 */
	public static native void nOnGetMyInfoSucceed(FBUser user);

	public static native void nOnGetFriendsInfoFail();

	public static native void nOnGetFriendsInfoSucceed(List<FBUser> users);

	public static native void nOnShareFail();

	public static native void nOnShareSucceed();

	public static native void nOnSendRequestFail();

	public static native void nOnSendRequestSucceed();

	public static native void nOnReceiveRequestsFail();

	/**
	 * Every FBReq passed here has non-null fields, because they were filled through optString or
	 * with "".
	 */
	public static native void nOnReceiveRequestsSucceed(List<FBReq> reqs);

	public static native void nOnReceiveRequestFail(String reqId);

	public static native void nOnReceiveRequestSucceed(FBReq req);

	public static native void nOnDeleteRequestFail(String reqId);

	public static native void nOnDeleteRequestSucceed(String reqId);

	public static native void nOnDeleteRequestsFail(String reqId);

	public static native void nOnDeleteRequestsSucceed(String reqId);
}
