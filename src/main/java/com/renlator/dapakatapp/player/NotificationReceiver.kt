/*
 * Forwards each of five known notification actions by sending a fresh broadcast that carries only
 * that action string. Any other action, or an intent with no action, is dropped.
 */
package com.renlator.dapakatapp.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver:BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Re-broadcast the notification action so the player service can react to it
        when(intent.action){
            "com.ig.jdoe.ACTION_PLAY"->{
                // The new Intent copies no extras or data from the received one, so listeners get
                // only the action.
                context.sendBroadcast(Intent("com.ig.jdoe.ACTION_PLAY"))
            }
            "com.ig.jdoe.ACTION_PAUSE"->{
                context.sendBroadcast(Intent("com.ig.jdoe.ACTION_PAUSE"))
            }
            "com.ig.jdoe.ACTION_NEXT"->{
                context.sendBroadcast(Intent("com.ig.jdoe.ACTION_NEXT"))
            }
            "com.ig.jdoe.ACTION_PREVIOUS"->{
                context.sendBroadcast(Intent("com.ig.jdoe.ACTION_PREVIOUS"))
            }
            "com.ig.jdoe.ACTION_STOP"->{
                context.sendBroadcast(Intent("com.ig.jdoe.ACTION_STOP"))
            }
        }
    }
}
