/*
 * Holds the sign-in details for one membership and converts them to and from JSON; a record counts
 * as valid only with a positive membershipId.
 */
package org.fentaro.app;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class MembershipCredentials {
    public String password;
    public String memberNumber;
    public String oAuthCode;
    public long membershipId;
    public String token;

    public static MembershipCredentials fromJson(JSONObject o) throws JSONException {
        MembershipCredentials c = new MembershipCredentials();

        // membershipId is required, since getLong throws JSONException when it is absent; the
        // other fields stay null unless present.
        c.membershipId = o.getLong("membershipId");

        if (o.has("memberNumber")) {
            c.memberNumber = o.getString("memberNumber");
        }

        if (o.has("password")) {
            c.password = o.getString("password");
        }

        if (o.has("token")) {
            c.token = o.getString("token");
        }

        return c;
    }

    public boolean isValid() {
        return membershipId > 0;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("membershipId", membershipId);
        // oAuthCode is neither written here nor read in fromJson, so it is lost in a JSON round
        // trip though kept when parceled. Android's JSONObject.put drops null values, which
        // matches the has() checks in fromJson.
        obj.put("memberNumber", memberNumber);
        obj.put("password", password);
        obj.put("token", token);
        return obj;
    }
}
