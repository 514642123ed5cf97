/*
 * Deletes one content share on the server with an HTTP DELETE and, in onNetworkSuccess, removes
 * the local row with the same ID. The response is only logged, and the task reports true.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.ContentShare;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class DeleteContentShareTask extends NetworkRequestTask<Boolean>
{
	private final long contentShareId;
	
	/**
	 * Deletes a content share by ID
	 * @param contentShareId
	 */
	public DeleteContentShareTask(long contentShareId)
	{
		this.contentShareId = contentShareId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		return new DeleteContentShareRequest(contentShareId);
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Boolean onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// The local row is removed here rather than before the request, so it is only deleted once
		// onNetworkSuccess is reached.
		new Repository.Transaction()
			.delete(ContentShare.CONTENT_URI, Criteria.equals("content_share_id", contentShareId))
			.apply(app.getRepository());
		return true;
	}
	
	public static class DeleteContentShareRequest extends JsonRequest
	{
		/**
		 * Share 15 becomes a DELETE to the API base followed by "contentShares/15"; no body is
		 * built.
		 */
		public DeleteContentShareRequest(long contentShareId)
		{
			super(CoachUrls.apiBase() + "contentShares/" + contentShareId);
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
			Log.d("Coach", "deleted content share: " + json.toString());
		}
	}
}
