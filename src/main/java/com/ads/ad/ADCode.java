/*
 * Static helper that runs every ad placement for one activity, keeping all its state in static
 * fields. initView must run first: it stores the activity, requests the phone-state permission,
 * starts the interstitial and float ads and reads the banner ID. An interstitial is shown on
 * demand, on resume, on every third counted call or on back key, and onAdLoaded shows one as soon
 * as a pending load finishes. createBannerBlockView lays a banner over the activity; each
 * presented banner posts runnable, which rebuilds it five seconds later, and the close button
 * pauses that loop for six minutes.
 */
package com.ads.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;

public class ADCode {
    
    /**
     * Banner placement ID read in initView; while it is empty, createBannerBlockView returns
     * without building anything.
     */
    private static String BANNERID = "";
    
    private static final String APP_ID = "YOUR_APP_ID";
    
    /**
     * Counter for showCountIntersititial; it holds only 0, 1 or 2 between calls and onKeyDown
     * resets it to 0.
     */
    private static int num = 0;
    private static int num1 = 0;
    
    /**
     * Interstitial worker created in initView; showInterstitial calls it directly, so initView
     * must have run first.
     */
    public static IAdWorker intersititial;
    /**
     * Read once, when the class is initialized.
     */
    private static String interstitialPlacementID = APP.getMetaDataValue("INTERSTITIALID");
    /**
     * Set by showResumeIntersititial and not cleared in this class, so once it is enabled every
     * later onResume may show an interstitial.
     */
    private static boolean showResumeIntersititial = false;
    /**
     * Set when the user clicks an interstitial, so the next onResume, which is the return from the
     * ad, skips showing one; onResume then clears it.
     */
    private static boolean outFromshowResumeIntersititial = false;
    
    /**
     * Activity passed to initView; every view, asset, display metric and UI-thread call in this
     * class goes through it.
     */
    private static Activity mContext;
    private static Intent intent = null;
    private static IAdWorker bannerAd;
    /**
     * Root overlay of the current banner; showBanner and hideBanner toggle its visibility, and
     * createBannerBlockView detaches the previous one.
     */
    private static ViewGroup bannerContainer;
    private static RelativeLayout rootview;
    private static ViewGroup viewContainer;
    private static FrameLayout bannerView;
    
    private static final String TAG = "tag";
    
    private static String FLOAT_AD_ID;
    private static IAdWorker mFloatAd;
    
    /**
     * True between a close-button click and the six-minute restore; while it is set, a banner that
     * presents does not schedule a refresh.
     */
    private static boolean bannerCloseTag;
    
    /**
     * Close-button choice of the latest banner, reused by runnable when it rebuilds the banner.
     */
    private static boolean showCloseView;
    
    /**
     * 使用时直接调用，无需另行创建bannerHandler，runable
     */
    private static Handler bannerHandler = new Handler();
    /**
     * Refresh step that bannerHandler runs five seconds after a banner presents: it recycles the
     * worker and builds a new banner, which presents and posts this step again, so the loop
     * repeats until a close click removes the pending post or a banner fails to present.
     */
    private static Runnable runnable = new Runnable() {
        
        public void run() {
            ADCode.bannerDestory();
            ADCode.createBannerBlockView(showCloseView);
        }
    };
    
