/*
 * Holds a URL match result: route kind, its parameters and a matched flag.
 */
package org.fentaro.tasks.clientroutes;

import org.parceler.Parcel;

@Parcel
public class ClientRouteMatch {
    public ClientRoute route;
    public ClientRouteParams params;
    public boolean isMatch;
}
