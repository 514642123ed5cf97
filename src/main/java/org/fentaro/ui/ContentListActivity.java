/*
 * Hosts a content list and returns the chosen content to the caller as an activity result. Callers
 * build the launch intent with intent(), which parcels the filter list under
 * EXTRA_CONTENT_FILTERS, and onCreate unwraps that list and hands it to a new ContentListFragment.
 * When the fragment reports a selection, the content is parcelled under RESULT_CONTENT, the result
 * is set to RESULT_OK and the activity finishes. Callers then read the content back with
 * unpackContentFromResult.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.parceler.Parcels;

public class ContentListActivity extends ContainerActivity implements ContentListFragment.Callbacks {

    public static final String EXTRA_CONTENT_FILTERS = "content_filters";
    public static final String RESULT_CONTENT = "result_content";

    public ContentListActivity() {
        super();
    }

    public static Intent intent(Context context, List<ContentFilter> filters) {
        Intent intent = new Intent(context, ContentListActivity.class);
        intent.putExtra(EXTRA_CONTENT_FILTERS, Parcels.wrap(filters));
        return intent;
    }

    /**
     * Returns null when the result intent carries no RESULT_CONTENT extra, so callers must handle
     * the case where nothing was selected.
     */
    public static Content unpackContentFromResult(Intent intent) {
        if (intent.hasExtra(RESULT_CONTENT)) {
            return Parcels.unwrap(intent.getParcelableExtra(RESULT_CONTENT));
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        List<ContentFilter> filters = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_CONTENT_FILTERS));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ContentListFragment.newInstance(filters))
                .commit();
    }

    /**
     * Uses the layout's toolbar as the action bar, showing an up arrow with the back description
     * and no title text.
     */
    private void configureActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }

    @Override
    public void onContentSelected(Content content) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_CONTENT, Parcels.wrap(content));
        setResult(RESULT_OK, intent);
        finish();
    }
}
