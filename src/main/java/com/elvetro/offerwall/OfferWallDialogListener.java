package com.elvetro.offerwall;

/**
 * Receives the button clicks of an OfferWallDialog.
 */
public interface OfferWallDialogListener {
    /**
     * Called when the user taps the download button.
     */
    public void onDownloadClicked();

    /**
     * Called when the user taps the close button.
     */
    public void onCloseClicked();
}
