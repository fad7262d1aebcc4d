package com.renlator.dapakatapp

import android.content.ComponentName
import android.content.Intent
import android.os.Looper

import com.renlator.dapakatapp.activities.MainActivity
import com.renlator.dapakatapp.player.MusicService

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The host's part that Robolectric leaves out: songs of SONG_MS for MediaPlayer, and MusicService
 * created, started and bound the way Android does it when the app asks.
 */
class Host {
    val app = RuntimeEnvironment.getApplication()
    val serviceController = Robolectric.buildService(MusicService::class.java)
    val service: MusicService get() = serviceController.get()

    init {
        // A new process: nothing of an earlier run's player is left.
        MusicService.activeSong = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SONG_MS, 0) }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.onBind(Intent())
        )
        // Android tells no connection of its own unbindService.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    }

    /** Starts the app's launcher activity, as the launcher does. */
    fun launch(): ActivityController<MainActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<MainActivity>
        return Robolectric.buildActivity(activity, intent).setup()
    }

    /** Creates and starts MusicService if the app started it, then lets time pass on the main thread. */
    fun run(ms: Long = 0) {
        val started = shadowOf(app).nextStartedService
        // Robolectric records each startForegroundService twice.
        shadowOf(app).clearStartedServices()
        if (started != null) {
            if (!MusicService.isRunning()) serviceController.create()
            serviceController.withIntent(started).startCommand(0, 1)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    fun close() {
        if (MusicService.isRunning()) serviceController.destroy()
    }

    companion object {
        const val SONG_MS = 180_000
    }
}
