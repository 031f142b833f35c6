/*
 * Copies each frame of an integer ValueAnimator onto the icon's rotation in degrees.
 */
package app.player.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import me.pelmevex.hiplayer.EA;

public class RotationAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView iconView;

    public RotationAnimListener(EA playerActivity, ImageView imageView) {
        iconView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, for example from ValueAnimator.ofInt; a float
        // animator would fail this cast.
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        iconView.setRotation(animatedValue);
    }
}
