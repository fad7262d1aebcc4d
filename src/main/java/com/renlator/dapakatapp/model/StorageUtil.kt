/*
 * Keeps playback settings in one private SharedPreferences file: the current audio index, the
 * repeat mode and the shuffle flag, each under its own key. Every method reopens the file by name
 * before it reads or writes, so the methods can be called in any order.
 */
package com.renlator.dapakatapp.model

import android.content.Context
import android.content.SharedPreferences

class StorageUtil(private val context: Context) {
    /**
     * Every method reassigns this just before using it, so the !! that follows never meets null.
     */
    private var preferences: SharedPreferences? = null
    private val storage = " com.ig.jdoe.storage"

    fun storeAudioIndex(index: Int) {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        val editor = preferences!!.edit()
        editor.putInt("audioIndex", index)
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    fun loadAudioIndex(): Int {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        // Returns -1 when no index is stored, including after removeAudioIndex.
        return preferences!!.getInt("audioIndex", -1)
    }

    fun storeRepeatingMode(repeatingMode: Int) {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        val editor = preferences!!.edit()
        editor.putInt("repeatingMode", repeatingMode)
        editor.apply()
    }

    fun loadRepeatingMode(): Int {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        // Falls back to 1 when no mode has been stored yet.
        return preferences!!.getInt("repeatingMode", 1)
    }

    fun storeShuffleMode(shuffleMode: Boolean) {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        val editor = preferences!!.edit()
        editor.putBoolean("shuffleMode", shuffleMode)
        editor.apply()
    }

    fun loadShuffleMode(): Boolean {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        return preferences!!.getBoolean("shuffleMode", false)
    }

    fun removeAudioIndex() {
        preferences = context.getSharedPreferences(storage, Context.MODE_PRIVATE)
        val editor = preferences!!.edit()
        editor.remove("audioIndex")
        editor.apply()
    }
}
