/*
 * Holds the data for one piece of web content: page URLs, a title, inline HTML, analytics labels
 * and attachment entries. The public fields let Parceler copy it.
 */
package org.fentaro.model;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * Web content to display, with optional PDF, share URL and attachments.
 */

@Parcel
public class WebContent {
    public String title;
    public ArrayList<String> contentUrls = new ArrayList<>();
    public String analyticsPage;
    public String analyticsSection;
    public String analyticsSubPage;
    public String pdfUrl;
    public String pdfFilePath;
    public String shareUrl;
    public String htmlContent;
    public List<Attachment> attachments = new ArrayList<>();

    public WebContent(){}

    /**
     * A null url leaves contentUrls empty rather than holding a null entry, and title is stored as
     * given.
     */
    public WebContent(String url, String title) {
        this();
        if(url != null) {
            this.contentUrls.add(url);
        }
        this.title = title;
    }

    @Parcel
    public static class Attachment {
        public int iconResourceId;
        public String label;
        public String thumbImageUrl;
        public Parcelable extra;
    }
}
