/*
 * Checked exception that NetworkManager wraps around any failure during a request.
 */
package org.fentaro.network.common;

public class NetworkException extends Exception {

	private static final long serialVersionUID = -8353721548857366370L;

	public NetworkException(Throwable e) {
		super(e);
	}
}
