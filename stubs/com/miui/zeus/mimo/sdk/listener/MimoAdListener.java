// Stand-in for the MiMo ad SDK (an ad service, not rebuilt): the callbacks that an ad worker reports.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdLoaded(int size);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onStimulateSuccess();
}
