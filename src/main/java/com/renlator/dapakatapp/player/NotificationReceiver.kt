package com.renlator.dapakatapp.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver:BroadcastReceiver() {

    /**
     * Reassigned on every matched action and never read before being set.
     */
    private lateinit var broadcastIntent:Intent
    /**
     * Sends a fresh broadcast with the same action. Extras on the incoming intent are not copied,
     * and unmatched actions are ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Re-broadcast the notification action so the player service can react to it
        when(intent.action){
            "com.ig.jdoe.ACTION_PLAY"->{
                broadcastIntent=Intent("com.ig.jdoe.ACTION_PLAY")
                context.sendBroadcast(broadcastIntent)
            }
            "com.ig.jdoe.ACTION_PAUSE"->{
                broadcastIntent=Intent("com.ig.jdoe.ACTION_PAUSE")
                context.sendBroadcast(broadcastIntent)
            }
            "com.ig.jdoe.ACTION_NEXT"->{
                broadcastIntent=Intent("com.ig.jdoe.ACTION_NEXT")
                context.sendBroadcast(broadcastIntent)
            }
            "com.ig.jdoe.ACTION_PREVIOUS"->{
                broadcastIntent=Intent("com.ig.jdoe.ACTION_PREVIOUS")
                context.sendBroadcast(broadcastIntent)
            }
            "com.ig.jdoe.ACTION_STOP"->{
                broadcastIntent=Intent("com.ig.jdoe.ACTION_STOP")
                context.sendBroadcast(broadcastIntent)
            }
        }
    }
}
