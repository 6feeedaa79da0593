package unnamed;

/**
 * Getter and setter pairs of the two stored fields of Tag.
 */
public interface TagRealmInterface {

    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
