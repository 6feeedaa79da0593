/*
 * Holds an Apple link target made of a URL, an app id and an app name, mapped to JSON keys by
 * @SerializedName and stored through realmGet$/realmSet$ accessor pairs. The getters read through
 * those accessors, and equals, hashCode and the nested Serializer are built on the getters, so
 * they agree on the same three values.
 */
package kr.co.zalsario.wire.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import unnamed.AppLinkAppleRealmInterface;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;

public class AppLinkApple extends RealmObject implements AppLinkAppleRealmInterface {

  @SerializedName("url")
  private String url;

  @SerializedName("app_id")
  private String appId;

  @SerializedName("app_name")
  private String appName;

  /**
   * Injects the object context only when the instance is a RealmObjectProxy subclass.
   */
  public AppLinkApple() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getUrl() {
    return realmGet$url();
  }

  public String getAppId() {
    return realmGet$appId();
  }

  public String getAppName() {
    return realmGet$appName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AppLinkApple)) {
      return false;
    }

    // instanceof lets a proxy subclass match a plain instance, and TextUtils.equals treats two
    // nulls as equal.
    AppLinkApple appLink = (AppLinkApple) o;
    return TextUtils.equals(this.getUrl(), appLink.getUrl()) &&
        TextUtils.equals(this.getAppId(), appLink.getAppId()) &&
        TextUtils.equals(this.getAppName(), appLink.getAppName());
  }

  @Override
  public int hashCode() {
    // Three fields in the same order as equals, with a null adding 0; with all three null the
    // result is 17*31^3 = 506447.
    int result = 17;
    result = 31 * result + (this.getUrl() != null ? this.getUrl().hashCode() : 0);
    result = 31 * result + (this.getAppId() != null ? this.getAppId().hashCode() : 0);
    result = 31 * result + (this.getAppName() != null ? this.getAppName().hashCode() : 0);
    return result;
  }

  @Override
  public String realmGet$appId() {
    return appId;
  }

  @Override
  public String realmGet$appName() {
    return appName;
  }

  @Override
  public String realmGet$url() {
    return url;
  }

  @Override
  public void realmSet$appId(String appId) {
    this.appId = appId;
  }

  @Override
  public void realmSet$appName(String appName) {
    this.appName = appName;
  }

  @Override
  public void realmSet$url(String url) {
    this.url = url;
  }

  /**
   * Writes the three strings under the annotated keys so the output maps back onto the same
   * fields; a null string is stored as JsonNull.
   */
  public static final class Serializer implements JsonSerializer<AppLinkApple> {
    @Override
    public final JsonElement serialize(AppLinkApple src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject object = new JsonObject();
      object.addProperty("url", src.getUrl());
      object.addProperty("app_id", src.getAppId());
      object.addProperty("app_name", src.getAppName());
      return object;
    }
  }
}
