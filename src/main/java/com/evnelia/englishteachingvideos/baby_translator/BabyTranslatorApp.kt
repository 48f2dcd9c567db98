/*
 * Holds a process-wide configuration for the translator screens. The Builder collects ad providers
 * and a click listener. On build() it fills in default banner and interstitial implementations
 * when none were given, and stores the result in the companion's instance. BabyTranslatorActivity
 * reads that instance for ads and listener callbacks, so build() has to run first, and instance
 * stays null until then. Native ads have no default and remain null unless ads() supplied them.
 */
package com.evnelia.englishteachingvideos.baby_translator

import android.app.Application
import android.content.Context
import com.evnelia.englishteachingvideos.baby_translator.listeners.ButtonsClickListener
import com.evnelia.englishteachingvideos.core.BannerAds
import com.evnelia.englishteachingvideos.core.BannerAdsImp
import com.evnelia.englishteachingvideos.core.InterstitialAds
import com.evnelia.englishteachingvideos.core.InterstitialAdsImp
import com.evnelia.englishteachingvideos.core.NativeAds
import java.lang.ref.WeakReference

class BabyTranslatorApp(
    private val application: Application?, var bannerAds: BannerAds?,
                        var interstitialAds: InterstitialAds?,
                        var nativeAds: NativeAds?,
                        var listener: ButtonsClickListener?) : Application() {
    companion object {
        /**
         * Written only through init(), so each build() call replaces whatever instance was stored
         * before.
         */
        var instance: BabyTranslatorApp? = null
            private set

        private fun init(app: BabyTranslatorApp): BabyTranslatorApp? {
            instance = app
            return instance
        }

    }
    /**
     * The application the Builder was given: this object is built by hand, not attached to a
     * context of its own.
     */
    fun getContext(): Context? {
        return instance?.application
    }


    /**
     * Keeps only a weak reference to the application context it was given, not the Application
     * object itself.
     */
    class Builder(context: Application) {
        private val context: WeakReference<Context>
        private var bannerAds: BannerAds? = null
        private var interstitialAds: InterstitialAds? = null
        private var nativeAds: NativeAds? = null
        private var listener: ButtonsClickListener? = null

        fun listener(listener: ButtonsClickListener?): Builder {
            this.listener = listener
            return this
        }

        fun ads(interstitialAds: InterstitialAds, bannerAds: BannerAds, nativeAds: NativeAds): Builder {
            this.bannerAds = bannerAds
            this.interstitialAds = interstitialAds
            this.nativeAds = nativeAds
            return this
        }

        /**
         * Fills the two nulls with default implementations.
         */
        fun build() {
            if (bannerAds == null) {
                bannerAds = BannerAdsImp()
            }
            if (interstitialAds == null) {
                interstitialAds = InterstitialAdsImp()
            }
            // get()!! throws if the weak reference has been cleared before build() runs.
            init(BabyTranslatorApp(context.get()!!.applicationContext as Application, bannerAds, interstitialAds, nativeAds, listener))
        }

        init {
            this.context = WeakReference(context.getApplicationContext())
        }

    }




}
