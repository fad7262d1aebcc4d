// Stand-in for Google's Mobile Ads SDK (see MobileAds.kt): no ad ever loads, so show() does
// nothing, as the real SDK does with an ad that is not loaded.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String = ""

    fun loadAd(request: AdRequest) {}

    fun show() {}
}
