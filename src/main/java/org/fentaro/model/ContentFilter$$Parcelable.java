/*
 * Parcels a ContentFilter by writing its key, then the type's name or null, then the value string,
 * and reads them back in the same order. The shared IdentityCollection lets a filter already
 * written in the same pass be replaced by its key alone.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContentFilter$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.ContentFilter> {

   private org.fentaro.model.ContentFilter contentFilter$$0;

   public static final Parcelable.Creator<ContentFilter$$Parcelable> CREATOR = new Parcelable.Creator<ContentFilter$$Parcelable>() {
    
        @Override
        public ContentFilter$$Parcelable createFromParcel(Parcel parcel) {
          // Each unparcel builds its own identity map, so keys never carry across parcels.
          return new ContentFilter$$Parcelable(ContentFilter$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ContentFilter$$Parcelable[] newArray(int size) {
          return new ContentFilter$$Parcelable[size];
        }
      };

    public ContentFilter$$Parcelable(org.fentaro.model.ContentFilter contentFilter$$2) {
        this.contentFilter$$0 = contentFilter$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	write(contentFilter$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(org.fentaro.model.ContentFilter instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(instance);

        // getKey gives -1 for an unseen instance. A seen one is written as its key only and
        // carries no fields.
        if (identity != -1) {
                parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(instance));
			

			// A null type travels as a null string, which read turns back into null instead of
			// calling valueOf.
			parcel.writeString(instance.type == null ? null : instance.type.name());
			parcel.writeString(instance.value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.fentaro.model.ContentFilter getParcel() {
        return contentFilter$$0;
    }

    public static org.fentaro.model.ContentFilter read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();

        // A reserved key with no finished object behind it is treated as an instance loop and
        // stops the read with ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.model.ContentFilter) identityMap.get(identity);
        } else {
            int reserve = identityMap.reserve();
            
            org.fentaro.model.ContentFilter contentFilter$$1 = new org.fentaro.model.ContentFilter();
			 identityMap.put(reserve, contentFilter$$1);
			
			String string$$0 = parcel.readString();
			org.fentaro.model.ContentFilter.Type type$$5;
			if (string$$0 == null) {
			type$$5 = null;
			
			} else {
			// valueOf needs the exact constant name that write produced with name().
			type$$5 = org.fentaro.model.ContentFilter.Type.valueOf(string$$0);
			
			}

			contentFilter$$1.type = type$$5;
			
			contentFilter$$1.value = parcel.readString();
			
			// The filter is also stored under the written identity, so later references to the
			// same key in this parcel resolve to this object.
			identityMap.put(identity, contentFilter$$1);
			return contentFilter$$1;
        }
    }
}
