/*
 * Base for syncing content shares, where a subclass supplies the download path and the criteria
 * that pick which local shares to replace. The response callback collects each share plus its
 * owner and recipient memberships, and onNetworkSuccess deletes the matching local shares and
 * inserts the shares and memberships in one transaction. Received and Owned scope both to the
 * session user, as recipient or as owner.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.ContentShare;
import org.fentaro.model.UserMembership;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public abstract class ContentSharesSyncTask extends NetworkRequestTask<List<ContentShare>>
{
	private final List<ContentShare> contentShares;
	/**
	 * A member who appears in several shares is added once per appearance, so this list can hold
	 * the same member more than once.
	 */
	private final List<UserMembership> userMemberships;
	
	public ContentSharesSyncTask()
	{
		this.contentShares = new ArrayList<ContentShare>();
		this.userMemberships = new ArrayList<UserMembership>();
	}
	
	/**
	 * The path to download content shares from, relative to the API base
	 * @return
	 */
	protected abstract String getPath();
	
	/**
	 * Builds the criteria used in the delete query
	 * @param app
	 * @return
	 */
	protected abstract Criteria getCriteria(App app);
	
	/**
	 * Overrides the base method although it is not annotated.
	 */
	protected NetworkRequest getNetworkRequest(App app)
	{
		return new JsonRequest(CoachUrls.apiBase() + getPath())
		{
			@Override
			public void onJsonResponse(JsonElement json)
			{
				JsonObject obj = json.getAsJsonObject();
				JsonArray arr = obj.getAsJsonArray("contentShares");
				for(JsonElement el : arr)
				{
					ContentShare cs = ContentShare.fromJson(el.getAsJsonObject());
					contentShares.add(cs);
					// Owner and recipient are each optional; null ones are skipped so only parsed
					// memberships are inserted.
					if(cs.recipient != null)
						userMemberships.add(cs.recipient);
					if(cs.owner != null)
						userMemberships.add(cs.owner);
				}
			}
		};
	}

	protected List<ContentShare> onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// The delete is limited by the subclass criteria, so syncing received shares replaces only
		// shares sent to the session user and leaves owned ones in place.
		new Repository.Transaction()
			.delete(ContentShare.CONTENT_URI, getCriteria(app))
			.insert(contentShares)
			.insert(userMemberships)
			.apply(app.getRepository());
		return contentShares;
	}
	
	public static class Received extends ContentSharesSyncTask
	{
		@Override
		protected Criteria getCriteria(App app)
		{
			// Matches local shares whose recipient is the session user's membership, mirroring the
			// received endpoint below.
			return Criteria.equals("content_share_recipient_id", app.getSessionUser().userMembershipId);
		}
		
		@Override
		protected String getPath()
		{
			return "contentShares/received";
		}
	};
	
	public static class Owned extends ContentSharesSyncTask
	{
		@Override
		protected Criteria getCriteria(App app)
		{
			// Matches local shares owned by the session user's membership, mirroring the owned
			// endpoint below.
			return Criteria.equals("content_share_owner_id", app.getSessionUser().userMembershipId);
		}
		
		@Override
		protected String getPath()
		{
			return "contentShares/owned";
		}
	};
}
