/*
 * Carries a PlaylistMetadata, the title and detail being edited, through an Android Parcel. A
 * wrapper instance holds one object; writeToParcel and the CREATOR each begin a new
 * IdentityCollection and call the static write and read, which can also run inside a larger parcel
 * with a shared collection. On writing, an object meets one of two cases: first time, its identity
 * number and both strings are written; already seen, only the number is written. Reading mirrors
 * this, returning the earlier instance for a known number.
 */
package org.fentaro.ui;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable implements Parcelable, ParcelWrapper<PlaylistMetadataEditDialogFragment.PlaylistMetadata> {
    private PlaylistMetadataEditDialogFragment.PlaylistMetadata playlistMetadata$$0;

    public static final Creator<PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable> CREATOR = new Creator<PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable>() {

        public PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable createFromParcel(Parcel parcel) {
            return new PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable[] newArray(int size) {
            return new PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable[size];
        }

    };

    @Override
    public PlaylistMetadataEditDialogFragment.PlaylistMetadata getParcel() {
        return this.playlistMetadata$$0;
    }

    public PlaylistMetadataEditDialogFragment$PlaylistMetadata$$Parcelable(PlaylistMetadataEditDialogFragment.PlaylistMetadata playlistMetadata) {
        this.playlistMetadata$$0 = playlistMetadata;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.playlistMetadata$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PlaylistMetadataEditDialogFragment.PlaylistMetadata playlistMetadata, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result other than -1 means this same instance was already written, so only its
        // identity is written and read will return the shared object.
        int identity = identityCollection.getKey(playlistMetadata);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(playlistMetadata));
            // detail is written before title; read must keep that order or the two values would be
            // swapped.
            parcel.writeString(playlistMetadata.detail);
            parcel.writeString(playlistMetadata.title);
        }
    }

    public static PlaylistMetadataEditDialogFragment.PlaylistMetadata read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // Known identities resolve to the stored object, unless the slot is still only reserved,
        // which means the object refers back to itself while being built.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PlaylistMetadataEditDialogFragment.PlaylistMetadata) identityCollection.get(identity);
        } else {
            // The reservation marks the object as under construction while its strings are read;
            // after both are read it is stored under the parcel's identity so later references
            // reuse it.
            int reservation = identityCollection.reserve();
            PlaylistMetadataEditDialogFragment.PlaylistMetadata playlistMetadata = new PlaylistMetadataEditDialogFragment.PlaylistMetadata();
            identityCollection.put(reservation, playlistMetadata);
            playlistMetadata.detail = parcel.readString();
            playlistMetadata.title = parcel.readString();
            identityCollection.put(identity, playlistMetadata);
            return playlistMetadata;
        }
    }

    /**
     * Zero, as nothing here needs special marshalling such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
