/*
 * Queries membership configuration key and value pairs, optionally narrowed to one membership id
 * and one key.
 */
package org.fentaro.repository;

import android.database.Cursor;

import org.fentaro.model.MembershipConfig;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Query;

public class MembershipConfigQuery extends Query<MembershipConfig> {

    public MembershipConfigQuery(Long membershipId, String key) {
        this();
        // Both conditions must hold; membershipId.longValue() throws NullPointerException on a
        // null id, so this constructor needs a non-null id.
        setCriteria(Criteria.and(Criteria.equals("membership_config_membership_id", membershipId.longValue()), Criteria.equals("membership_config_key", key)));
    }

    public MembershipConfigQuery() {
        super(MembershipConfig.CONTENT_URI);
        configureProjection();
    }

    private void configureProjection() {
        setProjection(new String[] { "membership_config_key", "membership_config_value" });
    }


    public MembershipConfig readFromCursor(Cursor cursor) {
        MembershipConfig model = new MembershipConfig();
        // Indexes 0 and 1 follow the two-column projection set in configureProjection.
        model.configKey = cursor.getString(0);
        model.configValue = cursor.getString(1);
        return model;
    }
}
