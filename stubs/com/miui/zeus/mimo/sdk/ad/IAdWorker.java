// Stand-in for the MiMo ad SDK (an ad service, not rebuilt): one ad slot.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String placementId) throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;

    void loadAndShow(String placementId) throws Exception;

    void recycle() throws Exception;
}
