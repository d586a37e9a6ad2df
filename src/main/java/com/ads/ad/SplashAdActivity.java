/*
 * Launch screen that shows a loading text, hands itself to ADCode.initView, and 1.5 seconds later
 * loads a splash ad into its own layout. When the ad is clicked, dismissed or fails, or its setup
 * throws, next opens the game activity and finishes this screen. The back key is consumed while
 * the container is visible, so the user cannot leave before the ad ends.
 */
package com.ads.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import games.onebutton.golfbattle.GolfBattleActivity;

public class SplashAdActivity extends Activity {
    
    private RelativeLayout mContainer;
    private final static String TAG = "tag";
    
    /**
     * Read from the app metadata when the class is loaded.
     */
    private final static String POSITION_ID = APP.getMetaDataValue("SplashID");
    /**
     * Activity opened by next once the splash ends.
     */
    private static Class clazz = GolfBattleActivity.class;
    private IAdWorker mWorker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Same runtime permission request as in ADCode.initView, made here because this activity
        // starts first.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{
                        "android.permission.READ_PHONE_STATE"}, 0);
            }
        }
        
        TextView textView = new TextView(this);
        textView.setText("游戏加载中！^_^");
    
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mContainer = new RelativeLayout(this);
        mContainer.addView(textView, params);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(containerParams);
        setContentView(mContainer);
        
        // ADCode keeps this activity as its context, so its interstitial and float ads attach to
        // this screen's window.
        ADCode.initView(this);
        
        // The 1500 ms delay lets the loading text show before the splash request starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mWorker = AdWorkerFactory.getAdWorker(SplashAdActivity.this, mContainer, new MimoAdListener() {
                        @Override
                        public void onStimulateSuccess() {
                        
                        }
                        
                        @Override
                        public void onAdPresent() {
                            Log.d(TAG, "开屏onAdPresent");
                        }
                        
                        @Override
                        public void onAdClick() {
                            Log.d(TAG, "开屏onAdClick");
                            // A click also leaves the splash, so the game opens behind whatever
                            // the ad opens.
                            next();
                        }
                        
                        @Override
                        public void onAdDismissed() {
                            Log.d(TAG, "开屏onAdDismissed");
                            next();
                        }
                        
                        @Override
                        public void onAdFailed(String s) {
                            Log.d(TAG, "开屏 onAdFailed: " + s);
                            next();
                        }
                        
                        @Override
                        public void onAdLoaded(int i) {
                            Log.d(TAG, "开屏 onAdLoaded " + i);
                        }
                    }, AdType.AD_SPLASH);
                    
                    mWorker.loadAndShow(POSITION_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A setup error still moves on to the game, so the user is not left on the
                    // loading screen.
                    next();
                }
            }
        }, 1500);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the back press, so the splash cannot be left while its container
        // is visible.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    protected void onDestroy() {
        // If the screen is destroyed before the delayed setup runs, mWorker is still null; the
        // catch absorbs that error along with any error thrown by recycle.
        try {
            super.onDestroy();
            mWorker.recycle();
        } catch (Exception e) {
        
        }
    }
    
    /**
     * 广告跳过或者展示完，跳转到主工程界面，并finish开屏广告界面
     */
    private void next() {
        // The next screen starts before this one finishes, so there is always an activity on
        // screen.
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        this.finish();
    }
}
