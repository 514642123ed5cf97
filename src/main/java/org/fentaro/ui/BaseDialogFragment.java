/*
 * Dialog fragment base that reaches App through its hosting BaseActivity and runs tasks only while
 * it has an activity.
 */
package org.fentaro.ui;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import org.fentaro.app.App;

public class BaseDialogFragment extends DialogFragment {
    public <T> void run(App.Task<T> task, Observer<T> callback) {
        // Without an activity getApp is null, and the task is silently not run.
        if (getApp() != null ) {
            getApp().run(task, this, callback);
        }
    }

    public App getApp() {
        if (getActivity() != null) {
            // The host must be a BaseActivity, or this cast throws.
            BaseActivity activity = (BaseActivity) getActivity();
            return activity.getApp();
        }
        return null;
    }
}
