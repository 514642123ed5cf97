/*
 * Authenticates one membership by posting whichever credentials are set, together with the
 * membership ID and app key, and parses success, token, error and membership into a shared Result.
 * When the server reports success with a membership whose ID is positive, it adds an authenticated
 * membership to the session and replaces that membership's stored row and profile responses. The
 * Result goes back to the caller either way, so a failed login still carries errorMessage.
 */
package org.fentaro.tasks;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.app.MembershipCredentials;
import org.fentaro.app.UserSession;
import org.fentaro.model.UserMembership;
import org.fentaro.model.UserProfileResponse;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class AuthenticateTask extends NetworkRequestTask<AuthenticateTask.Result>
{
	private final MembershipCredentials credentials;
	/**
	 * Filled by the response callback and returned by onNetworkSuccess; its fields keep their
	 * defaults (false and nulls) until a response is parsed.
	 */
	private final Result result;
	
	public static class Result
	{
		public boolean authSuccess;
		public String sessionToken;
		public UserMembership userMembership;
		public String errorMessage;
	}
	
	public AuthenticateTask(MembershipCredentials credentials)
	{
		this.credentials = credentials;
		this.result = new Result();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(final App app)
	{
		NetworkRequest req = new JsonRequest(CoachUrls.apiBase() + "auth")
		{
			@Override
			public String buildJsonBody(JSONObject json) throws JSONException
			{
				// TextUtils.isEmpty treats null and "" alike, so only set credential fields are
				// sent; a token-only login sends userSessionId, membershipId and appKey.
				if(!TextUtils.isEmpty(credentials.token))
					json.put("userSessionId", credentials.token);
				if(!TextUtils.isEmpty(credentials.oAuthCode))
					json.put("authCode", credentials.oAuthCode);
				if(!TextUtils.isEmpty(credentials.memberNumber))
					json.put("memberNumber", credentials.memberNumber);
				if(!TextUtils.isEmpty(credentials.password))
					json.put("password", credentials.password);
				// Unlike the optional fields above, membershipId and appKey are sent on every
				// request.
				json.put("membershipId", credentials.membershipId);
				json.put("appKey", app.getString(R.string.app_key));
				return json.toString();
			}
			
			@Override
			public void onJsonResponse(JsonElement json)
			{
				JsonObject container = json.getAsJsonObject();
				result.authSuccess = getAsBoolean(container, "success");
				result.errorMessage = getAsString(container, "error");
				result.sessionToken = getAsString(container, "token");
				// A missing "userMembership" member yields null here, which the check in
				// onNetworkSuccess guards against before anything is stored.
				result.userMembership = UserMembership.fromJson(container.getAsJsonObject("userMembership"));
			}
		};
		req.setMethod("POST");
		return req;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Result onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		//if successful, store the credentials and the user profile
		if(result.authSuccess && result.userMembership != null && result.userMembership.userMembershipId > 0)
		{
			// Runs only when all three hold: success flag, a parsed membership and an ID above
			// zero; otherwise nothing is stored and the Result is returned as parsed.
			updateSession(app);
			applyToRepository(app);
		}
		return result;
	}
	
	private void updateSession(App app)
	{
		UserSession session = app.getSession();
		UserSession.MembershipSession ms = new UserSession.MembershipSession();
		ms.authToken = result.sessionToken;
		// This is the caller's credentials object, not a copy, so the changes below to
		// memberNumber and token are visible to whoever passed it in.
		ms.credentials = credentials;
		ms.userMembershipId = result.userMembership.userMembershipId;
		// A member number supplied by the caller is kept; the server's value fills it only when
		// none was given.
		if(ms.credentials.memberNumber == null)
			ms.credentials.memberNumber = result.userMembership.memberNumber;
		// The new session token replaces the stored one, so a later authentication with these
		// credentials sends it as userSessionId.
		ms.credentials.token = result.sessionToken;
		session.addAuthenticatedMembership(ms);
	}
	
	private void applyToRepository(App app)
	{
		// Old rows for this membership and its profile responses are deleted by ID before the
		// fresh ones are inserted, so repeated logins do not leave duplicates.
		new Repository.Transaction()
			.delete(UserMembership.CONTENT_URI, Criteria.equals("user_membership_id", result.userMembership.userMembershipId))
			.delete(UserProfileResponse.CONTENT_URI, Criteria.equals("profile_response_user_membership_id", result.userMembership.userMembershipId))
			.insert(result.userMembership)
			.insert(result.userMembership.profileResponses)
			.apply(app.getRepository());
	}
	
	@Override
	protected boolean requiresAuthentication()
	{
		// Authentication creates the session, so it cannot require one.
		return false;
	}
}
