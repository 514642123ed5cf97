/*
 * Wraps a dialog Config so it can travel in an Android Parcel, writing and reading its four string
 * fields. writeToParcel and the CREATOR each start a fresh IdentityCollection, while the static
 * write and read accept a collection that can be shared across a larger object graph. Each object
 * is written in full once, under an identity number; a later appearance of the same object writes
 * only that number, and read maps the number back to the instance it already built.
 */
package org.fentaro.ui;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistMetadataEditDialogFragment$Config$$Parcelable implements Parcelable, ParcelWrapper<PlaylistMetadataEditDialogFragment.Config> {
    private PlaylistMetadataEditDialogFragment.Config config$$0;

    public static final Creator<PlaylistMetadataEditDialogFragment$Config$$Parcelable> CREATOR = new Creator<PlaylistMetadataEditDialogFragment$Config$$Parcelable>() {

        public PlaylistMetadataEditDialogFragment$Config$$Parcelable createFromParcel(Parcel parcel) {
            return new PlaylistMetadataEditDialogFragment$Config$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlaylistMetadataEditDialogFragment$Config$$Parcelable[] newArray(int size) {
            return new PlaylistMetadataEditDialogFragment$Config$$Parcelable[size];
        }

    };

    @Override
    public PlaylistMetadataEditDialogFragment.Config getParcel() {
        return this.config$$0;
    }

    public PlaylistMetadataEditDialogFragment$Config$$Parcelable(PlaylistMetadataEditDialogFragment.Config config) {
        this.config$$0 = config;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.config$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistMetadataEditDialogFragment.Config config, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 when this Config has not yet been written in this pass; otherwise only
        // its earlier identity number goes into the parcel, so a repeated reference costs one int.
        int identity = identityCollection.getKey(config);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The field order here must match read exactly (titleHint, action, dialogTitle,
            // detailHint), since a Parcel carries no field names.
            parcel.writeInt(identityCollection.put(config));
            parcel.writeString(config.titleHint);
            parcel.writeString(config.action);
            parcel.writeString(config.dialogTitle);
            parcel.writeString(config.detailHint);
        }
    }

    public static PlaylistMetadataEditDialogFragment.Config read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // An identity already in the collection means this object was read earlier; a slot that is
        // still reserved means a cycle led back into an object that is not finished yet.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PlaylistMetadataEditDialogFragment.Config) identityCollection.get(identity);
        } else {
            // The empty Config is stored under a reservation before its fields are read, then
            // stored again under the identity read from the parcel, which is the key later
            // references look up.
            int reservation = identityCollection.reserve();
            PlaylistMetadataEditDialogFragment.Config config = new PlaylistMetadataEditDialogFragment.Config();
            identityCollection.put(reservation, config);
            config.titleHint = parcel.readString();
            config.action = parcel.readString();
            config.dialogTitle = parcel.readString();
            config.detailHint = parcel.readString();
            identityCollection.put(identity, config);
            return config;
        }
    }

    /**
     * No file descriptors or other special objects are carried, so the content flags are zero.
     */
    public int describeContents() {
        return 0;
    }

}
