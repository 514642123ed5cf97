/*
 * Acts as the process-wide hub: onCreate builds the shared services that the getters hand out, and
 * run executes Task objects on a four-thread pool, posting each result through LiveData to an
 * optional observer on the main thread. startup chains a config sync, an optional update prompt, a
 * content download and a membership sync, then reauthenticates the active membership. Login,
 * logout and device registration wrap background tasks and Firebase messaging tokens. The URL
 * interceptor and the web content fragment call back into this class to move between registration,
 * login, home and profile screens.
 */
package org.fentaro.app;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fentaro.R;
import org.fentaro.analytics.AdobeAnalytics;
import org.fentaro.analytics.AggregateAnalytics;
import org.fentaro.analytics.Analytics;
import org.fentaro.analytics.FirebaseAnalytics;
import org.fentaro.fcm.Installation;
import org.fentaro.model.AppConfig;
import org.fentaro.model.Asset;
import org.fentaro.model.Content;
import org.fentaro.model.Group;
import org.fentaro.model.GroupMember;
import org.fentaro.model.GroupRole;
import org.fentaro.model.GroupType;
import org.fentaro.model.Membership;
import org.fentaro.model.MembershipConfig;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.UserMembership;
import org.fentaro.model.WebContent;
import org.fentaro.network.common.NetworkManager;
import org.fentaro.repository.AppConfigQuery;
import org.fentaro.repository.MembershipConfigQuery;
import org.fentaro.repository.UserMembershipQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;
import org.fentaro.storage.SharedPrefsStorageProvider;
import org.fentaro.tasks.AppConfigSyncTask;
import org.fentaro.tasks.AuthenticateTask;
import org.fentaro.tasks.MembershipsSyncTask;
import org.fentaro.tasks.NetworkRequestTask;
import org.fentaro.tasks.RegisterDeviceTask;
import org.fentaro.tasks.UnregisterDeviceTask;
import org.fentaro.tasks.clientevents.ClientEventLogService;
import org.fentaro.ui.WebContentFragment;
import org.fentaro.util.ExternalActivityLauncher;
import org.fentaro.util.Version;
import org.parceler.Parcels;

public class App extends Application implements CoachUrlInterceptor.Callbacks, WebContentFragment.Callbacks {

    /**
     * Passed to ExternalActivityLauncher in onCreate as its file provider authority.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.example.coachapp.fileprovider";

    /**
     * Size of the fixed pool behind run: at most four tasks execute at once, and further ones wait
     * in the pool's queue.
     */
    public static final int N_THREADS = 4;

    /**
     * Created in onCreate, so run cannot be used before the application has been created.
     */
    private ExecutorService executorService;

    private UserSettings settings;
    private UserSession session;
    private UrlInterceptor urlInterceptor;
    private ExternalActivityLauncher externalActivityLauncher;

    private MembershipService membershipService;
    private ClientEventLogService clientEventLogService;
    private Repository repository;
    private NetworkManager network;
    private Analytics analytics;
    private ContentPresenter contentPresenter;
    private Router router;

    /**
     * Work that run executes off the main thread; it receives this App to reach the repository,
     * network and session, and its return value becomes the LiveData value.
     */
    public interface Task<T> {
        T run(App application);
    }

    /**
     * Fire-and-forget form: the result is posted to a LiveData that nobody observes, so it is
     * discarded.
     */
    public <T> void run(Task<T> task) {
        run(task, null, null);
    }

    /**
     * LiveData.observe must be called on the main thread, so this overload is called from there
     * whenever an observer is given. Both owner and observer are needed to register; if either is
     * null the work still runs but its result is dropped. LiveData delivers the value on the main
     * thread and only while the owner is at least started; if the owner is destroyed first, the
     * observer is removed and never called.
     */
    public <T> void run(Task<T> task, LifecycleOwner owner, Observer<T> observer) {
        MutableLiveData<T> data = new MutableLiveData<>();

        if (owner != null && observer != null) {
            data.observe(owner, observer);
        }

        executorService.execute(() -> {
            // The logged time covers only task.run, not the time the task spent queued behind
            // other tasks.
            long now = System.currentTimeMillis();
            // If task.run throws, postValue is skipped and the observer is never called.
            T result = task.run(App.this);
            Log.i("MC", "task took " + (System.currentTimeMillis() - now) + "ms");
            data.postValue(result);
        });
    }

