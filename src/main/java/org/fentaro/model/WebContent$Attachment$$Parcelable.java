/*
 * Flattens a WebContent.Attachment into a Parcel and rebuilds it. This happens alone through
 * CREATOR, or as one item of a WebContent parcel whose read and write call these methods with
 * their shared IdentityCollection. Each record is an int identity plus four fields, or the
 * identity alone for an instance already written.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WebContent$Attachment$$Parcelable
    implements Parcelable, ParcelWrapper<WebContent.Attachment>
{

    private WebContent.Attachment attachment$$0;
    public final static Parcelable.Creator<WebContent$Attachment$$Parcelable> CREATOR = new Creator<WebContent$Attachment$$Parcelable>() {


        public WebContent$Attachment$$Parcelable createFromParcel(Parcel parcel) {
            return new WebContent$Attachment$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WebContent$Attachment$$Parcelable[] newArray(int size) {
            return new WebContent$Attachment$$Parcelable[size] ;
        }

    }
    ;

    public WebContent$Attachment$$Parcelable(WebContent.Attachment attachment$$2) {
        attachment$$0 = attachment$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(attachment$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(WebContent.Attachment object, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0 .getKey(object);
        if (identity != -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(object));
            // extra can be any Parcelable, so writeParcelable also records its class, and read
            // must be able to load that class.
            parcel$$2 .writeParcelable(object.extra, flags);
            parcel$$2 .writeInt(object.iconResourceId);
            parcel$$2 .writeString(object.label);
            parcel$$2 .writeString(object.thumbImageUrl);
        }
    }

    public WebContent.Attachment getParcel() {
        return attachment$$0;
    }

    public static WebContent.Attachment read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // An identity still reserved means a loop through an unfinished object and throws. A
        // finished one returns the shared Attachment.
        int identity$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((WebContent.Attachment) identityMap$$1 .get(identity$$0));
            }
        } else {
            // Registered before any field is read, then under the parcel's identity once all four
            // are set.
            int reserve = identityMap$$1 .reserve();
            WebContent.Attachment attachment$$0 = new WebContent.Attachment();
            identityMap$$1 .put(reserve, attachment$$0);
            // This wrapper's class loader is used to find extra's class, so extra must be a type
            // that loader can see.
            attachment$$0.extra = parcel$$3 .readParcelable(WebContent$Attachment$$Parcelable.class.getClassLoader());
            attachment$$0.iconResourceId = parcel$$3 .readInt();
            attachment$$0.label = parcel$$3 .readString();
            attachment$$0.thumbImageUrl = parcel$$3 .readString();
            identityMap$$1 .put(identity$$0, attachment$$0);
            return attachment$$0;
        }
    }

    public int describeContents() {
        return  0;
    }

}
