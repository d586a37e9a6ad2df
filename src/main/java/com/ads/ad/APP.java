package com.ads.ad;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The application. It keeps itself when created so that the ad code can read the manifest's
 * <meta-data> settings from static initializers.
 */
public class APP extends Application {
    
    private static Application application;
    
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
    
    /**
     * Returns the application's <meta-data> value of that name, or null where there is none. It
     * never throws.
     */
    public static String getMetaDataValue(String name) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
