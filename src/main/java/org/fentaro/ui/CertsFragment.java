/*
 * Shows the member's certifications as menu sections. One section lists certs the member holds or
 * is required to hold. Certs open for enrollment sit behind a single menu item until it is tapped.
 * The fragment owns a CertsPresenter, which loads and splits the certs and then calls updateView.
 * updateView pushes both lists into their adapters and refreshes the sections. Taps from cert rows
 * and prerequisite cards arrive through the adapter callbacks. Enrolling and self-reporting first
 * ask for confirmation in a dialog, and then everything goes to the presenter.
 */
package org.fentaro.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Cert;
import org.fentaro.model.Prereq;

public class CertsFragment extends MenuFragment implements CertsPresenter.View, CertAdapter.CertView.Callbacks {

    private CertsPresenter certsPresenter;

    private CertAdapter myCertsAdapter;
    private CertAdapter availableCertsAdapter;

    /**
     * Starts false and is only ever set to true, by the menu item built in buildSections.
     */
    private boolean showAvailableCerts;

    @Override
    protected int getMenuTitleResourceId() { return R.string.certs_my_certs; }

    public static CertsFragment newInstance() {
        return new CertsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both adapters use this fragment as their callbacks, so taps from either list end up in
        // the same handlers.
        myCertsAdapter = new CertAdapter((BaseActivity) getActivity(), this);
        availableCertsAdapter = new CertAdapter((BaseActivity) getActivity(), this);

        // onViewCreated is called here and again from the fragment's own onViewCreated, so a sync
        // is started at both points.
        certsPresenter = new CertsPresenter(getApp(), this);
        certsPresenter.onViewCreated();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        certsPresenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming reloads only from local storage. It does not start a server sync.
        certsPresenter.onResume();
    }

    @Override
    public void updateView() {
        // Both adapters are refreshed before the sections are rebuilt, so the sections pick up the
        // new lists.
        myCertsAdapter.updateItems(certsPresenter.getMyCerts());
        availableCertsAdapter.updateItems(certsPresenter.getAvailableCerts());

        updateSections();
    }

    @Override
    public void onEnrollClicked(Cert cert) {
        // A detached fragment has no context for the dialog, so the tap is ignored.
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.action_confirm)
                    .setMessage(getString(R.string.cert_enroll_confirmation_message, cert.name))
                    .setPositiveButton(getString(R.string.item_cert_btn_enroll), (dialog, which) -> {
                        // Enrollment is requested only after the member confirms. Cancel does
                        // nothing.
                        certsPresenter.onEnrollClicked(cert);
                    })
                    .setNegativeButton(R.string.wb_action_cancel, null);
            builder.show();
        }
    }

    @Override
    public void onViewCertificateClicked(Cert cert) {
        if (getContext() != null) {
            certsPresenter.onViewCertificateClicked(cert);
        }
    }

    @Override
    public void onContentClicked(Prereq prereq) {
        certsPresenter.onPrereqContentClicked(prereq);
    }

    @Override
    public void onActionClicked(Prereq prereq) {
        // Self-reported prerequisites need confirmation: the prerequisite name is the message and
        // its action label (or the default text) is the confirm button. Every other type goes
        // straight to the presenter.
        if (prereq.typeCode == Prereq.TypeCode.SELF_REPORT) {

            String action = prereq.actionLabel;
            if (TextUtils.isEmpty(action)) {
                action = getString(R.string.cert_prereq_action);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.action_confirm)
                    .setMessage(prereq.name)
                    .setPositiveButton(action, (dialog, which) -> {
                        certsPresenter.onPrereqActionClicked(prereq);
                    })
                    .setNegativeButton(R.string.wb_action_cancel, null);
            builder.show();
        } else {
            certsPresenter.onPrereqActionClicked(prereq);
        }
    }

    @Override
    protected List<MenuSection> buildSections() {

        List<MenuSection> sections = new ArrayList<>();

        // Without an App instance, no sections are returned.
        if (getApp() != null) {

            // The "my certs" section is added only when that list is non-empty.
            if (certsPresenter.getMyCerts().size() > 0) {
                MenuSection section = new MenuSection(getString(R.string.menu_item_my_certs));
                section.adapter = myCertsAdapter;
                sections.add(section);
            }

            if (certsPresenter.getAvailableCerts().size() > 0) {
                // Until the member asks for them, available certs collapse into a single item.
                // Selecting it sets the flag and calls updateSections so the next section build
                // adds the full list.
                if (showAvailableCerts) {
                    MenuSection section = new MenuSection(getString(R.string.menu_section_available_certs));
                    section.adapter = availableCertsAdapter;
                    sections.add(section);
                } else {
                    MenuSection section = new MenuSection(null);
                    section.items.add(new MenuItem(R.drawable.ic_baseline_card_membership_24, getString(R.string.menu_item_view_available_certs)) {
                        @Override
                        public void onSelected(Context context) {
                            showAvailableCerts = true;
                            updateSections();
                        }
                    });
                    sections.add(section);
                }
            }
        }

        return sections;
    }
}
