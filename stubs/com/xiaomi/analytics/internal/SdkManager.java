// Stand-in for Xiaomi's analytics SDK (not served): it keeps the loaded analytics client and hands
// a DownloadCompleteHandler to its SDK downloader.
package com.xiaomi.analytics.internal;

import android.content.Context;

import com.xiaomi.analytics.internal.client.AnalyticsClient;
import com.xiaomi.analytics.internal.util.Logger;

import java.io.File;

class SdkManager {
    final Context mContext;
    final SdkDownloader mDownloader;
    AnalyticsClient analyticsClient;

    SdkManager(Context context) {
        mContext = context;
        mDownloader = new SdkDownloader(getSdkFile(), new DownloadCompleteHandler(this));
    }

    private File getSdkFile() {
        return new File(mContext.getFilesDir(), "analytics.apk");
    }

    AnalyticsClient createAnalyticsClient() {
        File sdkFile = getSdkFile();
        return sdkFile.isFile() ? new AnalyticsClient(sdkFile) : null;
    }

    void onAnalyticsClientLoaded(AnalyticsClient client) {
        Logger.i("SdkManager", "analytics client loaded: " + client);
    }
}
