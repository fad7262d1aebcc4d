/*
 * Two playback states, playing or paused, with no stopped value.
 */
package com.renlator.dapakatapp.player

enum class PlaybackStatus {
    PLAYING,
    PAUSED
}
