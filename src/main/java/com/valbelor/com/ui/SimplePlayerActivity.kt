/*
 * Plays the video whose URI string arrives in the video extra, starting at once with standard
 * media controls. When playback completes, the iv_play overlay appears. Tapping it plays the video
 * again and hides the overlay, so it shows only between plays.
 */
package com.valbelor.com.ui

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import com.valbelor.com.R

import kotlinx.android.synthetic.main.activity_simple_play.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class SimplePlayerActivity:BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("视频播放")
        rx_title.setLeftFinish(this)

        val uri=Uri.parse(intent.getStringExtra("video"))

        video_player.setVideoURI(uri)
        video_player.setMediaController(MediaController(this))
        video_player.setOnCompletionListener(object:MediaPlayer.OnCompletionListener{
            override fun onCompletion(player: MediaPlayer?) {
                iv_play.visibility=View.VISIBLE
            }

        })

        // After completion, start() plays the video again from the beginning.
        iv_play.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                video_player.start()
                iv_play.visibility= View.GONE
            }

        })
        video_player.start()








    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_play
    }
}