    /**
     * Builds each shared service once per process; the getters below return these same instances.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        executorService = Executors.newFixedThreadPool(N_THREADS);
        router = new Router();
        membershipService = new MembershipService(this);
        clientEventLogService = new ClientEventLogService(this);
        contentPresenter = new ContentPresenter(this);
        network = new NetworkManager();
        repository = new Repository(getContentResolver());
        session = new UserSession(new SharedPrefsStorageProvider(this));
        // Application.onCreate runs before any activity, so legacy credentials are migrated before
        // any screen or startup step reads the session.
        session.migrateLegacyCredentials();
        settings = new UserSettings(new SharedPrefsStorageProvider(this));
        analytics = configureAnalytics();
        analytics.onAppCreate(this);
        // This App is passed twice: as the app that the interceptor reads config and the
        // repository from, and as the Callbacks it reports intercepted URLs to.
        urlInterceptor = new CoachUrlInterceptor(this, this);
        externalActivityLauncher = new ExternalActivityLauncher(FILE_PROVIDER_AUTHORITY);
        Theme.configureAppFonts(this);
    }

    /**
     * When the enable_adobe_analytics resource is true, it returns an AggregateAnalytics built
     * from an Adobe and a Firebase instance; otherwise it returns only a Firebase instance.
     */
    private Analytics configureAnalytics() {
        final boolean shouldSetupAdobe = getResources().getBoolean(R.bool.enable_adobe_analytics);
        if(shouldSetupAdobe) {
            return new AggregateAnalytics(setupAdobeAnalytics(), setupFirebaseAnalytics());
        } else {
            return setupFirebaseAnalytics();
        }
    }

    private FirebaseAnalytics setupFirebaseAnalytics() {
        String prefix = ":";
        return new FirebaseAnalytics(prefix);
    }

    /**
     * The environment id and app name come from string resources; the prefix here, " : " with
     * spaces, differs from the ":" given to Firebase.
     */
    private AdobeAnalytics setupAdobeAnalytics() {
        String environmentId = getString(R.string.adobe_environment_id);
        String appName = getString(R.string.app_name);
        String prefix = " : ";
        return new AdobeAnalytics(environmentId, appName, prefix);
    }

    /**
     * startup calls this after login success and login failure alike, and also when it skips
     * login; it is not reached if the update dialog stops the chain.
     */
    public interface StartupCallback {
        void onStartupComplete();
    }

    /**
     * Each step starts from the previous step's observer, so the steps run strictly in order on
     * the pool and resume on the main thread. The config sync comes first because the update check
     * and the frontend URL both read app config. The results of the three tasks are not inspected,
     * so a failed sync or download still moves on to the next step.
     */
    public void startup(final FragmentActivity activity, final StartupCallback callback) {
        // Every observer in the chain is tied to the activity's lifecycle, so the chain stops
        // wherever it is if the activity is destroyed.
        run(new AppConfigSyncTask(), activity, appConfigResult -> {
            checkForUpdates(activity, () -> {
                // Read only after the config sync and the update check, so it uses the freshly
                // synced shareUrlBase.
                String baseUrl = getFrontendBaseUrl();
                run(new ContentWrapper(baseUrl).downloadTask(), activity, contentResult -> {
                    run(new MembershipsSyncTask(), activity, membershipsResult -> {
                        // An id of 0 or below means no membership is active yet; logout stores 0.
                        final long activeId = session.retrieveActiveMembershipId();

                        // With no active membership and several public ones to choose from,
                        // startup ends without logging in. In every other case the membership that
                        // MembershipService reports as active is set again and reauthenticated.
                        if (activeId <= 0 && membershipService.hasMultiplePublicMemberships()) {
                            if (callback != null) {
                                callback.onStartupComplete();
                            }
                        } else {
                            // reload the active membership and ensure we're logged in
                            membershipService.setActiveMembershipAndReauth(
                                    activity,
                                    membershipService.getActiveMembership(),
                                    new App.LoginCallbacks() {
                                        public void onLoginSuccess() {
                                            if (callback != null) {
                                                callback.onStartupComplete();
                                            }
                                        }
                                        // A failed login still completes startup; the error
                                        // message is ignored.
                                        public void onLoginError(String message) {
                                            if (callback != null) {
                                                callback.onStartupComplete();
                                            }
                                        }
                                    }
                            );
                        }
                    });
                });
            });
        });
    }


