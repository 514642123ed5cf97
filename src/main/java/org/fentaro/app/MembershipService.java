/*
 * Chooses and switches the active membership and answers lookups against the local membership and
 * page repository. Both switching methods first save the new id in the session, then run
 * asynchronous sync tasks through App.run. Each next step is chained inside the previous task's
 * callback, so pages sync before notifications. getActiveMembership reads the saved id and falls
 * back to findDefaultMembership. Every single-membership lookup goes through loadMembership, which
 * returns the first match or a blank Membership rather than null.
 */
package org.fentaro.app;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import org.fentaro.model.Membership;
import org.fentaro.repository.MembershipQuery;
import org.fentaro.repository.PageQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.MembershipGuestNotificationsSyncTask;
import org.fentaro.tasks.MembershipPagesSyncTask;
import org.fentaro.tasks.UserNotificationsSyncTask;

public class MembershipService
{
    private App app;

    public void setActiveMembership(LifecycleOwner lifecycleOwner, Membership activeMembership, ActiveMembershipCallback callback)
    {
        // The id is saved before the sync starts, so it stays saved even when the page sync fails
        // and the callback never runs.
        app.getSession().saveActiveMembershipId(activeMembership.membershipId);

        // The result comes back through App.run, tied to lifecycleOwner. The callback fires only
        // when the sync succeeds and only when a callback was given.
        app.run(new MembershipPagesSyncTask(activeMembership.membershipId), lifecycleOwner, result ->
        {
            if(result.isSuccess())
            {
                if(callback != null)
                {
                    callback.onActiveMembershipChanged(activeMembership);
                }
            }
        });
    }

    /**
     * Main method for switching to a new membership
     */
    public void setActiveMembershipAndReauth(final FragmentActivity fragmentActivity, final Membership activeMembership, final App.LoginCallbacks callbacks)
    {
        app.getSession().saveActiveMembershipId(activeMembership.membershipId);

        // Both branches end in callbacks.onLoginSuccess. With a valid session: log in with its
        // stored credentials, sync pages, then sync user notifications. Otherwise: sync pages,
        // register the device, then sync guest notifications for this membership.
        if(app.getMembershipSession().isValid())
        {
            // reauthenticate, then load the pages and the user's notifications
            app.login(fragmentActivity, app.getMembershipSession().credentials, new App.LoginCallbacks()
            {
                @Override
                public void onLoginSuccess()
                {
                    setActiveMembership(fragmentActivity, activeMembership, new ActiveMembershipCallback()
                    {
                        @Override
                        public void onActiveMembershipChanged(Membership membership)
                        {
                            app.run(new UserNotificationsSyncTask(), fragmentActivity, result ->
                            {
                                // Runs whatever the notification sync returned. If the page sync
                                // fails, neither branch ever reaches this point.
                                callbacks.onLoginSuccess();
                            });
                        }
                    });
                }

                @Override
                public void onLoginError(String error)
                {
                    // A failed reauth logs out and returns home; the caller's onLoginError is not
                    // invoked.
                    app.logoutAndGoHome(fragmentActivity);
                }
            });
        }
        else
        {
            setActiveMembership(fragmentActivity, activeMembership, new ActiveMembershipCallback()
            {
                @Override
                public void onActiveMembershipChanged(Membership membership)
                {
                    app.registerDevice();

                    app.run(new MembershipGuestNotificationsSyncTask(activeMembership.membershipId), fragmentActivity, result ->
                    {
                        callbacks.onLoginSuccess();
                    });
                }
            });

        }
    }

    public Membership getActiveMembership()
    {
        Membership membership = new Membership();
        // 0 is the store default and means no active membership has been saved, so the lookup
        // below is skipped.
        long id = app.getSession().retrieveActiveMembershipId();

        if(id > 0)
        {
            membership = loadMembership(Criteria.equals("membership_id", id));
        }

        // Relies on the blank Membership from loadMembership failing this > 0 check. Example:
        // saved id 7 with no local row falls through to findDefaultMembership.
        if(membership.membershipId > 0)
        {
            return membership;
        }

        return findDefaultMembership();
    }

    /**
     * Priority order: the first stored authenticated session whose membership exists locally, then
     * the first public membership, then the first private one. If none match, it returns a blank
     * Membership.
     */
    Membership findDefaultMembership()
    {
        // first see if there are any memberships we're authenticated to
        for(UserSession.MembershipSession authenticatedMembership : app.getSession().retrieveMembershipSessions())
        {
            Membership result = loadMembership(Criteria.equals("membership_id", authenticatedMembership.credentials.membershipId));

            if(result.membershipId > 0)
            {
                return result;
            }
        }

        // if not, prefer public memberships
        Membership result = loadMembership(Criteria.equals("membership_is_private", "0"));
        if(result.membershipId > 0)
        {
            return result;
        }

        // if not, fall back to a private membership
        return loadMembership(Criteria.equals("membership_is_private", "1"));
    }

    public boolean hasMultiplePublicMemberships()
    {
        MembershipQuery query = new MembershipQuery();
        query.setCriteria(Criteria.equals("membership_is_private", "0"));
        // Returns false for zero or one public membership; only two or more give true.
        return query.run(app.getRepository()).size() > 1;
    }

    public Membership loadMembership(Criteria criteria)
    {
        MembershipQuery query = new MembershipQuery();
        // A null criteria leaves the query unfiltered, so the first membership of any kind is
        // returned.
        if(criteria != null)
        {
            query.setCriteria(criteria);
        }

        List<Membership> list = query.run(app.getRepository());
        if(list.size() > 0)
        {
            return list.get(0);
        }

        // Callers detect "not found" by this blank object's id, never by null.
        return new Membership();
    }

    public boolean membershipHasPrivatePage(Membership membership)
    {
        PageQuery pageQuery = new PageQuery();
        // The private flag is matched as the string "1", the same way membership_is_private is
        // queried above.
        pageQuery.setCriteria(Criteria.and(Criteria.equals("page_membership_id", membership.membershipId), Criteria.equals("page_is_private", "1")));

        return ! pageQuery.run(app.getRepository()).isEmpty();
    }

    public MembershipService(App app)
    {
        this.app = app;
    }

    public interface ActiveMembershipCallback
    {
        void onActiveMembershipChanged(Membership membership);
    }
}
