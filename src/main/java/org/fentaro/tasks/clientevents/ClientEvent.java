/*
 * Holds one analytics event. The action and target type are required and fixed at construction;
 * target and referrer details are optional and set afterwards through setters. Optional fields
 * that are never set stay null, and ClientEventLogTask relies on that to leave them out of the
 * request body. Every instance reports the same constant platform.
 */
package org.fentaro.tasks.clientevents;

public class ClientEvent {
    /**
     * Shared by all instances rather than stored per event.
     */
    private final static String PLATFORM = "android";

    private final ClientEventAction action;
    private final TargetType targetType;
    /**
     * Boxed Long rather than long, so that "not set" (null) stays distinct from 0.
     */
    private Long targetId;
    private Long targetMembershipId;
    private String targetTitle;

    /**
     * Referrer fields describe where the event came from, for example the page a content was
     * viewed from. They stay null when the event has no referrer.
     */
    private ReferrerType referrerType;
    private Long referrerId;
    private Long referrerMembershipId;
    private String referrerTitle;

    public ClientEvent(ClientEventAction action, TargetType targetType) {
        this.action = action;
        this.targetType = targetType;
    }

    public ClientEventAction getAction() {
        return action;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getTargetMembershipId() {
        return targetMembershipId;
    }

    public void setTargetMembershipId(Long targetMembershipId) {
        this.targetMembershipId = targetMembershipId;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public ReferrerType getReferrerType() {
        return referrerType;
    }

    public void setReferrerType(ReferrerType referrerType) {
        this.referrerType = referrerType;
    }

    public Long getReferrerId() {
        return referrerId;
    }

    public void setReferrerId(Long referrerId) {
        this.referrerId = referrerId;
    }

    public Long getReferrerMembershipId() {
        return referrerMembershipId;
    }

    public void setReferrerMembershipId(Long referrerMembershipId) {
        this.referrerMembershipId = referrerMembershipId;
    }

    public String getReferrerTitle() {
        return referrerTitle;
    }

    public void setReferrerTitle(String referrerTitle) {
        this.referrerTitle = referrerTitle;
    }

    public String getPlatform() {
        return PLATFORM;
    }
}
