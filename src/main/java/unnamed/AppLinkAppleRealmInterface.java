/*
 * Declares getter and setter pairs for the url, appId and appName string columns, which
 * AppLinkAppleRealmProxy implements.
 */
package unnamed;

public interface AppLinkAppleRealmInterface {

    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$appId();
    public void realmSet$appId(String value);
    public String realmGet$appName();
    public void realmSet$appName(String value);
}
