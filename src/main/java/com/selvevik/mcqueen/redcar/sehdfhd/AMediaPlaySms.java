/*
 * Plays one short sound at a time. Each play call releases the previous player and builds a new
 * MediaPlayer from a raw resource id, or from the default notification sound when the id is 0.
 * When playback ends, the player is released and the PlayComplete callback is told.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class AMediaPlaySms {
    private MediaPlayer mMediaPlayer;
    private PlayComplete playComplete;
    public AMediaPlaySms(PlayComplete playComplete){
        this.playComplete = playComplete;
    }
    /**
     * A null field means there is nothing to release, so repeated calls do nothing.
     */
    private void stop() {
        if (mMediaPlayer!= null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    public void play(Context context,int rId) {
        stop();
        if (rId != 0) {
            mMediaPlayer = MediaPlayer.create(context, rId);
        } else {
            final Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mMediaPlayer = MediaPlayer.create(context, notificationUri);
        }
        // create() returns null when the sound cannot be loaded
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player is released before the callback, so the field is already null when
                // complete() runs.
                stop();
                if (playComplete != null){
                    playComplete.complete();
                }
            }
        });
        mMediaPlayer.start();
    }
    public interface PlayComplete{
        void complete();
    }
}
