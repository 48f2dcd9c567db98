/*
 * Builds and holds one process-wide BabyTranslatorApp instance that carries the ad providers and
 * upload listener, which other code reads through app. Builder collects optional settings. build
 * fills in missing banner and interstitial ads with defaults, then installs the new instance as
 * the singleton. Until build runs, app is null.
 */
package com.bridetor.baby_translator

import android.app.Application
import android.content.Context
import core.admanager.ads.BannerAds
import core.admanager.ads.DefaultBannerAds
import core.admanager.ads.DefaultInterstitialAds
import core.admanager.ads.InterstitialAds
import core.admanager.ads.NativeAds
import core.admanager.translator.listener.UploadListener
import java.lang.ref.WeakReference

class BabyTranslatorApp(
    application: Application,
    val bannerAds: BannerAds?,
    val interstitialAds: InterstitialAds?,
    val nativeAds: NativeAds?,
    val uploadListener: UploadListener?
) : Application() {

    companion object {

        /**
         * Replaced on each build, so the most recently built instance is the one app returns.
         */
        private var instance: BabyTranslatorApp? = null

        val app: BabyTranslatorApp? get() = instance

        /**
         * Stores the given instance, null included, and returns it unchanged.
         */
        private fun installApp(app: BabyTranslatorApp?): BabyTranslatorApp? {
            return app.also {
                instance = app
            }
        }

    }


    class Builder(context: Application) {

        /**
         * Held weakly. build reads it back with !!, so it throws NullPointerException if the
         * reference has been cleared by then.
         */
        private val appContext: WeakReference<Context> = WeakReference(context.applicationContext)

        private var bannerAds: BannerAds? = null
        private var interstitialAds: InterstitialAds? = null
        private var nativeAds: NativeAds? = null
        private var uploadListener: UploadListener? = null

        /**
         * All three ad sources are set together. Without this call nativeAds stays null, since
         * build supplies no default for it.
         */
        fun setAds(
            interstitialAds: InterstitialAds,
            bannerAds: BannerAds,
            nativeAds: NativeAds
        ): Builder {
            this.bannerAds = bannerAds
            this.interstitialAds = interstitialAds
            this.nativeAds = nativeAds
            return this
        }

        fun setUploadListener(uploadListener: UploadListener?): Builder {
            this.uploadListener = uploadListener
            return this
        }

        fun build() {
            if (bannerAds == null) {
                bannerAds = DefaultBannerAds()
            }
            if (interstitialAds == null) {
                interstitialAds = DefaultInterstitialAds()
            }
            BabyTranslatorApp.installApp(
                BabyTranslatorApp(
                    appContext.get()!!.applicationContext as Application,
                    bannerAds,
                    interstitialAds,
                    nativeAds,
                    uploadListener
                )
            )
        }
    }

}
