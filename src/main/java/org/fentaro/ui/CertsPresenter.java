/*
 * Loads the session user's certifications from the local repository, splits them into the member's
 * certs and available certs, and runs the background task behind each cert action. A sync runs
 * MemberCertsSyncTask and then reloads from the repository. Enrolling and self-reporting a
 * prerequisite each run their task and then sync again, so every action ends with updateView. Both
 * lists are created once and refilled in place on every reload, and the getters return those same
 * lists.
 */
package org.fentaro.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Cert;
import org.fentaro.model.Prereq;
import org.fentaro.repository.CertQuery;
import org.fentaro.tasks.CertEnrollTask;
import org.fentaro.tasks.ContentSyncTask;
import org.fentaro.tasks.MarkPrereqAsCompletedTask;
import org.fentaro.tasks.MemberCertsSyncTask;

class CertsPresenter {

    public interface View {

        FragmentActivity getActivity();
        void updateView();
    }

    private final App app;
    private final CertsPresenter.View view;

    private final List<Cert> myCerts;
    private final List<Cert> availableCerts;

    CertsPresenter(App app, CertsPresenter.View view) {
        this.app = app;
        this.view = view;

        this.myCerts = new ArrayList<>();
        this.availableCerts = new ArrayList<>();
    }

    void onViewCreated() {
        syncCerts();
    }

    void onResume() {
        updateCerts();
    }

    private void syncCerts() {
        // The callback reloads from the repository whatever the sync result was.
        app.run(new MemberCertsSyncTask(), view.getActivity(), result -> {

            updateCerts();
        });
    }

    private void updateCerts() {

        // The cert query is scoped by both the membership id and the user membership id of the
        // current session.
        long membershipId = app.getSessionUser().membershipId;
        long userMembershipId = app.getSessionUser().userMembershipId;

        List<Cert> certs = new CertQuery(membershipId, userMembershipId).run(app.getRepository());

        // Both lists are cleared before refilling, so each reload replaces their contents rather
        // than adding to them.
        availableCerts.clear();
        myCerts.clear();

        for (Cert cert : certs) {

            // A cert goes to "my certs" if it is required or already enrolled. For example, an
            // optional cert with no memberCert becomes available, while a required cert goes to my
            // certs even without enrollment.
            if (cert.isRequired || cert.memberCert != null) {
                myCerts.add(cert);
            } else {
                availableCerts.add(cert);
            }
        }

        view.updateView();
    }

    public void onEnrollClicked(Cert cert) {
        // Enrollment is attempted only for a cert the member has not enrolled in yet. After the
        // task finishes, a fresh sync brings in the new memberCert.
        if (cert != null && cert.memberCert == null) {

            app.run(new CertEnrollTask(cert.certId), view.getActivity(), result -> {

                syncCerts();
            });
        }
    }

    public void onViewCertificateClicked(Cert cert) {
        if (cert != null && cert.memberCert != null && cert.memberCert.status == Cert.Status.COMPLETED) {

            // The PDF address is built from the enrollment token. With token T, the path ends in
            // certificates/cert/T/pdf, and the file is named T.pdf.
            String url = CoachUrls.apiBase() + "certificates/cert/" + cert.memberCert.token + "/pdf";
            app.getRouter().showCertificatePDF(view.getActivity(), cert.memberCert.token + ".pdf", url);
        }
    }

    public void onPrereqActionClicked(Prereq prereq) {

        // OTHER_CERT has no action. ASSET_COMPLETION opens its content. SELF_REPORT marks the
        // prerequisite completed and then syncs. Any other type opens the member's action URL
        // externally when one is set.
        switch (prereq.typeCode) {

            case OTHER_CERT:
                break;
            case ASSET_COMPLETION:
                onPrereqContentClicked(prereq);
                break;
            case SELF_REPORT:
                app.run(new MarkPrereqAsCompletedTask(prereq.prereqId), view.getActivity(), result -> {
                    syncCerts();
                });
                break;
            default:

                if (prereq.memberPrereq != null && !TextUtils.isEmpty(prereq.memberPrereq.actionUrl)) {
                    app.getExternalActivityLauncher().launchUrl(view.getActivity(), prereq.memberPrereq.actionUrl);
                }
                break;
        }
    }

    public void onPrereqContentClicked(Prereq prereq) {
        if (prereq.content != null) {

            // The content is synced first and shown only if the sync succeeds. A null content does
            // nothing.
            app.run(new ContentSyncTask(prereq.content), view.getActivity(), result -> {
                if (result.isSuccess()) {
                    app.showContent(view.getActivity(), result.getResult(), null, null);
                }
            });
        }
    }

    public List<Cert> getMyCerts() { return myCerts; }
    public List<Cert> getAvailableCerts() { return availableCerts; }
}
