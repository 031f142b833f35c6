/*
 * Runs on the UI thread after each playlist load and slides the floating button panel back to zero
 * over 300 ms when it sits to the right; a zero or leftward offset is left alone.
 */
package me.pelmevex.hiplayer;

import android.view.View;

public class FloatButtonSlideBack implements Runnable {
    public final PlaylistLoader loader;

    public FloatButtonSlideBack(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        //Slide float button back to initial position
        View floatView = this.loader.activity.findViewById(R.id.float_layout);
        if(floatView.getTranslationX() > 0) {
            floatView.animate().translationX(0).setDuration(300).start();
        }
    }
}
