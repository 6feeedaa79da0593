/*
 * Declares one realmGet$ and realmSet$ pair per stored Profile field, each typed like its field,
 * so a Profile's stored state can be read or written field by field through this interface.
 */
package unnamed;

import java.util.Date;

/**
 * Getter and setter pairs of the seventeen stored fields of Profile.
 */
public interface ProfileRealmInterface {

    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$picId();
    public void realmSet$picId(String value);
    public String realmGet$coverId();
    public void realmSet$coverId(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * Four int counters start here, for followers, following, clips and follow requests.
     */
    public int realmGet$numFollower();
    public void realmSet$numFollower(int value);
    public int realmGet$numFollowing();
    public void realmSet$numFollowing(int value);
    public int realmGet$numClip();
    public void realmSet$numClip(int value);
    public int realmGet$numFollowRequest();
    public void realmSet$numFollowRequest(int value);
    public int realmGet$flag();
    public void realmSet$flag(int value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * mobileNumbers is a RealmList of plain Strings, not of linked objects like Feed's share list.
     */
    public RealmList<String> realmGet$mobileNumbers();
    public void realmSet$mobileNumbers(RealmList<String> value);
    public boolean realmGet$isHidden();
    public void realmSet$isHidden(boolean value);
    /**
     * isOwn is stored as its own boolean, apart from the int flag field above.
     */
    public boolean realmGet$isOwn();
    public void realmSet$isOwn(boolean value);
    public boolean realmGet$isNew();
    public void realmSet$isNew(boolean value);
}
