/*
 * Moves an AppConfig through an Android Parcel using the Parceler library's IdentityCollection,
 * which tracks instances already written or read. write stores an integer key and, only the first
 * time an instance is met, its three strings. read takes the key and returns the instance already
 * built for it. Otherwise it creates a new AppConfig and fills the strings in the same order they
 * were written.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class AppConfig$$Parcelable implements Parcelable, ParcelWrapper<AppConfig> {

    /**
     * Each parcel is read with a fresh IdentityCollection, so identity keys refer to instances
     * only within that one parcel.
     */
    public static final Parcelable.Creator<AppConfig$$Parcelable> CREATOR = new Parcelable.Creator<AppConfig$$Parcelable>() {
        @Override
        public AppConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AppConfig$$Parcelable(AppConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AppConfig$$Parcelable[] newArray(int size) {
            return new AppConfig$$Parcelable[size];
        }
    };

    private AppConfig appConfig$0;

    /**
     * Wraps an instance so it can be passed wherever a Parcelable is expected; getParcel hands the
     * same object back.
     */
    public AppConfig$$Parcelable(AppConfig appConfig$1) {
        appConfig$0 = appConfig$1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(appConfig$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AppConfig appConfig$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written; an instance seen before is written as
        // its key alone, with no fields after it.
        int identity$0 = identityMap.getKey(appConfig$1);

        if (identity$0 != -1) {
            parcel.writeInt(identity$0);
        } else {
            parcel.writeInt(identityMap.put(appConfig$1));

            // This order is the format on the parcel. read must take configKey, label and
            // configValue in exactly this order, or values land in the wrong fields.
            parcel.writeString(appConfig$1.configKey); // visible
            parcel.writeString(appConfig$1.label); // visible
            parcel.writeString(appConfig$1.configValue); // visible
        }
    }

    @Override
    public AppConfig getParcel() {
        return appConfig$0;
    }

    public static AppConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity$0 = parcel.readInt();

        // A key that is still only reserved belongs to an instance being built further up the same
        // read. A loop is reported instead of returning that half-built object.
        if (identityMap.containsKey(identity$0)) {
            if (identityMap.isReserved(identity$0))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            return (AppConfig) identityMap.get(identity$0);
        }

        // The new instance is put under a reserved key before its fields are read. Once they are
        // filled it is also put under the key from the parcel, so a later reference to that key
        // returns this same object.
        int identity$1 = identityMap.reserve();

        AppConfig appConfig$1 = new AppConfig();

        identityMap.put(identity$1, appConfig$1);

        appConfig$1.configKey = parcel.readString(); // visible
        appConfig$1.label = parcel.readString(); // visible
        appConfig$1.configValue = parcel.readString(); // visible

        identityMap.put(identity$0, appConfig$1);

        return appConfig$1;
    }

    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

}
