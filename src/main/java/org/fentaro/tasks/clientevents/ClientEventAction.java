/*
 * Actions an event can record; ClientEventLogTask puts them directly into the request body.
 */
package org.fentaro.tasks.clientevents;

public enum ClientEventAction {
    CLICK,
    SESSION_START,
    SHARE,
    VIEW
}
