// Stand-in for Google's Mobile Ads SDK, which the registry does not serve: there is no ad service
// behind it, so nothing is fetched and no ad is ever shown.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
