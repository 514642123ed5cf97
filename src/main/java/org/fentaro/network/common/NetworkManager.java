/*
 * Runs one blocking HTTP exchange for a NetworkRequest over HttpURLConnection. It sets the method,
 * timeouts and headers, and sends the body as UTF-8 when it is non-empty. On status 200 it passes
 * the buffered body stream to request.onNetworkResponse; for any other status it returns the code
 * and message without reading the body. Any exception or OutOfMemoryError becomes a
 * NetworkException, and the connection is disconnected on every path.
 */
package org.fentaro.network.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

public class NetworkManager {
	private static final boolean DEBUG = false;

    /**
     * 30 seconds to connect, and 30 seconds allowed for each blocking read.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 30000;
    
    public NetworkResponse executeRequest(NetworkRequest request) throws NetworkException {
    	NetworkResponse response = new NetworkResponse();
    	
    	HttpURLConnection connection = null;
    	try {
        	URL url = new URL(request.getUrl());
    		connection = (HttpURLConnection)url.openConnection();
    		connection.setRequestMethod(request.getMethod());
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);

			TreeMap<String, String> headers = request.getHeaders();
			for(String key : headers.keySet())
        		connection.setRequestProperty(key, headers.get(key));
			
			String requestBody = request.getBody();

			// A null or empty body opens no output stream, so requests such as GET send nothing.
			if(requestBody != null && requestBody.length() > 0) {
				byte[] bytes = requestBody.getBytes("UTF-8");
				connection.setDoOutput(true);
				// The length must be the byte count, not the character count; "é" is one char but
				// two UTF-8 bytes.
				connection.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = new BufferedOutputStream(connection.getOutputStream(), 8*1024);
				out.write(bytes);
				out.close();
			}
			
			// Reading the code completes the request and blocks until the status line arrives.
			response.responseCode = connection.getResponseCode();
			response.responseMessage = connection.getResponseMessage();
			
        	// Other codes such as 401 skip the callback; callers inspect responseCode themselves.
        	if(NetworkResponse.HTTP_OK == response.responseCode) {
        		InputStream inputStream = new BufferedInputStream(connection.getInputStream(), 8*1024);
        		request.onNetworkResponse(inputStream);
        		inputStream.close();
        	}
    	} catch(Exception e) {
    		throw new NetworkException(e);
    	} catch(OutOfMemoryError oome) {
    		System.gc();
    		throw new NetworkException(oome);
    	} finally {
    		if(connection != null)
    			connection.disconnect();
    	}
    	return response;
    }
}
