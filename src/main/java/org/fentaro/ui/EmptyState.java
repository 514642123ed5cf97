/*
 * Builds a placeholder view from the shared empty layout, either as a one-item recycler adapter or
 * as a directly inflated view. Both paths end in prepareView, which fills in the text and then
 * either wires up or hides the action button.
 */
package org.fentaro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.fentaro.R;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public class EmptyState {

    public interface Callbacks {
        void onEmptyStateAction();
    }

    /**
     * Both text and actionText are string resource IDs passed to setText; an actionText of 0 means
     * no action button.
     */
    private int text;
    private int actionText;
    private Callbacks callbacks;

    public EmptyState(int text, int actionText, Callbacks callbacks) {
        this.text = text;
        this.actionText = actionText;
        this.callbacks = callbacks;
    }

    public SingleViewRecyclerAdapter getAdapter() {
        return new SingleViewRecyclerAdapter(R.layout.empty) {

            @Override
            protected void onBindView(android.view.View view) {
                prepareView(view);
            }
        };
    }

    public android.view.View inflateView(Context context, ViewGroup parent) {
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.empty, parent, false);
        prepareView(view);
        return view;
    }

    private void prepareView(android.view.View view) {

        //Set title
        ((TextView)view.findViewById(R.id.empty_text)).setText(text);

        //Handle action button
        Button btnAction = view.findViewById(R.id.empty_action);
        // With actionText 0 the button is hidden, so callbacks are never reached. A null callbacks
        // still leaves a visible button that does nothing when tapped.
        if(actionText != 0) {
            btnAction.setText(actionText);
            btnAction.setOnClickListener((btn) -> {
                if(callbacks != null) callbacks.onEmptyStateAction();
            });
        }

        else btnAction.setVisibility(android.view.View.GONE);
    }
}
