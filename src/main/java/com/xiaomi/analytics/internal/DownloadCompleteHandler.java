/*
 * Reacts to the end of an analytics SDK download by deciding whether the manager should switch to
 * a newly created client or leave the one it has. It reads and writes the manager's client field
 * directly, so it relies on running against the same SdkManager that started the download.
 */
package com.xiaomi.analytics.internal;

import android.os.Process;

import com.xiaomi.analytics.internal.SdkDownloader.DownloadListener;
import com.xiaomi.analytics.internal.client.AnalyticsClient;
import com.xiaomi.analytics.internal.util.Logger;
import com.xiaomi.analytics.internal.util.NetworkUtil;

class DownloadCompleteHandler implements DownloadListener {
    final SdkManager manager;

    DownloadCompleteHandler(SdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadFinished(String filePath, boolean willApply) {
        // Only when no client is loaded yet is the new one created and handed to
        // SdkManager.onAnalyticsClientLoaded.
        if (this.manager.analyticsClient == null) {
            Logger.i("SdkManager", "download finished, use new analytics.");
            AnalyticsClient client = this.manager.createAnalyticsClient();
            this.manager.analyticsClient = client;
            this.manager.onAnalyticsClientLoaded(client);
        } else if (willApply && !NetworkUtil.isForeground(this.manager.mContext)) {
            Process.killProcess(Process.myPid());
        }
    }
}
