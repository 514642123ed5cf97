/*
 * Kinds of object an event can target; ClientEventLogService uses CONTENT, PAGE, SPONSOR, HOME and
 * WELCOME.
 */
package org.fentaro.tasks.clientevents;

public enum TargetType {
    ASSET,
    CERT,
    CONTENT,
    MEMBER_CERT,
    MEMBER_PREREQ,
    MEMBERSHIP,
    NOTIFICATION,
    PAGE,
    PLAYLIST,
    PREREQ,
    SPONSOR,
    WHITEBOARD,
    HOME,
    WELCOME
}
