package unnamed;

/**
 * Base of the presenters: attached to their view while it is shown, detached when it goes away.
 *
 * @param <V> the view this presenter drives
 */
public interface PresenterBase<V> {
    /**
     * Attaches the view; implementations cast it to the view type they drive.
     */
    void attachView(TabDelegateBase view);

    /**
     * Drops the view and whatever else the presenter holds for it.
     */
    void detachView();
}
