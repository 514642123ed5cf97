/*
 * Downloads the configuration entries for this app's key in the device's preferred locale and
 * replaces every locally stored config with them. The response callback fills the shared
 * appConfigs list, and onNetworkSuccess then writes that list in one repository transaction and
 * returns it, so it relies on the callback having run first. No session is needed.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.AppConfig;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class AppConfigSyncTask extends NetworkRequestTask<List<AppConfig>>
{
	/**
	 * Written by the response callback and read by onNetworkSuccess; the same list is both
	 * persisted and returned.
	 */
	private final ArrayList<AppConfig> appConfigs = new ArrayList<AppConfig>();
	
	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#getNetworkRequest(org.fentaro.app.App)
	 */
	@Override
	protected NetworkRequest getNetworkRequest(App app)
	{
		// The app key comes from a string resource and the locale from its toString, so a device
		// preferring US English adds "?locale=en_US".
		return new JsonRequest(CoachUrls.apiBase() + "appConfigs/appKey/" + app.getString(R.string.app_key) + "?locale=" + DeviceUtils.getPreferredLocale(app).toString())
		{
			@Override
			public void onJsonResponse(JsonElement json)
			{
				JsonObject obj = json.getAsJsonObject();
				// Gson returns null for a missing "appConfig" member, so a response without that
				// array would throw in the loop below.
				JsonArray arr = obj.getAsJsonArray("appConfig");
				for(JsonElement el : arr)
				{
					appConfigs.add(AppConfig.fromJson(el.getAsJsonObject()));
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see org.fentaro.tasks.NetworkRequestTask#onNetworkSuccess(org.fentaro.network.common.NetworkRequest, org.fentaro.network.common.NetworkResponse, org.fentaro.app.App)
	 */
	@Override
	protected List<AppConfig> onNetworkSuccess(NetworkRequest request, NetworkResponse response, App app)
	{
		// The delete has no criteria, so all stored configs go before the new ones are inserted,
		// leaving the table matching the latest response.
		new Repository.Transaction()
				.delete(AppConfig.CONTENT_URI)
				.insert(appConfigs)
				.apply(app.getRepository());
		return appConfigs;
	}

	@Override
	protected boolean requiresAuthentication()
	{
		return false;
	}
}
