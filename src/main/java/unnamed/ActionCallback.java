package unnamed;

/**
 * Two hooks after an action could not go through: showOfflineState when offline, onEnd otherwise.
 */
public interface ActionCallback {
    void showOfflineState();
    void onEnd();
}
