/*
 * Holds one membership as received from the JSON API, stored through the content provider and
 * parcelled by Parceler. fromJson copies the scalar fields and keeps the nested properties and
 * membershipType objects as raw JSON strings. The accessors below parse those strings again on
 * every call into a HashMap and pick single keys, falling back to false, 0 or null when a key is
 * missing. Sponsor and configs are built from their own JSON, but toContentValues keeps only the
 * sponsor's id, and configs are stored through MembershipConfig's own entity.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Membership implements Entity {

  /**
   * Table URI plus the column names that toContentValues writes under it.
   */
  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("memberships");
  public static final String MEMBERSHIP_ID = "membership_id";
  public static final String IS_PRIVATE = "membership_is_private";
  public static final String TOKEN = "membership_token";
  public static final String TITLE = "membership_title";
  public static final String SUBTITLE = "membership_subtitle";
  public static final String COVER_IMAGE_UUID = "membership_cover_image_uuid";
  public static final String LOGO_IMAGE_UUID = "membership_logo_image_uuid";
  public static final String PROPERTIES_JSON = "membership_properties_json";
  public static final String MEMBERSHIP_TYPE_JSON = "membership_type_json";
  public static final String SPONSOR_ID = "membership_sponsor_id";
  
  public long membershipId;
  public boolean isPrivate;
  public String token;
  public String title;
  public String subTitle;
  public String membershipTypeJson;
  public String propertiesJson;
  /**
   * Starts as an empty Sponsor, not null, so toContentValues can read sponsor.sponsorId even when
   * the JSON had no sponsor.
   */
  public Sponsor sponsor = new Sponsor();
  public String coverImageUuid;
  public String logoImageUuid;
  /**
   * Starts empty; fromJson appends to it rather than replacing it.
   */
  public List<MembershipConfig> configs = new ArrayList<>();

  public static Membership fromJson(JsonObject jsonObject) {
    Membership membership = new Membership();
    membership.membershipId = JsonUtils.getAsLong(jsonObject, "membershipId");
    membership.token = JsonUtils.getAsString(jsonObject, "token");
    membership.title = JsonUtils.getAsString(jsonObject, "title");
    membership.subTitle = JsonUtils.getAsString(jsonObject, "subTitle");
    membership.coverImageUuid = JsonUtils.getAsString(jsonObject, "coverImageUuid");
    membership.logoImageUuid = JsonUtils.getAsString(jsonObject, "logoImageUuid");
    membership.isPrivate = JsonUtils.getAsBoolean(jsonObject, "isPrivate");
    // getAsJsonObject gives null for a missing key, leaving the string field null;
    // TextUtils.isEmpty treats null as empty, so the accessors then return an empty map.
    JsonObject properties = jsonObject.getAsJsonObject("properties");
    if (properties != null) {
      membership.propertiesJson = properties.toString();
    }
    JsonObject membershipType = jsonObject.getAsJsonObject("membershipType");
    if (membershipType != null) {
      membership.membershipTypeJson = membershipType.toString();
    }
    JsonObject sponsor = jsonObject.getAsJsonObject("sponsor");
    if (sponsor != null) {
      membership.sponsor = Sponsor.fromJson(sponsor);
    }
    // Each array element is read as an object and becomes a MembershipConfig appended in array
    // order.
    JsonArray configs = jsonObject.getAsJsonArray("configs");
    if (configs != null) {
      for(JsonElement element : configs) {
        MembershipConfig config = MembershipConfig.fromJson(element.getAsJsonObject());
        membership.configs.add(config);
      }
    }
    return membership;
  }

  /**
   * Only spaces become hyphens before lowercasing, e.g. "Junior Squad" gives "junior-squad".
   */
  public String getSlug() {
    return title.replace(" ", "-").toLowerCase();
  }
  
  /**
   * Parses propertiesJson afresh on each call, so a caller reading several keys pays for several
   * parses; null or empty JSON yields an empty map, never null.
   */
  public HashMap<String, Object> properties() {
    if (!TextUtils.isEmpty(propertiesJson)) {
      Gson gson = new Gson();
      return gson.fromJson(propertiesJson, new TypeToken<HashMap<String, Object>>(){}.getType());
    } else {
      return new HashMap<>();
    }
  }

  /**
   * Same parsing as properties, over membershipTypeJson.
   */
  public HashMap<String, Object> membershipType() {
    if (!TextUtils.isEmpty(membershipTypeJson)) {
      Gson gson = new Gson();
      return gson.fromJson(membershipTypeJson, new TypeToken<HashMap<String, Object>>(){}.getType());
    } else {
      return new HashMap<>();
    }
  }

  public boolean isPasswordRequired() {
    // A missing key gives null, which maps to false; each membershipType flag below follows the
    // same rule.
    Boolean isPasswordRequired = (Boolean)membershipType().get("isPasswordRequired");
    return isPasswordRequired != null ? isPasswordRequired : false;
  }

  public boolean shouldAllowSelfRegister() {
      Boolean allowSelfRegister = (Boolean)membershipType().get("allowSelfRegister");
      return allowSelfRegister != null ? allowSelfRegister : false;
  }
  
  public boolean shouldAllowAdminRegister() {
    Boolean allowAdminRegister = (Boolean)membershipType().get("allowAdminRegister");
    return allowAdminRegister != null ? allowAdminRegister : false;
  }

  public boolean shouldAllowChildren() {
    Boolean allowChildren = (Boolean)membershipType().get("allowChildren");
    return allowChildren != null ? allowChildren : false;
  }

  public boolean isSaml() {
    Boolean isSaml = (Boolean)membershipType().get("isSaml");
    return isSaml != null ? isSaml : false;
  }

  public boolean isOAuth() {
    Boolean isOAuth = (Boolean)membershipType().get("isOAuth");
    return isOAuth != null ? isOAuth : false;
  }

  public boolean oAuthSupportsStateParam() {
    Boolean supported = (Boolean)membershipType().get("oAuthSupportsStateParam");
    return supported != null ? supported : false;
  }

  public String getMemberNumberLabel() {
    // Returns null when the key is absent; the other string lookups below behave the same.
    return (String)properties().get("memberNumberLabel");
  }
  
  public String getRegistrationUrl() {
    return (String)properties().get("registrationUrl");
  }

  public String getSupportUrl() {
    return (String)properties().get("supportUrl");
  }

  public String getSupportLabel() {
    return (String)properties().get("supportLabel");
  }

  public boolean shouldHideTitle() {
    Boolean shouldHideTitle = (Boolean)properties().get("shouldHideTitle");
    if (shouldHideTitle != null) {
      return shouldHideTitle;
    }
    return false;
  }

  public int getToolsPriority() {
    // Gson parses untyped JSON numbers into Double, hence the cast; Math.round rounds half up, so
    // 2.5 gives 3 and 2.4 gives 2, and an absent key gives 0.
    Double dpriority = (Double)properties().get("toolsPriority");
    if (dpriority != null) {
      return (int)Math.round(dpriority);
    } else {
      return 0;
    }
  }

  public int getGroupsPriority() {
    // Reads the key groupsCardsPriority, with the same rounding and default of 0.
    Double dPriority = (Double)properties().get("groupsCardsPriority");
    if (dPriority != null) {
      return (int)Math.round(dPriority);
    } else {
      return 0;
    }
  }

  public String getGroupsToolName() {
    return (String)properties().get("groupsToolName");
  }

  public boolean isPlaylistEnabled() {
    Boolean playlistEnable = (Boolean)properties().get("playlistEnable");
    return playlistEnable != null ? playlistEnable : false;
  }

  public String getPlaylistToolDescription() {
      return (String)properties().get("playlistToolDescription");
  }

    public boolean isChallengeEnabled() {
      Boolean challengeEnable = (Boolean)properties().get("challengeEnable");
      return challengeEnable != null ? challengeEnable : false;
  }

  public String getChallengeToolDescription() {
      return (String)properties().get("challengeToolDescription");
  }

  public boolean isWhiteboardEnabled() {
    Boolean whiteboardEnable = (Boolean)properties().get("whiteboardEnable");
    return whiteboardEnable != null ? whiteboardEnable : false;
  }

  public String getWhiteboardToolDescription() {
    return (String)properties().get("whiteboardToolDescription");
  }

  public String getWhiteboardAssetPack() {
    return (String)properties().get("whiteboardAssetPack");
  }

  public boolean hasTools() {
    // Each check re-parses propertiesJson; evaluation stops at the first enabled tool.
    return isPlaylistEnabled() || isWhiteboardEnabled() || isChallengeEnabled();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Membership that = (Membership) o;

    // Equality rests on membershipId alone, matching hashCode below, so two copies with different
    // titles are equal.
    return membershipId == that.membershipId;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XOR of its upper and lower halves, the same result as
    // Long.hashCode.
    return (int) (membershipId ^ (membershipId >>> 32));
  }

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put(MEMBERSHIP_ID, membershipId);
    values.put(TOKEN, token);
    values.put(TITLE, title);
    values.put(SUBTITLE, subTitle);
    values.put(IS_PRIVATE, isPrivate ? 1 : 0);
    values.put(COVER_IMAGE_UUID, coverImageUuid);
    values.put(LOGO_IMAGE_UUID, logoImageUuid);
    values.put(PROPERTIES_JSON, propertiesJson);
    values.put(MEMBERSHIP_TYPE_JSON, membershipTypeJson);
    // Only the sponsor's id is stored as a reference; configs are not part of these values.
    values.put(SPONSOR_ID, sponsor.sponsorId);
    return values;
  }
}
