/*
 * Asks the server to copy a playlist under a new title and optional description, then stores the
 * returned copy with its sections, contents, tags, assets and all joining rows in one transaction.
 * The response callback sets playlistCopy, which onNetworkSuccess reads, so the callback must have
 * run before success handling.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;

public class CopyPlaylistTemplateTask extends NetworkRequestTask<Playlist>
{
	private final long playlistId;
	private final String title;
	private final String detail;
	/**
	 * Null until the copy response is parsed; onNetworkSuccess dereferences it and its sections
	 * without a check.
	 */
	private Playlist playlistCopy;
	
	public CopyPlaylistTemplateTask(long playlistId, String title, String detail)
	{
		this.title = title;
		this.detail = detail;
		this.playlistId = playlistId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		JsonRequest copyReq = new JsonRequest(CoachUrls.apiBase() + "playlists/" + playlistId + "/copy")
		{
			/*
			 * (non-Javadoc)
			 * @see org.fentaro.network.common.JsonRequest#buildJsonBody(org.json.JSONObject)
			 */
			@Override
			public String buildJsonBody(JSONObject json) throws JSONException
			{
				// With org.json, putting a null value removes the key, so a null title is simply
				// left out of the body.
				json.put("title", title);
				// The description is sent only when one was given.
				if(detail != null)
					json.put("description", detail);
				return json.toString();
			}
			
			/*
			 * (non-Javadoc)
			 * @see org.fentaro.network.common.JsonRequest#onJsonResponse(com.google.gson.JsonElement)
			 */
			@Override
			public void onJsonResponse(JsonElement json)
			{
				JsonObject obj = json.getAsJsonObject();
				playlistCopy = Playlist.fromJson(obj.getAsJsonObject("playlist"));
			}
		};
		// POST, because the copy creates a new playlist on the server.
		copyReq.setMethod("POST");
		return copyReq;
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Playlist onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		//create the transaction
		Repository.Transaction t = new Repository.Transaction()
									.insert(playlistCopy)
									.insert(playlistCopy.sections);
		//insert joins
		for(PlaylistSection ps : playlistCopy.sections)
		{
			// For each section, its contents and the section-to-content join rows are queued in
			// the same transaction, which is applied once below.
			t.insert(ps.contents)
			 .insert(ps.contentJoins());
			
			// Each content adds its tags and assets and the join rows linking it to them, so the
			// stored copy carries the same relations the server returned.
			for(Content c : ps.contents)
			{
				t.insert(c.tags)
				 .insert(c.tagJoins())
			     .insert(c.assets)
			     .insert(c.assetJoins());
			}
		}
		//apply
		t.apply(app.getRepository());
		// The returned playlist is the server's copy, not the template.
		return playlistCopy;
	}
}
