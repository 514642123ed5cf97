/*
 * Hosts a PageFragment for the page id passed in the launch intent, under a toolbar that shows an
 * up button but no title text.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import org.fentaro.R;

public class PageActivity extends ContainerActivity {

    public static final String EXTRA_PAGE_ID = "pageId";

    /**
     * The page id travels as a long extra; onCreate falls back to 0 when it is missing.
     */
    public static Intent launchIntent(Context context, long pageId) {
        final Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            long pageId = getIntent().getLongExtra(EXTRA_PAGE_ID, 0L);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container, PageFragment.newInstance(pageId)
            ).commit();
        }
    }

    private void configureActionBar() {
        // Installs the layout's toolbar as the action bar before configuring it; the up action is
        // labelled with the back string for accessibility.
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }
}
