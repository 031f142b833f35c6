/*
 * Implements the view attach-state callbacks; the constructor and both callbacks have empty
 * bodies.
 */
package app.player.control;

import android.view.View;

public class AttachStateListener implements View.OnAttachStateChangeListener {

  public AttachStateListener(PopupHolder h) { }

  @Override
  public void onViewAttachedToWindow(View view) { }

  @Override
  public void onViewDetachedFromWindow(View view) { }
}
