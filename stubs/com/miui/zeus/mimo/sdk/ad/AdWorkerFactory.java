// Stand-in for the MiMo ad SDK (an ad service, not rebuilt). It serves no ads: a shown ad is a
// plain placeholder view in the worker's container, and every callback is posted to the main
// looper, never made from inside load, show or loadAndShow.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    /** A splash ad's countdown: it is dismissed this long after it is presented. */
    static final long SPLASH_COUNTDOWN_MILLIS = 3000;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) throws Exception {
        return new Worker(context, container, listener, type);
    }

    private static final class Worker implements IAdWorker {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;
        private final TextView placeholder;
        private final Runnable dismiss = new Runnable() {
            public void run() {
                container.removeView(placeholder);
                listener.onAdDismissed();
            }
        };
        private boolean ready;

        Worker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.container = container;
            this.listener = listener;
            this.type = type;
            // A shown ad here is this text view naming the ad type, not ad content served by the
            // SDK.
            placeholder = new TextView(context);
            placeholder.setText(type.toString());
            placeholder.setPadding(16, 16, 16, 16);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(255, 111, 0));
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    listener.onAdClick();
                }
            });
        }

        private boolean failsFor(final String placementId) {
            if (!TextUtils.isEmpty(placementId)) {
                return false;
            }
            handler.post(new Runnable() {
                public void run() {
                    listener.onAdFailed("no placement id for " + type);
                }
            });
            return true;
        }

        public void load(String placementId) {
            if (failsFor(placementId)) {
                return;
            }
            // Unlike the MiMo SDK, which requests an ad for the placement id from its service,
            // this stub makes no request and reports one ad loaded for any non-empty id.
            handler.post(new Runnable() {
                public void run() {
                    ready = true;
                    listener.onAdLoaded(1);
                }
            });
        }

        public boolean isReady() {
            return ready;
        }

        public void show() {
            ready = false;
            if (placeholder.getParent() == null) {
                int gravity = type == AdType.AD_FLOAT_AD ? FloatAd.gravity : Gravity.CENTER;
                container.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            }
            handler.post(new Runnable() {
                public void run() {
                    listener.onAdPresent();
                    if (type == AdType.AD_SPLASH) {
                        handler.postDelayed(dismiss, SPLASH_COUNTDOWN_MILLIS);
                    }
                }
            });
        }

        public void loadAndShow(String placementId) {
            if (!failsFor(placementId)) {
                show();
            }
        }

        public void recycle() {
            handler.removeCallbacks(dismiss);
            container.removeView(placeholder);
        }
    }
}
