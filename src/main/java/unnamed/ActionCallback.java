package unnamed;

/**
 * Two hooks after an action could not go through: showOfflineState shows the offline state, and
 * showErrorState the load-error state when online.
 */
public interface ActionCallback {
    void showOfflineState();
    void showErrorState();
}
