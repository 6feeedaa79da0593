/*
 * Holds an Android link target made of a URL, a package, a class and an app name, mapped to JSON
 * keys by @SerializedName and stored through realmGet$/realmSet$ accessor pairs. The public
 * getters read through those accessors. Because equals, hashCode and the nested Serializer all use
 * the getters, they agree on the same four values, including those a RealmObjectProxy subclass
 * supplies.
 */
package kr.co.zalsario.wire.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import unnamed.AppLinkAndroidRealmInterface;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;

public class AppLinkAndroid extends RealmObject implements AppLinkAndroidRealmInterface {

  @SerializedName("url")
  private String url;

  /**
   * The JSON keys "package" and "class" are Java keywords, so these fields carry other names and
   * the annotations map them.
   */
  @SerializedName("package")
  private String javaPackage;

  @SerializedName("class")
  private String javaClass;

  @SerializedName("app_name")
  private String appName;

  /**
   * Injects the object context only when the instance is a RealmObjectProxy subclass; a plain
   * instance just holds its fields.
   */
  public AppLinkAndroid() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public String getUrl() {
    return realmGet$url();
  }

  public String getJavaPackage() {
    return realmGet$javaPackage();
  }

  public String getJavaClass() {
    return realmGet$javaClass();
  }

  public String getAppName() {
    return realmGet$appName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AppLinkAndroid)) {
      return false;
    }

    // TextUtils.equals treats two nulls as equal, so two records with every field unset compare
    // equal. The instanceof check lets a proxy subclass match a plain instance.
    AppLinkAndroid appLink = (AppLinkAndroid) o;
    return TextUtils.equals(this.getUrl(), appLink.getUrl()) &&
        TextUtils.equals(this.getJavaPackage(), appLink.getJavaPackage()) &&
        TextUtils.equals(this.getJavaClass(), appLink.getJavaClass()) &&
        TextUtils.equals(this.getAppName(), appLink.getAppName());
  }

  @Override
  public int hashCode() {
    // Field order matches equals, and a null adds 0; with all four strings null the result is
    // 17*31^4 = 15699857.
    int result = 17;
    result = 31 * result + (this.getUrl() != null ? this.getUrl().hashCode() : 0);
    result = 31 * result + (this.getJavaPackage() != null ? this.getJavaPackage().hashCode() : 0);
    result = 31 * result + (this.getJavaClass() != null ? this.getJavaClass().hashCode() : 0);
    result = 31 * result + (this.getAppName() != null ? this.getAppName().hashCode() : 0);
    return result;
  }

  @Override
  public String realmGet$appName() {
    return appName;
  }

  @Override
  public String realmGet$javaClass() {
    return javaClass;
  }

  @Override
  public String realmGet$javaPackage() {
    return javaPackage;
  }

  @Override
  public String realmGet$url() {
    return url;
  }

  @Override
  public void realmSet$appName(String appName) {
    this.appName = appName;
  }

  @Override
  public void realmSet$javaClass(String javaClass) {
    this.javaClass = javaClass;
  }

  @Override
  public void realmSet$javaPackage(String javaPackage) {
    this.javaPackage = javaPackage;
  }

  @Override
  public void realmSet$url(String url) {
    this.url = url;
  }

  /**
   * Writes the four strings as flat properties under the annotated keys, so the output maps back
   * onto the same fields when read. A null string is stored as JsonNull.
   */
  public static final class Serializer implements JsonSerializer<AppLinkAndroid> {
    @Override
    public final JsonElement serialize(AppLinkAndroid src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject object = new JsonObject();
      object.addProperty("url", src.getUrl());
      object.addProperty("package", src.getJavaPackage());
      object.addProperty("class", src.getJavaClass());
      object.addProperty("app_name", src.getAppName());
      return object;
    }
  }
}
