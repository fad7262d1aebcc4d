/*
 * Binds a mixed list to a RecyclerView, where Song items become inflated song rows and FrameLayout
 * items become ad rows. getItemViewType picks the holder kind from each item's runtime type, and
 * the create and bind methods follow that choice. The list owns the ad slots, so one FrameLayout
 * moves from holder to holder. A row tap passes the song's catalogue index to
 * MainActivity.playAudio.
 */
package com.renlator.dapakatapp.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.renlator.dapakatapp.R
import com.renlator.dapakatapp.model.Song

/**
 * Shows the Song items and FrameLayout ad placeholders of MainActivity's list.
 */
class SongsAdapter(private val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SongHolder(view: View) : RecyclerView.ViewHolder(view) {
        val art: ImageView = view.findViewById(R.id.song_art)
        val songName: TextView = view.findViewById(R.id.song_name)
        val artistName: TextView = view.findViewById(R.id.artist_name)
    }

    class AdHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    override fun getItemCount() = items.size

    /**
     * Anything that is not a Song counts as an ad, and onBindViewHolder then casts it to
     * FrameLayout, so the list must hold only these two types.
     */
    override fun getItemViewType(position: Int) = if (items[position] is Song) SONG else AD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AD) {
            val container = FrameLayout(parent.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return AdHolder(container)
        }
        return SongHolder(LayoutInflater.from(parent.context).inflate(R.layout.song_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdHolder) {
            val slot = items[position] as FrameLayout
            // The holder may still hold a slot from an earlier binding, and this slot may still
            // sit in another holder. A view that has a parent cannot be added again, so both are
            // detached first.
            holder.container.removeAllViews()
            (slot.parent as? ViewGroup)?.removeView(slot)
            holder.container.addView(slot)
            // A slot keeps its AdView across rebinds, so each slot builds and requests an ad only
            // once.
            if (slot.childCount == 0) {
                val adView = AdView(slot.context)
                adView.adUnitId = MainActivity.NATIVE_ID
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                slot.addView(adView)
                adView.loadAd(AdRequest.Builder().build())
            }
            return
        }
        val song = items[position] as Song
        holder as SongHolder
        holder.art.setImageResource(song.artResource)
        holder.songName.text = song.songName
        holder.artistName.text = song.artistName
        // playAudio takes the song's index in the catalogue, not this row's position.
        holder.itemView.setOnClickListener {
            (it.context as MainActivity).playAudio(Song.fromAssets().indexOf(song))
        }
    }

    companion object {
        private const val SONG = 0
        private const val AD = 1
    }
}
