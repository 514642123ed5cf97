/*
 * Enrolls the session user in a course by POSTing their membership ID to that course's enroll
 * endpoint. Nothing is written locally; the response is only logged, and onNetworkSuccess reports
 * true.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class CourseEnrollTask extends NetworkRequestTask<Boolean>
{
	private final long contentId;
	
	/**
	 * Enroll a user in a course
	 * @param contentId
	 */
	public CourseEnrollTask(long contentId)
	{
		this.contentId = contentId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		// The membership ID is read from the session user when the request is built, not when the
		// task is constructed.
		return new CourseEnrollRequest(contentId, app.getSessionUser().userMembershipId);
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected Boolean onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// The response body is not inspected here; reaching this method alone yields true.
		return true;
	}
	
	/**
	 * Builds its URL from the content ID, so content 42 posts to the API base followed by
	 * "courses/42/enroll".
	 */
	public static class CourseEnrollRequest extends JsonRequest
	{
		private final long userMembershipId;
		
		public CourseEnrollRequest(long contentId, long userMembershipId)
		{
			super(CoachUrls.apiBase() + "courses/" + contentId + "/enroll");
			this.userMembershipId = userMembershipId;
			setMethod("POST");
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.fentaro.network.common.JsonRequest#buildJsonBody(org.json.JSONObject)
		 */
		@Override
		public String buildJsonBody(JSONObject json) throws JSONException
		{
			// The body is a single field, for example {"userMembershipId":1234}.
			json.put("userMembershipId", userMembershipId);
			return json.toString();
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.fentaro.network.common.JsonRequest#onJsonResponse(com.google.gson.JsonElement)
		 */
		@Override
		public void onJsonResponse(JsonElement json)
		{
			// The raw response is only logged; no fields are read from it.
			Log.d("Coach", "Enrolled member in course: " + json.toString());
		}
	}
}
