/*
 * Loads group memberships from group_members, left-joined to the group, the group's type, the
 * member's role and the member's user membership, and builds one GroupMember per distinct
 * membership id with those related objects nested inside it. getResultsFromCursor reads every
 * column by its position in the projection, so the two must change together, and it closes the
 * cursor after reading.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.model.Group;
import org.fentaro.model.GroupMember;
import org.fentaro.model.GroupRole;
import org.fentaro.model.GroupType;
import org.fentaro.model.UserMembership;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class MemberGroupQuery extends Query<GroupMember> {
    public MemberGroupQuery() {
        super(CoachContentProvider.CONTENT_URI(new JoinTableStatement("group_members").leftOuterJoin("groups", "group_member_group_id", "group_id").leftOuterJoin("group_types", "group_group_type_id", "group_type_id").leftOuterJoin("group_roles", "group_member_group_role_id", "group_role_id").leftOuterJoin("user_memberships", "group_member_user_membership_id", "user_membership_id").build()));
        configureProjection();
    }

    private void configureProjection() {
        // The 24 names line up with indexes 0 to 23 read below: 0 to 3 are the membership row, 4
        // to 8 the group, 9 to 12 the group type, 13 to 16 the role and 17 to 23 the user
        // membership.
        setProjection(new String[] { "group_member_id", "group_member_group_id", "group_member_group_role_id", "group_member_user_membership_id", "group_id", "group_group_type_id", "group_membership_id", "group_parent_group_id", "group_name", "group_type_id", "group_type_membership_id", "group_type_name_plural", "group_type_name_singular", "group_role_id", "group_role_name_plural", "group_role_name_singular", "group_role_permissions", "user_membership_id", "user_membership_first_name", "user_membership_last_name", "user_membership_email", "user_membership_member_number", "user_membership_membership_id", "user_membership_has_incomplete_profile" });
    }

    public List<GroupMember> getResultsFromCursor(Cursor cursor) {
        List<GroupMember> models = new ArrayList<GroupMember>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                GroupMember model;
                do {
                    long id;
                    // Existing group membership?
                    id = cursor.getLong(0);
                    model = null;
                    // Membership ids already seen are found by a linear scan of the list, so n
                    // distinct rows cost on the order of n squared comparisons.
                    for (GroupMember otherModel : models) {
                        if (otherModel.groupMemberId == id) {
                            model = otherModel;
                            break;
                        }
                    }

                    // New group membership?
                    if (null == model) {
                        // Only the first row for a membership id sets these four id fields; later
                        // rows with the same id reuse this object.
                        model = new GroupMember();
                        model.groupMemberId = cursor.getLong(0);
                        model.groupId = cursor.getLong(1);
                        model.groupRoleId = cursor.getLong(2);
                        model.userMembershipId = cursor.getLong(3);
                        models.add(model);
                    }

                    // Unlike the id fields, the group, role and user membership are rebuilt on
                    // every row, repeats included, so when one membership id spans several rows
                    // the nested objects come from the last of them.
                    model.group = new Group();
                    model.group.groupId = cursor.getLong(4);
                    model.group.groupTypeId = cursor.getLong(5);
                    model.group.membershipId = cursor.getLong(6);
                    model.group.parentGroupId = cursor.getLong(7);
                    model.group.name = cursor.getString(8);

                    model.group.groupType = new GroupType();
                    model.group.groupType.groupTypeId = cursor.getLong(9);
                    model.group.groupType.membershipId = cursor.getLong(10);
                    model.group.groupType.namePlural = cursor.getString(11);
                    model.group.groupType.nameSingular = cursor.getString(12);

                    model.groupRole = new GroupRole();
                    model.groupRole.groupRoleId = cursor.getLong(13);
                    model.groupRole.namePlural = cursor.getString(14);
                    model.groupRole.nameSingular = cursor.getString(15);
                    // The raw permissions text goes through setPermissionsString rather than a
                    // field, leaving its parsing to GroupRole.
                    model.groupRole.setPermissionsString(cursor.getString(16));

                    model.userMembership = new UserMembership();
                    model.userMembership.userMembershipId = cursor.getLong(17);
                    model.userMembership.firstName = cursor.getString(18);
                    model.userMembership.lastName = cursor.getString(19);
                    model.userMembership.email = cursor.getString(20);
                    model.userMembership.memberNumber = cursor.getString(21);
                    model.userMembership.membershipId = cursor.getLong(22);
                    // Only a stored value of exactly 1 counts as an incomplete profile; 0, 2 or
                    // any other integer gives false.
                    model.userMembership.hasIncompleteProfile = (1 == cursor.getInt(23));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return models;
    }

    public GroupMember readFromCursor(Cursor cursor) {
        // Returns an empty GroupMember without reading the cursor; rows for this query are mapped
        // in getResultsFromCursor.
        return new GroupMember();
    }
}
