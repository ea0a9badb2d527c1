/*
 * Simulated chat. Each non-blank message is appended on the right, and the status switches to the
 * typing text. After 1.5 s a random line from R.array.ghost_replies is appended on the left and
 * the status returns to the online text. All text comes from intent extras and resources.
 */
package com.zalvavex.ghostdetector.ghostfinder

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Chat with the ghost named by USER_NAME. Each message gets a random reply from the ghost after a
 * moment, while the status shows USER_TYPING instead of USER_ONLINE.
 */
class UserChat_Machlu : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var messages: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_chat_machlu)
        // The online text is read once and reused for every reply, while USER_TYPING is read on
        // each send.
        val online = intent.getStringExtra("USER_ONLINE")
        val status: TextView = findViewById(R.id.tv_status)
        val input: EditText = findViewById(R.id.et_message)
        messages = findViewById(R.id.ll_messages)
        findViewById<TextView>(R.id.tv_user_name).text = intent.getStringExtra("USER_NAME")
        status.text = online
        findViewById<TextView>(R.id.btn_send).setOnClickListener {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input sends nothing and leaves the status as it is.
            if (text.isEmpty()) return@setOnClickListener
            addMessage(text, Gravity.END)
            input.text.clear()
            status.text = intent.getStringExtra("USER_TYPING")
            // Each send posts its own reply. With two sends 1 s apart, two replies come, and the
            // first already sets the status back to online.
            handler.postDelayed({
                addMessage(resources.getStringArray(R.array.ghost_replies).random(), Gravity.START)
                status.text = online
            }, 1500)
        }
    }

    /**
     * Gravity END for the user's messages, START for the ghost's; padding is in pixels.
     */
    private fun addMessage(text: String, gravity: Int) {
        val message = TextView(this)
        message.text = text
        message.gravity = gravity
        message.setPadding(24, 12, 24, 12)
        messages.addView(message, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onDestroy() {
        // Drops replies still pending so they are not added after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
