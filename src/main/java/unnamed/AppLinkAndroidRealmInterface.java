/*
 * Declares getter and setter pairs for the four string columns url, javaPackage, javaClass and
 * appName, which AppLinkAndroidRealmProxy implements.
 */
package unnamed;

public interface AppLinkAndroidRealmInterface {

    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$javaPackage();
    public void realmSet$javaPackage(String value);
    public String realmGet$javaClass();
    public void realmSet$javaClass(String value);
    public String realmGet$appName();
    public void realmSet$appName(String value);
}
