/*
 * Class with no members; AudioFocusHandler's constructor accepts an instance of it.
 */
package app.player.control;

public class ControllerHost {

}
