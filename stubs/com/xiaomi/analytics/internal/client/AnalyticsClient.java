// Stand-in for Xiaomi's analytics SDK (not served): a client of a downloaded SDK file.
package com.xiaomi.analytics.internal.client;

import java.io.File;

public class AnalyticsClient {
    private final File sdkFile;

    public AnalyticsClient(File sdkFile) {
        this.sdkFile = sdkFile;
    }

    /** Nothing is held open here, so there is nothing to release. */
    public void close() {
    }

    @Override
    public String toString() {
        return "AnalyticsClient(" + sdkFile + ")";
    }
}
