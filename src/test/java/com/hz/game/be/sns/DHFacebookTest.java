/*
 * Drives the Facebook wrapper through the game host: opening and closing a session, reading the
 * profile and friends, sharing, and sending, reading and deleting app requests. Request.GRAPH
 * holds the graph answers keyed by path. Each result is checked as the message the game receives.
 */
package com.hz.game.be.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Session;
import com.solrolix.ph.GameHost;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class DHFacebookTest extends GameHost {
	/** Opens a session through the login screen, answered with the given result. */
	private void login(int result) {
		// openSession(1) starts the login screen and returns 1. The result sent back to that
		// screen decides success or failure.
		assertEquals(1, DHFacebook.openSession(1));
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(64206, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, result, null);
	}

	@After
	public void forget() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		Request.GRAPH.clear();
	}

	@Test
	public void job14SessionOpensThroughLoginIsKeptAndCloseClearsIt() throws Exception {
		startGame();
		// With no session open, openSession(0) returns 0.
		assertEquals(0, DHFacebook.openSession(0));
		login(Activity.RESULT_CANCELED);
		waitGame("nOnOpenSessionFail");
		login(Activity.RESULT_OK);
		waitGame("nOnOpenSessionSucceed");
		// Once a session is open, openSession(0) returns 1.
		assertEquals(1, DHFacebook.openSession(0));
		DHFacebook.closeSessionAndClearToken();
		assertNull(Session.getActiveSession());
		assertEquals(0, DHFacebook.openSession(0));
	}

	@Test
	public void job15ProfileAndFriendsReachTheGame() throws Exception {
		startGame();
		login(Activity.RESULT_OK);
		// GRAPH answers the "me" path with this profile.
		Request.GRAPH.put("me", new JSONObject("{id:'1',name:'Ann Lee',first_name:Ann,last_name:Lee}"));
		Request.GRAPH.put("me/friends", new JSONObject(
				"{data:[{id:'2',name:'Bo Ma',first_name:Bo,last_name:Ma},{id:'3',name:Cy}]}"));
		DHFacebook.getMyInfo();
		waitGame("nOnGetMyInfoSucceed id=1 name=Ann Lee firstName=Ann lastName=Lee");
		DHFacebook.getFriendsInfo();
		waitGame("nOnGetFriendsInfoSucceed 2");
		waitGame("nOnGetFriendsInfoSucceed[0] id=2 name=Bo Ma firstName=Bo lastName=Ma");
		// A friend with no first or last name reaches the game with those fields empty.
		waitGame("nOnGetFriendsInfoSucceed[1] id=3 name=Cy firstName= lastName=");
	}

	@Test
	public void job16ShareAndRequestsReportEachResultAndOneResultPerDeletedId() throws Exception {
		startGame();
		login(Activity.RESULT_OK);
		String r1 = "{id:r1,from:{id:'7',name:Cy},data:gift}";
		Request.GRAPH.put("r1", new JSONObject(r1));
		Request.GRAPH.put("r2", new JSONObject("{id:r2,from:{id:'8',name:Di},data:life}"));
		Request.GRAPH.put("me/apprequests", new JSONObject("{data:[" + r1 + "]}"));
		DHFacebook.share("n", "c", "d", "http://p", "http://l");
		waitGame("nOnShareSucceed");
		DHFacebook.sendRequest("t", "m", "2", "gift");
		waitGame("nOnSendRequestSucceed");
		DHFacebook.receiveRequests();
		waitGame("nOnReceiveRequestsSucceed 1");
		waitGame("nOnReceiveRequestsSucceed[0] id=r1 fromId=7 fromName=Cy data=gift");
		DHFacebook.receiveRequest("r2");
		waitGame("nOnReceiveRequestSucceed id=r2 fromId=8 fromName=Di data=life");
		// After r1 is deleted, reading it fails. Deleting r1 and r2 then gives one result per id:
		// a failure for r1 and a success for r2.
		DHFacebook.deleteRequest("r1");
		waitGame("nOnDeleteRequestSucceed r1");
		DHFacebook.receiveRequest("r1");
		waitGame("nOnReceiveRequestFail r1");
		DHFacebook.deleteRequests(Arrays.asList("r1", "r2"));
		waitGame("nOnDeleteRequestsFail r1");
		waitGame("nOnDeleteRequestsSucceed r2");
	}

	@Test
	public void job16RequestsWithoutSenderOrDataReachTheGame() throws Exception {
		startGame();
		login(Activity.RESULT_OK);
		Request.GRAPH.put("r3", new JSONObject("{id:r3,data:coin}"));
		Request.GRAPH.put("me/apprequests", new JSONObject("{data:[{id:r3,data:coin}]}"));
		DHFacebook.receiveRequests();
		// A request with no sender gives empty fromId and fromName.
		waitGame("nOnReceiveRequestsSucceed[0] id=r3 fromId= fromName= data=coin");
		DHFacebook.receiveRequest("r3");
		waitGame("nOnReceiveRequestSucceed id=r3 fromId= fromName= data=coin");
		// An answer with no data array counts as zero requests.
		Request.GRAPH.put("me/apprequests", new JSONObject());
		DHFacebook.receiveRequests();
		waitGame("nOnReceiveRequestsSucceed 0");
	}

	@Test
	public void everyCallFailsWithoutASession() throws Exception {
		startGame();
		DHFacebook.getMyInfo();
		DHFacebook.getFriendsInfo();
		DHFacebook.share("n", "c", "d", "http://p", "http://l");
		DHFacebook.sendRequest("t", "m", "2", "gift");
		DHFacebook.receiveRequests();
		DHFacebook.receiveRequest("x1");
		DHFacebook.deleteRequest("x1");
		DHFacebook.deleteRequests(Arrays.asList("x1", "x2"));
		// Waits for the last expected message so that every callback has arrived before the list
		// is compared.
		waitGame("nOnDeleteRequestsFail x2");
		// Each call fails, in call order, and deleteRequests reports each id on its own.
		assertEquals(Arrays.asList("nOnGetMyInfoFail", "nOnGetFriendsInfoFail", "nOnShareFail", "nOnSendRequestFail",
				"nOnReceiveRequestsFail", "nOnReceiveRequestFail x1", "nOnDeleteRequestFail x1",
				"nOnDeleteRequestsFail x1", "nOnDeleteRequestsFail x2"),
				game().subList(game().indexOf("nOnGetMyInfoFail"), game().size()));
	}
}
