package unnamed;

/**
 * Base of the views a presenter attaches to: an activity or screen that a {@link PresenterBase}
 * drives.
 */
public interface TabDelegateBase {
}
