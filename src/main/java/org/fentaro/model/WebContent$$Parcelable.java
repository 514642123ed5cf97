/*
 * Flattens a WebContent into a Parcel and rebuilds it, with one IdentityCollection per top-level
 * write or read. Plain strings are written directly. The contentUrls list is written as a count
 * followed by strings, and the attachments list as a count followed by records from the Attachment
 * code, which shares the same collection. Each WebContent is an int identity plus its fields, or
 * the identity alone when the instance was already written. read must consume values in exactly
 * the order write emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WebContent$$Parcelable
    implements Parcelable, ParcelWrapper<WebContent>
{

    private WebContent webContent$$0;
    public final static Parcelable.Creator<WebContent$$Parcelable> CREATOR = new Creator<WebContent$$Parcelable>() {


        public WebContent$$Parcelable createFromParcel(Parcel parcel) {
            return new WebContent$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WebContent$$Parcelable[] newArray(int size) {
            return new WebContent$$Parcelable[size] ;
        }

    }
    ;

    public WebContent$$Parcelable(WebContent webContent$$2) {
        webContent$$0 = webContent$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(webContent$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A WebContent already written to this parcel is referenced by its key alone. Otherwise its
     * key is followed by four strings, two lists, then four more strings, the order read expects.
     */
    public static void write(WebContent object, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0 .getKey(object);
        if (identity != -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(object));
            parcel$$2 .writeString(object.analyticsSubPage);
            parcel$$2 .writeString(object.pdfFilePath);
            parcel$$2 .writeString(object.analyticsPage);
            parcel$$2 .writeString(object.pdfUrl);
            // Each list is written as its size then its items, or as -1 when null. For contentUrls
            // of [a, b] this gives 2, a, b.
            if (object.contentUrls == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(object.contentUrls.size());
                for (String string: object.contentUrls) {
                    parcel$$2 .writeString(string);
                }
            }
            if (object.attachments == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(object.attachments.size());
                // Attachments go through their own writer with the shared map, so one Attachment
                // instance listed twice is written once and then referenced by key.
                for (WebContent.Attachment attachment: object.attachments) {
                    WebContent$Attachment$$Parcelable.write(attachment, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2 .writeString(object.analyticsSection);
            parcel$$2 .writeString(object.shareUrl);
            parcel$$2 .writeString(object.title);
            parcel$$2 .writeString(object.htmlContent);
        }
    }

    @Override
    public WebContent getParcel() {
        return webContent$$0;
    }

    /**
     * Mirrors write step by step. A finished key returns that same WebContent, while a key still
     * reserved means a loop and throws.
     */
    public static WebContent read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((WebContent) identityMap$$1 .get(identity$$0));
            }
        } else {
            // The instance is registered before the lists are read, and stored under the parcel's
            // key once its last field is set.
            int reserve = identityMap$$1 .reserve();
            WebContent webContent$$0 = new WebContent();
            identityMap$$1 .put(reserve, webContent$$0);
            webContent$$0.analyticsSubPage = parcel$$3 .readString();
            webContent$$0.pdfFilePath = parcel$$3 .readString();
            webContent$$0.analyticsPage = parcel$$3 .readString();
            webContent$$0.pdfUrl = parcel$$3 .readString();
            int int$$0 = parcel$$3 .readInt();
            java.util.ArrayList<String> list$$0;
            // A negative count restores null, not an empty list, so a list written as -1 comes
            // back null even though new WebContent objects start with empty lists.
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<String>(int$$0);
                for (int i$$0 = 0; i$$0 < int$$0; i$$0++) {
                    String string$$0 = parcel$$3 .readString();
                    list$$0 .add(string$$0);
                }
            }
            webContent$$0.contentUrls = list$$0;
            int int$$1 = parcel$$3 .readInt();
            java.util.ArrayList<WebContent.Attachment> list$$1;
            if (int$$1 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<WebContent.Attachment>(int$$1);
                for (int i$$1 = 0; i$$1 < int$$1; i$$1++) {
                    WebContent.Attachment attachment$$0 = WebContent$Attachment$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$1 .add(attachment$$0);
                }
            }
            webContent$$0.attachments = list$$1;
            webContent$$0.analyticsSection = parcel$$3 .readString();
            webContent$$0.shareUrl = parcel$$3 .readString();
            webContent$$0.title = parcel$$3 .readString();
            webContent$$0.htmlContent = parcel$$3 .readString();
            identityMap$$1 .put(identity$$0, webContent$$0);
            return webContent$$0;
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

}
