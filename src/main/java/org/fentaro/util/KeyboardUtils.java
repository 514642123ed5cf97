/*
 * Helpers for the soft keyboard. They hide it when an activity's window first shows, dismiss it
 * for a given view's window, and route an EditText's editor actions to one callback.
 */
package org.fentaro.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardUtils {

    public static void hideAndroidKeyboardOnInitialLayout(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void dismissAndroidKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setOnImeActionListener(final EditText editText, final OnImeActionListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key sends both a down and an up event, so returning false for
                // non-down events lets only one reach the listener. A null event, as sent for a
                // soft-keyboard action, always passes.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return false;

                if (listener != null) {
                    listener.onImeAction(editText);
                }

                // Returns true even when no listener is set, so the action counts as consumed and
                // the default editor handling does not run.
                return true;
            }
        });
    }

    public interface OnImeActionListener {
        void onImeAction(EditText editText);
    }
}
