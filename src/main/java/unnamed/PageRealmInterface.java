/*
 * Declares one realmGet$ and realmSet$ pair per stored Page field, the getter returning and the
 * setter taking that field's own type, so a Page can be read or written field by field through
 * this interface.
 */
package unnamed;

import java.util.Date;

import kr.co.zalsario.wire.model.AppLink;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Tag;

/**
 * Getter and setter pairs of the twenty stored fields of Page.
 */
public interface PageRealmInterface {

    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    /**
     * startPoint and endPoint are strings, each paired with an int field further down, startHash
     * and endHash.
     */
    public String realmGet$startPoint();
    public void realmSet$startPoint(String value);
    public String realmGet$endPoint();
    public void realmSet$endPoint(String value);
    public String realmGet$domain();
    public void realmSet$domain(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$info();
    public void realmSet$info(String value);
    public String realmGet$thumbnail();
    public void realmSet$thumbnail(String value);
    /**
     * Each Tag in this list carries the two fields of TagRealmInterface: an int type and a String
     * value that the Tag schema allows to be null.
     */
    public RealmList<Tag> realmGet$tags();
    public void realmSet$tags(RealmList<Tag> value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
    /**
     * feeds and appLink link to other stored models: Feed as a list, AppLink as a single object.
     */
    public RealmList<Feed> realmGet$feeds();
    public void realmSet$feeds(RealmList<Feed> value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$locale();
    public void realmSet$locale(String value);
    public String realmGet$seeAlso();
    public void realmSet$seeAlso(String value);
    public String realmGet$restriction();
    public void realmSet$restriction(String value);
    public AppLink realmGet$appLink();
    public void realmSet$appLink(AppLink value);
    public int realmGet$startHash();
    public void realmSet$startHash(int value);
    public int realmGet$endHash();
    public void realmSet$endHash(int value);
}
