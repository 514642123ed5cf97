/*
 * Fetches the groups a given membership belongs to and stores the group member rows with their
 * groups, group types, roles and the other members' memberships. The JSON callback fills
 * groupMembers from the "groupMembers" array. onNetworkSuccess collects the related records into
 * separate lists and writes everything in one transaction that first clears this user's group
 * member rows.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.GroupMember;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class MemberGroupsSyncTask extends NetworkRequestTask<List<GroupMember>> {

    private final long userMembershipId;
    private final ArrayList<GroupMember> groupMembers;

    public MemberGroupsSyncTask(long userMembershipId) {
        this.userMembershipId = userMembershipId;
        this.groupMembers = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        return new JsonRequest(CoachUrls.apiBase() + "userMemberships/" + userMembershipId + "/groups") {
            @Override
            public void onJsonResponse(JsonElement response) {
                JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("groupMembers");

                for (JsonElement jsonElement : jsonArray) {
                    groupMembers.add(GroupMember.fromJson(jsonElement.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<GroupMember> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        // These are raw lists because they hold different model types that are passed straight to
        // insert.
        List userMemberships = new ArrayList<>();
        List groups = new ArrayList<>();
        List groupTypes = new ArrayList<>();
        List groupRoles = new ArrayList<>();

        for (GroupMember groupMember : groupMembers) {
            // The user's own membership is not stored here; for user 7, a row with
            // userMembershipId 9 adds that membership, while a row with 7 adds none.
            if (groupMember.userMembershipId != userMembershipId) {
                userMemberships.add(groupMember.userMembership);
            }
            // Each group is added along with all of its ancestors, so two memberships under the
            // same parent add that parent twice.
            groups.addAll(groupMember.group.ancestors());
            groupTypes.add(groupMember.group.groupType);
            groupRoles.add(groupMember.groupRole);
        }

        // Only group member rows are deleted first; the groups, types, roles and memberships are
        // inserted without a prior delete.
        new Repository.Transaction()
                .delete(GroupMember.CONTENT_URI, Criteria.equals("group_member_user_membership_id", userMembershipId))
                .insert(groupMembers)
                .insert(groups)
                .insert(groupTypes)
                .insert(groupRoles)
                .insert(userMemberships)
                .apply(app.getRepository());

        return groupMembers;
    }

    public ArrayList<GroupMember> getGroupMembers() {
        return groupMembers;
    }
}
