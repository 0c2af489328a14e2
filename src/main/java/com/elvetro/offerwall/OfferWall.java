/*
 * Lazily created singleton facade that passes ad lookup, ad acceptance, reward queries and
 * new-version checks on to AdList, AdManager, AdRewardMulti and AdVersion. The constructor runs
 * once, the first time getInstance touches the holder class, and starts a version check through
 * getVersionPre. Every entry point goes through getInstance with a Context, which refreshes the
 * static GAME_CONTEXT before returning the shared instance.
 */
package com.elvetro.offerwall;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.game.offerwall.R;
import com.elvetro.offerwall.ad.AdList;
import com.elvetro.offerwall.ad.AdManager;
import com.elvetro.offerwall.ad.AdRewardMulti;
import com.elvetro.offerwall.ad.AdVersion;
import com.elvetro.offerwall.util.DownloadUtil;

import java.util.List;

public class OfferWall {
    /**
     * Static and public, so the last context given to getInstance is visible process-wide; it is
     * null until the first getInstance call.
     */
    public static Context GAME_CONTEXT;

    private AdVersion adVersion;
    private AdList adList;
    private AdRewardMulti adReward;

    private OfferWall() {
        adVersion = new AdVersion();
        adList = new AdList();
        adReward = new AdRewardMulti();

        //Check new version
        adVersion.getVersionPre();
    }

    private static class OfferWallHolder {
        public static final OfferWall INSTANCE = new OfferWall();
    }

    /**
     * Every call overwrites the shared GAME_CONTEXT with the caller's application context, so no
     * Activity is held after it is destroyed.
     */
    public static OfferWall getInstance(Context context) {
        // Assigned before the holder is touched, so on the first call the constructor already sees
        // GAME_CONTEXT set.
        GAME_CONTEXT = context.getApplicationContext();
        return OfferWallHolder.INSTANCE;
    }

    public AdData getAd(String uid) {
        if (uid == null || uid.length() == 0)
            throw new IllegalArgumentException("Method getAdList doesn't accept null argument");
        return adList.getAd(uid);
    }

    public void acceptAd(String uid, Activity context, AdData data) {
        // Only a true result from acceptAd triggers the toast and the download; a false result
        // does nothing visible.
        if (AdManager.getInstance(uid).acceptAd(data)) {
            Toast.makeText(context.getApplicationContext(), R.string.offerwall_accept_hint, Toast.LENGTH_SHORT).show();
            // The download gets the Activity itself, while the toast above uses its application
            // context.
            DownloadUtil.download(context, data.getGamePackage(), data.getReferrer());
        }
    }

    public void getAdReward(RewardCallback callback, List<String> uids) {
        // A null callback, a null list or an empty list throws; a list holding null entries passes
        // this check.
        if (callback == null || uids == null || uids.size() == 0)
            throw new IllegalArgumentException("Method getAdReward doesn't accept empty argument");
        adReward.getRewardPre(callback, uids);
    }

    /**
     * Presenter function for check new offerwall version data
     *
     * @return new version is ready or not
     */
    public boolean hasNewData() {
        return adVersion.hasNewData();
    }
}
