/*
 * Deletes a whiteboard on the server with an HTTP DELETE and, in onNetworkSuccess, removes the
 * local row with the same ID. The response is only logged, and the task reports true.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Whiteboard;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class DeleteWhiteboardTask extends NetworkRequestTask<Boolean>
{
	private final long whiteboardId;
	
	/**
	 * Deletes a whiteboard by ID
	 * @param whiteboardId
	 */
	public DeleteWhiteboardTask(long whiteboardId)
	{
		this.whiteboardId = whiteboardId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		return new DeleteWhiteboardRequest(whiteboardId);
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Boolean onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// The local row is removed only from onNetworkSuccess, after the server request has
		// completed.
		new Repository.Transaction()
			.delete(Whiteboard.CONTENT_URI, Criteria.equals("whiteboard_id", whiteboardId))
			.apply(app.getRepository());
		return true;
	}
	
	public static class DeleteWhiteboardRequest extends JsonRequest
	{
		public DeleteWhiteboardRequest(long whiteboardId)
		{
			// Whiteboard 3 becomes a DELETE to the API base followed by "whiteboards/3"; no body
			// is built.
			super(CoachUrls.apiBase() + "whiteboards/" + whiteboardId);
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
			Log.d("Coach", "deleted whiteboard: " + json.toString());
		}
	}
}
