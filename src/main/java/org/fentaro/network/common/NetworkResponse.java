/*
 * Holds the status code and message returned by NetworkManager.executeRequest.
 */
package org.fentaro.network.common;

public class NetworkResponse {

	public static final int HTTP_OK = 200;
    public static final int HTTP_UNAUTHORIZED = 401;

    public int responseCode;
    public String responseMessage;
}
