/*
 * Models one prerequisite of a certification together with the member's progress on it, and
 * decides whether it is hidden and whether the member may act on it. fromJson builds it from
 * server JSON and attaches the optional memberPrereq, targetCert and content sub-objects.
 * toContentValues stores only the scalar columns in the prereqs table. allowAction, isCompletable
 * and isHidden read typeCode, expireDate, memberPrereq and content. isCompletable defers to
 * allowAction for every type except ASSET_COMPLETION.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Prereq implements Entity {

	public long prereqId;
	public long certId;
	public long contentId;
	public long targetCertId;
	public int sequence;
	public int expireDays;
	/**
	 * Epoch zero stands for no expiry date. allowAction only treats the prereq as expired when the
	 * time is above 0, and the self-report re-report rule requires it to be exactly 0.
	 */
	public Date expireDate = new Date(0);
	public String name;
	public String description;
	public String actionLabel;
	public TypeCode typeCode;
	public float credits;
	public boolean isRequired;

	public Content content;
	public Cert targetCert;
	public MemberPrereq memberPrereq;
	/**
	 * Membership this row was fetched for; it is supplied by the caller of fromJson rather than
	 * read from the JSON.
	 */
	public long membershipId;

	/**
	 * certId and membershipId come from the caller. userMembershipId is only passed down to the
	 * nested MemberPrereq and Cert parsers.
	 */
	public static Prereq fromJson(final JsonObject json, final long certId,
								  final long membershipId, final long userMembershipId) {
		Prereq prereq = new Prereq();
		prereq.certId = certId;
		prereq.membershipId = membershipId;
		prereq.prereqId = JsonUtils.getAsLong(json, "prereqId");
		prereq.contentId = JsonUtils.getAsLong(json, "contentId");
		prereq.targetCertId = JsonUtils.getAsLong(json, "targetCertId");
		prereq.sequence = JsonUtils.getAsInt(json, "sequence");
		prereq.expireDays = JsonUtils.getAsInt(json, "expireDays");
		// Expects yyyy-MM-dd text, parsed with the US locale.
		prereq.expireDate = JsonUtils.getAsDate(json, "expireDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US));
		prereq.name = JsonUtils.getAsString(json, "name");
		prereq.description = JsonUtils.getAsString(json, "description");
		prereq.actionLabel = JsonUtils.getAsString(json, "actionLabel");
		prereq.isRequired = JsonUtils.getAsBoolean(json, "required");
		prereq.credits = JsonUtils.getAsFloat(json, "credits");
		// The typeCode text must exactly match a TypeCode constant name. Any other string makes
		// valueOf throw IllegalArgumentException, and the whole parse fails.
		prereq.typeCode = TypeCode.valueOf(JsonUtils.getAsString(json, "typeCode"));
		if (json.has("memberPrereq"))
			prereq.memberPrereq =  MemberPrereq.fromJson(json.getAsJsonObject("memberPrereq"), prereq.prereqId, userMembershipId);
		if (json.has("targetCert"))
			prereq.targetCert =  Cert.fromJson(json.getAsJsonObject("targetCert"), userMembershipId);
		if (json.has("content"))
			prereq.content =  Content.fromJson(json.getAsJsonObject("content"));
		return prereq;
	}

	/**
	 * Order matters: the expiry check runs first and overrides everything. For example, a
	 * SELF_REPORT prereq with no expire date and a member status of EXPIRED returns true, while
	 * the same prereq with an expire date in the past returns false at step 0. A non-self-report
	 * type returns true only when a memberPrereq exists, has a non-empty actionUrl and is not
	 * COMPLETED.
	 */
	public boolean allowAction() {

		//0. If prereq is expired, cannot complete prereq
		if(expireDate.getTime() > 0 && expireDate.before(new Date())) return false;

		if(typeCode == TypeCode.SELF_REPORT) {

			//1. If not started or in progress - allow report
			// - OR - if member-prereq is expired and prereq
			//  doesn't expire then allow re-report.
			return memberPrereq == null ||
					memberPrereq.status == Cert.Status.IN_PROGRESS ||
					(memberPrereq.status == Cert.Status.EXPIRED &&
							expireDate.getTime() == 0);

		} else {

			//2. If prereq has no associated member-prereq -> cannot complete
			if(memberPrereq == null) return false;

			//3. If member-prereq is not enrolled - cannot complete prereq
			if(TextUtils.isEmpty(memberPrereq.actionUrl)) return false;

			//4. If member-prereq is complete - cannot complete prereq
			if(memberPrereq.status == Cert.Status.COMPLETED) return false;
		}

		return true;
	}

	/**
	 * ASSET_COMPLETION ignores expiry and actionUrl. With a member record, only COMPLETED or
	 * FAILED block it. Without one, the content's allowSelfEnroll decides, and no content means
	 * false. Every other type uses allowAction.
	 */
	public boolean isCompletable() {
		if(typeCode == TypeCode.ASSET_COMPLETION) {
			//1. If user has started asset completion, completable unless completed or failed
			if(memberPrereq != null) {
				switch(memberPrereq.status) {
					case COMPLETED:
					case FAILED:
						return false;
					default:
						return true;
				}
			}
			//2. If user has not started asset-completion check if self-enroll
			else if(content != null) {
				return content.allowSelfEnroll;
			} else {
				return false;
			}
		} else return allowAction();
	}

	/**
	 * Hidden cases are an ASSET_COMPLETION prereq with no member record whose content is absent or
	 * not self-enrollable, which mirrors the no-record branch of isCompletable, and an EXTERNAL
	 * prereq with no member record. SELF_REPORT and OTHER_CERT always return false.
	 */
	public boolean isHidden() {
		if(typeCode == TypeCode.ASSET_COMPLETION) {
			if(memberPrereq == null && (content == null || !content.allowSelfEnroll)) return true;
		} else if(typeCode == TypeCode.EXTERNAL) {
			return memberPrereq == null;
		}
		return false;
	}

	public enum TypeCode {
		SELF_REPORT,
		OTHER_CERT,
		ASSET_COMPLETION,
		EXTERNAL
	}

	//
	// Database Table Implementation
	//
	public static final String PREREQ_ID = "prereq_id";
	public static final String CERT_ID = "prereq_cert_id";
	public static final String CONTENT_ID = "prereq_content_id";
	public static final String TARGET_CERT_ID = "prereq_target_cert_id";
	public static final String SEQUENCE = "prereq_sequence";
	public static final String EXPIRE_DAYS = "prereq_expire_days";
	public static final String EXPIRE_DATE = "prereq_expire_date";
	public static final String NAME = "prereq_name";
	public static final String DESCRIPTION = "prereq_description";
	public static final String ACTION_LABEL = "prereq_action_label";
	public static final String TYPE_CODE = "prereq_type_code";
	public static final String CREDITS = "prereq_credits";
	public static final String IS_REQUIRED = "prereq_is_required";
	public static final String MEMBERSHIP_ID = "prereq_membership_id";

	public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("prereqs");

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(PREREQ_ID, prereqId);
		values.put(CERT_ID, certId);
		values.put(CONTENT_ID, contentId);
		values.put(TARGET_CERT_ID, targetCertId);
		values.put(SEQUENCE, sequence);
		values.put(EXPIRE_DAYS, expireDays);
		values.put(EXPIRE_DATE, expireDate.getTime());
		values.put(NAME, name);
		values.put(DESCRIPTION, description);
		values.put(ACTION_LABEL, actionLabel);
		values.put(TYPE_CODE, typeCode.name());
		values.put(CREDITS, credits);
		values.put(IS_REQUIRED, isRequired ? 1 : 0);
		values.put(MEMBERSHIP_ID, membershipId);
		return values;
	}

}
