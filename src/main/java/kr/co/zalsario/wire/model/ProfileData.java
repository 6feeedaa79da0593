/*
 * Plain holder with public fields under the same JSON names as Profile; Profile.buildFrom copies
 * between the two. Counters default to zero and both dates to the time of construction.
 */
package kr.co.zalsario.wire.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.util.Date;

public final class ProfileData {
  @SerializedName("object_id")
  public String objectId;
  @SerializedName("name")
  public String name;
  @SerializedName("email")
  public String email;
  @SerializedName("profile_image_id")
  public String picId;
  @SerializedName("background_image_id")
  public String coverId;
  @SerializedName("description")
  public String description;
  @SerializedName("num_follower")
  public int numFollower = 0;
  @SerializedName("num_following")
  public int numFollowing = 0;
  @SerializedName("num_clip")
  public int numClip = 0;
  @SerializedName("num_follow_request")
  public int numFollowRequest = 0;
  @SerializedName("flag")
  public int flag = 0;
  @SerializedName("created_at")
  public Date createdAt = new Date();
  @SerializedName("updated_at")
  public Date updatedAt = new Date();
  /**
   * Both this array and the string below map to "mobile". Gson versioning picks between them: the
   * array from version 1.02 on, the string below 1.01.
   */
  @Since(1.02)
  @SerializedName("mobile")
  public String[] mobileNumbers;
  @Until(1.01)
  @SerializedName("mobile")
  public String mobile;
}
