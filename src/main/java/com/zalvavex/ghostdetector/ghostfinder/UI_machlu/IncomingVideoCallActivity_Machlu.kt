package com.zalvavex.ghostdetector.ghostfinder.UI_machlu

import android.net.Uri
import android.view.View
import android.widget.VideoView
import com.zalvavex.ghostdetector.ghostfinder.R

/**
 * Incoming video call: rings like the voice call; answering plays the ghost's video.
 */
class IncomingVideoCallActivity_Machlu : IncomingVoiceCallActivity_Machlu() {
    override fun startCall() {
        val video: VideoView = findViewById(R.id.video_view)
        video.visibility = View.VISIBLE
        video.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.ghost_video}"))
        video.setOnCompletionListener { finish() }
        video.start()
    }
}
