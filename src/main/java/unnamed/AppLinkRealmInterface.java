package unnamed;

import kr.co.zalsario.wire.model.AppLinkAndroid;
import kr.co.zalsario.wire.model.AppLinkApple;

/**
 * Each getter and setter pair reads and writes one platform link of AppLink.
 */
public interface AppLinkRealmInterface {

    public AppLinkAndroid realmGet$android();
    public void realmSet$android(AppLinkAndroid value);
    public AppLinkApple realmGet$ios();
    public void realmSet$ios(AppLinkApple value);
    public AppLinkApple realmGet$ipad();
    public void realmSet$ipad(AppLinkApple value);
    public AppLinkApple realmGet$iphone();
    public void realmSet$iphone(AppLinkApple value);
}
