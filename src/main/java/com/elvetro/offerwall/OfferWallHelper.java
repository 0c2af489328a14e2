/*
 * Singleton that joins OfferWall and OfferWallDialog for a game. The expected order is init on an
 * Activity, which sets up Screen, registers an icon-download handler and stores the reward
 * callback, then preloadOfferwallAd to record the user id, then showOfferWallDialogAtUIThread and
 * getAdReward, which reuse that id. _userID, _offerwallAd and _dialog are shared across these
 * calls; the handler refreshes the dialog icon only for the ad currently shown.
 */
package com.elvetro.offerwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.game.layout.Screen;
import com.elvetro.utils.net.ImageDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class OfferWallHelper {

    /**
     * The only msg.what the handler acts on; msg.obj must then be the image URL as a String.
     */
    public static final int IMG_DL_SUCCESS = 100;

    private RewardCallback _rewardCallback;
    private String _userID;
    private AdData _offerwallAd;
    private OfferWallDialog _dialog;

    private Handler _imgdlHandler;

    /**
     * Static inner class for lazy loading Singleton
     */
    private static class OfferWallHelperHolder {
        public static final OfferWallHelper INSTANCE = new OfferWallHelper();
    }

    public static OfferWallHelper getInstance() {
        return OfferWallHelperHolder.INSTANCE;
    }

    public void init(final Activity activity, RewardCallback rewardCallback) {
        Screen.getInstance().init(activity);

        //Handle IMG dl
        _imgdlHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case IMG_DL_SUCCESS:
                        String imgUrl = (String) msg.obj;
                        // Downloads that finish for another ad, or while no dialog is open, are
                        // ignored.
                        if (_dialog != null && _offerwallAd != null && _offerwallAd.getIcon().equals(imgUrl)){
                            _dialog.setIcon(imgUrl);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every code, known or not, means the Handler's own
                // handleMessage is never reached.
                return true;
            }
        });
        ImageDownloadManager.getInstance().setHandler(_imgdlHandler);

        this._rewardCallback = rewardCallback;
    }

    public void preloadOfferwallAd(final Context context, final String uid) {
        // Later calls rely on this id; without it getAd receives null and throws
        // IllegalArgumentException, and getAdReward sends a one-element list holding null.
        this._userID = uid;

        //Pre-load offerwall ad
        OfferWall.getInstance(context).getAd(uid);
    }

    public void getAdReward(Context context) {
        //Check all adrewards from  OfferWall
        List<String> uids = new ArrayList<String>();
        uids.add(_userID);
        OfferWall.getInstance(context).getAdReward(this._rewardCallback, uids);
    }

    public void showOfferWallDialogAtUIThread(final Activity activity, final int rewardIconImgResID) {
        //Load ad
        this._offerwallAd = OfferWall.getInstance(activity).getAd(_userID);

        //Check ad
        if (_offerwallAd != null) {
            //Dialog showing must at UI thread
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Acts as a toggle: calling again while a dialog exists closes it instead of
                    // opening a second one.
                    if (_dialog == null) {
                        _dialog = new OfferWallDialog();
                        _dialog.init(activity);
                        _dialog.show(_offerwallAd, rewardIconImgResID);
                        _dialog.setDialogListener(new OfferWallDialogListener() {
                            @Override
                            public void onDownloadClicked() {
                                // Closing dismisses the dialog, whose dismiss listener calls
                                // onCloseClicked; by then _dialog is null, so that second
                                // closeDialog does nothing.
                                closeDialog();
                                downloadTarget(activity);
                            }

                            @Override
                            public void onCloseClicked() {
                                closeDialog();
                            }
                        });
                    } else {
                        closeDialog();
                    }
                }
            });
        }
    }

    /**
     * Accepts the current ad and starts the download of the target game
     */
    private void downloadTarget(Activity activity) {
        OfferWall.getInstance(activity).acceptAd(_userID, activity, _offerwallAd);
    }

    private void closeDialog() {
        if (_dialog != null) {
            _dialog.close();
            // Cleared because a dismissed OfferWallDialog cannot be shown again; the next show
            // creates a new one.
            _dialog = null;
        }
    }
}
