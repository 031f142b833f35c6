package app.player.control;

/**
 * Loads the folder that FileActionMenu's list shows under a name; key is the folder's uri string.
 */
public interface ItemSource {
    void load(String key);
}
