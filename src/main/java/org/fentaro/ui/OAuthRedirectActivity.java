/*
 * Runs an OAuth login or logout for a membership inside an embedded web view and reports the
 * outcome as the activity result. The static intent builders pack the membership and the action.
 * onCreate picks the login or logout URL, and for login it generates a random state value that is
 * saved across recreation. The URL interceptor watches navigation for the login or logout response
 * paths, checks the returned state, and on success finishes with the auth code, which callers read
 * back with unpackAuthCode.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import org.fentaro.R;
import org.fentaro.app.CoachUrls;
import org.fentaro.app.UrlInterceptor;
import org.fentaro.model.Membership;
import org.fentaro.model.WebContent;
import org.parceler.Parcels;

public class OAuthRedirectActivity extends ContainerActivity implements WebContentFragment.Callbacks {

    public static final String EXTRA_MEMBERSHIP = "membership";
    public static final String EXTRA_REDIRECT_ACTION = "redirect_action";
    public static final String REDIRECT_ACTION_LOGIN = "redirect_action_login";
    public static final String REDIRECT_ACTION_LOGOUT = "redirect_action_logout";
    public static final String EXTRA_RESULT_AUTH_CODE = "auth_code";

    /**
     * Both builders wrap the membership with Parceler so onCreate can unwrap it; the two differ
     * only in the action extra.
     */
    public static Intent loginIntent(Context context, Membership membership) {
        final Intent intent = new Intent(context, OAuthRedirectActivity.class);
        intent.putExtra(EXTRA_MEMBERSHIP, Parcels.wrap(membership));

        intent.putExtra(EXTRA_REDIRECT_ACTION, REDIRECT_ACTION_LOGIN);
        return intent;
    }

    public static Intent logoutIntent(Context context, Membership membership) {
        final Intent intent = new Intent(context, OAuthRedirectActivity.class);
        intent.putExtra(EXTRA_MEMBERSHIP, Parcels.wrap(membership));

        intent.putExtra(EXTRA_REDIRECT_ACTION, REDIRECT_ACTION_LOGOUT);
        return intent;
    }

    /**
     * Returns null for a null intent or when the auth code extra is absent.
     */
    public static String unpackAuthCode(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra(EXTRA_RESULT_AUTH_CODE);
        }
        return null;
    }

    private static final String STATE = "state";

    private Membership membership;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        // The membership is read from the intent on every creation, since it is not kept in the
        // saved instance state.
        membership = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_MEMBERSHIP));
        // The web fragment is added only on first creation; after recreation the fragment manager
        // restores it, and only the state string is reloaded.
        if (savedInstanceState == null) {
            if (membership != null) {
                setTitle(membership.title);

                // create a unique state param for the login request to verify against the response
                state = UUID.randomUUID().toString();

                WebContent webContent = new WebContent();
                webContent.title = membership.title;
                // Any action other than login, including a missing extra, loads the logout URL;
                // the generated state is sent only with the login URL.
                if (REDIRECT_ACTION_LOGIN.equals(getIntent().getStringExtra(EXTRA_REDIRECT_ACTION))) {
                    webContent.contentUrls.add(CoachUrls.oAuthLoginUrl(membership, state));
                } else {
                    webContent.contentUrls.add(CoachUrls.oAuthLogoutUrl(membership));
                }
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.container, WebContentFragment.newInstance(webContent)
                ).commit();
            }
        } else {
            state = savedInstanceState.getString(STATE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the state keeps the login response checkable after the activity is recreated
        // partway through the flow.
        outState.putString(STATE, state);
    }

    @Override
    public UrlInterceptor getUrlInterceptor() {
        return (webContentFragment, uri) -> {
            // This path returns true whether or not the result is accepted; only a valid result
            // ends the activity.
            if ("/oauth/login/response".equals(uri.getPath())) {
                final String code = uri.getQueryParameter("code");
                final String state = uri.getQueryParameter("state");

                // The response is accepted when its state equals the value generated in onCreate,
                // or when no state came back and the membership reports no support for the state
                // parameter. For example, a saved "abc" with a returned "abc" passes, while an
                // empty returned state passes only for such memberships.
                boolean isValid = this.state.equals(state) || (TextUtils.isEmpty(state) && !membership.oAuthSupportsStateParam());

                // Finishing with RESULT_OK and the code needs both a non-empty code and a valid
                // state; otherwise the activity stays open.
                if (!TextUtils.isEmpty(code) && isValid) {
                    final Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_AUTH_CODE, code);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return true;
            } else {
                // Logout needs no check: reaching the logout response path is enough to finish
                // with RESULT_OK.
                if ("/oauth/logout/response".equals(uri.getPath())) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
            }

            return false;
        };
    }

    @Override
    public void onAttachmentSelected(FragmentActivity activity, WebContent content, WebContent.Attachment attachment) {
        // no op
    }
}
