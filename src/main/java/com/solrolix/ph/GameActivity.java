/*
 * Hosts the game's GL view and wires the game to the services around it: in-app purchases, Google
 * Play Games leaderboards, Facebook login, ads, offer walls and Tapjoy points. onCreate hands this
 * Activity and mGLSurfaceView to the static helpers. Rewards from the offer wall, from Tapjoy and
 * from completed videos reach the game through BEUtil calls. Leaderboard methods translate a level
 * name to a leaderboard id through _nameMap, and a score submitted immediately is followed by a
 * load of the player's rank, which is then posted back to the game.
 */
package com.solrolix.ph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.solrolix.featured.FeaturedGameUtil;
import com.solrolix.pay.util.PaymentUtil;
import com.solrolix.pay.util.PurchaseOfflineActivity;
import com.solrolix.ph.gtoken.R;
import com.facebook.Session;
import com.elvetro.offerwall.OfferWallHelper;
import com.elvetro.offerwall.Reward;
import com.elvetro.offerwall.RewardCallback;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.hz.game.be.sns.DHFacebook;
import com.hz.game.be.util.AdMgr;
import com.hz.game.be.util.BEUtil;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.umeng.analytics.MobclickAgent;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;
import com.wwcd.util.AndroidUtil;
import com.wwcd.util.StringUtil;
import com.wwcd.util.ToastUtil;
import com.wwcd.util.preference.DefaultPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends PurchaseOfflineActivity implements TapjoyNotifier, TapjoySpendPointsNotifier {
	private static final String KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	public static Context STATIC_REF = null;
	/**
	 * Maps level names such as "7-5" to leaderboard id string resources. Only these eight levels
	 * have leaderboards; any other name resolves to null in getLeaderboardId.
	 */
	public static Map<String, Integer> _nameMap = new HashMap<String, Integer>();
	static {
		_nameMap.put("1-10", R.string.leaderboard_1_10);
		_nameMap.put("2-10", R.string.leaderboard_2_10);
		_nameMap.put("3-10", R.string.leaderboard_3_10);
		_nameMap.put("4-10", R.string.leaderboard_4_10);
		_nameMap.put("5-10", R.string.leaderboard_5_10);
		_nameMap.put("6-10", R.string.leaderboard_6_10);
		_nameMap.put("7-5", R.string.leaderboard_7_5);
		_nameMap.put("7-10", R.string.leaderboard_7_10);
	}
	
	/**
	 * Gives PurchaseActivity KEY, and 330 as its purchase request code.
	 */
	public GameActivity(){
		super(KEY,330);
	}
	/**
	 * Tapjoy points being spent: set in getUpdatePoints, then granted as coins and reset to 0 in
	 * getSpendPointsResponse.
	 */
	private int _spendTapPoint = 0;
	/**
	 * Request code for leaderboard screens; onActivityResult checks it to detect a sign-out made
	 * inside them.
	 */
	final int REQUEST_LEADERBOARD = 5001;
	static {
		// Loads the native game library when the class loads, before native methods such as
		// PaymentUtil.nPaidOk are called.
		System.loadLibrary("game");
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the helpers are initialised, so getContext returns this Activity from then
		// on.
		STATIC_REF = this;
		BEUtil.init(this, mGLSurfaceView);
		PaymentUtil.init(this, mGLSurfaceView);
		FeaturedGameUtil.init(this);
		MobclickAgent.updateOnlineConfig(this);
		DHFacebook.setActivity(this, mGLSurfaceView);
		DHFacebook.printKeyHash(this, "com.hz.game.be");
		RelativeLayout adRoot = new RelativeLayout(this);
		RelativeLayout adLayout = new RelativeLayout(this);
		adRoot.addView(adLayout);
		// Ads go into adLayout, which sits in a full-screen RelativeLayout added over the existing
		// content view.
		addContentView(adRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		AdMgr.init(this, adLayout);
		
		TapjoyConnect.requestTapjoyConnect(this,"YOUR_TAPJOY_APP_ID","YOUR_TAPJOY_SECRET_KEY");
		
		vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		vunglePub.setEventListener(vungleListener);
		
		Log.e("be","locale="+AndroidUtil.getLocale(this));
		
		// Each reward in the list shows a toast and adds its coins to the game; an empty list
		// grants nothing.
		OfferWallHelper.getInstance().init(this, new RewardCallback() {
			@Override
			public void getRewardFinished(List<Reward> rewardResult) {
				for(Reward reward : rewardResult){
					Log.e("be","coin="+reward.getRewardCoin());
					ToastUtil.alertShort(GameActivity.this, "Got " + reward.getRewardCoin() + " coins!");
					BEUtil.addCoins(reward.getRewardCoin(), mGLSurfaceView);
				}
			}
		});
		
		// The offer wall user id is made once and then persisted. It is the current milliseconds
		// followed by a random 0 to 99999 with no padding; for example, millis 123456 and random
		// 42 give "12345642".
		String dhuid = DefaultPreferenceUtil.getString(this, "dhuid", "");
		if(StringUtil.isEmpty(dhuid)){
			dhuid = System.currentTimeMillis()+""+new Random().nextInt(100000);
			DefaultPreferenceUtil.setString(this, "dhuid", dhuid);
		}
		Log.e("be","dhuid="+dhuid);
		OfferWallHelper.getInstance().preloadOfferwallAd(this,dhuid);
	}
	
	public static Context getContext() {
		return STATIC_REF;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
    	Log.e("be","onActivityResult, requestCode="+requestCode);
        // Only the Facebook authorize code and REQUEST_LEADERBOARD are handled here; other codes
        // get only the superclass handling.
        if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
        	Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
         }else if(requestCode== REQUEST_LEADERBOARD){
            if(!isSignedIn()){//玩家在排行榜界面注销后通知游戏
            	Log.e("be","postGoogleSignOutMsg");
        		BEUtil.postGoogleSignOutMsg();
        	}
        }
    }
	 @Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// GameActivity should create a EGLContext with 5 bit color for red, 6
		// bit color for green, and 5 bit color for blue, 16 bit depth buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e("be", "onWindowFocusChanged,hasFocus="+hasFocus);
		// Regaining focus hides the toolbar through BEUtil; in either case the game receives the
		// focus state as 1 or 0.
		if(hasFocus){
			BEUtil.hideToolbar();
		}
		BEUtil.onWindowFocusChanged(hasFocus?1:0,mGLSurfaceView);
	}
	
	 protected void onResume() {
	        super.onResume();
	        vunglePub.onResume();
	        // Tapjoy calls run only after requestTapjoyConnect has created an instance.
	        // getTapPoints answers through getUpdatePoints, which starts the spend-and-grant
	        // cycle.
	        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
	        	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	        	TapjoyConnect.getTapjoyConnectInstance().appResume();
	        }
	        Log.e("be","onResume");
	        // Any Throwable from SponsorPay.start is only logged, so resume carries on.
	        // String.valueOf turns a null message into the text "null".
	        try {
				SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "", this);
			} catch (Throwable e) {
				Log.d("be",  String.valueOf(e.getLocalizedMessage()));
			}
	        OfferWallHelper.getInstance().getAdReward(this);
	        BEUtil.onRated();
	 }
	 protected void onPause() {
        super.onPause();
        vunglePub.onPause();
        Log.e("be","onPause");
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
        	TapjoyConnect.getTapjoyConnectInstance().appPause();
        }
	 }
	 protected void onStop(){
		 super.onStop();
		 Log.e("be","onStop");
	 }
	 private final VunglePub vunglePub = VunglePub.getInstance();
	 /**
	  * Only a completed video view reaches the game, through BEUtil.completedVideo; the other
	  * events are only logged.
	  */
	 private final EventListener vungleListener = new EventListener() {
		    @Override
		    public void onVideoView(boolean isCompletedView, int watched, int duration) {
		    	Log.e("cd","onVideoView,isCompletedView="+isCompletedView);
		    	if(isCompletedView){
		    		BEUtil.completedVideo();
		    	}
		    }

			@Override
			public void onAdStart() {
				Log.e("cd","onAdStart");
			}

			@Override
			public void onAdEnd(boolean wasSuccessfulView) {
				Log.e("cd","onAdEnd");
			}

			@Override
			public void onCachedAdAvailable() {
				Log.e("cd","onCachedAdAvailable");
			}

			@Override
			public void onAdUnavailable(String reason) {
				Log.e("cd","onAdUnavailable:"+reason);
			}
		};
		
	/**
	 * Maps the SKU back to its position in PaymentUtil.productIds by linear search; for example,
	 * "com.solrolix.ph.gtoken.revive" gives 37. That index and the order id then go to
	 * PaymentUtil.paidOk. A SKU not in the list leaves the index at -1 and grants nothing.
	 */
	@Override
	protected void buyItemFinished(String itemId, String orderId,
			String developerPayload) {
		Log.e("be", "itemId="+itemId+",orderId="+orderId+",developerPayload="+developerPayload);
		int purchaseIndex = -1;
		for(int i=0;i<PaymentUtil.productIds.length;i++){
			if(PaymentUtil.productIds[i].equals(itemId)){
				purchaseIndex = i;
				break;
			}
		}
		if(purchaseIndex!=-1){
			Log.e("be", "purchaseIndex="+purchaseIndex);
			PaymentUtil.paidOk(purchaseIndex, orderId, mGLSurfaceView);
		}
	}
	
	/**
	 * These overrides do nothing: there is no SKU list for prices, and the price, inventory and
	 * analytics callbacks are ignored.
	 */
	@Override
	protected ArrayList<String> getSkuListForPrice() {
		return null;
	}

	@Override
	protected void setSkuPrice(String sku, String price) {}
	
	@Override
	protected void queryInventoryStarted() {}
	
	@Override
	protected void queryInventoryFinished(boolean querySuccessful) {}
	
	@Override
	protected void logPurchaseToGA(String itemId, String billID) {}
	

	/**
	 * Grants the amount recorded in getUpdatePoints, not pointTotal. For example, a balance of 30
	 * is spent in full, then 30 coins are added here and _spendTapPoint goes back to 0, so a
	 * repeated response grants nothing.
	 */
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		Log.e("be", "getSpendPointsResponse, pointTotal: " + pointTotal);
		if (_spendTapPoint > 0) {
			ToastUtil.alertShort(this, "Got " + _spendTapPoint + " coins!");
			BEUtil.addCoins(_spendTapPoint, mGLSurfaceView);
			Log.e("be", "getSpendPointsResponse bbb");
		}
		_spendTapPoint = 0;
	}
	
	@Override
	public void getSpendPointsResponseFailed(String error) {
	}
	
	/**
	 * A positive balance is remembered and spent in full; a zero or negative total does nothing.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.e("be", "getUpdatePoints, pointTotal: " + pointTotal);
		if( pointTotal > 0) {
			_spendTapPoint = pointTotal;
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
		}
	}
	
	
	@Override
	public void getUpdatePointsFailed(String error) {
	}
	@Override
	public void onSignInFailed() {
		Log.e("be","onSignInFailed");
	}
	@Override
	public void onSignInSucceeded() {
		Log.e("be","onSignInSucceeded");
		BEUtil.postGoogleSignInMsg();
	}
	
	  /**
	   * Will initiate the sign in process, if not already signed in.
	   */
	  public void signInGoogle() {
	    beginUserInitiatedSignIn();
	  }
	  
	  /**
	   * Returns null for names missing from _nameMap; otherwise the string resource's text is the
	   * leaderboard id.
	   */
	  private String getLeaderboardId(String name){
		  Integer id = _nameMap.get(name);
		  return (id == null)?null:getString(id);
	  }
	  
	  /**
	   * When signed out, this starts sign-in and shows nothing, so the caller must call again
	   * afterwards. "all" opens the list of every leaderboard, and an unknown level name does
	   * nothing. Either screen returns through REQUEST_LEADERBOARD.
	   */
	  public void showLeaderboard(final String levelName){
		  if(!isSignedIn()){
			  signInGoogle();
		  }else{
			  if("all".equals(levelName)){
				  startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
			  }else{
				  String id = getLeaderboardId(levelName);
				  if(id!=null){
					  startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), id), REQUEST_LEADERBOARD);
				  }
			  }
		  }
	  }

	  /**
	   * Fire-and-forget submit, used as the fallback when an immediate submit does not return
	   * STATUS_OK.
	   */
	  private void submitScoreToLeaderboard(String levelName,int score){
		  String id = getLeaderboardId(levelName);
          if(id==null){
        	  Log.e("be", "id=null");
          }else{
        	  Games.Leaderboards.submitScore(getApiClient(), id, score);
          }
	  }
	  
	  /**
	   * Silently skipped when signed out. On STATUS_OK, the player's current rank is loaded and
	   * posted to the game; any other status retries once with the plain submit, whose result is
	   * not checked.
	   */
	  public void submitScoreImmediateToLeaderboard(final String levelName,final int score){
		  if(!isSignedIn()){
			return;
		  }
		  
		  String id = getLeaderboardId(levelName);
          if(id==null){
        	  Log.e("be", "id=null");
          }else{
        	  Games.Leaderboards.submitScoreImmediate(getApiClient(), id, score).setResultCallback( new ResultCallback<Leaderboards.SubmitScoreResult>() {
        		  @Override
        		  public void onResult(Leaderboards.SubmitScoreResult result) {
        			  if(result != null){
        				  Log.e("be", "result.getStatus().getStatusCode()="+result.getStatus().getStatusCode());
        				  if(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
        					  Log.e("be", "SubmitScore successful!");
        					  loadCurrentPlayerLeaderboardScore(levelName);
        				  }else{
        					  submitScoreToLeaderboard(levelName, score);
        				  }
        		  }
              
        	  }});
		  }
	  }
	  
	  /**
	   * Loads up to 25 all-time public scores around the player, forcing a reload, and logs them.
	   * It then pages on from that buffer through loadMoreScores; a non-OK status stops there.
	   */
	  public void loadPlayerCenteredScores(final String levelName) {
		  String id = getLeaderboardId(levelName);
          if(id==null){
        	  Log.e("be", "id=null");
          }else{
        	  Games.Leaderboards
			  .loadPlayerCenteredScores(getApiClient(),
					  id,
					  LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25,
					  true)
					  .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
						  @Override
						  public void onResult(Leaderboards.LoadScoresResult result) {
							  if(result != null){
								  Log.e("be", "result.getStatus().getStatusCode()="+result.getStatus().getStatusCode());
								  if(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
									  LeaderboardScoreBuffer buffer = result.getScores();
									  for(int i=0;i<buffer.getCount();i++){
										  LeaderboardScore score = buffer.get(i);
										  Log.e("be", "name="+score.getScoreHolderDisplayName());
										  Log.e("be", "rank="+score.getDisplayRank());
										  Log.e("be", "score="+score.getDisplayScore());
									  }
									  loadMoreScores(buffer);
								  }else{
									  return;
								  }
							  }
						  }
			  
					  });
          }	  
	  }
	  
	  /**
	   * Requests 25 more scores in direction 1 from the given buffer and recurses on each new page
	   * until a page holds a rank-1 entry. A null result or non-OK status ends the chain.
	   */
	  private void loadMoreScores(final LeaderboardScoreBuffer buffer){
		  Games.Leaderboards.loadMoreScores(getApiClient(), buffer, 25,
					  1)
					  .setResultCallback(
							  new ResultCallback<Leaderboards.LoadScoresResult>(){
								  @Override
								  public void onResult(Leaderboards.LoadScoresResult result) {
									  // the page paged from is no longer needed once the next one is here
									  buffer.release();
									  if(result != null){
										  Log.e("be", "result.getStatus().getStatusCode()="+result.getStatus().getStatusCode());
										  if(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
											  LeaderboardScoreBuffer buffer = result.getScores();
											  boolean has1 = false;
											  for(int i=0;i<buffer.getCount();i++){
												  LeaderboardScore score = buffer.get(i);
												  Log.e("be", "pre name="+score.getScoreHolderDisplayName());
												  Log.e("be", "pre rank="+score.getDisplayRank());
												  Log.e("be", "pre score="+score.getDisplayScore());
												  Log.e("be", "pre rawrank="+score.getRank());
												  if(score.getRank()==1){
													  has1 = true;
												  }
											  }
											  // keep paging until the top-ranked entry is reached
											  if(!has1){
												loadMoreScores(buffer);  
											  }else{
												buffer.release();
											  }
										  }else{
											return;
										  }
									  }
								  } 
					  });		  
	  }
	  
	  /**
	   * Reads the player's all-time public score and posts its raw rank, narrowed from long to
	   * int, to the game. A missing score or non-OK status posts nothing.
	   */
	  private void loadCurrentPlayerLeaderboardScore(String levelName) {
		  final String id = getLeaderboardId(levelName);
          if(id==null){
        	  Log.e("be", "id=null");
          }else{
        	  Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), id,
                      LeaderboardVariant.TIME_SPAN_ALL_TIME,
                      LeaderboardVariant.COLLECTION_PUBLIC)
        		.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult result) {
						if(result != null){
							Log.e("be", "result.getStatus().getStatusCode()="+result.getStatus().getStatusCode());
							if(result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
								if(result.getScore()!=null){
									long rawScore = result.getScore().getRawScore();
									long rawRank = result.getScore().getRank();
									String displayRank = result.getScore().getDisplayRank();
									String displayScore = result.getScore().getDisplayScore();
									Log.e("be", "onResult score="+rawScore);
									Log.e("be", "onResult rank="+rawRank);
									Log.e("be", "onResult dScore="+displayScore);
									Log.e("be", "onResult dRank="+displayRank);
									BEUtil.postDHNotificationLevelRank((int)rawRank);
								}
							}
						}
					}
				});
          }	  
	  }
	  
	 public boolean isGoogleSignin(){
		 return isSignedIn();
	 }
}
