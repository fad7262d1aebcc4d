// Stand-in for Google's Mobile Ads SDK (see MobileAds.kt): a request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
