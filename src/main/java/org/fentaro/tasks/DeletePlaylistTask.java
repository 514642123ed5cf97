/*
 * Deletes a playlist on the server with an HTTP DELETE and, in onNetworkSuccess, removes the local
 * playlist together with its sections and section-to-content joins. The response is only logged,
 * and the task reports true.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class DeletePlaylistTask extends NetworkRequestTask<Boolean>
{
	private final long playlistId;
	
	/**
	 * Deletes a playlist by ID
	 * @param playlistId
	 */
	public DeletePlaylistTask(long playlistId)
	{
		this.playlistId = playlistId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		return new DeletePlaylistRequest(playlistId);
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Boolean onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// All three deletes key on the playlist ID, so the sections and join rows go with the
		// playlist; the content rows themselves are left in place.
		new Repository.Transaction()
			.delete(Playlist.CONTENT_URI, Criteria.equals("playlist_id", playlistId))
			.delete(PlaylistSection.CONTENT_URI, Criteria.equals("playlist_section_playlist_id", playlistId))
			.delete(PlaylistSection.Joins.Content.CONTENT_URI, Criteria.equals("playlist_section_content_playlist_id", playlistId))
			.apply(app.getRepository());
		return true;
	}
	
	public static class DeletePlaylistRequest extends JsonRequest
	{
		/**
		 * Playlist 9 becomes a DELETE to the API base followed by "playlists/9"; no body is built.
		 */
		public DeletePlaylistRequest(long playlistId)
		{
			super(CoachUrls.apiBase() + "playlists/" + playlistId);
			setMethod("DELETE");
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.fentaro.network.common.JsonRequest#onJsonResponse(com.google.gson.JsonElement)
		 */
		@Override
		public void onJsonResponse(JsonElement json)
		{
			// Only logged; the result does not depend on the body.
			Log.d("Coach", "deleted playlist: " + json.toString());
		}
	}
}
