/*
 * Shows a WebContent item in a WebContentFragment, titles the screen from the content, and records
 * a page view when an analytics section is set. launchIntent wraps the WebContent with Parcels,
 * and onCreate unwraps it. Back presses first step back through the fragment's page history and
 * only leave the activity when there is none.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.fentaro.R;
import org.fentaro.model.WebContent;
import org.parceler.Parcels;

public class WebContentActivity extends ContainerActivity {

    public static final String EXTRA_WEB_CONTENT = "web_content";

    public static Intent launchIntent(Context context, WebContent webContent) {
        Intent intent = new Intent(context, WebContentActivity.class);
        intent.putExtra(EXTRA_WEB_CONTENT, Parcels.wrap(webContent));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        // The extra is read without a null check, so the activity has to be started through
        // launchIntent.
        WebContent webContent = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_WEB_CONTENT));
        setTitle(webContent.title);

        // The fragment is only added on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, WebContentFragment.newInstance(webContent))
                    .commit();
        }

        // Tracking runs only when analyticsSection is non-empty, and the page and subpage values
        // are passed as they are, even when empty.
        if (!TextUtils.isEmpty(webContent.analyticsSection) && getApp() != null) {
            getApp().getAnalytics().trackPage(this, webContent.analyticsSection, webContent.analyticsPage, webContent.analyticsSubPage);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof WebContentFragment) {
            WebContentFragment webContentFragment = (WebContentFragment)f;
            // A back press moves back one page inside the web content before it can close the
            // activity.
            if (webContentFragment.canGoBack()) {
                webContentFragment.goBack();
                return;
            }
        }

        super.onBackPressed();
    }
}
