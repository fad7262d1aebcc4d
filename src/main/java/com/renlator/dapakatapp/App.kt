/*
 * Keeps the application context in a static field from process start, so code without its own
 * Context can reach it. logSongClickToFirebase uses that context to record a song choice as a
 * select_content analytics event.
 */
package com.renlator.dapakatapp

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * Set in onCreate, before any activity or service exists.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        fun logSongClickToFirebase(id: String, name: String) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            // This reads context, so it only works after onCreate has run; before that the
            // lateinit field is unset and reading it throws.
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
    }
}
