/*
 * Dialog listing the memberships returned by a repository query; tapping one reports it to the
 * host through Callbacks and dismisses the dialog. The host is resolved on attach, with the
 * activity checked before the parent fragment. The list is re-queried on each resume, so it
 * reflects repository changes made while the dialog was paused.
 */
package org.fentaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.ImageService;
import org.fentaro.model.Membership;
import org.fentaro.repository.MembershipQuery;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SectionDividerDecoration;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;

public class MembershipPickerDialogFragment extends DialogFragment {
    /**
     * Created in onCreate so it exists before onCreateDialog attaches it to the recycler.
     */
    private RecyclerArrayAdapter<Membership, MembershipViewHolder> adapter;

    private Callbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new RecyclerArrayAdapter<Membership, MembershipViewHolder>() {
            @Override
            public MembershipViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new MembershipViewHolder(inflater
                        .inflate(R.layout.item_membership, parent, false));
            }
        };
        adapter.setOnItemClickListener((membership, position) -> onMembershipSelected(membership));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view becomes the dialog's content rather than being
        // added to a container.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recycler, null, false);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerDecoration(getResources().getDrawable(R.drawable.divider)));
        recycler.addItemDecoration(new SectionDividerDecoration(getResources().getDrawable(R.drawable.spacer)));
        recycler.setAdapter(adapter);

        // The cancel button has no listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(getContext()).setTitle(R.string.menu_item_add_account)
                .setView(view)
                .setNeutralButton(R.string.action_cancel, null)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMemberships();
    }

    private void updateMemberships() {
        // The host activity's Application is cast to App to reach the repository.
        final App app = (App) getActivity().getApplication();
        adapter.updateItems(new MembershipQuery().run(app.getRepository()));
    }

    /**
     * callbacks is null when neither the activity nor the parent fragment implements Callbacks;
     * the dialog still dismisses.
     */
    private void onMembershipSelected(Membership membership) {
        if (callbacks != null) {
            callbacks.onMembershipSelected(membership);
        }

        postDismiss();
    }

    private void postDismiss() {
        // Dismissal is posted to the current thread's looper, so it runs after the adapter's click
        // handling has returned rather than inside it.
        new Handler().post(this::dismiss);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final FragmentActivity activity = getActivity();
        // If both the activity and the parent fragment implement Callbacks, the activity receives
        // the selection.
        if (activity instanceof Callbacks) {
            callbacks = (Callbacks) activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the dialog holds no reference to a host it has left.
        callbacks = null;
        super.onDetach();
    }

    private static class MembershipViewHolder extends RecyclerArrayViewHolder<Membership> {
        private final ImageView logo;
        private final TextView title;

        MembershipViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.item_membership_logo);
            title = itemView.findViewById(R.id.item_membership_title);

            // Accessibility services announce the title with the role "Button", since tapping the
            // row selects it.
            ViewCompat.setAccessibilityDelegate(title,
                    new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
        }

        @Override
        public void onBindViewHolder(Membership item, int index, RecyclerArrayAdapter<Membership, ?> adapter) {
            title.setText(item.title);
            // Holders are recycled, so the logo is cleared when there is no uuid; otherwise a
            // previous row's image would remain.
            if (!TextUtils.isEmpty(item.logoImageUuid)) {
                ImageCache.fetchImage(ImageService.imageUrlFillingDimens(logo.getContext(),
                        item.logoImageUuid,
                        R.dimen.item_membership_logo_width,
                        R.dimen.item_membership_logo_height),
                        logo);
            } else {
                logo.setImageDrawable(null);
            }
        }
    }

    public interface Callbacks {
        void onMembershipSelected(Membership membership);
    }
}
