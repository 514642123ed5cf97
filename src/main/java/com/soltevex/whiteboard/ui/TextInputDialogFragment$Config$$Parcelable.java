/*
 * Wraps a TextInputDialogFragment.Config so it can travel in a Parcel, and turns it into parcel
 * data and back. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection
 * and hand off to the static write and read methods, which share one wire format. That format is
 * an int identity, then, only the first time an instance appears, its four strings in the fixed
 * order textValue, hint, title, saveButton. An instance met again is written as its identity
 * alone, and read hands back the object already registered under that identity.
 */
package com.soltevex.whiteboard.ui;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TextInputDialogFragment$Config$$Parcelable implements Parcelable, ParcelWrapper<TextInputDialogFragment.Config> {

    /**
     * The wrapped instance, returned unchanged by getParcel.
     */
    private TextInputDialogFragment.Config config$$0;
    public static final Parcelable.Creator<TextInputDialogFragment$Config$$Parcelable> CREATOR = new Parcelable.Creator<TextInputDialogFragment$Config$$Parcelable>() {
        @Override
        public TextInputDialogFragment$Config$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets its own IdentityCollection, so identities only match up within a
            // single parcel.
            return new TextInputDialogFragment$Config$$Parcelable(com.soltevex.whiteboard.ui.TextInputDialogFragment$Config$$Parcelable.read(parcel, new IdentityCollection()));
        }
        @Override
        public TextInputDialogFragment$Config$$Parcelable[] newArray(int size) {
            return new TextInputDialogFragment$Config$$Parcelable[size];
        }
    };

    public TextInputDialogFragment$Config$$Parcelable(TextInputDialogFragment.Config config) {
        config$$0 = config;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        com.soltevex.whiteboard.ui.TextInputDialogFragment$Config$$Parcelable.write(config$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TextInputDialogFragment.Config config, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 is treated as "not yet written in this pass"; any other key means the
        // instance was written earlier and only its identity is needed.
        int identity = identityMap.getKey(config);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key from put is written ahead of the fields so read can register the rebuilt
            // object under the same number.
            parcel.writeInt(identityMap.put(config));
            // This string order must stay in step with read; swapping two lines would put, say,
            // the hint into the title on the receiving side.
            parcel.writeString(config.textValue);
            parcel.writeString(config.hint);
            parcel.writeString(config.title);
            parcel.writeString(config.saveButton);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TextInputDialogFragment.Config getParcel() {
        return config$$0;
    }

    public static TextInputDialogFragment.Config read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object that is still being rebuilt, so returning
            // it would hand out a half-filled instance and reading stops instead.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TextInputDialogFragment.Config) identityMap.get(identity);
        }
        // The new instance is stored under a reserved key before its strings are read, then stored
        // again under the identity taken from the parcel, so later references to that identity get
        // this same object.
        int reservedKey = identityMap.reserve();
        TextInputDialogFragment.Config config = new TextInputDialogFragment.Config();

        identityMap.put(reservedKey, config);
        config.textValue = parcel.readString();
        config.hint = parcel.readString();
        config.title = parcel.readString();
        config.saveButton = parcel.readString();
        identityMap.put(identity, config);
        return config;
    }

}
