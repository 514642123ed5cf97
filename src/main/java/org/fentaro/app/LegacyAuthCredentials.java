/*
 * Holds a username and password, marked with @Parcel so it can be passed through Parcels.
 */
package org.fentaro.app;

import org.parceler.Parcel;

@Parcel
public class LegacyAuthCredentials {
    public String username;
    public String password;
}
