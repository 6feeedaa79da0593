/*
 * Holds up to four nested link records, one Android and three Apple, mapped to JSON keys by their
 * @SerializedName annotations and stored through realmGet$/realmSet$ accessor pairs. The public
 * getters read through those accessors rather than the fields. Because equals, hashCode and the
 * nested Serializer are all built on the getters, they see whatever values a RealmObjectProxy
 * subclass supplies.
 */
package kr.co.zalsario.wire.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import unnamed.AppLinkRealmInterface;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;

public class AppLink extends RealmObject implements AppLinkRealmInterface {

  @SerializedName("android")
  private AppLinkAndroid android;

  @SerializedName("ios")
  private AppLinkApple ios;

  @SerializedName("ipad")
  private AppLinkApple ipad;

  @SerializedName("iphone")
  private AppLinkApple iphone;

  /**
   * When the instance is a RealmObjectProxy subclass, its object context is injected at
   * construction; a plain instance skips this and keeps its values in its own fields.
   */
  public AppLink() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Each getter calls its realmGet$ accessor instead of reading the field, so a subclass that
   * overrides the accessor supplies the value.
   */
  public AppLinkAndroid getAndroid() {
    return realmGet$android();
  }

  public AppLinkApple getIOs() {
    return realmGet$ios();
  }

  public AppLinkApple getIPhone() {
    return realmGet$iphone();
  }

  public AppLinkApple getIPad() {
    return realmGet$ipad();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof check, rather than a class comparison, lets a proxy subclass compare equal to
    // a plain AppLink holding equal nested records.
    if (!(o instanceof AppLink)) {
      return false;
    }

    AppLink appLink = (AppLink) o;
    return equalOrBothNull(this.getAndroid(), appLink.getAndroid()) &&
        equalOrBothNull(this.getIOs(), appLink.getIOs()) &&
        equalOrBothNull(this.getIPhone(), appLink.getIPhone()) &&
        equalOrBothNull(this.getIPad(), appLink.getIPad());
  }

  /**
   * Two nulls match and a null never matches a non-null; otherwise the nested record's own equals
   * decides.
   */
  private static boolean equalOrBothNull(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    // Seeded with 17 and multiplied by 31 per field, in the same order as equals, with a null
    // field adding 0; with all four null the result is 15699857.
    int result = 17;
    result = 31 * result + (this.getAndroid() != null ? this.getAndroid().hashCode() : 0);
    result = 31 * result + (this.getIOs() != null ? this.getIOs().hashCode() : 0);
    result = 31 * result + (this.getIPhone() != null ? this.getIPhone().hashCode() : 0);
    result = 31 * result + (this.getIPad() != null ? this.getIPad().hashCode() : 0);
    return result;
  }

  @Override
  public AppLinkAndroid realmGet$android() {
    return android;
  }

  @Override
  public AppLinkApple realmGet$ios() {
    return ios;
  }

  @Override
  public AppLinkApple realmGet$ipad() {
    return ipad;
  }

  @Override
  public AppLinkApple realmGet$iphone() {
    return iphone;
  }

  @Override
  public void realmSet$android(AppLinkAndroid android) {
    this.android = android;
  }

  @Override
  public void realmSet$ios(AppLinkApple ios) {
    this.ios = ios;
  }

  @Override
  public void realmSet$ipad(AppLinkApple ipad) {
    this.ipad = ipad;
  }

  @Override
  public void realmSet$iphone(AppLinkApple iphone) {
    this.iphone = iphone;
  }

  /**
   * Builds the object by hand under the same keys the annotations use. Each nested record is
   * handed to the context, so whatever serializer the Gson instance holds for that type applies,
   * and a null record becomes JsonNull.
   */
  public static final class Serializer implements JsonSerializer<AppLink> {
    @Override
    public final JsonElement serialize(AppLink src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject object = new JsonObject();
      object.add("android", context.serialize(src.getAndroid()));
      object.add("ios", context.serialize(src.getIOs()));
      object.add("iphone", context.serialize(src.getIPhone()));
      object.add("ipad", context.serialize(src.getIPad()));
      return object;
    }
  }
}
