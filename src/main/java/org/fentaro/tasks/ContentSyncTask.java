/*
 * Refetches one content item by ID in the device's preferred locale, picking the endpoint from its
 * content type, and returns the server's version. The response callback replaces the content
 * field, so onNetworkSuccess returns the new object, or the one passed in if no response was
 * parsed.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.util.DeviceUtils;

public class ContentSyncTask extends NetworkRequestTask<Content>
{
	/**
	 * Starts as the caller's content and is replaced by the parsed one once a response arrives.
	 */
	private Content content;
	
	public ContentSyncTask(Content content)
	{
		this.content = content;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		Locale locale = DeviceUtils.getPreferredLocale(app);
		String path;
		// Checked first because a switch on a null enum throws; a missing type falls back to
		// "contents".
		if(content.contentType != null) 
		{
			// COURSE maps to "courses", CONTENT to "resources" and any other type to "contents",
			// so a course with ID 7 requests "courses/7?locale=…".
			switch(content.contentType)
			{
				case COURSE:
					path = "courses";
					break;
				case CONTENT:
					path = "resources";
					break;
				default:
					path = "contents";
					break;
			}
		}
		else
			path = "contents";
		return new JsonRequest(CoachUrls.apiBase() + path + "/" + content.contentId + "?locale=" + locale.toString())
		{
			@Override
			public void onJsonResponse(JsonElement json)
			{
				JsonObject obj = json.getAsJsonObject();
				// Replaces the field rather than updating it, so the caller's original object is
				// left unchanged.
				content = Content.fromJson(obj.getAsJsonObject("content"));
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Content onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		return content;
	}
}
