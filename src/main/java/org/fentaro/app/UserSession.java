/*
 * Persists login state in a key-value store: the active membership id as a long, and every
 * authenticated membership as one JSON array string. Each change reads the whole array, edits the
 * list in memory and writes it all back, so there is no cached copy to keep in sync.
 * MembershipSession converts one entry to and from JSON. migrateLegacyCredentials moves the
 * separately stored legacy username and password into that array.
 */
package org.fentaro.app;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.storage.KeyValueStorageProviderInterface;

public class UserSession
{
    private static final String KEY_LEGACY_USERNAME = "usa_coaching_username";
    private static final String KEY_LEGACY_PASSWORD = "usa_coaching_password";
    private static final String KEY_ACTIVE_MEMBERSHIP_ID = "usa_coaching_active_membership_id";
    private static final String KEY_MEMBERSHIP_SESSIONS_JSON = "usa_coaching_membership_sessions_json";
    private KeyValueStorageProviderInterface store;

    UserSession(KeyValueStorageProviderInterface storage)
    {
        this.store = storage;
    }

    /**
     * Runs only when a legacy username exists. The new session is stored under membership id 1,
     * and the legacy keys are cleared only after it has been added.
     */
    public void migrateLegacyCredentials()
    {
        LegacyAuthCredentials legacyAuth = retrieveLegacyCredentials();
        if(legacyAuth.username != null)
        {
            MembershipSession session = new MembershipSession();
            session.credentials.memberNumber = legacyAuth.username;
            session.credentials.password = legacyAuth.password;
            session.credentials.membershipId = 1;
            addAuthenticatedMembership(session);
            
            clearLegacyCredentials();
        }
    }

    public List<MembershipSession> retrieveMembershipSessions()
    {
        List<MembershipSession> sessions = new ArrayList<>();
        // "[]" is the default, so when nothing is stored the result is an empty list.
        String json = store.getString(KEY_MEMBERSHIP_SESSIONS_JSON, "[]");

        try
        {
            JSONArray jsonArray = new JSONArray(json);

            for(int i = 0; i < jsonArray.length(); i++)
            {
                sessions.add(MembershipSession.fromJson(jsonArray.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            // Entries parsed before the bad one stay in sessions, so a partly corrupt array yields
            // a partial list rather than an empty one.
            Log.w("USA Coaching", "unable to deserialize membership sessions json", e);
        }

        return sessions;
    }

    public void addAuthenticatedMembership(MembershipSession session)
    {
        // Removing first leaves one session per membership id. Re-adding also moves that session
        // to the end of the list, which lowers its priority in
        // MembershipService.findDefaultMembership's scan.
        removeAuthenticatedMembership(session.credentials.membershipId);

        // Read again after the removal, because removeAuthenticatedMembership has already written
        // the filtered list.
        List<MembershipSession> sessions = retrieveMembershipSessions();

        sessions.add(session);

        storeSessions(sessions);
    }

    public void removeAuthenticatedMembership(long membershipId)
    {
        List<MembershipSession> sessions = retrieveMembershipSessions();
        List<MembershipSession> authedSessions = new ArrayList<>();
        for(MembershipSession session : sessions)
        {
            // Matches on membership id alone. An id with no entry leaves the list unchanged, but
            // the list is still rewritten.
            if(session.credentials.membershipId != membershipId)
            {
                authedSessions.add(session);
            }
        }

        storeSessions(authedSessions);
    }

    private void storeSessions(List<MembershipSession> sessions)
    {
        try
        {
            JSONArray jsonArray = new JSONArray();
            for(MembershipSession session : sessions)
            {
                jsonArray.put(session.toJSON());
            }
            store.saveString(KEY_MEMBERSHIP_SESSIONS_JSON, jsonArray.toString());
        }
        catch (JSONException e)
        {
            // On failure nothing is saved, so the previously stored list stays as it was.
            Log.w("USA Coaching", "unable to serialize membership sessions json", e);
        }
    }

    public long retrieveActiveMembershipId()
    {
        return store.getLong(KEY_ACTIVE_MEMBERSHIP_ID, 0);
    }

    public void saveActiveMembershipId(long membershipId)
    {
        store.saveLong(KEY_ACTIVE_MEMBERSHIP_ID, membershipId);
    }

    private LegacyAuthCredentials retrieveLegacyCredentials() {
        LegacyAuthCredentials legacyAuth = new LegacyAuthCredentials();
        legacyAuth.username = store.getString(KEY_LEGACY_USERNAME, null);
        legacyAuth.password = store.getString(KEY_LEGACY_PASSWORD, null);
        return legacyAuth;
    }

    private void clearLegacyCredentials() {
        store.saveString(KEY_LEGACY_USERNAME, null);
        store.saveString(KEY_LEGACY_PASSWORD, null);
    }

    public static class MembershipSession
    {
        /**
         * Initialised so that a new session already has credentials for migrateLegacyCredentials
         * and fromJson to fill or replace.
         */
        public MembershipCredentials credentials = new MembershipCredentials();
        public String authToken;
        public long userMembershipId;

        public static MembershipSession fromJson(JSONObject jsonObject) throws JSONException
        {
            MembershipSession session = new MembershipSession();
            session.credentials = MembershipCredentials.fromJson(jsonObject.getJSONObject("credentials"));
            // toJSON drops a null authToken, so a missing one reads back as null. userMembershipId
            // is optional and stays 0.
            session.authToken = jsonObject.optString("authToken", null);

            if(jsonObject.has("userMembershipId"))
            {
                session.userMembershipId = jsonObject.getLong("userMembershipId");
            }

            return session;
        }

        /**
         * Validity depends only on the credentials; authToken and userMembershipId play no part.
         */
        public boolean isValid()
        {
            return credentials.isValid();
        }

        public JSONObject toJSON() throws JSONException
        {
            JSONObject j = new JSONObject();
            j.put("credentials", credentials.toJSON());
            j.put("authToken", authToken);
            j.put("userMembershipId", userMembershipId);
            return j;
        }
    }
}
