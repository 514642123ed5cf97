/*
 * Dialog that looks up a member by last name and a second query field within the active
 * membership. Both fields must be non-empty before submitSearch hands them to search. search runs
 * the find task and swaps the form for a progress bar. On a result it either passes the first
 * match to the host and closes, restores the form and shows a no-results dialog, or restores the
 * form and shows the error as a toast.
 */
package org.fentaro.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.fentaro.R;
import org.fentaro.tasks.FindMemberTask;
import org.fentaro.util.KeyboardUtils;

public class FindMemberDialogFragment extends BaseDialogFragment {

    private EditText editLastName;
    private EditText editQuery;
    private View searchForm;
    private View progressBar;

    /**
     * Set in onAttach to the Activity or parent Fragment that implements Callbacks. When it is
     * null, a match still closes the dialog but is not reported.
     */
    private Callbacks callbacks;

    interface Callbacks {
        void onSearchSuccess(FindMemberTask.MemberMatch memberMatch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_find_member, container, false);

        //View references
        editLastName = root.findViewById(R.id.find_member_edit_last_name);
        editQuery = root.findViewById(R.id.find_member_edit_usta_id);
        searchForm = root.findViewById(R.id.search_form);
        progressBar = root.findViewById(R.id.find_member_progress);

        //Use membership number label as a hint
        String membershipNumberLabel = getApp().getMembershipService().getActiveMembership().getMemberNumberLabel();
        // Only a non-empty label replaces the hint that comes from the layout.
        if(!TextUtils.isEmpty(membershipNumberLabel))
            editQuery.setHint(membershipNumberLabel);

        //Submit the search when user presses the IME action on the last name field
        KeyboardUtils.setOnImeActionListener(editLastName, (v) -> {
            submitSearch();
        });

        //Manually submit
        root.findViewById(R.id.find_member_btn_search).setOnClickListener((v) -> {
           submitSearch();
        });

        return root;
    }

    /**
     * Both inputs are trimmed, so entries of only whitespace count as empty and the submit does
     * nothing, with no message.
     */
    private void submitSearch() {
        String lastName = editLastName.getText().toString().trim();
        String usta = editQuery.getText().toString().trim();

        if(!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(usta)) {

            //Close keyboard
            KeyboardUtils.dismissAndroidKeyboard(editLastName);

            //Execute
            FindMemberTask.SearchParameters params = new FindMemberTask.SearchParameters();
            params.lastName = lastName;
            params.query = usta;
            search(params);
        }
    }

    private void search(FindMemberTask.SearchParameters params) {

        // Execute Task
        long membershipId = getApp().getMembershipService().getActiveMembership().membershipId;
        // The membership ID is read on each search, so it follows whichever membership is active
        // at that moment.
        run(new FindMemberTask(membershipId, params), (result) -> {

            if (result.isSuccess()) {
                List<FindMemberTask.MemberMatch> results = result.getResult();
                // An empty list keeps the dialog open. With matches, only index 0 is passed on, so
                // with three matches the other two are dropped.
                if (results.isEmpty()) {
                    showLoading(false);
                    showNoResults();
                } else {
                    if (callbacks != null) {
                        callbacks.onSearchSuccess(results.get(0));
                    }
                    dismiss();
                }
            } else {
                showLoading(false);
                // On error the form is restored so the user can edit the fields and retry.
                Toast.makeText(getContext(), result.getError(), Toast.LENGTH_SHORT).show();
            }
        });

        //Show loading
        showLoading(true);
    }

    private void showNoResults() {

        //Prepare Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.find_member_no_results_dialog_title)
                .setMessage(R.string.find_member_no_results_dialog_message);

        //Referral Button
        String referralButtonLabel = getApp().getAppConfig("referralButton");
        // The referral button appears only when the app config holds a non-empty "referralButton"
        // label; the dismiss button is always added.
        if (!TextUtils.isEmpty(referralButtonLabel))
            builder.setPositiveButton(referralButtonLabel,
                    (dialog, which) -> getApp().launchReferralIntent(getActivity()));

        //Show Dialog
        builder.setNegativeButton(R.string.find_member_no_results_dialog_btn_dismiss, null)
                .show();
    }

    private void showLoading(boolean isLoading) {
        // The form and progress bar are shown in turn: one is visible while the other is gone.
        searchForm.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //Attempt call back to parent Activity
        if(getActivity() instanceof Callbacks)
            callbacks = (Callbacks) getActivity();

            //Otherwise, attempt to use a parent fragment
        else if(getParentFragment() != null && getParentFragment() instanceof Callbacks)
            callbacks = (Callbacks) getParentFragment();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so a search result that arrives later finds no host to
        // call.
        callbacks = null;
        super.onDetach();
    }
}
