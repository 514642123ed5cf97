/*
 * Binds Sponsor items to a sponsor layout, either inside a RecyclerView or, through
 * addViewsToContainer, as plain child views of any ViewGroup. A Config supplies the background
 * color and whether detail text shows, and an optional listener receives taps on sponsors that
 * have a target link. The holder reaches both through the adapter passed to onBindViewHolder.
 */
package org.fentaro.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.model.Sponsor;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

public class SponsorAdapter extends RecyclerArrayAdapter<Sponsor, SponsorAdapter.SponsorView> {

    private final Config config;

    private final OnSponsorClickListener onSponsorClickListener;

    /**
     * The listener may be null; the holder checks it before each call.
     */
    public SponsorAdapter(Config config, OnSponsorClickListener onSponsorClickListener) {
        super();
        this.config = config;
        this.onSponsorClickListener = onSponsorClickListener;
    }

    @Override
    public SponsorView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new SponsorView(
                inflater.inflate(R.layout.sponsor, parent, false)
        );
    }

    // Creates and binds a view for every sponsor directly inside the given container,
    // without using a RecyclerView.
    void addViewsToContainer(ViewGroup container) {
        // Each call appends one view per item to whatever the container already holds, so calling
        // it twice shows every sponsor twice. Views are bound through bindViewHolder, the same
        // path a RecyclerView uses.
        for (int i = 0; i < getItemCount(); i++) {
            SponsorView view = onCreateViewHolder(container, 0);
            bindViewHolder(view, i);
            container.addView(view.itemView);
        }
    }

    public static class SponsorView extends RecyclerArrayViewHolder<Sponsor> {

        private final View view;

        private final ImageView image;

        private final TextView detail;

        SponsorView(View view) {
            super(view);
            this.view = view;
            image = view.findViewById(R.id.sponsor_image);
            detail = view.findViewById(R.id.sponsor_detail);
        }

        @Override
        public void onBindViewHolder(Sponsor item, int position, RecyclerArrayAdapter<Sponsor, ?> _adapter) {

            // The cast means this holder only works under a SponsorAdapter, from which it reads
            // the shared config and listener.
            SponsorAdapter adapter = (SponsorAdapter) _adapter;
            Config config = adapter.config;

            view.setBackgroundColor(config.backgroundColor);

            // Cleared first so a reused view never keeps the previous sponsor's description.
            image.setContentDescription(null);
            if (!TextUtils.isEmpty(item.imageUuid)) {
                // The image URL is requested with its height constrained to the sponsor_height
                // dimension.
                ImageCache.fetchImage(
                        ImageService.imageUrlForDimen(view.getContext(), item.imageUuid, ImageService.SizeConstraint.HEIGHT, R.dimen.sponsor_height),
                        image
                );
                if (!TextUtils.isEmpty(item.title)) {
                    // Example: a title "Acme" gives the description "Acme image". With no title,
                    // the image has no description.
                    image.setContentDescription(item.title + " image");
                }
            } else {
                // Without an image UUID the old drawable is removed, so a reused view shows no
                // stale image.
                image.setImageDrawable(null);
            }

            // Hidden by default and shown only when the config allows text and the sponsor has
            // detail, so a reused view never shows an earlier sponsor's text.
            detail.setVisibility(View.GONE);
            if (config.displayText && !TextUtils.isEmpty(item.detail)) {
                detail.setVisibility(View.VISIBLE);
                detail.setText(item.detail);
            }

            // Only sponsors with a link are clickable; others get a null listener so a reused view
            // loses any earlier one. The listener receives the Sponsor itself, not the URL.
            if (!TextUtils.isEmpty(item.targetLinkUrl)) {
                view.setOnClickListener(v -> {
                    if (adapter.onSponsorClickListener != null) {
                        adapter.onSponsorClickListener.onSponsorClick(item);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        }
    }


    /**
     * On a plain new Config the fields are false and 0, so detail text stays hidden unless set;
     * defaultConfig turns text on with a transparent background.
     */
    public static class Config {
        boolean displayText;

        @ColorInt
        int backgroundColor;

        public static Config defaultConfig() {
            Config config = new Config();
            config.displayText = true;
            config.backgroundColor = Color.TRANSPARENT;
            return config;
        }
    }

    public interface OnSponsorClickListener {
        void onSponsorClick(Sponsor sponsor);
    }
}
