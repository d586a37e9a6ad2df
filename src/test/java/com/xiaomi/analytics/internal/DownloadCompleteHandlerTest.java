/*
 * Hands SdkManager's downloader local file URLs and checks what the completion handler does; every
 * assert follows the download call directly, so each case relies on the download finishing within
 * that call. With no client loaded, a finished download installs a new open client; with one
 * loaded, the process is ended only when the download is flagged true and the app is not in the
 * foreground. Process importance is set through the shadow ActivityManager's process list, and the
 * kill is read back from ShadowProcess.
 */
package com.xiaomi.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import com.xiaomi.analytics.internal.client.AnalyticsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteHandlerTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Writes three bytes to a temporary APK and returns its file URI, so a copied file length of 3
     * shows the content arrived.
     */
    private String sdkUrl() throws Exception {
        File sdk = File.createTempFile("analytics", ".apk");
        sdk.deleteOnExit();
        Files.write(sdk.toPath(), new byte[]{1, 2, 3});
        return sdk.toURI().toString();
    }

    /**
     * Replaces the running-process list with one entry for this package and pid, so the importance
     * set here is the only one seen.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) application.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aFinishedDownloadGivesTheManagerANewOpenClientWhenNoneIsLoaded() throws Exception {
        final boolean[] closed = {false};
        // Overrides the client factory to record close calls; closed staying false shows the new
        // client is kept open after install.
        SdkManager manager = new SdkManager(application) {
            @Override
            AnalyticsClient createAnalyticsClient() {
                return new AnalyticsClient(new File(mContext.getFilesDir(), "analytics.apk")) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
            }
        };
        manager.mDownloader.download(sdkUrl(), true);
        assertNotNull(manager.analyticsClient);
        assertFalse(closed[0]);
        assertEquals(3, new File(application.getFilesDir(), "analytics.apk").length());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUpdateThatWillApplyEndsTheProcessOnlyInTheBackground() throws Exception {
        SdkManager manager = new SdkManager(application);
        AnalyticsClient loaded = new AnalyticsClient(null);
        manager.analyticsClient = loaded;

        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        manager.mDownloader.download(sdkUrl(), true);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // In the cached state a download flagged false leaves the process alive, and only one
        // flagged true kills it, while the loaded client stays in place; the earlier foreground
        // case kept it alive even when flagged true.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        manager.mDownloader.download(sdkUrl(), false);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        manager.mDownloader.download(sdkUrl(), true);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(loaded, manager.analyticsClient);
    }

    @Test
    public void aDownloadWhoseFileIsGoneGivesNoClient() {
        SdkManager manager = new SdkManager(application);
        // Calls the handler directly with a path that does not exist, and no client is created.
        new DownloadCompleteHandler(manager).onDownloadFinished("/gone/analytics.apk", true);
        assertNull(manager.analyticsClient);
    }
}
