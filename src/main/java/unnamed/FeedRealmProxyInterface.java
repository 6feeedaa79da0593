/*
 * Declares one realmGet$ and realmSet$ pair per stored Feed field, each typed like its field, so
 * fields can be copied one by one through a cast, as TagRealmProxy.copyOrUpdate does with
 * TagRealmInterface.
 */
package unnamed;

import java.util.Date;

import kr.co.zalsario.wire.model.Profile;

/**
 * Getter and setter pairs of the ten stored fields of Feed.
 */
public interface FeedRealmProxyInterface {

    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public int realmGet$flag();
    public void realmSet$flag(int value);
    public String realmGet$originSite();
    public void realmSet$originSite(String value);
    public int realmGet$originType();
    public void realmSet$originType(int value);
    /**
     * owner and originator each link to a single Profile, while share holds a RealmList of them.
     */
    public Profile realmGet$owner();
    public void realmSet$owner(Profile value);
    public RealmList<Profile> realmGet$share();
    public void realmSet$share(RealmList<Profile> value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    public int realmGet$clipCount();
    public void realmSet$clipCount(int value);
    public Profile realmGet$originator();
    public void realmSet$originator(Profile value);
}
