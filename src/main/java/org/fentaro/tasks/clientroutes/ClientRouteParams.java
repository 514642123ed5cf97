package org.fentaro.tasks.clientroutes;

import org.parceler.Parcel;

/**
 * Ids from a route match. They are boxed so an absent id can be null.
 */
@Parcel
public class ClientRouteParams {
    public Long membershipId;
    public Long pageId;
    public Long contentId;
    public Long playlistId;
    public boolean isPrivateMembership;
    public boolean isPrivatePage;
}
