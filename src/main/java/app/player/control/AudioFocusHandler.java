/*
 * Pauses and resumes the shared PlayService playback as audio focus changes. The resumeOnFocus
 * flag links the cases: a transient loss sets it only when something was playing, and a later gain
 * resumes playback and clears it. Focus changes other than gain, transient loss and permanent loss
 * fall through untouched.
 */
package app.player.control;

import android.media.AudioManager;

import me.pelmevex.hiplayer.PlayService;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Set only by a transient loss while playing; a permanent loss clears it, so a gain that
     * follows does not restart playback.
     */
    public boolean resumeOnFocus = false;

    public AudioFocusHandler(ControllerHost h) { }

    @Override
    public void onAudioFocusChange(int focusChange) {

        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (resumeOnFocus) {
                resumeOnFocus = false;
                PlayService.play(true);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Temporary loss: pause and resume once focus returns
            if (PlayService.isPlaying()) {
                resumeOnFocus = true;
                PlayService.pause();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Permanent loss: pause playback
            PlayService.pause();
            resumeOnFocus = false;
        }
    }
}
