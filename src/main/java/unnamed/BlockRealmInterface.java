/*
 * Declares getter and setter pairs over eight stored values of a record: a string object id, an
 * integer flag, an owning Profile, a RealmList of Profiles it is shared with, a URL, a subject id,
 * and creation and update dates. Each setter takes the same type its getter returns.
 */
package unnamed;

import java.util.Date;

import kr.co.zalsario.wire.model.Profile;

/**
 * Getter and setter pairs of the eight stored fields of Block.
 */
public interface BlockRealmInterface {

    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public int realmGet$flag();
    public void realmSet$flag(int value);
    public Profile realmGet$owner();
    public void realmSet$owner(Profile value);
    public RealmList<Profile> realmGet$share();
    public void realmSet$share(RealmList<Profile> value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$subjectId();
    public void realmSet$subjectId(String value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$updatedAt();
    public void realmSet$updatedAt(Date value);
}
