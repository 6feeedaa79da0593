// Stand-in for the dialog library's button enum (material-dialogs' DialogAction shape), used by
// StyledDialog; not on Maven Central.
package unnamed;

/**
 * The buttons of a {@link StyledDialog}.
 */
public enum DialogButton {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
