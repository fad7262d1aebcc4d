/*
 * Plays songs from the app's assets with one MediaPlayer at a time, under a foreground
 * notification whose buttons control playback. Commands arrive in three ways. Start commands and
 * the PLAY_NEW_AUDIO broadcast play activeSong. The bound MusicServiceBinder lets the activity
 * call public methods directly. Notification actions come back as broadcasts to the receiver
 * registered in onCreate. play is where every track begins: it stores the index, sets activeSong,
 * releases the old player and refreshes the notification. onCompletion chooses the next track from
 * the stored index and the repeat and shuffle modes.
 */
package com.renlator.dapakatapp.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.activities.MainActivity
import com.renlator.dapakatapp.model.Song
import com.renlator.dapakatapp.model.StorageUtil

import kotlin.random.Random

/**
 * Plays the catalogue's songs in the foreground. The index of the current song is kept with
 * StorageUtil; activeSong follows it.
 */
class MusicService : Service(), MediaPlayer.OnCompletionListener {

    inner class MusicServiceBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    private val binder = MusicServiceBinder()
    /**
     * The order of this list defines the indices stored with StorageUtil and used by next,
     * previous and onCompletion.
     */
    private val songs = Song.fromAssets()
    private lateinit var storageUtil: StorageUtil
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Starts as PAUSED and goes back to PAUSED in stopMedia, so isPaused is true while no player
     * exists.
     */
    private var status = PlaybackStatus.PAUSED

    // 0 = repeat off, 1 = repeat all, 2 = repeat one
    private var repeatingMode = 1
    private var shuffleMode = false

    /**
     * These read as 0 while no player exists, so callers need no null check.
     */
    val duration: Int
        get() = mediaPlayer?.duration ?: 0
    val position: Int
        get() = mediaPlayer?.currentPosition ?: 0
    val isPaused: Boolean
        get() = status == PlaybackStatus.PAUSED

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                MainActivity.PLAY_NEW_AUDIO -> playActiveSong()
                ACTION_PLAY -> resumeMedia()
                ACTION_PAUSE -> pauseMedia()
                ACTION_NEXT -> playNext()
                ACTION_PREVIOUS -> playPrevious()
                ACTION_STOP -> stop()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // isRunning reports this flag, and onDestroy clears it.
        running = true
        storageUtil = StorageUtil(this)
        // The modes come from storage, so a newly created service follows the choices stored
        // earlier.
        repeatingMode = storageUtil.loadRepeatingMode()
        shuffleMode = storageUtil.loadShuffleMode()
        val filter = IntentFilter(MainActivity.PLAY_NEW_AUDIO)
        for (action in arrayOf(ACTION_PLAY, ACTION_PAUSE, ACTION_NEXT, ACTION_PREVIOUS, ACTION_STOP))
            filter.addAction(action)
        // The activity's PLAY_NEW_AUDIO broadcast and all five notification actions arrive through
        // this one receiver.
        registerReceiver(receiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is ignored, and each start command restarts activeSong from its beginning.
        // START_NOT_STICKY stops the system from recreating the service after it is killed.
        playActiveSong()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        running = false
        unregisterReceiver(receiver)
        stopMedia()
        super.onDestroy()
    }

    /**
     * If activeSong is not in songs, indexOf gives -1, which play cannot index, so activeSong must
     * be set before a start command or a PLAY_NEW_AUDIO broadcast.
     */
    private fun playActiveSong() = play(songs.indexOf(activeSong))

    private fun play(index: Int) {
        val song = songs[index]
        // The index is stored before playback starts, so next, previous and onCompletion all work
        // from the song now playing.
        storageUtil.storeAudioIndex(index)
        activeSong = song
        // Releasing the previous player first keeps a single MediaPlayer alive, and a released
        // player reports no completion for the old song.
        stopMedia()
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnCompletionListener(this)
        // openFd only works for assets stored uncompressed. Its descriptor gives the song's offset
        // and length inside the package, and use closes it once setDataSource has read them.
        assets.openFd(song.songResource).use {
            player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
        }
        // prepare is synchronous, so the calling thread waits here until the file is ready. For
        // broadcasts that is the main thread.
        player.prepare()
        player.start()
        status = PlaybackStatus.PLAYING
        // showNotification calls startForeground, so each track change also refreshes the
        // notification.
        showNotification()
    }

