// Stand-in for Xiaomi's analytics SDK (not served): it copies the SDK file from a URL (a file: URL
// needs no network) to the manager's SDK file, then reports the finished download.
package com.xiaomi.analytics.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class SdkDownloader {
    interface DownloadListener {
        void onDownloadFinished(String filePath, boolean willApply);
    }

    private final File target;
    private final DownloadListener listener;

    SdkDownloader(File target, DownloadListener listener) {
        this.target = target;
        this.listener = listener;
    }

    void download(String url, boolean willApply) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        listener.onDownloadFinished(target.getPath(), willApply);
    }
}
