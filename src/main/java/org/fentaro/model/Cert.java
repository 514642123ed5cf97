/*
 * Models a certification record that is built from a JSON object, turned into ContentValues for
 * the certs provider URI, and parcelled through Cert$$Parcelable. fromJson fills the scalar fields
 * first, then builds the nested MemberCert and Prereq objects and passes them the ids it has just
 * read. Only the scalar fields reach ContentValues; toContentValues does not store memberCert or
 * prereqs.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Cert implements Entity {

    public static final String CERT_ID = "cert_id";

    public static final String MEMBERSHIP_ID = "cert_membership_id";

    public static final String NAME = "cert_name";

    public static final String DESCRIPTION = "cert_description";

    public static final String CREDITS_REQUIRED = "cert_credits_required";

    public static final String IS_REQUIRED = "cert_is_required";

    public static final String CERTIFICATES_ENABLED = "cert_certificates_enabled";

    public static final String IMAGE_UUID = "cert_target_cert_id";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("certs");

    public long certId;
    public long membershipId;
    public String name;
    public String description;
    public float creditsRequired;
    public boolean isRequired;
    public boolean certificatesEnabled;
    public String imageUuid;

    public MemberCert memberCert;
    /**
     * Starts empty rather than null so fromJson can append prereqs directly.
     */
    public List<Prereq> prereqs = new ArrayList<>();

    public static Cert fromJson(JsonObject object, long userMembershipId) {
        Cert cert = new Cert();

        cert.certId = JsonUtils.getAsLong(object, "certId");
        cert.membershipId = JsonUtils.getAsLong(object, "membershipId");
        cert.name = JsonUtils.getAsString(object, "name");
        cert.creditsRequired = JsonUtils.getAsFloat(object, "creditsRequired");
        cert.description = JsonUtils.getAsString(object, "description");
        cert.isRequired = JsonUtils.getAsBoolean(object, "required");
        cert.certificatesEnabled = JsonUtils.getAsBoolean(object, "certificatesEnabled");
        cert.imageUuid = JsonUtils.getAsString(object, "imageUuid");

        // certId must already be set here, because it is passed into MemberCert.fromJson and,
        // below, into each Prereq. A missing memberCert key leaves the field null.
        if (object.has("memberCert")) {
            cert.memberCert = MemberCert.fromJson(object.getAsJsonObject("memberCert"), cert.certId, userMembershipId);
        }

        if (object.has("prereqs")) {
            JsonArray prereqsArray = object.getAsJsonArray("prereqs");

            for (JsonElement prereqElement : prereqsArray) {
                Prereq prereq = Prereq.fromJson(prereqElement.getAsJsonObject(), cert.certId, cert.membershipId, userMembershipId);
                cert.prereqs.add(prereq);
            }
        }

        return cert;
    }

    /**
     * True as soon as one prereq reports completable. With no prereqs the loop never runs and the
     * result is false.
     */
    public boolean isCompletable() {
        for (Prereq p: this.prereqs) {
            if (p.isCompletable()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(CERT_ID, certId);
        values.put(MEMBERSHIP_ID, membershipId);
        values.put(NAME, name);
        values.put(DESCRIPTION, description);
        values.put(CREDITS_REQUIRED, creditsRequired);
        // Booleans are stored as 1 or 0, the same encoding Cert$$Parcelable uses.
        values.put(IS_REQUIRED, isRequired ? 1 : 0);
        values.put(CERTIFICATES_ENABLED, certificatesEnabled ? 1 : 0);
        values.put(IMAGE_UUID, imageUuid);

        return values;
    }

    public enum Status {
        ENROLLED,
        IN_PROGRESS,
        COMPLETED,
        FAILED,
        EXPIRED
    }
}
