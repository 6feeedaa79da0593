package unnamed;

/**
 * Something that holds references it must let go of when its owner is torn down.
 */
public interface Clearable {
    /**
     * Drops every reference held, after which the object does nothing.
     */
    void clear();
}
