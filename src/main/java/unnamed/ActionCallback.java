package unnamed;

/**
 * Two hooks around one action: onStart2 as it begins, onEnd when it finishes.
 */
public interface ActionCallback {
    void onStart2();
    void onEnd();
}
