package com.soltevex.whiteboard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevex.whiteboard.R;

/**
 * Shows the editor for one whiteboard file; id 0 starts a new board. The configuration must be set
 * before it starts. Leaving with unsaved changes is left to the editor to allow.
 */
public class WhiteboardActivity extends AppCompatActivity {

    public static final String EXTRA_WHITEBOARD_ID = "whiteboard_id";

    public static Intent intent(Context context, long whiteboardId) {
        return new Intent(context, WhiteboardActivity.class).putExtra(EXTRA_WHITEBOARD_ID, whiteboardId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_activity_whiteboard);
        if (savedInstanceState == null) {
            long whiteboardId = getIntent().getLongExtra(EXTRA_WHITEBOARD_ID, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.whiteboard_container, WhiteboardFragment.newInstance(whiteboardId, false))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        WhiteboardFragment fragment = (WhiteboardFragment) getSupportFragmentManager()
                .findFragmentById(R.id.whiteboard_container);
        if (fragment == null || fragment.allowBackPressed()) {
            super.onBackPressed();
        }
    }
}
