/*
 * Downloads the memberships the server lists for this app's key and the device's preferred locale,
 * and replaces the stored memberships and membership configs. The response handler parses the
 * "memberships" array into the list. onNetworkSuccess clears both tables, then adds each
 * membership, its sponsor when usable, and its configs, applying everything as one transaction.
 * Authentication is turned off, so the request runs without the 401 retry path.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Membership;
import org.fentaro.model.MembershipConfig;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class MembershipsSyncTask extends NetworkRequestTask<List<Membership>> {

  private final List<Membership> memberships = new ArrayList<>();

  @Override protected NetworkRequest getNetworkRequest(App app) {
    String appKey = app.getString(org.fentaro.R.string.app_key);
    Locale locale = DeviceUtils.getPreferredLocale(app);
    // The app key comes from a string resource and the locale from DeviceUtils; a locale that
    // prints as en_US gives a URL ending in ?locale=en_US.
    return new JsonRequest(CoachUrls.apiBase() + "memberships/appKey/" + appKey + "?locale=" + locale.toString()) {
      @Override public void onJsonResponse(JsonElement responseObject) {
        for (JsonElement membership : responseObject.getAsJsonObject().getAsJsonArray("memberships")) {
          memberships.add(Membership.fromJson(membership.getAsJsonObject()));
        }
      }
    };
  }

  @Override
  protected List<Membership> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    Repository.Transaction transaction = new Repository.Transaction();
    // Both tables are cleared before any insert, so memberships and configs the server no longer
    // returns are gone after apply.
    transaction.delete(Membership.CONTENT_URI);
    transaction.delete(MembershipConfig.CONTENT_URI);
    for (Membership membership : memberships) {
      transaction.insert(membership);
      // A sponsor that is null or has an id of 0 or below is skipped; the membership row and its
      // configs are still inserted.
      if(membership.sponsor!=null && membership.sponsor.sponsorId>0){
        transaction.insert(membership.sponsor);
      }
      transaction.insert(membership.configs);
    }
    transaction.apply(app.getRepository());

    return memberships;
  }

  /**
   * With false here, run calls executeRequest directly, which still attaches the auth token header
   * whenever a membership session exists.
   */
  @Override protected boolean requiresAuthentication() {
    return false;
  }
}
