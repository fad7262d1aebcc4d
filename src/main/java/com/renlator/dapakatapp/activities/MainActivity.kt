/*
 * Shows the bundled song list with ad placeholders mixed in, controls a bound MusicService, and
 * mirrors its state in the toolbar, seek bar and buttons. onCreate builds the list from
 * Song.fromAssets(), inserts FrameLayout placeholders, wires the controls, and binds to the
 * service only if it is already running; playAudio starts and binds it otherwise. Once the
 * connection hands over the service, startRunnable polls it every 50 ms until player becomes null.
 * Repeat and shuffle choices live in StorageUtil: the toggle methods write them and updateBTNs
 * reads them back. The search view rebuilds the shared recyclerViewItems list in place and
 * notifies the adapter.
 */
package com.renlator.dapakatapp.activities

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.renlator.dapakatapp.App
import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.model.Song
import com.renlator.dapakatapp.model.StorageUtil
import com.renlator.dapakatapp.player.MusicService

import java.util.Locale

class MainActivity : AppCompatActivity() {
    internal var actionBar: ActionBar? = null
    /**
     * Assigned in onStart rather than onCreate; startRunnable, called from onServiceConnected,
     * needs it to be set by then.
     */
    internal lateinit var handler: Handler

    lateinit var mAdapter: SongsAdapter
    private var player: MusicService? = null
    /**
     * Decides playAudio's path: false starts and binds the service, true only broadcasts
     * PLAY_NEW_AUDIO. It is set in the connection callbacks and restored in
     * onRestoreInstanceState.
     */
    private var serviceBound = false

    private var playPause: ImageButton? = null
    private var seekBar: SeekBar? = null
    private var shuffleMode: ImageButton? = null
    private var repeatingModeBtn: ImageButton? = null
    private var length: TextView? = null
    private var remainingLength: TextView? = null

