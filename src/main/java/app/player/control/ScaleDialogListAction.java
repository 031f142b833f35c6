/*
 * Shows the list dialog with the scale window animation and makes it cancelable.
 */
package app.player.control;

import android.app.Dialog;

import app.dialog.ListDialogHelper;
import me.pelmevex.hiplayer.R;

/**
 * Customized ListDialogHelper to support scale animation.
 */
public abstract class ScaleDialogListAction extends ListDialogHelper {
  @Override
  public void show(Dialog dialog) {
    // Set on the window before show so the entrance animation uses it.
    dialog.getWindow().setWindowAnimations(R.style.scale_anim);
    this.dialog = dialog;
    this.dialog.setCancelable(true);
    dialog.show();
  }
}
