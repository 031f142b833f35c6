/*
 * Mutable holder for one PopupWindow shared by the show and dismiss tasks; null when no popup is
 * held.
 */
package app.player.control;

import android.widget.PopupWindow;

public class PopupHolder {
    public PopupWindow popup = null;
}
