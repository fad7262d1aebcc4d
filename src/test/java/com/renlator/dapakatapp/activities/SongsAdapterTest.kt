/*
 * Checks the song list's contents, filtering through the toolbar's SearchView, and that tapping a
 * row plays the catalogue song it shows. rows binds every adapter position into a fresh holder, so
 * it sees the whole list, not only the rows laid out on screen. Ad placeholders come out as null
 * because their rows have no song_name view.
 */
package com.renlator.dapakatapp.activities

import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.renlator.dapakatapp.Host
import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.model.Song
import com.renlator.dapakatapp.player.MusicService

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SongsAdapterTest {
    private val host = Host()
    /**
     * JUnit builds a new instance per test, so each test starts with its own freshly launched
     * activity.
     */
    private val activity = host.launch().get()
    private val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
    private val search = activity.findViewById<Toolbar>(R.id.custom_toolbar).menu
        .findItem(R.id.action_search).actionView as SearchView

    @After
    fun tearDown() = host.close()

    /** Each row as the adapter binds it: the song's name, or null for an ad placeholder. */
    private fun rows(): List<String?> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map {
            // A fresh holder per position keeps the result independent of what the RecyclerView
            // has laid out or recycled.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.song_name)?.text?.toString()
        }
    }

    @Test
    fun listShowsTheCatalogueWithAPlaceholderEverySixRows() {
        val rows = rows()
        assertEquals(Song.fromAssets().map { it.songName }, rows.filterNotNull())
        // Placeholders sit at 0, 6, 12 and so on, one before every five songs.
        assertEquals((rows.indices step 6).toList(), rows.indices.filter { rows[it] == null })

        // Position 1 is the first song, right after the leading placeholder.
        // findViewHolderForAdapterPosition only finds rows that are laid out.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Omid Jahan", row.findViewById<TextView>(R.id.artist_name).text.toString())
        assertEquals(R.mipmap.omidjahan, shadowOf(row.findViewById<ImageView>(R.id.song_art).drawable).createdFromResId)
    }

    @Test
    fun searchNarrowsTheListAndClearingRestoresIt() {
        val all = rows()
        search.setQuery("دبكة", false)
        // A filtered list also begins with a placeholder ahead of its first five songs.
        assertEquals(listOf(null, "دبكة بنات مجوز", "دبكة حماسية", "دبكة دح دح نار", "دبكة عرس", "دبكة مطلوبة"), rows())
        // Spaces in the names are ignored, the query is trimmed, and case counts.
        search.setQuery("اسمعاسمع", false)
        assertEquals(listOf(null, "اسمع اسمع"), rows())
        search.setQuery(" Zeinoo ", false)
        assertEquals(listOf(null, "Zeinoo"), rows())
        search.setQuery("zeinoo", false)
        // With no match, the list is empty and holds no placeholder either.
        assertEquals(emptyList<String?>(), rows())

        search.setQuery("", false)
        assertEquals(all, rows())
    }

    @Test
    fun tapOnAFilteredRowPlaysThatSong() {
        search.setQuery("دبكة", false)
        host.run(100)
        // Position 2 is the second filtered song. Its catalogue index, 29, is checked below, which
        // shows the tap passes the catalogue index rather than the row.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        assertEquals(Song.fromAssets()[29], MusicService.activeSong)
        assertEquals("دبكة حماسية", MusicService.activeSong!!.songName)
        // The analytics event shows up in the log under the FirebaseAnalytics tag, so the test
        // looks there for the song's id.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "item_id=29" in it.msg })
    }
}