    public static void initView(final Activity activity) {
        Log.e(TAG, "initview");
        //初始化Interstitititial
        mContext = activity;
        
        // READ_PHONE_STATE needs a runtime request from API 23 on; the request does not block, so
        // the ad setup below runs before the user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") != 0) {
                ActivityCompat.requestPermissions(mContext, new String[]{
                        "android.permission.READ_PHONE_STATE"}, 0);
            }
        }
        try {
            // The worker is attached to the window's decor view so the interstitial covers the
            // whole activity.
            intersititial = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(),
                new MimoAdListener() {
                    @Override
                    public void onAdLoaded(int i) {
                        Log.e(TAG, "插屏ad loaded");
                        try {
                            // Every finished load ends up here, so a load started by initView or
                            // showInterstitial leads to the ad being shown; if the worker is not
                            // ready yet, loading starts again.
                            if (intersititial.isReady()) {
                                intersititial.show();
                            } else {
                                intersititial.load(interstitialPlacementID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "插屏onAdPresent");
                    }
                    
                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "插屏onAdClick");
                        // Marks the visit so the return to the activity does not open a second
                        // interstitial straight away.
                        setOutFromAD();
                    }
                    
                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "插屏onAdDismissed");
                    }
                    
                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "插屏onAdFailed ：" + s);
                    }
                    
                    @Override
                    public void onStimulateSuccess() {
                    
                    }
                }, AdType.AD_INTERSTITIAL);
            // Because onAdLoaded shows whatever finishes loading, this first load puts up an
            // interstitial at startup.
            intersititial.load(interstitialPlacementID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // If the value cannot be read, BANNERID stays empty and banners stay off.
            BANNERID = APP.getMetaDataValue("BANNERID");
            Log.e(TAG, "bannerid:" + BANNERID);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "no bannerid");
        }
        initFloatAd();
    }
    
    public static void showInterstitial() {
        Log.e(TAG, "showInterstitial");
        try {
            // A load that is not ready yet is shown by onAdLoaded when it completes.
            if (intersititial.isReady()) {
                intersititial.show();
            } else {
                intersititial.load(interstitialPlacementID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public static void showResumeIntersititial() {
        showResumeIntersititial = true;
    }
    
    /*点击进入广告，标记为是——恢复时不显示*/
    public static void setOutFromAD() {
        outFromshowResumeIntersititial = true;
    }
    
    public static void onResume() {
        MobclickAgent.onResume(mContext);
        if (showResumeIntersititial && !outFromshowResumeIntersititial) {
            showInterstitial();
        }
        outFromshowResumeIntersititial = false;
    }
    
    public static void onPause() {
        MobclickAgent.onPause(mContext);
    }
    
    //每调用3次显示一次插屏
    public static void showCountIntersititial() {
        // Example: the first and second calls only count, the third shows an ad and resets to 0,
        // so the sixth and ninth calls show ads again.
        num++;
        if (num == 3) {
            showInterstitial();
            num = 0;
        }
    }
    
    public static void onKeyDown(KeyEvent event) {
        // Back key shows an interstitial and restarts the count of three.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showInterstitial();
            num = 0;
        }
    }
    
    
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal physical dpi over 160: with an xdpi of 320, 60 dp
        // gives 120 px. mContext must be set.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    
    //带关闭按钮的banner
    public static void createBannerBlockView(final boolean showCloseView) {
        
        if (TextUtils.isEmpty(BANNERID)) {
            return;
        }
        
        ADCode.showCloseView = showCloseView;
        
        ImageView closeView = new ImageView(mContext);
        // The click listener is set inside the same try as the asset decode, so if close1.png
        // cannot be opened the close view has neither an image nor a click action.
        try {
            Bitmap image = BitmapFactory.decodeStream(mContext.getAssets().open("close1.png"));
            closeView.setImageBitmap(image);
            
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                    bannerCloseTag = true;
                    // Removing the pending refresh keeps the closed banner from being rebuilt five
                    // seconds later; the tag stops any banner that presents meanwhile from
                    // scheduling a new refresh.
                    bannerHandler.removeCallbacks(runnable);
                    
                    Log.e("Tag", "closeView click");
                    hideBanner();
                    
                    // After 360000 ms, six minutes, the tag is cleared and a new banner is built,
                    // which restarts the refresh loop.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            bannerCloseTag = false;
                            
                            createBannerBlockView(showCloseView);
                        }
                    }, 360000);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // parentLayout fills the activity and holds a 60 dp strip at its bottom; adContainer fills
        // that strip and the optional close view is a 25 dp square at its right edge.
        RelativeLayout parentLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        FrameLayout adContainer = new FrameLayout(mContext);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(60));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(25), dpToPx(25));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.leftMargin = dpToPx(5);
        
        
        //给广告写的用来存放关闭按钮的父布局;这个closeButtonLayout的高宽与adContainer一致就行
        RelativeLayout closeButtonLayout = new RelativeLayout(mContext);
        
        parentLayout.addView(closeButtonLayout, containerParams);
        
        closeButtonLayout.addView(adContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        if (showCloseView) {
            closeButtonLayout.addView(closeView, closeParams);
        }
        
        // The previous banner's overlay is taken off the activity before the new one goes on.
        if (bannerContainer != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        // Later show, hide and removal calls act on this new overlay.
        bannerContainer = parentLayout;
		
        
        try {
            bannerAd = AdWorkerFactory.getAdWorker(mContext, adContainer, new MimoAdListener() {
                @Override
                public void onStimulateSuccess() {
                
                }
                
                @Override
                public void onAdPresent() {
                    Log.e(TAG, "banner onAdPresent");
                    // The container is hidden again after a close or destroy, so it is made
                    // visible here once a new ad is actually up.
                    showBanner();
                    
                    if (!bannerCloseTag) {
                        
                        // One refresh is posted per presented banner.
                        bannerHandler.postDelayed(runnable, 5000);
                    }
                }
                
                @Override
                public void onAdClick() {
                    //点击后的回调
                    Log.e(TAG, "banner onAdClick");
                }
                
                @Override
                public void onAdDismissed() {
                
                }
                
                @Override
                public void onAdFailed(String reason) {
                    Log.e(TAG, "banner onAdFailed : " + reason);
                    // Hiding the strip leaves no empty space; no refresh is posted on failure, so
                    // the loop waits until something calls createBannerBlockView again.
                    hideBanner();
                    
                }
                
                @Override
                public void onAdLoaded(int size) {
                    Log.e(TAG, "banner onAdLoaded : " + size);
                }
                
            }, AdType.AD_BANNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentLayout.bringToFront();
        closeView.bringToFront();
        // addContentView lays the overlay above the activity's existing content instead of
        // replacing it.
        mContext.addContentView(parentLayout, params);
        adContainer.requestLayout();
        try {
            // Exceptions here, including those from a worker that was not created, are caught and
            // logged.
            bannerAd.loadAndShow(BANNERID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    public static void createBanner(int flag) {
    }
    public static void showBanner() {
        // Posted to the UI thread so ad callbacks can call it from any thread; bannerContainer
        // must have been set by createBannerBlockView before the posted code runs.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                ADCode.bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }
    
    public static void hideBanner() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                ADCode.bannerContainer.setVisibility(View.GONE);
            }
        });
    }
    
    private static void initFloatAd() {
        
        try {
            FLOAT_AD_ID = APP.getMetaDataValue("FLOATID");
        } catch (Exception e) {
            Log.e(TAG, "no bannerid");
        }
        // FLOAT_AD_ID is static, so an ID read by an earlier initView stays in use if this read
        // fails.
        if (TextUtils.isEmpty(FLOAT_AD_ID)) {
            return;//未配置浮窗广告ID时不加载
        }
        
        try {
            // Attached to the decor view so the float ad sits over the whole activity.
            mFloatAd = AdWorkerFactory.getAdWorker(mContext, (ViewGroup) mContext.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onStimulateSuccess() {
                
                }
                
                @Override
                public void onAdPresent() {
                    Log.e(TAG, "float onAdPresent");
                }
                
                @Override
                public void onAdClick() {
                    Log.e(TAG, "float onAdClick");
                }
                
                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "onAdDismissed");
                    
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, 300000);
                }
                
                @Override
                public void onAdFailed(String reason) {
                
                }
                
                @Override
                public void onAdLoaded(int size) {
                
                }
            }, AdType.AD_FLOAT_AD);
            // The gravity is set before loadAndShow, placing the float ad against the left edge,
            // centred vertically.
            FloatAd.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mFloatAd.loadAndShow(FLOAT_AD_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void miShowBanner(final boolean showCloseView) {
        // The banner is built 60000 ms, one minute, after this call; each call schedules its own
        // build, and every build replaces the overlay left by the previous one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                createBannerBlockView(showCloseView);
            }
        }, 60000);
    }
    
    /**
     * Defaults to showing the close button.
     */
    public static void miShowBanner() {
        miShowBanner(true);
    }
    
    public static void miShowBannerNoClose() {
        miShowBanner(false);
    }
    
    /**
     * Recycles the worker and hides the container. The container view stays attached to the
     * activity until createBannerBlockView replaces it.
     */
    public static void bannerDestory() {
        /**
         * 需要释放广告实例以及canvas的控件
         */
        if (bannerAd != null) {
            try {
                bannerAd.recycle();
                hideBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Does the same destroy-then-rebuild step as runnable, but carries the close-button choice in
     * each instance instead of reading the shared static field.
     */
    class BannerRunnable implements Runnable {
        private boolean showCloseView;
        
        public BannerRunnable(boolean showCloseView) {
            this.showCloseView = showCloseView;
        }
        
        @Override
        public void run() {
            bannerDestory();
            createBannerBlockView(showCloseView);
        }
    }
}
