/*
 * Drives MusicService through MainActivity, its notification and the service controller to check
 * playback, the controls, the end-of-song rules and how a recreated activity finds the service.
 * Host serves songs of SONG_MS (180000 ms) and runs start commands and main-thread time. Each tap
 * or click is therefore followed by host.run, so the service can start and the screen can update.
 * Assertions read the service's state and position, activeSong, the stored audio index and the
 * last foreground notification.
 */
package com.renlator.dapakatapp.player

import android.app.Notification
import android.os.Bundle
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renlator.dapakatapp.Host
import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.activities.MainActivity
import com.renlator.dapakatapp.model.Song
import com.renlator.dapakatapp.model.StorageUtil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {
    private val host = Host()
    private val storage = StorageUtil(host.app)
    private val songs = Song.fromAssets()

    @After
    fun tearDown() = host.close()

    /** Taps the song at this index of the catalogue in the unfiltered list (one placeholder per five songs). */
    private fun MainActivity.tap(index: Int) {
        // Converts a catalogue index to its row, with one placeholder before every five songs. For
        // example, index 7 sits at 7 + 7 / 5 + 1 = 9.
        findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(index + index / 5 + 1)!!
            .itemView.performClick()
        // The tap only requests playback. run creates and starts the requested service and lets
        // the screen catch up.
        host.run(100)
    }

    private fun MainActivity.click(id: Int) {
        findViewById<ImageButton>(id).performClick()
        host.run(100)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.seekTo(ms: Int) {
        val seekBar = findViewById<SeekBar>(R.id.currentSongProgress)
        // The test calls the listener's touch callbacks itself, because setting progress alone
        // starts and ends no tracking.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        // Playback stays paused while the bar is being touched.
        assertTrue(host.service.isPaused)
        seekBar.progress = ms
        listener.onStopTrackingTouch(seekBar)
        host.run(100)
    }

    /**
     * Each startForeground replaces this notification, so it reflects the latest track and play
     * state.
     */
    private fun notification(): Notification = shadowOf(host.service).lastForegroundNotification

    @Test
    fun tapPlaysTheSongAndTheScreenFollows() {
        val activity = host.launch().get()
        activity.tap(1)
        // After 1500 ms the remaining_length text reads 00:01 in whole seconds, and length shows
        // 180000 ms as 03:00.
        host.run(1500)

        assertFalse(host.service.isPaused)
        assertEquals(activity.getString(R.string.app_name) + " - Zeinoo", activity.supportActionBar!!.title)
        assertEquals("03:00", activity.text(R.id.length))
        assertEquals("00:01", activity.text(R.id.remaining_length))
        val seekBar = activity.findViewById<SeekBar>(R.id.currentSongProgress)
        assertEquals(Host.SONG_MS, seekBar.max)
        assertTrue(seekBar.progress >= 1000)
        assertEquals(R.drawable.ic_pause, shadowOf(activity.findViewById<ImageButton>(R.id.play_pause).drawable).createdFromResId)
        assertEquals("Zeinoo", notification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Omid Jahan", notification().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun lengthShowsHoursForALongSong() {
        // 3725000 ms is 1 h 2 min 5 s, so an hour field is added and the hour is not zero-padded.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_725_000, 0) }
        val activity = host.launch().get()
        activity.tap(0)
        assertEquals("1:02:05", activity.text(R.id.length))
    }

    @Test
    fun tapOnAnotherSongWhileBoundPlaysThatOne() {
        val activity = host.launch().get()
        activity.tap(1)
        activity.tap(0)

        // With the service already bound, the second tap changes the song without a new start
        // request.
        assertNull(shadowOf(host.app).nextStartedService)
        assertEquals(songs[0], MusicService.activeSong)
        assertEquals(0, storage.loadAudioIndex())
        assertEquals(activity.getString(R.string.app_name) + " - Hele Dan Dan", activity.supportActionBar!!.title)
        assertEquals("Hele Dan Dan", notification().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun controlsActOnThePlayer() {
        val activity = host.launch().get()
        activity.tap(0)
        activity.click(R.id.play_pause)
        assertTrue(host.service.isPaused)
        assertEquals(R.drawable.ic_play_arrow, shadowOf(activity.findViewById<ImageButton>(R.id.play_pause).drawable).createdFromResId)
        activity.click(R.id.play_pause)
        assertFalse(host.service.isPaused)

        // From index 0, previous wraps to the last song, and then two nexts wrap to 0 and go on to
        // 1.
        activity.click(R.id.skip_previous)
        assertEquals(songs.lastIndex, storage.loadAudioIndex())
        activity.click(R.id.skip_next)
        activity.click(R.id.skip_next)
        assertEquals(1, storage.loadAudioIndex())
        assertEquals(songs[1], MusicService.activeSong)

        // Seeking pauses during the touch and resumes playback once the touch ends.
        activity.seekTo(60_000)
        assertFalse(host.service.isPaused)
        assertTrue(host.service.position >= 60_000)
    }

    @Test
    fun repeatAndShuffleButtonsChangeWhatPlaysWhenASongEnds() {
        // Repeat off is stored before launch, and skip_previous then plays the last song, the one
        // case where repeat off would pause.
        storage.storeRepeatingMode(0)
        val activity = host.launch().get()
        activity.tap(0)
        activity.click(R.id.skip_previous)

        // Shuffle turns repeat off into repeat all: the last song is followed by another.
        activity.click(R.id.shuffle)
        // Seeking to 500 ms before the end and running 1000 ms lets the song finish, so
        // onCompletion chooses the next track.
        activity.seekTo(Host.SONG_MS - 500)
        host.run(1000)
        assertFalse(host.service.isPaused)

        // From repeat all, one click gives repeat one, so the same index replays from the start
        // and the position is under 1000 ms.
        activity.click(R.id.repeat)
        val index = storage.loadAudioIndex()
        activity.seekTo(Host.SONG_MS - 500)
        host.run(1000)
        assertEquals(index, storage.loadAudioIndex())
        assertFalse(host.service.isPaused)
        assertTrue(host.service.position < 1000)
    }

    @Test
    fun notificationActionsReachTheServiceThroughTheReceiver() {
        val activity = host.launch().get()
        activity.tap(0)
        // The notification's content intent opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification().contentIntent).savedIntent.component!!.className)
        fun press(title: String) {
            // Android hands an explicit broadcast to its component alone, which Robolectric's
            // sendBroadcast does not, so the host delivers it.
            val intent = shadowOf(notification().actions.first { it.title == title }.actionIntent).savedIntent
            (Class.forName(intent.component!!.className).newInstance() as NotificationReceiver).onReceive(host.app, intent)
            host.run(100)
        }

        press("Pause")
        assertTrue(host.service.isPaused)
        press("Play")
        assertFalse(host.service.isPaused)
        press("Next")
        assertEquals(songs[1], MusicService.activeSong)
        press("Previous")
        assertEquals(0, storage.loadAudioIndex())

        // Stop releases the player, clears the stored index to -1, removes the foreground
        // notification and has the service stop itself.
        press("Stop")
        assertTrue(host.service.isPaused)
        assertEquals(-1, storage.loadAudioIndex())
        assertTrue(shadowOf(host.service).isForegroundStopped)
        assertTrue(shadowOf(host.service).notificationShouldRemoved)
        assertTrue(shadowOf(host.service).isStoppedBySelf)
    }

    @Test
    fun activityCreatedAgainBindsToTheRunningService() {
        val first = host.launch()
        first.get().tap(3)
        first.pause().stop().destroy()
        host.run(100)
        // The old screen's update task ends with it.
        assertFalse(first.get().handler.hasMessages(0))

        // The new activity binds to the running service and fills the title and length from
        // activeSong without another tap.
        val again = host.launch().get()
        host.run(100)
        assertEquals(again.getString(R.string.app_name) + " - " + songs[3].songName, again.supportActionBar!!.title)
        assertEquals("03:00", again.text(R.id.length))
    }

    @Test
    fun activityRestoredAfterTheServiceStoppedStartsItAgain() {
        val first = host.launch()
        first.get().tap(0)
        val state = Bundle()
        first.saveInstanceState(state).pause().stop().destroy()
        // close destroys the service, so the restored activity has nothing to bind to and must
        // start the service again on the tap.
        host.close()

        val again = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        again.tap(1)
        assertFalse(host.service.isPaused)
        assertEquals(songs[1], MusicService.activeSong)
    }

    @Test
    fun endOfSongRules() {
        // Only the service is used here, and each start command plays whatever activeSong holds.
        val service = host.serviceController.create().get()
        fun end(index: Int, repeatingMode: Int): Int {
            service.setRepeatingMode(repeatingMode)
            MusicService.activeSong = songs[index]
            host.serviceController.startCommand(0, 1)
            // SONG_MS plus 10 ms is just past one song, so onCompletion runs once per call before
            // the next track could end.
            host.run(Host.SONG_MS + 10L)
            return storage.loadAudioIndex()
        }

        // With repeat off, 3 moves to 4, and the last song stays put and pauses. Repeat all wraps
        // the last song to 0, and repeat one replays 5.
        assertEquals(4, end(3, 0))
        assertEquals(songs.lastIndex, end(songs.lastIndex, 0))
        assertTrue(service.isPaused)
        assertEquals(0, end(songs.lastIndex, 1))
        assertFalse(service.isPaused)
        assertEquals(5, end(5, 2))

        service.setShuffleMode(true)
        // In order, repeat all would give 1 to 10 for the starts 0 to 9. With shuffle, that exact
        // sequence is very unlikely.
        assertNotEquals((1..10).toList(), (0 until 10).map { end(it, 1) })
        assertFalse(service.isPaused)
    }
}
