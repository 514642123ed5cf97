/*
 * Declares one callback that takes the current activity and a URI and returns a boolean.
 */
package org.fentaro.app;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public interface UrlInterceptor
{
    boolean interceptUrl(FragmentActivity fragmentActivity, Uri uri);
}
