/*
 * Displays one WebContent item as a row of attachment cards above either an embedded PDF child
 * fragment or one or more WebView pages. The content arrives through the arguments; onCreateView
 * binds the views, and onViewCreated calls updateView, which builds the attachment rows and picks
 * the display mode. With several pages, a ViewPager, a page spinner and previous/next arrows are
 * kept in step through listener callbacks on this fragment. A single page is inflated straight
 * into webContentLayout instead. onAttach resolves Callbacks from the parent fragment, activity or
 * application; it supplies the URL interceptor and handles attachment taps, and the share menu
 * item is built from shareUrl.
 */
package org.fentaro.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.fentaro.R;
import org.fentaro.app.UrlInterceptor;
import org.fentaro.model.WebContent;
import org.fentaro.ui.pdf.PDFContentFragment;
import org.fentaro.util.ImageCache;
import org.parceler.Parcels;

public class WebContentFragment extends BaseFragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Argument key holding the Parceler-wrapped WebContent; newInstance writes it and onCreate
     * reads it back.
     */
    private static final String ARG_WEB_CONTENT = "web_content";

    private ViewGroup attachmentsLayout;
    private ViewGroup webContentLayout;
    private ViewGroup pdfContentLayout;
    private ViewPager pager;
    private Spinner pageSpinner;
    private WebPageAdapter adapter;
    private View pageControl;
    private View btnPrev;
    private View btnNext;
    /**
     * Page count; it picks pager or webContentLayout in currentWebView and bounds the arrow
     * buttons and next-page step.
     */
    private int totalPages;

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null at the moment it is
     * needed.
     */
    private Callbacks callbacks;
    private WebContent webContent;

    /**
     * updateView dereferences webContent, so the fragment must be created here with its arguments
     * rather than through the bare constructor.
     */
    public static WebContentFragment newInstance(WebContent webContent)
    {
        WebContentFragment fragment = new WebContentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WEB_CONTENT, Parcels.wrap(webContent));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by whichever host onAttach finds first: parent fragment, then activity, then
     * application.
     */
    public interface Callbacks
    {
        /**
         * Read once in updateView; the adapter accepts a null interceptor and then lets every URL
         * load normally.
         */
        UrlInterceptor getUrlInterceptor();
        void onAttachmentSelected(FragmentActivity activity, WebContent webContent, WebContent.Attachment attachment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments survive fragment recreation, so webContent is restored from them on every
        // onCreate.
        if (getArguments() != null) {
            webContent = Parcels.unwrap(getArguments().getParcelable(ARG_WEB_CONTENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_web_content, container, false);

        attachmentsLayout = view.findViewById(R.id.web_content_attachments_layout);
        webContentLayout = view.findViewById(R.id.web_content_web_content_layout);
        pdfContentLayout = view.findViewById(R.id.web_content_pdf_content_layout);
        pageControl = view.findViewById(R.id.web_content_page_control);
        btnPrev = view.findViewById(R.id.web_content_btn_prev_page);
        btnNext = view.findViewById(R.id.web_content_btn_next_page);
        // This fragment is the listener for both arrows, the spinner and the pager, and onClick
        // tells the arrows apart by view id.
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        pageSpinner = view.findViewById(R.id.web_content_page_spinner);
        pageSpinner.setOnItemSelectedListener(this);
        pager = view.findViewById(R.id.web_content_pager);
        pager.addOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound every field and after onAttach has set callbacks, both
        // of which updateView relies on.
        updateView();
    }

    /**
     * Inflates one attachment card: the thumbnail is fetched or hidden, the optional icon sits
     * left of the label, and tapping label or thumbnail forwards to callbacks.
     */
    private View buildAttachmentView(final WebContent.Attachment attachment, LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.item_web_content_attachment, container, false);
        ImageView attachmentThumb = view.findViewById(R.id.item_web_content_attachment_thumbnail);

        if (!TextUtils.isEmpty(attachment.thumbImageUrl)) {
            ImageCache.fetchImage(attachment.thumbImageUrl, attachmentThumb);
        }
        else {
            attachmentThumb.setVisibility(View.GONE);
        }

        TextView attachmentLabel = view.findViewById(R.id.item_web_content_attachment_label);
        attachmentLabel.setText(attachment.label);

        // An icon resource id of 0 means the attachment has no icon, so the label keeps no
        // compound drawable.
        if (getContext() != null && attachment.iconResourceId != 0) {
            Drawable icon = AppCompatResources.getDrawable(getContext(), attachment.iconResourceId);
            attachmentLabel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        // The checks run at tap time because the fragment may have been detached since the card
        // was built.
        View.OnClickListener openAttachment = v -> {
            if (callbacks != null && getActivity() != null) {
                callbacks.onAttachmentSelected(getActivity(), webContent, attachment);
            }
        };

        attachmentLabel.setOnClickListener(openAttachment);
        attachmentThumb.setOnClickListener(openAttachment);
        // Closing only hides this card; it stays a child of attachmentsLayout.
        view.findViewById(R.id.item_web_content_attachment_close).setOnClickListener(v -> view.setVisibility(View.GONE));

        return view;
    }

    /**
     * Appends one card per attachment, hides all three content areas, then makes exactly one of
     * them visible depending on the content.
     */
    private void updateView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (WebContent.Attachment attachment : webContent.attachments) {
            attachmentsLayout.addView(buildAttachmentView(attachment, inflater, attachmentsLayout));
        }

        pager.setVisibility(View.GONE);
        webContentLayout.setVisibility(View.GONE);
        pdfContentLayout.setVisibility(View.GONE);

        // PDF mode needs both values; for example, a file path with an empty pdfUrl falls through
        // to the WebView pages.
        if (!TextUtils.isEmpty(webContent.pdfFilePath) && !TextUtils.isEmpty(webContent.pdfUrl)) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // The child fragment manager ties the PDF fragment to this fragment's lifecycle;
            // adapter stays null in this mode.
            fragmentManager.beginTransaction()
                .replace(R.id.web_content_pdf_content_layout, PDFContentFragment.newInstance(webContent.pdfFilePath, webContent.pdfUrl))
                .commit();
            pdfContentLayout.setVisibility(View.VISIBLE);
        }
        else {
            UrlInterceptor uriInterceptor = callbacks != null ? callbacks.getUrlInterceptor() : null;
            adapter = new WebPageAdapter(getActivity(), webContent, uriInterceptor);
            // getCount gives 1 when htmlContent is non-empty, else the number of content URLs.
            totalPages = adapter.getCount();

            // Example: no HTML and 3 URLs gives 3, so the pager is used; HTML present gives 1 and
            // takes the single-page path even if URLs exist.
            if (totalPages > 1) {
                pager.setVisibility(View.VISIBLE);
                pager.setAdapter(adapter);
                // This branch is reached only with empty htmlContent, so the URL count equals the
                // adapter count taken above.
                totalPages = webContent.contentUrls.size();
                pageControl.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);

                String[] pages = new String[totalPages];

                for (int i = 0; i < totalPages; ++i) {
                    // Labels are 1-based, e.g. index 0 shows "1", so spinner index i always
                    // matches pager position i.
                    pages[i] = "   " + (i + 1) + " ";
                }

                PageSpinnerAdapter pageSpinnerAdapter = new PageSpinnerAdapter(getActivity());
                pageSpinnerAdapter.addAll(pages);
                pageSpinner.setAdapter(pageSpinnerAdapter);

                // The pager starts at position 0, so this hides the previous arrow from the start.
                updateArrowButtons();
            } else {
                // A single page skips the pager and is inflated straight into webContentLayout at
                // position 0; content with neither HTML nor URLs has no page.
                webContentLayout.setVisibility(View.VISIBLE);
                if (totalPages > 0) {
                    // The page is tagged 0 and added to webContentLayout; currentWebView finds it
                    // there because the unused pager's current item stays 0.
                    adapter.instantiateItem(webContentLayout, 0);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.web_content, menu);

        MenuItem menuShare = menu.findItem(R.id.action_share);

        // Without a share URL the item is hidden; otherwise the ShareActionProvider gets its
        // intent in advance and handles the sharing itself.
        if (TextUtils.isEmpty(webContent.shareUrl)) {
            menuShare.setVisible(false);
        } else {
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuShare);
            shareActionProvider.setShareIntent(getShareIntent());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Selecting share only records an analytics event with the content title; the provider
        // performs the actual send.
        if (item.getItemId() == R.id.action_share) {
            if (getApp() != null) {
                Map<String, String> analyticsData = new HashMap<>();
                analyticsData.put("Content", webContent.title);
                getApp().getAnalytics().trackEvent(null, "Share", analyticsData);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private Intent getShareIntent()
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Example: title "Guide" gives "Guide " followed by a newline and then the share URL.
        String shareText = String.format(Locale.getDefault(), "%s \n%s", webContent.title, webContent.shareUrl);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.web_content_btn_prev_page: {
                int position = pager.getCurrentItem();

                // Position 0 is the first page, so the step back is skipped there.
                if (position > 0) {
                    position--;
                    pager.setCurrentItem(position);
                }

                // Refreshed right away; onPageSelected refreshes the arrows again when the pager
                // reports the change.
                updateArrowButtons();
                break;
            }

            case R.id.web_content_btn_next_page: {
                int position = pager.getCurrentItem();

                // The arrow is invisible on the last page and cannot be tapped there, so taps
                // arrive with an earlier position.
                if (position < totalPages) {
                    position++;
                    pager.setCurrentItem(position);
                }

                updateArrowButtons();
                break;
            }
        }
    }

    /**
     * Looks at the shown page: the pager's current page, or the single page in webContentLayout;
     * an embedded PDF has none. No WebView reads as "cannot go back".
     */
    public boolean canGoBack()
    {
        WebView webView = currentWebView();
        return webView != null && webView.canGoBack();
    }

    /**
     * Does nothing when no WebView is shown, for example in PDF mode.
     */
    public void goBack()
    {
        WebView webView = currentWebView();

        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Looks up the page tagged with the pager's current item, e.g. tag 2 when the pager shows page
     * 3; in PDF mode adapter is null and this returns null.
     */
    private WebView currentWebView()
    {
        return adapter == null ? null : adapter.getWebView(totalPages > 1 ? pager : webContentLayout, pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The spinner listener is removed while the selection is set, so onItemSelected does not
        // drive the pager back and start a loop.
        pageSpinner.setOnItemSelectedListener(null);
        pageSpinner.setSelection(position);
        pageSpinner.setOnItemSelectedListener(WebContentFragment.this);

        updateArrowButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Example with 3 pages: position 0 hides previous, position 1 shows both arrows, and position
     * 2 hides next.
     */
    private void updateArrowButtons()
    {
        int position = pager.getCurrentItem();
        btnPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        btnNext.setVisibility(position == (totalPages - 1) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The pager listener is removed so onPageSelected does not reset the spinner; the arrows
        // are therefore updated explicitly below.
        pager.removeOnPageChangeListener(this);
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(this);
        updateArrowButtons();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The first host that implements Callbacks wins; if none does, attachment taps are ignored
        // and no URL interceptor is used.
        if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
        else if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        }
        else if (getActivity() != null && getActivity().getApplication() instanceof  Callbacks) {
            callbacks = (Callbacks) getActivity().getApplication();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so nothing is called on a host this fragment no longer belongs
        // to.
        callbacks = null;
    }

    /**
     * Supplies one WebView page per position: a single page rendering htmlContent, or one page per
     * content URL, each tagged with its position.
     */
    public static class WebPageAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;
        private WebContent content;
        private FragmentActivity activity;
        private UrlInterceptor interceptor;

        WebPageAdapter(FragmentActivity activity, WebContent content, UrlInterceptor interceptor)
        {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
            this.content = content;
            this.interceptor = interceptor;
        }

        /**
         * Finds the page instantiated for position in the container (pages carry their position as
         * tag); returns null when the container does not hold it.
         */
        public WebView getWebView(ViewGroup container, int position)
        {
            View page = container.findViewWithTag(position);
            return page != null ? page.findViewById(R.id.web_view) : null;
        }

        @Override
        public int getCount()
        {
            // HTML takes precedence, so any content URLs are ignored whenever htmlContent is
            // present.
            return !TextUtils.isEmpty(content.htmlContent) ? 1 : content.contentUrls.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // The page layout itself is the key object returned by instantiateItem, which is why
            // isViewFromObject compares identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            View layout = inflater.inflate(R.layout.item_web_view, container, false);
            // The boxed Integer position is the tag that getWebView later looks up with
            // findViewWithTag.
            layout.setTag(position);
            WebView webView = layout.findViewById(R.id.web_view);
            ProgressBar progressBar = layout.findViewById(R.id.progress);
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Enabling multiple windows makes the WebView call onCreateWindow for pages that ask
            // to open a new window.
            settings.setSupportMultipleWindows(true);

            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                }

                @Override
                public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg)
                {
                    // A throwaway WebView is handed back through the transport message; its first
                    // navigation is sent to an external app instead of being shown.
                    WebView targetWebView = new WebView(webView.getContext());
                    webView.addView(targetWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(targetWebView);
                    // The target must be set on the transport before the message is sent, or the
                    // new window has no view to load into.
                    resultMsg.sendToTarget();

                    targetWebView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));

                            try {
                                activity.startActivity(intent);
                            }
                            catch (ActivityNotFoundException ex) {
                                // No app can open the link
                            }

                            // The throwaway view has handed on its URL and is not kept.
                            webView.removeView(view);
                            view.destroy();
                            return true;
                        }
                    });

                    return true;
                }
            });

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    // The bar appears at each page start, including link navigations inside the
                    // page, and is hidden again in onPageFinished.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
                {
                    // The interceptor gets the first say, and returning true stops the WebView
                    // from loading the URL; otherwise default handling lets the WebView load it
                    // itself.
                    if (interceptor != null && interceptor.interceptUrl(activity, request.getUrl())) {
                        return true;
                    }
                    else {
                        return super.shouldOverrideUrlLoading(webView, request);
                    }
                }
            });

            if (!TextUtils.isEmpty(content.htmlContent)) {
                webView.loadDataWithBaseURL("app://html/", content.htmlContent, "text/html", "utf-8", "/");
            } else {
                // Position indexes contentUrls directly; the single-page path always asks for
                // position 0.
                webView.loadUrl(content.contentUrls.get(position));
            }

            // The adapter must add the page to the container itself, as both the ViewPager and the
            // direct single-page call expect.
            container.addView(layout);
            return layout;
        }
    }

    /**
     * Uses a custom layout for the closed spinner and the platform drop-down layout for its list
     * items.
     */
    private static class PageSpinnerAdapter extends ArrayAdapter<String>
    {
        PageSpinnerAdapter(Context context)
        {
            super(context, R.layout.spinner_web_content_page);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }
}
