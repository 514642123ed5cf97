/*
 * Fetches the session user's certifications and replaces the locally stored certs, prereqs and
 * their member records in one repository transaction. run copies the membership ids from the
 * session user before delegating to the base run. The JSON callback appends the parsed certs to
 * the certs field, and onNetworkSuccess queues the deletes and then walks each cert and its
 * prereqs to queue the inserts.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Cert;
import org.fentaro.model.MemberCert;
import org.fentaro.model.MemberPrereq;
import org.fentaro.model.Prereq;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class MemberCertsSyncTask extends NetworkRequestTask<List<Cert>> {

    private long membershipId;
    private long userMembershipId;
    private final ArrayList<Cert> certs = new ArrayList<>();

    @Override
    public Result<List<Cert>> run(App app) {
        // The ids must be set here, before super.run, because both the request URL and the delete
        // criteria read them; otherwise they would still be 0.
        membershipId = app.getSessionUser().membershipId;
        userMembershipId = app.getSessionUser().userMembershipId;
        return super.run(app);
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        return new JsonRequest(CoachUrls.apiBase() + "userMemberships/" + userMembershipId + "/certs") {
            @Override
            public void onJsonResponse(JsonElement response) {
                // The reply must contain a "certs" array; each element is parsed with the current
                // userMembershipId as an extra argument.
                JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("certs");

                for (JsonElement jsonElement : jsonArray) {
                    certs.add(Cert.fromJson(jsonElement.getAsJsonObject(), userMembershipId));
                }
            }
        };
    }

    @Override
    protected List<Cert> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {

        // Cert and prereq rows are scoped by membershipId and the member-specific rows by
        // userMembershipId. All deletes are queued before any insert.
        Repository.Transaction transaction = new Repository.Transaction()
                .delete(Cert.CONTENT_URI, Criteria.equals("cert_membership_id", membershipId))
                .delete(Prereq.CONTENT_URI, Criteria.equals("prereq_membership_id", membershipId))
                .delete(MemberCert.CONTENT_URI, Criteria.equals("member_cert_user_membership_id", userMembershipId))
                .delete(MemberPrereq.CONTENT_URI, Criteria.equals("member_prereq_user_membership_id", userMembershipId));

        for (Cert cert : certs) {
            addCertInsertToTransaction(cert, transaction);
        }

        // Nothing is written to the repository until apply is called here.
        transaction.apply(app.getRepository());
        return certs;
    }

    /**
     * Queues the cert, then its member cert if one exists, then each of its prereqs together with
     * the prereq's own related records.
     */
    private void addCertInsertToTransaction(Cert cert, Repository.Transaction transaction) {
        transaction.insert(cert);

        if (cert.memberCert != null) {
            transaction.insert(cert.memberCert);
        }

        for (Prereq prereq : cert.prereqs) {
            addPrereqInsertToTransaction(prereq, transaction);
        }
    }

    private void addPrereqInsertToTransaction(Prereq prereq, Repository.Transaction transaction) {
        transaction.insert(prereq);

        if (prereq.memberPrereq != null) {
            transaction.insert(prereq.memberPrereq);
        }

        // A target cert is inserted as a row only; its own member cert and prereqs are not walked.
        if (prereq.targetCert != null) {
            transaction.insert(prereq.targetCert);
        }

        if (prereq.content != null) {
            transaction.insert(prereq.content);
        }
    }

    /**
     * Returns the live list that the task fills, not a copy.
     */
    public ArrayList<Cert> getCerts() {
        return certs;
    }
}
