/*
 * Searches a membership's contents for a free-text query in the device's preferred locale and
 * returns each hit as a page paired with its content. The response callback rebuilds the shared
 * matches list, and onNetworkSuccess hands that same list back without writing anything to the
 * repository.
 */
package org.fentaro.tasks;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.util.DeviceUtils;

public class ContentSearchTask extends NetworkRequestTask<List<ContentSearchTask.ContentMatch>>
{
	private final long membershipId;
	/**
	 * Shared between the response callback, which fills it, and onNetworkSuccess, which returns
	 * it.
	 */
	private final List<ContentMatch> matches;
	private final String query;
	
	/**
	 * Holds one search hit: the page and content parsed from the same match object, fixed at
	 * construction.
	 */
	public static class ContentMatch
	{
		private final Page page;
		private final Content content;
		
		public ContentMatch(Page page, Content content)
		{
			this.page = page;
			this.content = content;
		}

		public Page getPage()
		{
			return page;
		}

		public Content getContent()
		{
			return content;
		}
	}
	
	public ContentSearchTask(long membershipId, String query)
	{
		this.membershipId = membershipId;
		this.query = query;
		this.matches = new ArrayList<ContentMatch>();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		Locale locale = DeviceUtils.getPreferredLocale(app);
		// Uri.encode percent-encodes the query, so "time management" becomes "time%20management"
		// and characters such as & cannot split the query string.
		String escaped = Uri.encode(query);
		return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId + "/contents/search?query=" + escaped + "&locale=" + locale.toString())
		{
			@Override
			public void onJsonResponse(JsonElement json)
			{
				// Cleared first so that a second parsed response replaces, rather than appends to,
				// the earlier matches.
				matches.clear();
				JsonObject obj = json.getAsJsonObject();
				JsonArray arr = obj.getAsJsonArray("matches");
				for(JsonElement el : arr)
				{
					JsonObject o = el.getAsJsonObject();
					// Each match object is expected to carry both a "page" and a "content" member.
					matches.add(new ContentMatch(
						Page.fromJson(o.getAsJsonObject("page")),
						Content.fromJson(o.getAsJsonObject("content"))
					));
				}
			}
		};
	}

	@Override
	protected List<ContentSearchTask.ContentMatch> onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// Results are returned only; unlike the sync tasks, nothing is stored in the repository.
		return matches;
	}
}
