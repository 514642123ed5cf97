package org.fentaro.ui;

import android.os.Bundle;

import org.fentaro.R;

/**
 * A toolbar, set as the support action bar, over R.id.container, where subclasses put their
 * fragment. Up goes back the way the back button does.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Through onBackPressed, so subclasses that handle back (web history, unsaved edits) also
        // handle Up.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
