/*
 * Origins an event can name as its referrer; HOME and WELCOME also appear as target types.
 */
package org.fentaro.tasks.clientevents;

public enum ReferrerType {
    PAGE,
    HOME,
    WELCOME
}
