/*
 * Checks an installed app's package file against a remote service and reports progress through one
 * callback. scanPackage resolves the package name to its public source file. On a background
 * thread it then fingerprints that file and sends a GET through the APIService Retrofit interface,
 * using the Base64-decoded endpoint with the fingerprint appended. The callback first gets (true,
 * null); a later call with false carries the ScanResult for a 200 reply with a body, or null
 * otherwise.
 */
package com.bridetor.after_install

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Base64

import com.bridetor.after_install.model.ScanResult

import lib.ads.utils.FileUtils

import java.io.File
import java.nio.charset.Charset

import kotlin.reflect.KFunction

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

class AfterInstallScanUtils {
    companion object {
        // Two '=' characters, appended to the encoded endpoint
        fun padding(): String {
            var s = ""
            // The range 0..1 is inclusive, so the body runs for i = 0 and i = 1.
            for (i in 0..1) {
                s += "="
            }
            return s
        }

        private fun encodedUrlOf(): String {
            return "aHR0cHM6Ly92aXJ1cy5vYWsuZ3MvcXVlcnk/c2hhMjU2PQ" + padding()
        }

        private fun apiKeyOf(): String {
            return "YOUR_API_KEY"
        }

        /**
         * The function reference must take (Boolean, ScanResult?). It is cast to that function
         * type and called with the scanning flag first and the result second.
         */
        fun scanPackage(packageManager: PackageManager, packageName: String?, updateScanUI: KFunction<Unit>) 
        {
            val callback = updateScanUI as (Boolean, ScanResult?) -> Unit
            // The scanning state is reported before any check, so each early return below reports
            // false to end it.
            callback(true, null)

            if (packageName.isNullOrBlank()) {
                callback(false, null)
                return
            }

            // getApplicationInfo throws for a package that is not installed, which ends the scan
            // as a failure with no result.
            val appInfo = try {
                packageManager.getApplicationInfo(packageName, 0)
            } catch (e: Exception) {
                callback(false, null)
                return
            }           

            val file = File(appInfo.publicSourceDir)

            if (!file.exists()) {
                callback(false, null)
                return
            }

            // Fingerprinting and the request start 1000 ms later, after the scanning state has
            // already been reported, on a thread of their own: hashing a whole APK takes long.
            // Retrofit hands its answer back on the main thread.
            Handler(Looper.getMainLooper())
                .postDelayed(Runnable { Thread {
                    val scan = FileUtils.fingerprint(file)

                    // Retrofit.Builder needs a base URL to build, but the absolute URL passed
                    // through @Url replaces it for this request.
                    Retrofit.Builder().baseUrl("https://www.google.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(APIService::class.java)
                        .scan("${String(Base64.decode(encodedUrlOf().toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT), Charsets.UTF_8).plus(scan)}", apiKeyOf())
                        ?.enqueue(object : Callback<ScanResult> {
                            override fun onFailure(call: Call<ScanResult>, t: Throwable) {
                                callback(false, null)
                            }

                            override fun onResponse(call: Call<ScanResult>, response: Response<ScanResult>) {
                                val ds = response.body()

                                // A non-200 reply, or a 200 with no parsed body, is reported the
                                // same way as a network failure.
                                if (ds != null && response.code() == 200){
                                    callback(false, ds)
                                }else{
                                    callback(false, null)
                                }
                                
                            }

                        })
                }.start() }, 1000)

        }

        interface APIService {
            @GET
            fun scan(@Url url: String,@Header("x-apikey") x: String): Call<ScanResult>?
        }
    }
}