    override fun onCompletion(mp: MediaPlayer) {
        val index = storageUtil.loadAudioIndex()
        // Repeat one is checked before shuffle, so it wins. With ten songs and the stored index 9:
        // repeat one replays 9, shuffle picks any of 0 to 9, repeat all wraps to 0, and repeat off
        // pauses.
        when {
            repeatingMode == 2 -> play(index)
            // nextInt(size) can return the current index again.
            shuffleMode -> play(Random.nextInt(songs.size))
            index < songs.lastIndex -> play(index + 1)
            repeatingMode == 1 -> play(0)
            else -> {
                // The finished player is not released, so resumeMedia can start it again.
                status = PlaybackStatus.PAUSED
                showNotification()
            }
        }
    }

    fun pauseMedia() {
        val player = mediaPlayer ?: return
        // The status check makes a repeated pause, or a repeated resume, do nothing, so the
        // notification is only rebuilt on a real change.
        if (status == PlaybackStatus.PLAYING) {
            player.pause()
            status = PlaybackStatus.PAUSED
            showNotification()
        }
    }

    fun resumeMedia() {
        val player = mediaPlayer ?: return
        if (status == PlaybackStatus.PAUSED) {
            player.start()
            status = PlaybackStatus.PLAYING
            showNotification()
        }
    }

    fun stopMedia() {
        // Once mediaPlayer is null, the getters, pause, resume and seekTo do nothing until play
        // creates a new player.
        mediaPlayer?.release()
        mediaPlayer = null
        status = PlaybackStatus.PAUSED
    }

    fun seekTo(ms: Int) {
        mediaPlayer?.seekTo(ms)
    }

    /**
     * Both directions wrap. With ten songs, next from 9 gives (9 + 1) % 10 = 0, and previous from
     * 0 gives (0 + 10 - 1) % 10 = 9. Adding size before subtracting keeps the left operand
     * non-negative.
     */
    fun playNext() = play((storageUtil.loadAudioIndex() + 1) % songs.size)

    fun playPrevious() = play((storageUtil.loadAudioIndex() + songs.size - 1) % songs.size)

    /**
     * Only the in-memory value changes here. onCreate reads the mode from StorageUtil, not from
     * this method.
     */
    fun setShuffleMode(shuffle: Boolean) {
        shuffleMode = shuffle
    }

    /**
     * onCompletion checks for the codes 2 and 1. Any other value acts like repeat off: it moves to
     * the next song and pauses after the last one.
     */
    fun setRepeatingMode(mode: Int) {
        repeatingMode = mode
    }

    private fun stop() {
        // Releases the player, drops the foreground state together with its notification, clears
        // the stored index and ends the service, after which onDestroy runs.
        stopMedia()
        @Suppress("DEPRECATION")
        stopForeground(true)
        storageUtil.removeAudioIndex()
        stopSelf()
    }

    private fun showNotification() {
        // Title, text and art all come from activeSong, so nothing is shown until a song is set.
        val song = activeSong ?: return
        // Channels exist from Android 8.0 on. This runs on every refresh, and creating a channel
        // that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The middle button toggles: while playing it shows Pause and sends ACTION_PAUSE,
        // otherwise it shows Play and sends ACTION_PLAY.
        val playing = status == PlaybackStatus.PLAYING
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setLargeIcon(BitmapFactory.decodeResource(resources, song.artResource))
            .setContentTitle(song.songName)
            .setContentText(song.artistName)
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), 0))
            .addAction(android.R.drawable.ic_media_previous, "Previous", action(ACTION_PREVIOUS))
            .addAction(
                if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (playing) "Pause" else "Play",
                action(if (playing) ACTION_PAUSE else ACTION_PLAY)
            )
            .addAction(android.R.drawable.ic_media_next, "Next", action(ACTION_NEXT))
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", action(ACTION_STOP))
            .build()
        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification)
    }

    // A broadcast to NotificationReceiver, which passes the action on to this service.
    private fun action(action: String): PendingIntent =
        PendingIntent.getBroadcast(this, 0, Intent(this, NotificationReceiver::class.java).setAction(action), 0)

    companion object {
        // Shared by the activity and the service. Callers set it before a start command or
        // PLAY_NEW_AUDIO, and play updates it on every track change.
        var activeSong: Song? = null
        private var running = false

        fun isRunning() = running

        private const val CHANNEL_ID = "player"
        private const val NOTIFICATION_ID = 1
        private const val ACTION_PLAY = "com.ig.jdoe.ACTION_PLAY"
        private const val ACTION_PAUSE = "com.ig.jdoe.ACTION_PAUSE"
        private const val ACTION_NEXT = "com.ig.jdoe.ACTION_NEXT"
        private const val ACTION_PREVIOUS = "com.ig.jdoe.ACTION_PREVIOUS"
        private const val ACTION_STOP = "com.ig.jdoe.ACTION_STOP"
    }
}
