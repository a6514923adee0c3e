/*
 * Plays one local audio file whose path comes in the intent. onCreate shows the path as plain text
 * and starts the player, and onDestroy releases it, so the player lives exactly as long as the
 * activity.
 */
package com.cyredex.module_first.ui.activity.play

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView

/** Shows and plays the file named by the "audioFileUrl" extra. */
class PlayActivity : Activity() {

    /**
     * Created with the activity and public, so AppTest can reach its shadow.
     */
    val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val audioFileUrl = intent.getStringExtra("audioFileUrl")
        setContentView(TextView(this).apply { text = audioFileUrl })
        mediaPlayer.setDataSource(audioFileUrl)
        // prepare() is synchronous, so the player is ready when start() runs on the next line.
        mediaPlayer.prepare()
        mediaPlayer.start()
    }

    override fun onDestroy() {
        // After release the player can't be used again.
        mediaPlayer.release()
        super.onDestroy()
    }
}
