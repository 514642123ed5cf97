/*
 * Builds the intent that opens this screen. On first creation it places a new CoursesFragment in
 * the container it inherits. The action bar is configured after super.onCreate, because that call
 * installs the toolbar.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import org.fentaro.R;

/**
 * Hosts CoursesFragment, which shows its own title.
 */
public class CoursesActivity extends ContainerActivity {

    public static Intent launchIntent(Context context) {
        return new Intent(context, CoursesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-null only once ContainerActivity.onCreate has set the toolbar as the support action
        // bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Gives the Up arrow a spoken label for accessibility services.
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        // After recreation the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            // Replace rather than add, so the container holds exactly this one fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, CoursesFragment.newInstance())
                    .commit();
        }
    }
}
