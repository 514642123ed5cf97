/*
 * Loads groups joined with their group type and can link each group to its parent object.
 * getResultsFromCursor walks the cursor row by row, building one Group per distinct group id with
 * its GroupType filled from the joined columns, then closes the cursor. runNested runs the query
 * through the base class and afterwards resolves parentGroupId into parentGroup among the returned
 * groups.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.model.Group;
import org.fentaro.model.GroupType;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;
import org.fentaro.repository.common.Repository;

public class GroupQuery extends Query<Group> {

    public GroupQuery() {
        super(CoachContentProvider.CONTENT_URI(new JoinTableStatement("groups").leftOuterJoin("group_types", "group_group_type_id", "group_type_id").build()));
        configureProjection();
    }

    private void configureProjection() {
        setProjection(new String[] { "group_id", "group_group_type_id", "group_membership_id", "group_parent_group_id", "group_name", "group_type_id", "group_type_membership_id", "group_type_name_plural", "group_type_name_singular" });
    }

    /**
     * Parents are found with a nested scan, so cost grows with the square of the list size. A
     * group whose parent id is not positive, or whose parent is not among the returned groups,
     * keeps parentGroup unset; for example groups 1 (parent 0) and 2 (parent 1) give group 2 a
     * reference to group 1's object.
     */
    public List<Group> runNested(Repository repository) {
        List<Group> groups = super.run(repository);
        for (Group group : groups) {
            if (group.parentGroupId > 0) {
                for (Group parent : groups) {
                    if (group.parentGroupId == parent.groupId) {
                        group.parentGroup = parent;
                        break;
                    }
                }
            }
        }
        return groups;
    }

    public Group readFromCursor(Cursor cursor) {
        // Returns an empty Group without touching the cursor; this query's row mapping lives in
        // getResultsFromCursor.
        return new Group();
    }

    public List<Group> getResultsFromCursor(Cursor cursor) {
        List<Group> models = new ArrayList<Group>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                Group model;
      do {
                        long id;
                        // Existing group?
                        id = cursor.getLong(0);
                        model = null;
                        // A linear search over the groups built so far: a row repeating a known
                        // group id is skipped, so the first row for that id supplies its values.
                        for (Group groupModel : models) {
                            if (groupModel.groupId == id) {
                                model = groupModel;
                                break;
                            }
                        }

                        // New group?
                        if (null == model) {

                            model = new Group();

                            model.groupId = cursor.getLong(0);
                            model.groupTypeId = cursor.getLong(1);
                            model.membershipId = cursor.getLong(2);
                            model.parentGroupId = cursor.getLong(3);
                            model.name = cursor.getString(4);
                            model.groupType = new GroupType();

                            model.groupType.groupTypeId = cursor.getLong(5);
                            model.groupType.membershipId = cursor.getLong(6);
                            model.groupType.namePlural = cursor.getString(7);
                            model.groupType.nameSingular = cursor.getString(8);

                            models.add(model);
                        }

                    } while (cursor.moveToNext());
                }
            // The cursor is closed once read; a null cursor or one with no rows yields an empty
            // list.
            cursor.close();
        }

        return models;
    }

}
