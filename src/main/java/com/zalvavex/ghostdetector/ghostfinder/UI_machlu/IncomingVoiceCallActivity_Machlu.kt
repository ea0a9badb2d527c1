/*
 * Incoming-call screen. A looping ringtone plays until the user answers or declines. Answering
 * swaps the ringing layout for the in-call layout and calls startCall, which subclasses override
 * to play something else.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalvavex.ghostdetector.ghostfinder.R

/**
 * Incoming call from the ghost: rings until answered or declined. Answering plays the ghost's
 * voice; the call ends with the clip or the end button.
 */
open class IncomingVoiceCallActivity_Machlu : AppCompatActivity() {
    /**
     * Holds whichever clip is playing: the ringtone until answered, then whatever startCall
     * creates.
     */
    protected var player: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call_machlu)
        player = MediaPlayer.create(this, R.raw.ringtone)
        player?.isLooping = true
        player?.start()
        findViewById<View>(R.id.iv_decline).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_end).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_answer).setOnClickListener {
            // Released and cleared before startCall, so onDestroy cannot release the ringtone
            // twice, and a subclass that creates no player leaves it null.
            player?.release()
            player = null
            findViewById<View>(R.id.ll_ringing).visibility = View.GONE
            findViewById<View>(R.id.ll_in_call).visibility = View.VISIBLE
            startCall()
        }
    }

    protected open fun startCall() {
        // Finishing on completion ends the call when the clip ends.
        player = MediaPlayer.create(this, R.raw.ghost_voice)
        player?.setOnCompletionListener { finish() }
        player?.start()
    }

    override fun onDestroy() {
        // Releases whatever is still playing, whichever button closed the screen.
        player?.release()
        super.onDestroy()
    }
}
