/*
 * Shows the dialog with the scale window animation and makes it cancelable.
 */
package app.player.control;

import android.app.Dialog;

import app.dialog.AlertDialogHelper;
import me.pelmevex.hiplayer.R;

/**
 * Customized AlertDialogHelper to support scale animation.
 */
public abstract class ScaleDialogAction extends AlertDialogHelper {
  @Override
  public void show(Dialog dialog) {
    // Set on the window before show so the entrance animation uses it.
    dialog.getWindow().setWindowAnimations(R.style.scale_anim);
    this.dialog = dialog;
    // The dialog is stored in the inherited field before it is shown.
    this.dialog.setCancelable(true);
    dialog.show();
  }
}
