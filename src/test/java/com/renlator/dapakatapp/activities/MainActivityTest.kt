/*
 * Robolectric tests of MainActivity's screen without playback: what it shows at launch from stored
 * settings, where each toolbar menu item leads, and how the repeat and shuffle buttons cycle and
 * store their modes. Each test reads and writes modes through its own StorageUtil on the same
 * application as the activity, so values stored before launch are what the activity loads.
 */
package com.renlator.dapakatapp.activities

import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.renlator.dapakatapp.Host
import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.model.StorageUtil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A new Host per test resets activeSong and the media length before anything launches.
     */
    private val host = Host()
    private val storage = StorageUtil(host.app)

    /**
     * Destroys the service if a test started it, so no player carries over into the next test.
     */
    @After
    fun tearDown() = host.close()

    /**
     * createdFromResId gives the drawable resource a button was set from, which is how these tests
     * read its current icon.
     */
    private fun MainActivity.image(id: Int) = shadowOf(findViewById<ImageButton>(id).drawable).createdFromResId

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun opensWithTitleZeroTimesStoredModesAndSongs() {
        // These are stored before launch, so the assertions below check that the activity reads
        // them when it opens.
        storage.storeRepeatingMode(2)
        storage.storeShuffleMode(true)
        val activity = host.launch().get()

        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        assertEquals("00:00", activity.text(R.id.length))
        assertEquals("00:00", activity.text(R.id.remaining_length))
        assertEquals(R.drawable.ic_repeat_one, activity.image(R.id.repeat))
        assertEquals(R.drawable.ic_shuffle, activity.image(R.id.shuffle))
        // More than one child means that song rows follow the leading ad placeholder.
        assertTrue(activity.findViewById<RecyclerView>(R.id.recyclerView).childCount > 1)
    }

    @Test
    fun menuItemsOpenTheirPages() {
        val activity = host.launch().get()
        val menu = activity.findViewById<Toolbar>(R.id.custom_toolbar).menu as MenuBuilder
        fun open(item: Int): Intent {
            // The number passed to getItem is the item's position in the toolbar menu, so the
            // assertions below tie positions 1 to 4 to their pages.
            menu.performItemAction(menu.getItem(item), 0)
            return shadowOf(activity).nextStartedActivity
        }

        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", open(1).dataString)
        assertEquals("https://play.google.com/store/apps/details?id=com.renlator.dapakatapp", open(2).dataString)
        val chooser = open(3)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(activity.getString(R.string.share_string)))
        val privacy = open(4)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(activity.getString(R.string.privacy_policy_url), privacy.dataString)
    }

    @Test
    fun repeatCyclesAndShuffleTurnsRepeatOffIntoRepeatAll() {
        val activity = host.launch().get()
        val repeat = activity.findViewById<ImageButton>(R.id.repeat)
        // From the default mode, the clicks go 1 to 2 to 0 and back to 1, and each click stores
        // the mode and swaps the icon.
        for ((mode, image) in listOf(2 to R.drawable.ic_repeat_one, 0 to R.drawable.ic_repeat_off, 1 to R.drawable.ic_repeat)) {
            repeat.performClick()
            assertEquals(mode, storage.loadRepeatingMode())
            assertEquals(image, activity.image(R.id.repeat))
        }

        // Two more clicks reach repeat off (0). Turning shuffle on then stores repeat all (1) and
        // shows its icon.
        repeat.performClick()
        repeat.performClick()
        activity.findViewById<ImageButton>(R.id.shuffle).performClick()
        assertTrue(storage.loadShuffleMode())
        assertEquals(1, storage.loadRepeatingMode())
        assertEquals(R.drawable.ic_shuffle, activity.image(R.id.shuffle))
        assertEquals(R.drawable.ic_repeat, activity.image(R.id.repeat))
    }
}
