/*
 * Turns user activity into ClientEvent objects and hands each one to the app as a separate
 * ClientEventLogTask. Page, home and welcome views each log their own event and then a sponsor
 * event. That sponsor event is produced only when the page or the active membership has a sponsor
 * with a positive id. Sponsor clicks go through the same sponsor paths with CLICK instead of VIEW.
 * Page-based events carry full referrer details, while membership-level sponsor events carry only
 * a referrer type.
 */
package org.fentaro.tasks.clientevents;

import org.fentaro.app.App;
import org.fentaro.model.Content;
import org.fentaro.model.Membership;
import org.fentaro.model.Page;

public class ClientEventLogService {
    private final App app;

    public ClientEventLogService(App app) {
        this.app = app;
    }

    private Membership getActiveMembership() {
        return app.getMembershipService().getActiveMembership();
    }

    private void save(ClientEvent clientEvent) {
        // Each save schedules its own task, so a single page view can send two requests: the page
        // view and its sponsor view.
        app.run(new ClientEventLogTask(clientEvent));
    }

    public void logContentView(Content content, Page referrerPage) {
        ClientEvent clientEvent = new ClientEvent(ClientEventAction.VIEW, TargetType.CONTENT);

        clientEvent.setTargetId(content.contentId);
        clientEvent.setTargetMembershipId(content.membershipId);
        clientEvent.setTargetTitle(content.title);

        // A null page, or a page id of 0 or less, leaves every referrer field null, and the event
        // is sent without referrer data.
        if (referrerPage != null && referrerPage.pageId > 0) {
            clientEvent.setReferrerType(ReferrerType.PAGE);
            clientEvent.setReferrerId(referrerPage.pageId);
            clientEvent.setReferrerMembershipId(referrerPage.membershipId);
            clientEvent.setReferrerTitle(referrerPage.title);
        }

        save(clientEvent);
    }

    public void logPageView(Page page) {
        ClientEvent clientEvent = new ClientEvent(ClientEventAction.VIEW, TargetType.PAGE);

        clientEvent.setTargetId(page.pageId);
        clientEvent.setTargetMembershipId(page.membershipId);
        clientEvent.setTargetTitle(page.title);

        save(clientEvent);

        // Runs after the page event is scheduled; if the page has no sponsor, nothing more is
        // logged.
        logPageSponsorAccess(ClientEventAction.VIEW, page);
    }

    public void logPageSponsorClick(Page page) {
        logPageSponsorAccess(ClientEventAction.CLICK, page);
    }

    private void logPageSponsorAccess(ClientEventAction action, Page page) {
        if (page.sponsor != null && page.sponsor.sponsorId > 0) {
            ClientEvent clientEvent = new ClientEvent(action, TargetType.SPONSOR);

            clientEvent.setTargetId(page.sponsor.sponsorId);
            clientEvent.setTargetMembershipId(page.sponsor.membershipId);
            clientEvent.setTargetTitle(page.sponsor.title);

            clientEvent.setReferrerType(ReferrerType.PAGE);
            clientEvent.setReferrerId(page.pageId);
            clientEvent.setReferrerMembershipId(page.membershipId);
            clientEvent.setReferrerTitle(page.title);

            save(clientEvent);
        }
    }

    public void logHomeView() {
        logMembershipLevelView(TargetType.HOME, ReferrerType.HOME);
    }

    public void logWelcomeView() {
        logMembershipLevelView(TargetType.WELCOME, ReferrerType.WELCOME);
    }

    /**
     * The view event carries no target id, membership or title. Only the action and target type
     * are sent, plus whatever membership id the log task adds.
     */
    private void logMembershipLevelView(TargetType targetType, ReferrerType referrerType) {
        ClientEvent clientEvent = new ClientEvent(ClientEventAction.VIEW, targetType);
        save(clientEvent);

        logMembershipSponsorAccess(ClientEventAction.VIEW, referrerType);
    }

    public void logMembershipSponsorClick(ReferrerType referrerType) {
        logMembershipSponsorAccess(ClientEventAction.CLICK, referrerType);
    }

    private void logMembershipSponsorAccess(ClientEventAction action, ReferrerType referrerType) {
        // The membership is dereferenced without a null check, so an active membership is required
        // whenever a home or welcome view or a membership sponsor click is logged.
        Membership membership = getActiveMembership();

        if (membership.sponsor != null && membership.sponsor.sponsorId > 0) {
            ClientEvent clientEvent = new ClientEvent(action, TargetType.SPONSOR);

            clientEvent.setTargetId(membership.sponsor.sponsorId);
            clientEvent.setTargetMembershipId(membership.sponsor.membershipId);
            clientEvent.setTargetTitle(membership.sponsor.title);

            // Only the referrer type is set. For example, logHomeView yields a sponsor VIEW event
            // with referrer HOME and no referrer id or title.
            clientEvent.setReferrerType(referrerType);

            save(clientEvent);
        }
    }
}
