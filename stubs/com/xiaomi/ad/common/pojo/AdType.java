// Stand-in for the MiMo ad SDK (an ad service, not rebuilt): the ad types that the app asks for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_SPLASH,
    AD_INTERSTITIAL,
    AD_BANNER,
    AD_FLOAT_AD
}