    override fun onStart() {
        handler = Handler()
        // Hardware volume keys then change the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.custom_toolbar)
        setSupportActionBar(toolbar)
        actionBar = supportActionBar

        MobileAds.initialize(this)
        loadInterstitialAd()
        playPause = findViewById(R.id.play_pause)
        seekBar = findViewById(R.id.currentSongProgress)
        val next: ImageButton = findViewById(R.id.skip_next)
        val previous: ImageButton = findViewById(R.id.skip_previous)
        shuffleMode = findViewById(R.id.shuffle)
        repeatingModeBtn = findViewById(R.id.repeat)
        length = findViewById(R.id.length)
        remainingLength = findViewById(R.id.remaining_length)

        // Recycler View ****************************************************************************
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // Songs must be added before placeholders, because getNativeAds steps through the list's
        // current size.
        getSongs(recyclerViewItems)

        getNativeAds(recyclerViewItems)

        // The adapter keeps this same list instance, which search mutates in place, so
        // notifyDataSetChanged is enough to refresh it.
        mAdapter = SongsAdapter(recyclerViewItems)
        recyclerView.adapter = mAdapter

        updateBTNs()
        length?.setText(R.string.zero_zero)
        remainingLength?.setText(R.string.zero_zero)

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var wasPlaying = false

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Playback pauses while the thumb is dragged, so the 50 ms update task doesn't
                // pull the bar back to the playing position. It resumes on release only if it was
                // playing.
                wasPlaying = player?.isPaused == false
                if (player != null) player?.pauseMedia()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (player != null) {
                    if (wasPlaying) player?.resumeMedia()
                    // Progress uses the player's position units, since the update task sets max to
                    // duration and progress to position.
                    player?.seekTo(seekBar.progress)
                }
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        })

        repeatingModeBtn?.setOnClickListener {
            toggleRepeatingMode()
            updateBTNs()
        }

        shuffleMode?.setOnClickListener {
            toggleShuffleMode()
            updateBTNs()
        }

        next.setOnClickListener {
            if (player != null) player?.playNext()

            // songsPressed starts at 0, so the interstitial shows on the 1st, 7th, 13th press and
            // so on; a fresh ad is requested straight away to replace the one just shown.
            if (songsPressed % ITEMS_PER_AD == 0) {
                interstitialAd.show()
                loadInterstitialAd()
            }
            songsPressed++
        }

        previous.setOnClickListener { if (player != null) player?.playPrevious() }

        playPause?.setOnClickListener { togglePlayPause() }

        // Flag 0 means this bind never creates the service; it only reattaches to one that is
        // already running, for example after recreation.
        if (MusicService.isRunning())
            bindService(
                Intent(this, MusicService::class.java),
                serviceConnection,
                0
            )
    }

    lateinit var interstitialAd: InterstitialAd
    fun loadInterstitialAd() {
        // Each call replaces the field with a new instance. onCreate calls this before any click
        // can happen, so the lateinit field is set before use.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = INTERSTITIAL_ID
        interstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.app_bar_menu, menu)

        val searchViewItem: MenuItem = menu.findItem(R.id.action_search)
        val searchView = searchViewItem.actionView as SearchView

        // Returning false lets the menu item's default handling, expanding the action view, still
        // run.
        searchViewItem.setOnMenuItemClickListener {
            searchView.imeOptions = EditorInfo.IME_ACTION_DONE
            searchView.isFocusable = true
            searchView.onActionViewCollapsed()
            searchView.onActionViewExpanded()
            searchView.setIconifiedByDefault(false)
            searchView.requestFocusFromTouch()
            return@setOnMenuItemClickListener false
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each change rebuilds the list from scratch, since placeholders and earlier
                // matches are mixed into it.
                recyclerViewItems.clear()
                getSongs(recyclerViewItems)
                if (newText.isNotEmpty()) {
                    recyclerViewItems.clear()
                    val query = newText.trim()
                    // Songs are checked in asset order, and a song is added at most once, by the
                    // first test it passes: prefix, prefix with spaces removed, substring, then
                    // substring with spaces removed. All four tests are case-sensitive. Example:
                    // query "ab" matches "a b c" only through the space-stripped prefix test.
                    for (song in Song.fromAssets()) {
                        if (song.songName.startsWith(query))
                            recyclerViewItems.add(song)
                        else if (!recyclerViewItems.contains(song) && song.songName.replace(" ", "", true).startsWith(query))
                            recyclerViewItems.add(song)
                        else if (!recyclerViewItems.contains(song) && song.songName.contains(query))
                            recyclerViewItems.add(song)
                        else if (!recyclerViewItems.contains(song) && song.songName.replace(" ", "", true).contains(query))
                            recyclerViewItems.add(song)
                    }
                } else {
                    recyclerViewItems.clear()
                    getSongs(recyclerViewItems)
                }
                // Placeholders are inserted again after every rebuild, because clear removed them.
                getNativeAds(recyclerViewItems)
                mAdapter.notifyDataSetChanged()
                return true
            }
        })

        return true
    }

    private fun getSongs(list: ArrayList<Any>) {
        list.addAll(Song.fromAssets())
    }

    private var recyclerViewItems: ArrayList<Any> = ArrayList()

    // Inserts an ad placeholder every ITEMS_PER_AD positions
    private fun getNativeAds(list: ArrayList<Any>) {
        // Example: with 12 songs, inserts happen at 0 (size 13), 6 (size 14) and 12 (size 15); i
        // then reaches 18, which is past the size, giving placeholders at 0, 6 and 12.
        var i = 0
        while (i < list.size) {
            list.add(i, FrameLayout(this))
            i += ITEMS_PER_AD
        }
    }

    fun playAudio(position: Int) {
        // activeSong is set before the service is started or signalled, so it is already in place
        // when the service reacts. The position indexes Song.fromAssets() directly.
        MusicService.activeSong = Song.fromAssets()[position]
        if (!serviceBound) {
            val playerIntent = Intent(this, MusicService::class.java)
            // Starting as a foreground service keeps playback running apart from the binding;
            // BIND_AUTO_CREATE then connects to it.
            ContextCompat.startForegroundService(this, playerIntent)
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            // When already bound, the broadcast tells the running service to play the activeSong
            // set above.
            sendBroadcast(Intent(PLAY_NEW_AUDIO))
        }

        val song: Song = Song.fromAssets()[position]
        App.logSongClickToFirebase(position.toString(), song.songName)
    }

    @SuppressLint("DefaultLocale")
    private fun updateLength() {
        val player = this.player ?: return
        // Duration is in milliseconds. Example: 3725000 gives 3725 s, so 1 hour, 2 minutes and 5
        // seconds, shown as "1:02:05"; 125000 gives "02:05".
        val hours = player.duration / 1000 / 3600
        val minutes = player.duration / 1000 % 3600 / 60
        val seconds = player.duration / 1000 % 60
        val length: String = if (hours > 0) {
            String.format(
                Locale.getDefault(),
                "%d:%02d:%02d", hours, minutes, seconds
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02d:%02d", minutes, seconds
            )
        }
        this.length?.text = length
    }

    @SuppressLint("DefaultLocale")
    private fun updateRemainingLength() {
        val player = this.player ?: return
        val hours = player.position / 1000 / 3600
        val minutes = player.position / 1000 % 3600 / 60
        val seconds = player.position / 1000 % 60
        val length: String = if (hours > 0) {
            String.format(
                Locale.getDefault(),
                "%d:%02d:%02d", hours, minutes, seconds
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%02d:%02d", minutes, seconds
            )
        }
        remainingLength?.text = length
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Keeps the bound flag across recreation, so playAudio chooses the broadcast path instead
        // of starting the service again, as long as the service still runs for onCreate to bind.
        savedInstanceState.putBoolean("ServiceState", serviceBound)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A saved true counts only if the service still runs; otherwise playAudio must start it
        // again.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && MusicService.isRunning()
    }

    fun startRunnable() {
        // The task reposts itself every 50 ms while player is set. Clearing player in onDestroy or
        // onServiceDisconnected ends the loop on its next run, after it resets the views.
        val updateTask: Runnable = object : Runnable {
            override fun run() {
                if (player != null) {
                    val songName: String? = MusicService.activeSong?.songName
                    updateLength()
                    updateRemainingLength()
                    // max is set before progress so the new position isn't clamped to the previous
                    // song's duration.
                    if (seekBar != null) seekBar!!.max = player!!.duration
                    if (seekBar != null) seekBar!!.progress = player!!.position
                    if (actionBar != null) actionBar!!.title =
                        this@MainActivity.resources.getString(R.string.app_name) + " - " + songName

                    if (player!!.isPaused) {
                        playPause?.setImageResource(R.drawable.ic_play_arrow)
                    } else {
                        playPause?.setImageResource(R.drawable.ic_pause)
                    }
                    updateBTNs()
                    handler.postDelayed(this, 50)
                } else {
                    length?.setText(R.string.zero_zero)
                    remainingLength?.setText(R.string.zero_zero)
                    actionBar?.setTitle(R.string.app_name)
                    seekBar?.progress = 0
                    playPause?.setImageResource(R.drawable.ic_play_arrow)
                    handler.removeCallbacks(this)
                }
            }
        }
        handler.postDelayed(updateTask, 50)
    }

    private fun updateBTNs() {
        // Icons come from stored preferences, not from the service, so they are right even without
        // a bound player.
        val storageUtil =
            StorageUtil(applicationContext)

        // 0 = repeat off, 1 = repeat all, 2 = repeat one
        when (storageUtil.loadRepeatingMode()) {
            // Any stored value other than 0, 1 or 2 leaves the icon unchanged.
            0 -> repeatingModeBtn?.setImageResource(R.drawable.ic_repeat_off)
            1 -> repeatingModeBtn?.setImageResource(R.drawable.ic_repeat)
            2 -> repeatingModeBtn?.setImageResource(R.drawable.ic_repeat_one)
        }

        if (storageUtil.loadShuffleMode()) {
            shuffleMode?.setImageResource(R.drawable.ic_shuffle)
        } else {
            shuffleMode?.setImageResource(R.drawable.ic_shuffle_off)
        }
    }

    private fun togglePlayPause() {
        val player = this.player ?: return
        if (player.isPaused)
            player.resumeMedia()
        else
            player.pauseMedia()
    }

    private fun toggleShuffleMode() {
        val storageUtil =
            StorageUtil(App.context)
        val isShuffle: Boolean = !storageUtil.loadShuffleMode()
        var preferredRepeatingMode: Int = storageUtil.loadRepeatingMode()

        // Turning shuffle on while repeat is off switches repeat to 1. Both preferences are stored
        // even when no player is bound.
        if (isShuffle && preferredRepeatingMode == 0)
            preferredRepeatingMode = 1

        storageUtil.storeShuffleMode(isShuffle)
        storageUtil.storeRepeatingMode(preferredRepeatingMode)

        val player = this.player ?: return
        player.setShuffleMode(isShuffle)
        // The repeating mode is pushed to the player only when shuffle is turned on, since only
        // that branch can change it.
        if (isShuffle)
            player.setRepeatingMode(preferredRepeatingMode)
    }

    private fun toggleRepeatingMode() {
        val storageUtil = StorageUtil(App.context)
        var preferredRepeatingMode: Int =
            storageUtil.loadRepeatingMode()

        // Cycles 0 to 1 to 2 and back to 0.
        if (preferredRepeatingMode < 2) {
            preferredRepeatingMode++
        } else {
            preferredRepeatingMode = 0
        }

        storageUtil.storeRepeatingMode(preferredRepeatingMode)

        if (player != null) player?.setRepeatingMode(preferredRepeatingMode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only when a binding was made and the service is still running. Unbinding calls
        // no onServiceDisconnected, so player is cleared here to end the update task.
        if (MusicService.isRunning() && serviceBound) {
            unbindService(serviceConnection)
        }
        player = null
    }

    /**
     * The Service Connection between activity and service
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The cast expects the service's onBind to return a MusicServiceBinder.
            val binder: MusicService.MusicServiceBinder = iBinder as MusicService.MusicServiceBinder
            player = binder.service
            serviceBound = true

            // Polling starts only once a connection exists, which is what makes player non-null
            // inside the task.
            startRunnable()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            serviceBound = false
            // Media is stopped only when it is paused; clearing player afterwards ends the update
            // task on its next run.
            if (player!!.isPaused) {
                player?.stopMedia()
            }
            player = null
        }
    }

    fun sendToGooglePlay(item: MenuItem) {
        // Opens the developer's store page in whatever app handles ACTION_VIEW for that link.
        val uri =
            Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }

    fun rateApp(item: MenuItem) {
        val uri =
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }

    fun shareApp(item: MenuItem) {
        val uri =
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        // The shared text joins share_string, the app name and the store link on separate lines;
        // the chooser shows its own title.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_string))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, getString(R.string.share_string) +
                    "\n" + "تطبيق " + getString(R.string.app_name) + "\n" + uri.toString()
        )
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "إختر التطبيق الذي تريد"))
    }

    fun privacyPolicy(item: MenuItem) {
        // The policy address is read from resources through App.context, then opened with
        // ACTION_VIEW.
        val uri = Uri.parse(
            App.context
                .resources.getString(R.string.privacy_policy_url)
        )
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }

    companion object {
        const val APP_NAME = "huassain"
        const val PLAY_NEW_AUDIO = "com.ig.huassain.PlayNewAudio"
        /**
         * Used both for placeholder spacing in the list and for how often the next button shows an
         * interstitial.
         */
        const val ITEMS_PER_AD = 6
        /**
         * Read through App.context when the companion is first used, so App.context must already
         * be set by then.
         */
        val INTERSTITIAL_ID = App.context.resources.getString(R.string.ad_interstitial)
        val NATIVE_ID = App.context.resources.getString(R.string.ad_native)
        /**
         * Kept in the companion, so the count is shared across activity instances and survives
         * recreation within the same process.
         */
        var songsPressed = 0
    }
}
