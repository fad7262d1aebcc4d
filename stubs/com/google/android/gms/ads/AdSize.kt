// Stand-in for Google's Mobile Ads SDK (see MobileAds.kt): the size an ad view asks for.
package com.google.android.gms.ads

class AdSize private constructor() {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize()
    }
}