    private interface CheckUpdateCompleteListener {
        void onCheckComplete();
    }

    /**
     * Calls the listener at once when no newer store version is configured. Otherwise it shows a
     * dialog built from the update.android.* config. The listener runs only when a non-forced
     * dialog is closed without following the update URL. Tapping the update action with a
     * non-empty URL leaves the chain stopped; with an empty URL, the button's dismissal resumes
     * it.
     */
    private void checkForUpdates(final FragmentActivity activity,
                         final CheckUpdateCompleteListener listener) {

        if (!isUpdateAvailable()) {
            listener.onCheckComplete();
            return;
        }

        String updateTitle = getAppConfig("update.android.title");
        String updateBody = getAppConfig("update.android.message");
        String updateAction = getAppConfig("update.android.action");
        String updateUrl = getAppConfig("update.android.url");
        // Only the exact string "true" forces the update; a missing key reads as an empty string
        // and is not forced.
        boolean force = "true".equals(getAppConfig("update.android.force"));

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateBody)
                .setPositiveButton(updateAction, (dialogInterface, which) -> {
                    if (!TextUtils.isEmpty(updateUrl)) {
                        ((AlertDialog)dialogInterface).setOnDismissListener(null);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(updateUrl));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w("Coach", "Could not find activity to load app update URL", e);
                        }
                    }
                });

        if (!force) {
            dialog.setNeutralButton(R.string.action_cancel, (dialogInterface, which) -> {
                ((AlertDialog)dialogInterface).setOnDismissListener(null);
                listener.onCheckComplete();
            });
            // A cancel (back, or a tap outside) also dismisses, so the dismiss listener goes on.
            dialog.setOnDismissListener(dialogInterface -> {
                listener.onCheckComplete();
            });
        } else {
            // No back or outside tap can close a forced dialog, and no dismiss listener is set, so
            // startup never continues past it.
            dialog.setCancelable(false);
        }

        dialog.show();
    }

    /**
     * Returns true only when the installed versionName orders below update.android.version under
     * Version's compareTo; an equal or higher installed version gives false. An empty config
     * value, a version that throws NumberFormatException when parsed, or a missing package info
     * all give false.
     */
    private boolean isUpdateAvailable() {
        String storeVersionString = getAppConfig("update.android.version");
        boolean hasUpdate = false;

        if (!TextUtils.isEmpty(storeVersionString)) {
            try {
                Version installedVersion = new Version(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                Version storeVersion = new Version(storeVersionString);

                if (installedVersion.compareTo(storeVersion) < 0) {
                    hasUpdate = true;
                }

            } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
                Log.w("Coach", "unable to parse store version", e);
            }
        }

        return hasUpdate;
    }


    /**
     * login calls at most one of these, on the main thread, and only while its owner is still
     * started.
     */
    public interface LoginCallbacks {
        void onLoginSuccess();
        void onLoginError(String message);
    }

    /**
     * Runs the repository query on the calling thread, which is the main thread when called from
     * startup's observers or from UI code. When no row matches, it returns an empty string.
     */
    public String getAppConfig(String name) {
        final List<AppConfig> list = new AppConfigQuery(name).run(getRepository());
        if (list.size() > 0) {
            return list.get(0).configValue;
        } else {
            return "";
        }
    }

    /**
     * Scoped to the session's active membership id; with no active membership, the query runs for
     * id 0.
     */
    public String getMembershipConfig(String name) {
        final List<MembershipConfig> list = new MembershipConfigQuery(getSession().retrieveActiveMembershipId(), name).run(getRepository());
        if (list.size() > 0) {
            return list.get(0).configValue;
        } else {
            return "";
        }
    }

    /**
     * Returns the stored session whose credentials carry the active membership's id. With no
     * active membership (id 0 or below) or no stored match, it returns a new empty
     * MembershipSession, so callers such as showChallenges test isValid rather than null.
     */
    public UserSession.MembershipSession getMembershipSession() {
        List<UserSession.MembershipSession> sessions = session.retrieveMembershipSessions();
        Membership active = membershipService.getActiveMembership();
        if (active.membershipId > 0) {
            for (UserSession.MembershipSession session : sessions) {
                if (session.credentials.membershipId == active.membershipId) {
                    return session;
                }
            }
        }
        return new UserSession.MembershipSession();
    }

    /**
     * getMembershipSession is called twice, and each call reads the stored sessions again. The
     * result is the UserMembership row for the session's userMembershipId, or an empty
     * UserMembership when that id is 0 or below or no row matches.
     */
    public UserMembership getSessionUser() {
        if (getMembershipSession().userMembershipId > 0) {
            final UserMembershipQuery query = new UserMembershipQuery();
            query.setCriteria(Criteria.equals("user_membership_id", getMembershipSession().userMembershipId));
            final List<UserMembership> list = query.run(getRepository());
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return new UserMembership();
    }

    /**
     * Builds a new player on each call from the current config. YouTube and Vimeo wrapping are on
     * only when their config value is exactly "true".
     */
    public VideoPlayer getVideoPlayer() {
        final VideoPlayer.Config config = new VideoPlayer.Config();
        config.wrapYouTube = "true".equals(getAppConfig("videoYouTubeShouldRedirect"));
        config.wrapVimeo = "true".equals(getAppConfig("videoVimeoShouldRedirect"));
        config.googleApiKey = getAppConfig("googleApiKeyAndroid");
        return new VideoPlayer(config, analytics);
    }

    /*
        WebContentFragment.Callbacks
     */

    @Override
    public void onAttachmentSelected(final FragmentActivity activity, final WebContent webContent, final WebContent.Attachment attachment) {
        // Attachments without an extra are ignored; otherwise the extra is unwrapped as an Asset
        // and presented under the web content's title.
        if (attachment.extra != null) {
            final Asset asset = Parcels.unwrap(attachment.extra);
            contentPresenter.presentAsset(activity, asset, webContent.title);
        }
    }

    /**
     * This and the other show overloads below forward their arguments unchanged to
     * ContentPresenter.
     */
    public void showPlaylist(final FragmentActivity activity, final Playlist playlist, final Page page, final long startContentId, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showPlaylist(activity, playlist, page, startContentId, callback);
    }

    public void showPlaylist(final FragmentActivity activity, final long id, final long pageId, final long startContentId, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showPlaylist(activity, id, pageId, startContentId, callback);
    }

    public void showPage(final FragmentActivity activity, final long id, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showPage(activity, id, callback);
    }

    public void showPage(final FragmentActivity activity, final Page page, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showPage(activity, page, callback);
    }

    public void showContent(final FragmentActivity activity, final long id, final long page, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showContent(activity, id, page, callback);
    }

    public void showContent(final FragmentActivity activity, final Content content, final Page page, final ContentPresenter.PresentationFinishedCallback callback) {
        contentPresenter.showContent(activity, content, page, callback);
    }

    /**
     * Challenges, playlists and whiteboards need a valid session for the active membership;
     * without one, the login screen for that membership opens instead.
     */
    public void showChallenges(FragmentActivity activity) {
        if (getMembershipSession().isValid()) {
            router.showChallenges(
                    activity,
                    getFrontendBaseUrl(),
                    membershipService.getActiveMembership(),
                    getMembershipSession());
        } else {
            router.showLogin(activity, membershipService.getActiveMembership());
        }
    }

    public void showPlaylists(FragmentActivity activity) {
        if (getMembershipSession().isValid()) {
            router.showPlaylists(activity);
        } else {
            router.showLogin(activity, membershipService.getActiveMembership());
        }
    }

    public void showWhiteboards(FragmentActivity activity) {
        if (getMembershipSession().isValid()) {
            router.showWhiteboards(activity);
        } else {
            router.showLogin(activity, membershipService.getActiveMembership());
        }
    }

    public NetworkManager getNetwork() {
        return network;
    }

    public Repository getRepository() {
        return repository;
    }

    public UserSession getSession() {
        return session;
    }

    public UserSettings getSettings() {
        return settings;
    }

    public Analytics getAnalytics() { return analytics; }

    public MembershipService getMembershipService() {
        return membershipService;
    }

    public ClientEventLogService getClientEventLogService() {
        return clientEventLogService;
    }

    @Override
    public UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }

    /**
     * Opens the registration page under the frontend base URL for the membership that the
     * intercepted URL named.
     */
    @Override
    public void onShowRegister(final FragmentActivity activity, final Membership membership) {
        router.showRegister(activity, getFrontendBaseUrl(), membership);
    }

    public void showEditProfile(FragmentActivity activity) {
        router.showEditProfile(
                activity,
                getFrontendBaseUrl(),
                membershipService.getActiveMembership(),
                getMembershipSession());
    }

    /**
     * Comes from the shareUrlBase config, which is empty until a config sync has stored it.
     */
    public String getFrontendBaseUrl() {
        return getAppConfig("shareUrlBase");
    }

    /**
     * Reauthenticates the active membership after a profile edit, then finishes the activity on
     * success and failure alike; the isFinishing check avoids finishing it twice.
     */
    @Override
    public void onProfileUpdated(FragmentActivity activity) {
        membershipService.setActiveMembershipAndReauth(
                activity,
                membershipService.getActiveMembership(),
                new LoginCallbacks() {
                    @Override
                    public void onLoginSuccess() {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    @Override
                    public void onLoginError(String message) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
    }

    @Override
    public void onShowHome(final FragmentActivity activity, final Membership membership) {
        // Home is shown only from the completion callback, after the new membership has been made
        // active.
        membershipService.setActiveMembership(activity, membership, activeMembership -> {
            router.goHome(activity);
        });
    }

    @Override
    public void onGoBack(FragmentActivity activity) {
        router.goBack(activity);
    }

    @Override
    public void onShowLogin(FragmentActivity activity, Membership membership) {
        router.showLogin(activity, membership);
    }

    @Override
    public void onRegistrationSuccess(FragmentActivity activity, MembershipCredentials credentials) {
        loginAndGoHome(activity, credentials);
    }

    @Override
    public void onLogout(FragmentActivity activity) {
        logoutAndGoHome(activity);
    }

    /**
     * Registers the token only when Firebase Messaging returns it successfully and it is not null;
     * failures are silently dropped. It is called after each successful login and again at the end
     * of logoutAndGoHome.
     */
    void registerDevice() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            if (task.getResult() == null) {
                return;
            }
            String token = task.getResult();
            run(new RegisterDeviceTask(Installation.id(this), token));
        });
    }

    /**
     * Unlike registerDevice, a token failure still reaches the observer, as an empty Result, so
     * logoutAndGoHome goes on even without a token. In that case the observer is called directly
     * from the completion listener rather than through run.
     */
    private void unregisterDevice(final LifecycleOwner owner,
                                  final Observer<NetworkRequestTask.Result<Boolean>> observer) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                observer.onChanged(new NetworkRequestTask.Result<>());
                return;
            }
            if (task.getResult() == null) {
                observer.onChanged(new NetworkRequestTask.Result<>());
                return;
            }
            String token = task.getResult();
            run(new UnregisterDeviceTask(Installation.id(this), token), owner, observer);
        });
    }

    /**
     * Success needs both a completed request and authSuccess in its payload; the device is then
     * registered, even when callbacks is null. A completed request with authSuccess false reports
     * the payload's errorMessage, and a failed request reports result.getError().
     */
    public void login(
            final LifecycleOwner owner,
            final MembershipCredentials credentials,
            final LoginCallbacks callbacks) {

        run(new AuthenticateTask(credentials), owner, result -> {
            if (result.isSuccess() && result.getResult().authSuccess) {
                registerDevice();
                if (callbacks != null) {
                    callbacks.onLoginSuccess();
                }
            } else if (callbacks != null) {
                if(result.isSuccess()) {
                    callbacks.onLoginError(result.getResult().errorMessage);
                } else {
                    callbacks.onLoginError(result.getError());
                }
            }
        });
    }

    /**
     * On success, the membership named by the credentials is loaded from the repository and made
     * active before going home. On failure, the whole session is logged out and the default
     * membership's home is shown.
     */
    public void loginAndGoHome(
            final FragmentActivity activity,
            final MembershipCredentials credentials) {

        login(activity, credentials, new LoginCallbacks() {
            @Override
            public void onLoginSuccess() {
                final Membership membership = membershipService.loadMembership(Criteria.equals("membership_id", credentials.membershipId));
                onShowHome(activity, membership);
            }

            @Override
            public void onLoginError(String message) {
                logoutAndGoHome(activity);
            }
        });
    }

    /**
     * Runs on the calling thread. The active membership is captured first and its id reused for
     * the deletes that follow. Resetting the active id to 0 makes startup treat the next launch as
     * having no active membership. Only the user rows are filtered by membership; the group,
     * member, type and role deletes carry no criteria.
     */
    public void logout() {
        // clear session credentials
        final Membership membership = membershipService.getActiveMembership();
        getSession().removeAuthenticatedMembership(membership.membershipId);
        getSession().saveActiveMembershipId(0);
        // clear settings
        getSettings().clearSettings();
        // clear content for membership
        new Repository.Transaction()
            .delete(UserMembership.CONTENT_URI, Criteria.equals("user_membership_membership_id", membership.membershipId))
            .delete(GroupMember.CONTENT_URI)
            .delete(Group.CONTENT_URI)
            .delete(GroupType.CONTENT_URI)
            .delete(GroupRole.CONTENT_URI)
            .apply(getRepository());
    }

    /**
     * The token is unregistered before local state is cleared, and registered again after the
     * default home is shown. This follow-up runs only if the activity is still started when
     * unregistering finishes.
     */
    public void logoutAndGoHome(final FragmentActivity activity) {
        unregisterDevice(activity, result -> {
            logout();
            onShowHome(activity, membershipService.findDefaultMembership());
            registerDevice();
        });
    }

    /**
     * Shares referralText and referralUrl as plain text joined by a space and a newline; for
     * example, text "Try it" and url "U" give "Try it \nU". Each call is tracked as a Share /
     * Referral event.
     */
    public void launchReferralIntent(final Activity activity) {
        final String text = getAppConfig("referralText");
        final String url = getAppConfig("referralUrl");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "%s \n%s", text, url));
        intent.setType("text/plain");
        activity.startActivity(intent);
        getAnalytics().trackEvent("Share", "Referral", null);
    }

    public ExternalActivityLauncher getExternalActivityLauncher() {
        return externalActivityLauncher;
    }

    public Router getRouter() {
        return router;
    }

    /**
     * A per-membership switch, read for the active membership; only the exact value "true" enables
     * groups.
     */
    public boolean isGroupsEnabled() {
        return "true".equals(getMembershipConfig("module.groups.enabled"));
    }
}
