/*
 * Stores a tag as a type code plus a string value in Realm, with a Gson serializer for both. Tags
 * sort first by a fixed rank of their type and then by value, and getFirstTag uses that order to
 * choose one display name from a list.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.HtmlMetaUtils;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;
import unnamed.TagRealmInterface;

public class Tag extends RealmObject implements Comparable<Tag>, TagRealmInterface {

  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {

  }

  /**
   * Type codes stored in the type field; compareTo ranks them in an order that is not their
   * numeric order.
   */
  @Type
  public static final int TYPE_META = 0;
  @Type
  public static final int TYPE_RELATED = 1;
  @Type
  public static final int TYPE_NEEDLE = 2;
  @Type
  public static final int TYPE_LOCATION = 3;
  @Type
  public static final int TYPE_USER_DEF = 4;

  @SerializedName("type")
  private int type;

  @SerializedName("value")
  private String value;

  public Tag() {
    // managed proxies need their object context before any field access
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$type(TYPE_META);
  }

  public Tag(@Type int type, String value) {
    // The TYPE_META default is overwritten at once by the given type.
    realmSet$type(TYPE_META);
    realmSet$type(type);
    realmSet$value(value);
  }

  public int getType() {
    return realmGet$type();
  }

  public void setType(int type) {
    realmSet$type(type);
  }

  public String getValue() {
    return realmGet$value();
  }

  public void setValue(String value) {
    realmSet$value(value);
  }

  @Override
  public int compareTo(@NonNull Tag another) {
    // Rank order, from these cases: NEEDLE, USER_DEF, LOCATION, META, RELATED. For example,
    // LOCATION against META returns -1 and against USER_DEF returns 1.
    int anotherType = another.getType();

    switch (getType()) {
      case TYPE_META:
        switch (anotherType) {
          case TYPE_RELATED:
            return -1;
          case TYPE_NEEDLE:
          case TYPE_LOCATION:
          case TYPE_USER_DEF:
            return 1;
        }
        break;
      case TYPE_RELATED:
        switch (anotherType) {
          case TYPE_META:
            return 1;
          case TYPE_NEEDLE:
          case TYPE_LOCATION:
          case TYPE_USER_DEF:
            return 1;
        }
        break;
      case TYPE_NEEDLE:
        switch (anotherType) {
          case TYPE_META:
          case TYPE_RELATED:
          case TYPE_LOCATION:
          case TYPE_USER_DEF:
            return -1;
        }
        break;
      case TYPE_LOCATION:
        switch (anotherType) {
          case TYPE_META:
          case TYPE_RELATED:
            return -1;
          case TYPE_NEEDLE:
            return 1;
          case TYPE_USER_DEF:
            return 1;
        }
        break;
      case TYPE_USER_DEF:
        switch (anotherType) {
          case TYPE_META:
          case TYPE_RELATED:
            return -1;
          case TYPE_NEEDLE:
            return 1;
          case TYPE_LOCATION:
            return -1;
        }
        break;
    }

    // Reached when the types are equal or either code is outside the five; values are then
    // compared as strings and must be non-null, so two NEEDLE tags "b" and "a" give a positive
    // result.
    return getValue().compareTo(another.getValue());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Tag)) return false;

    Tag tag = (Tag) o;

    // Equal when the type matches and the values match, with TextUtils.equals treating two nulls
    // as equal; hashCode uses the same two fields.
    return getType() == tag.getType() &&
        TextUtils.equals(this.getValue(), tag.getValue());
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Combines type and value with 31 as the multiplier; a null value adds 0.
    result = 31 * result + realmGet$type();
    result = 31 * result + (null != realmGet$value() ? realmGet$value().hashCode() : 0);
    return result;
  }

  @Override
  public int realmGet$type() {
      return type;
  }

  @Override
  public String realmGet$value() {
      return value;
  }

  @Override
  public void realmSet$type(int type) {
      this.type = type;
  }

  @Override
  public void realmSet$value(String value) {
      this.value = value;
  }

  public static final class Serializer implements JsonSerializer<Tag> {
    @Override
    public final JsonElement serialize(final Tag src,
                                       final java.lang.reflect.Type typeOfSrc,
                                       final JsonSerializationContext context) {
      JsonObject jsonObject = new JsonObject();

      // Writes only the two fields, under the same names as their @SerializedName.
      jsonObject.addProperty("type", src.getType());
      jsonObject.addProperty("value", src.getValue());

      return jsonObject;
    }
  }

  /**
   * Returns the normalized value of the lowest-ranked tag, skipping RELATED tags and tags whose
   * normalized value is empty. A null or empty list, or one where every tag is skipped, gives
   * null.
   */
  @Nullable
  public static String getFirstTag(RealmList<Tag> tags) {
    if (null == tags || 0 == tags.size()) {
      return null;
    }

    Tag selectedTag = null;
    String tagName = null;

    for (Tag tag : tags) {
      if (tag.getType() == Tag.TYPE_RELATED) {
        continue;
      }

      String curTagName = HtmlMetaUtils.normalizeText(tag.getValue());
      if (TextUtils.isEmpty(curTagName)) {
        continue;
      }

      // A later tag replaces the choice only if it sorts strictly before it, so ties keep the
      // earlier tag. For [META "x", NEEDLE "y"], NEEDLE ranks first and the result is "y" after
      // normalizing; the comparison itself uses the raw values.
      if (null == selectedTag || 0 < selectedTag.compareTo(tag)) {
        selectedTag = tag;
        tagName = curTagName;
      }
    }

    return tagName;
  }
}
