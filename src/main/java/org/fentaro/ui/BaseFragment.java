/*
 * Fragment base that reaches App through the host BaseActivity and runs tasks tied to this
 * fragment.
 */
package org.fentaro.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import org.fentaro.app.App;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    public <T> void run(App.Task<T> task, Observer<T> callback) {
        // When detached, getApp returns null, so the task is skipped and the callback never fires.
        if (getApp() != null) {
            getApp().run(task, this, callback);
        }
    }

    public App getApp() {
        if (getActivity() != null) {
            // Throws ClassCastException if the hosting activity is not a BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();
            return activity.getApp();
        }
        return null;
    }

}
