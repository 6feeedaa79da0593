package unnamed;

/**
 * A navigator that holds its host until {@link #detachView()}.
 */
public interface BaseNavigator {
    /**
     * Releases the host; navigation after this does nothing.
     */
    void detachView();
}
