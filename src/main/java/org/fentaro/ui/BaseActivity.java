/*
 * Base activity that wraps every base context with Theme and offers shortcuts to the App and to
 * running tasks tied to this activity.
 */
package org.fentaro.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import org.fentaro.app.App;
import org.fentaro.app.Theme;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        super();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Let Theme wrap the base context of every activity
        super.attachBaseContext(Theme.wrap(newBase));
    }

    /**
     * Delegates to App.run with this activity passed as the owner of the task.
     */
    public <T> void run(App.Task<T> task, Observer<T> callback) {
        getApp().run(task, this, callback);
    }

    public App getApp() {
        // The Application must be an App, or this cast throws ClassCastException.
        return (App) getApplication();
    }
}
