/*
 * Loads the certs of one membership together with one user's progress on them. A single
 * left-outer-joined query covers certs, member_certs, prereqs, contents, member_prereqs and a
 * second copy of certs for each prerequisite's target cert. Because the join returns one row per
 * combination, getResultsFromCursor folds the rows back into a tree: one Cert per cert id, each
 * holding its Prereq list, with the member records, content and target cert attached from the same
 * row. Column positions in that method are tied to the array in configureProjection.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fentaro.model.Cert;
import org.fentaro.model.Content;
import org.fentaro.model.MemberCert;
import org.fentaro.model.MemberPrereq;
import org.fentaro.model.Prereq;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Query;

public class CertQuery extends Query<Cert> {

    /**
     * The certs table is joined twice, so these aliases tell apart the columns of the main cert
     * and of a prerequisite's target cert; the other tables' columns carry their own prefixes and
     * stay unaliased.
     */
    private static final String CERT_ALIAS = "cert";
    private static final String TARGET_CERT_ALIAS = "target_cert";


    public CertQuery(long membershipId, long userMembershipId) {
        // Each left outer join keeps a cert row even when it has no member cert, prereqs, content
        // or target cert, and the columns of the missing tables come back as NULL.
        super(
                CoachContentProvider.CONTENT_URI(
                        new JoinTableStatement("certs as " + CERT_ALIAS)
                                .leftOuterJoin("member_certs", CERT_ALIAS + ".cert_id", "member_cert_cert_id")
                                .leftOuterJoin("prereqs", CERT_ALIAS + ".cert_id", "prereq_cert_id")
                                .leftOuterJoin("contents", "prereq_content_id", "content_id")
                                .leftOuterJoin("member_prereqs", "prereq_id", "member_prereq_prereq_id")
                                .leftOuterJoin( "certs as " + TARGET_CERT_ALIAS, "prereq_target_cert_id", TARGET_CERT_ALIAS + ".cert_id")
                                .build()
                )
        );

        configureProjection();

        // Prereqs are added to a cert in the order their rows first appear, so this ordering also
        // sets the order of each cert's prereq list.
        addOrderBy(CERT_ALIAS + ".cert_name", true);
        addOrderBy("prereq_sequence", true);

        // Each user filter accepts NULL as well as the given user membership, so certs and prereqs
        // with no member record survive the outer joins, while rows carrying another user's
        // records do not match.
        setCriteria(
                Criteria.and(
                         Criteria.equals(CERT_ALIAS + ".cert_membership_id", membershipId),
                         Criteria.or(
                                 Criteria.isNull("member_cert_user_membership_id"),
                                 Criteria.equals("member_cert_user_membership_id", userMembershipId)
                         ),
                         Criteria.or(
                                 Criteria.isNull("member_prereq_user_membership_id"),
                                 Criteria.equals("member_prereq_user_membership_id", userMembershipId)
                         )
                )
        );
    }

    /**
     * The array order is the index contract for getResultsFromCursor: 0–7 main cert, 8–16 member
     * cert, 17–30 prereq, 31–41 content, 42–50 member prereq, 51–57 target cert, and 58
     * content_allow_self_enroll. Inserting a column anywhere but the end shifts every later index.
     */
    private void configureProjection() {
        final String[] projection = {
                CERT_ALIAS + ".cert_id",
                CERT_ALIAS + ".cert_membership_id",
                CERT_ALIAS + ".cert_name",
                CERT_ALIAS + ".cert_description",
                CERT_ALIAS + ".cert_is_required",
                CERT_ALIAS + ".cert_certificates_enabled",
                CERT_ALIAS + ".cert_target_cert_id",
                CERT_ALIAS + ".cert_credits_required",

                "member_cert_token",
                "member_cert_cert_id",
                "member_cert_user_membership_id",
                "member_cert_start_date",
                "member_cert_first_earn_date",
                "member_cert_earn_date",
                "member_cert_expire_date",
                "member_cert_status",
                "member_cert_credits_earned",

                "prereq_id",
                "prereq_cert_id",
                "prereq_content_id",
                "prereq_membership_id",
                "prereq_target_cert_id",
                "prereq_name",
                "prereq_description",
                "prereq_action_label",
                "prereq_type_code",
                "prereq_expire_date",
                "prereq_expire_days",
                "prereq_sequence",
                "prereq_is_required",
                "prereq_credits",

                "content_id",
                "content_type",
                "content_title",
                "content_sub_title",
                "content_detail",
                "content_body",
                "content_keywords",
                "content_thumbnail_image_uuid",
                "content_duration_mins",
                "content_certificates_enabled",
                "content_membership_id",

                "member_prereq_id",
                "member_prereq_prereq_id",
                "member_prereq_user_membership_id",
                "member_prereq_start_date",
                "member_prereq_complete_date",
                "member_prereq_fail_date",
                "member_prereq_expire_date",
                "member_prereq_action_url",
                "member_prereq_status",

                TARGET_CERT_ALIAS + ".cert_id",
                TARGET_CERT_ALIAS + ".cert_membership_id",
                TARGET_CERT_ALIAS + ".cert_name",
                TARGET_CERT_ALIAS + ".cert_description",
                TARGET_CERT_ALIAS + ".cert_is_required",
                TARGET_CERT_ALIAS + ".cert_certificates_enabled",
                TARGET_CERT_ALIAS + ".cert_target_cert_id",
                "content_allow_self_enroll"
        };

        setProjection(projection);
    }


    /**
     * Rebuilds the cert tree from the joined rows and closes the cursor, so the caller must not
     * use it afterwards; a null cursor or one with no rows gives an empty list. Example: a cert
     * with two prereqs, each linked to one content, produces two rows, which become one Cert
     * holding two Prereqs.
     */
    @Override
    public List<Cert> getResultsFromCursor(Cursor cursor) {
        List<Cert> certs = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Reset on every row so that content, member prereq and target cert read from
                    // this row attach only to the prereq found on this same row.
                    Prereq prereq = null;

                    long certId = cursor.getLong(0);
                    Cert cert = null;
                    // Linear search over the certs built so far; every row of a cert repeats its
                    // columns, so only the first sighting fills them in.
                    for (Cert c : certs) {
                        if (c.certId == certId) {
                            cert = c;
                            break;
                        }
                    }
                    if (cert == null) {
                        cert = new Cert();

                        cert.certId = cursor.getLong(0);
                        cert.membershipId = cursor.getLong(1);
                        cert.name = cursor.getString(2);
                        cert.description = cursor.getString(3);
                        // Booleans are stored as integers, and only the value 1 counts as true.
                        cert.isRequired = (1 == cursor.getInt(4));
                        cert.certificatesEnabled = (1 == cursor.getInt(5));
                        cert.imageUuid = cursor.getString(6);
                        cert.creditsRequired = cursor.getFloat(7);

                        certs.add(cert);
                    }
                    String memberCertToken = cursor.getString(8);
                    // A null token means the outer join found no member cert on this row; a later
                    // row of the same cert that has a token replaces the memberCert set earlier.
                    if (memberCertToken != null) {
                        MemberCert memberCert = new MemberCert();
                        memberCert.token = memberCertToken;
                        memberCert.certId = cursor.getLong(9);
                        memberCert.userMembershipId = cursor.getLong(10);
                        memberCert.startDate = new Date(cursor.getLong(11));
                        memberCert.firstEarnDate = new Date(cursor.getLong(12));
                        memberCert.earnDate = new Date(cursor.getLong(13));
                        memberCert.expireDate = new Date(cursor.getLong(14));
                        // Enum valueOf throws IllegalArgumentException when the stored text is not
                        // a constant name, which ends the whole read.
                        memberCert.status = Cert.Status.valueOf(cursor.getString(15));
                        memberCert.creditsEarned = cursor.getFloat(16);

                        cert.memberCert = memberCert;
                    }
                    long prereqId = cursor.getLong(17);
                    // A prereq id of zero or less is treated as no prereq on this row; prereq then
                    // stays null and the blocks below attach nothing.
                    if (prereqId > 0) {
                        // Prereqs are matched by id within this cert only, so a prereq repeated
                        // across rows is added once.
                        for (Prereq p : cert.prereqs) {
                            if (p.prereqId == prereqId) {
                                prereq = p;
                                break;
                            }
                        }
                        if (prereq == null) {
                            prereq = new Prereq();

                            prereq.prereqId = prereqId;
                            prereq.certId = cursor.getLong(18);
                            prereq.contentId = cursor.getLong(19);
                            prereq.membershipId = cursor.getLong(20);
                            prereq.targetCertId = cursor.getLong(21);
                            prereq.name = cursor.getString(22);
                            prereq.description = cursor.getString(23);
                            prereq.actionLabel = cursor.getString(24);
                            prereq.typeCode = Prereq.TypeCode.valueOf(cursor.getString(25));
                            prereq.expireDate = new Date(cursor.getLong(26));
                            prereq.expireDays = cursor.getInt(27);
                            prereq.sequence = cursor.getInt(28);
                            prereq.isRequired = (1 == cursor.getInt(29));
                            prereq.credits = cursor.getFloat(30);

                            cert.prereqs.add(prereq);
                        }
                    }

                    long contentId = cursor.getLong(31);
                    // A new Content is built on each row that has one and replaces the prereq's
                    // earlier content. Its allow-self-enroll flag comes from the last projected
                    // column, index 58, not from the content block.
                    if (contentId > 0l && prereq != null) {
                        Content content = new Content();

                        content.contentId = contentId;
                        content.contentType = Content.ContentType.valueOf(cursor.getString(32));
                        content.title = cursor.getString(33);
                        content.subTitle = cursor.getString(34);
                        content.detail = cursor.getString(35);
                        content.body = cursor.getString(36);
                        content.keywords = cursor.getString(37);
                        content.thumbnailImageUuid = cursor.getString(38);
                        content.durationMins = cursor.getInt(39);
                        content.certificatesEnabled = (1 == cursor.getInt(40));
                        content.membershipId = cursor.getLong(41);
                        content.allowSelfEnroll = (1 == cursor.getInt(58));

                        prereq.content = content;
                    }
                    long memberPrereqId = cursor.getLong(42);
                    // Likewise rebuilt on each row that has a member prereq, replacing the one set
                    // on an earlier row.
                    if (memberPrereqId > 0l && prereq != null) {
                        MemberPrereq memberPrereq = new MemberPrereq();
                        memberPrereq.memberPrereqId = memberPrereqId;
                        memberPrereq.prereqId = cursor.getLong(43);
                        memberPrereq.userMembershipId = cursor.getLong(44);
                        memberPrereq.startDate = new Date(cursor.getLong(45));
                        memberPrereq.completeDate = new Date(cursor.getLong(46));
                        memberPrereq.failDate = new Date(cursor.getLong(47));
                        memberPrereq.expireDate = new Date(cursor.getLong(48));
                        memberPrereq.actionUrl = cursor.getString(49);
                        memberPrereq.status = Cert.Status.valueOf(cursor.getString(50));

                        prereq.memberPrereq = memberPrereq;
                    }
                    long targetCertId = cursor.getLong(51);
                    // The target cert is a separate Cert read from the target_cert alias columns;
                    // it hangs off the prereq and is never added to the top-level list.
                    if (targetCertId > 0l && prereq != null) {
                        Cert targetCert = new Cert();
                        targetCert.certId = targetCertId;
                        targetCert.membershipId = cursor.getLong(52);
                        targetCert.name = cursor.getString(53);
                        targetCert.description = cursor.getString(54);
                        targetCert.isRequired = (1 == cursor.getInt(55));
                        targetCert.certificatesEnabled = (1 == cursor.getInt(56));
                        targetCert.imageUuid = cursor.getString(57);

                        prereq.targetCert = targetCert;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return certs;
    }

    @Override
    public Cert readFromCursor(Cursor cursor) {
        return new Cert();
    }

}
