/*
 * Builds a launch intent that carries a PDF file path and URL, and hosts a PDFContentFragment
 * created from those two extras. On its first creation it places that fragment in R.id.container.
 * It also sets the toolbar as the action bar, with no title and an up button.
 */
package org.fentaro.ui.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.fentaro.R;
import org.fentaro.ui.ContainerActivity;

public class PDFContentActivity extends ContainerActivity {

    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_URL = "url";


    /**
     * The extra keys set here must match the ones onCreate reads back, so both go through the
     * shared constants.
     */
    public static Intent launchIntent(Context context, String filePath, String url) {
        Intent launchIntent = new Intent(context, PDFContentActivity.class);

        launchIntent.putExtra(EXTRA_FILE_PATH, filePath);
        launchIntent.putExtra(EXTRA_URL, url);

        return launchIntent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar();

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment with its saved state, and replacing it would throw that state away.
        if (savedInstanceState == null) {

        	String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
            String url = getIntent().getStringExtra(EXTRA_URL);

            PDFContentFragment pdfContentFragment = PDFContentFragment.newInstance(filePath, url);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, pdfContentFragment).commit();
        }
    }

    private void configureActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            // Shows the up arrow; the content description is what accessibility services read for
            // it.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }

}
