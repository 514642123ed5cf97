/*
 * Kinds of route a client URL can resolve to, with UNKNOWN as fallback.
 */
package org.fentaro.tasks.clientroutes;

public enum ClientRoute {
    UNKNOWN,
    PAGE_PLAYLIST_CONTENT,
    PAGE_PLAYLIST,
    PAGE_CONTENT,
    PAGE;
}
