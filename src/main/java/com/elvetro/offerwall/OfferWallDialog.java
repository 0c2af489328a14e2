/*
 * Builds, in code, a full-screen dialog for one offer: game icon, title, description, reward icon
 * and amount, plus Download and Later buttons. init must run once with an Activity before show; it
 * creates the Dialog and the view tree, sized through LayoutUtil. show fills the views from
 * AdData, sets their margins and displays the dialog, and setIcon can swap in a downloaded icon
 * afterwards. Clicks and dismissal are reported to the OfferWallDialogListener. After a dismissal
 * _dialog is null, so showing again needs a fresh init.
 */
package com.elvetro.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.layout.LayoutUtil;
import com.game.offerwall.R;
import com.elvetro.offerwall.util.BitmapUtil;
import com.elvetro.utils.net.ImageDownloadManager;

public class OfferWallDialog {

    private Activity _activity;

    private RelativeLayout _rootView;
    private RelativeLayout _dialogView;
    private ImageView _offerGameIcon;
    private TextView _offerGameTitle;
    private ImageView _rewardIconImg;
    private TextView _rewardText;
    private TextView _descriptionText;
    private ImageView _btnDownload;
    private ImageView _btnLater;

    /**
     * Null before init and after dismissal; close checks for this, but show dereferences it, so
     * show needs init and no dismissal since.
     */
    private Dialog _dialog;
    private OfferWallDialogListener _listener;

    public View getRootView(){ return _rootView;}

    public OfferWallDialog() {
    }

    public void init(final Activity activity) {
        this._activity = activity;
        _dialog = new Dialog(_activity);

        this.initRootView();
        this.initDialogView();

        _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the black root background this replaces the default dialog frame with the
        // dimmed full-screen backdrop.
        _dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        _dialog.addContentView(_rootView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initRootView() {
        _rootView = new RelativeLayout(_activity);
        _rootView.setBackgroundColor(_activity.getResources().getColor(R.color.black));
        // The empty listener makes the backdrop clickable, so taps on it are consumed there and
        // have no effect.
        _rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        _rootView.setLayoutParams(params);
    }

    private void initDialogView() {
        _dialogView = LayoutUtil.createRelativeLayout(400, 262);
        _dialogView.setBackgroundResource(R.drawable.offerwall_bg);
        _rootView.addView(_dialogView);
        // The cast relies on LayoutUtil having given the panel RelativeLayout params;
        // CENTER_IN_PARENT centers the 400 by 262 panel in the full-screen root.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) _dialogView.getLayoutParams();
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        _offerGameIcon = LayoutUtil.createImageView(72, 72, R.drawable.offerwall_gameicon_default);
        _dialogView.addView(_offerGameIcon);
        LayoutUtil.setLeftTopMargin(_offerGameIcon, 40, 25);
        // Empty listener, so taps on the icon are consumed without action.
        _offerGameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        _rewardIconImg = LayoutUtil.createImageView(50, 50, -1);
        _dialogView.addView(_rewardIconImg);

        _offerGameTitle = LayoutUtil.createTextView(26, -1);
        _offerGameTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        _dialogView.addView(_offerGameTitle);

        _descriptionText = LayoutUtil.createTextView(22, 0xFF439BF0);
        // Multi-line text wraps at a width of 250 LayoutUtil units, which getLength converts to
        // pixels.
        _descriptionText.setSingleLine(false);
        _descriptionText.setLineSpacing(10, 1f);
        _descriptionText.setWidth(LayoutUtil.getLength(250));
        _descriptionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        _dialogView.addView(_descriptionText);

        _rewardText = LayoutUtil.createTextView(34, 0xFFFCFF00);
        _rewardText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        _dialogView.addView(_rewardText);

        _btnDownload = LayoutUtil.createClickableImageView(180, 38, R.drawable.offerwall_download_a, R.drawable.offerwall_download_b);
        _dialogView.addView(_btnDownload);
        // Download only notifies the listener and does not close the dialog itself;
        // OfferWallHelper closes it in its onDownloadClicked.
        _btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null) {
                    _listener.onDownloadClicked();
                }

            }
        });
        // Download occupies left 40 to 220 and Later (below) 250 to 362 on the same top of 190,
        // both inside the 400-wide panel.
        LayoutUtil.setLeftTopMargin(_btnDownload, 40, 190);

        _btnLater = LayoutUtil.createClickableImageView(112, 38, R.drawable.offerwall_later_a, R.drawable.offerwall_later_b);
        _dialogView.addView(_btnLater);
        _btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close dismisses the dialog, and the dismiss listener set in show also calls
                // onCloseClicked, so a listener can receive onCloseClicked twice for one click.
                close();
                if (_listener != null) {
                    _listener.onCloseClicked();
                }
            }
        });
        LayoutUtil.setLeftTopMargin(_btnLater, 250, 190);
    }

    /**
     * Dismissing fires the listener registered in show, which sets _dialog to null.
     */
    public void close(){
        if (_dialog != null){
            _dialog.dismiss();
        }
    }

    public void setDialogListener(OfferWallDialogListener listener){
        this._listener = listener;
    }

    public void show(AdData offerwallAd, int rewardIconResID){
        //Check icon file exist or not
        if (ImageDownloadManager.getInstance().checkDownloadImg(offerwallAd.getIcon())) {
            //Downloaded icon
            String fullPath = ImageDownloadManager.getInstance().getImageFullPath(offerwallAd.getIcon());
            Bitmap gameIcon = BitmapUtil.getBitmapFromPath(fullPath);
            _offerGameIcon.setImageBitmap(gameIcon);
            LayoutUtil.setLeftTopMargin(_offerGameIcon, 40, 25);
        } else {
            //Default icon
            _offerGameIcon.setImageDrawable(_activity.getResources().getDrawable(R.drawable.offerwall_gameicon_default));
            LayoutUtil.setLeftTopMargin(_offerGameIcon, 40, 25);
        }
        _offerGameTitle.setText(offerwallAd.getGame());
        LayoutUtil.setLeftTopMargin(_offerGameTitle, 120, 45);
        _descriptionText.setText(offerwallAd.getDescription());
        LayoutUtil.setLeftTopMargin(_descriptionText, 40, 105);
        _rewardIconImg.setImageDrawable(_activity.getResources().getDrawable(rewardIconResID));
        LayoutUtil.setLeftTopMargin(_rewardIconImg, 125, 130);
        // String.valueOf keeps setText on its text overload; an int passed directly would be taken
        // as a string resource id.
        _rewardText.setText(String.valueOf(offerwallAd.getReward()));
        LayoutUtil.setLeftTopMargin(_rewardText, 180, 130);

        _dialog.show();
        // Registered on each show; it runs for any dismissal, whether from close, a back press or
        // the Later button.
        _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dialog被取消了嘅話 將new嘅dialog instance整走
                _dialog = null;
                if (_listener != null) {
                    _listener.onCloseClicked();
                }
            }
        });
    }

    /**
     * Reads the file at the path ImageDownloadManager reports for imgUrl, so it is meant for icons
     * that have already finished downloading.
     */
    public void setIcon(String imgUrl){
        String fullPath = ImageDownloadManager.getInstance().getImageFullPath(imgUrl);
        Bitmap gameIcon = BitmapUtil.getBitmapFromPath(fullPath);
        _offerGameIcon.setImageBitmap(gameIcon);
        LayoutUtil.setLeftTopMargin(_offerGameIcon, 40, 25);
    }
}
