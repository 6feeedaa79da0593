package unnamed;

/**
 * Two hooks around one action: onStart as it begins, onEnd when it finishes.
 */
public interface ActionCallback {
    void onStart();
    void onEnd();
}
