// Stand-in for Google's Mobile Ads SDK (see MobileAds.kt): a view that never gets an ad, so it
// stays empty.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null

    fun loadAd(request: AdRequest) {}
}
