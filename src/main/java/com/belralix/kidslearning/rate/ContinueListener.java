package com.belralix.kidslearning.rate;

/**
 * Callback that BeginRating.showContinue runs when its continue button is pressed.
 */
public interface ContinueListener {
    void onContinueListener();
}
