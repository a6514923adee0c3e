// Stand-in for the app's ad service (lib_ad): keeps the banner's container and empties it when the
// banner is destroyed; no ad is fetched or shown.
package com.fwlst.lib_ad

import android.content.Context
import android.view.ViewGroup

class AdUtils private constructor() {

    private var bannerContainer: ViewGroup? = null

    fun loadBannerAd(context: Context, container: ViewGroup) {
        bannerContainer = container
    }

    fun destroyBannerAd() {
        bannerContainer?.removeAllViews()
        bannerContainer = null
    }

    companion object {
        private val instance = AdUtils()

        fun getInstance() = instance
    }
}
