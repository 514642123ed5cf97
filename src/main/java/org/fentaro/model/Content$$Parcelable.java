/*
 * Wraps a Content for Android parcelling. write emits the scalars, then the tags list through
 * Tag$$Parcelable, then the thumbnail image uuid string, then the assets list through
 * Asset$$Parcelable, and finally the remaining strings, the content type and the flag. read
 * consumes the same sequence. One IdentityCollection is threaded through every nested call, so a
 * Tag or Asset object reached twice in one pass is written in full only the first time. Reordering
 * a single write call without the matching read breaks every field after it.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Content$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.Content> {

   private org.fentaro.model.Content content$$0;

   public static final Parcelable.Creator<Content$$Parcelable> CREATOR = new Parcelable.Creator<Content$$Parcelable>() {
    
        @Override
        public Content$$Parcelable createFromParcel(Parcel parcel) {
          // A fresh identity map per unparcel keeps keys local to this one parcel.
          return new Content$$Parcelable(Content$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Content$$Parcelable[] newArray(int size) {
          return new Content$$Parcelable[size];
        }
      };

    public Content$$Parcelable(org.fentaro.model.Content content$$2) {
        this.content$$0 = content$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	write(content$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(org.fentaro.model.Content instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Content is new to the current pass. A known instance is written as its key
        // alone, and because the key is registered before the fields, a reference cycle does not
        // recurse forever.
        int identity = identityMap.getKey(instance);

        if (identity != -1) {
                parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(instance));
			

			parcel.writeString(instance.keywords);
			parcel.writeInt(instance.allowSelfEnroll ? 1 : 0);
			parcel.writeLong(instance.contentId);
			parcel.writeInt(instance.durationMins);
			parcel.writeLong(instance.membershipId);
			parcel.writeString(instance.title);
			parcel.writeString(instance.body);
			
			// Null lists write -1 and nothing else, and empty lists write 0; read maps any
			// negative size back to null.
			if (instance.tags == null) {
			parcel.writeInt(-1);
			
			} else {
			parcel.writeInt(instance.tags.size());
			
			for (Tag tag : instance.tags) {
				Tag$$Parcelable.write(tag, parcel, flags, identityMap);
				
			}

			}
			parcel.writeString(instance.thumbnailImageUuid);
			
			if (instance.assets == null) {
			parcel.writeInt(-1);
			
			} else {
			parcel.writeInt(instance.assets.size());
			
			for (Asset asset : instance.assets) {
				Asset$$Parcelable.write(asset, parcel, flags, identityMap);
				
			}

			}
			parcel.writeString(instance.subTitle);
			parcel.writeString(instance.detail);
			// The enum goes out as its name, or as a null string when unset. read turns it back
			// with valueOf, so the string must match a constant name exactly.
			parcel.writeString(instance.contentType == null ? null : instance.contentType.name());
			parcel.writeInt(instance.certificatesEnabled ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.fentaro.model.Content getParcel() {
        return content$$0;
    }

    public static org.fentaro.model.Content read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();

        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.model.Content) identityMap.get(identity);
        } else {
            // The new Content is stored under a reserved key before any Tag or Asset is read. It
            // is stored under the parcel's identity only after all fields are set.
            int reserve = identityMap.reserve();
            
            org.fentaro.model.Content content$$1 = new org.fentaro.model.Content();
			 identityMap.put(reserve, content$$1);
			
			content$$1.keywords = parcel.readString();
			content$$1.allowSelfEnroll = parcel.readInt() == 1;
			content$$1.contentId = parcel.readLong();
			content$$1.durationMins = parcel.readInt();
			content$$1.membershipId = parcel.readLong();
			content$$1.title = parcel.readString();
			content$$1.body = parcel.readString();
			
			int size$$2 = parcel.readInt();
			ArrayList<Tag> list$$3;
			if (size$$2 < 0) {
			list$$3 = null;
			
			} else {
			list$$3 = new ArrayList<Tag>(size$$2);
			
			for (int i$$5 = 0; i$$5 < size$$2; i$$5++) {
				list$$3.add(Tag$$Parcelable.read(parcel, identityMap));
				
			}

			}

			content$$1.tags = list$$3;
			
			content$$1.thumbnailImageUuid = parcel.readString();
			// Same -1 null marker as the tags list, with its own size and loop.
			int size$$6 = parcel.readInt();
			ArrayList<Asset> list$$7;
			if (size$$6 < 0) {
			list$$7 = null;
			
			} else {
			list$$7 = new ArrayList<Asset>(size$$6);
			
			for (int i$$9 = 0; i$$9 < size$$6; i$$9++) {
				list$$7.add(Asset$$Parcelable.read(parcel, identityMap));
				
			}

			}

			content$$1.assets = list$$7;
			
			content$$1.subTitle = parcel.readString();
			content$$1.detail = parcel.readString();
			
			String string$$0 = parcel.readString();
			org.fentaro.model.Content.ContentType contentType$$7;
			if (string$$0 == null) {
			contentType$$7 = null;
			
			} else {
			contentType$$7 = org.fentaro.model.Content.ContentType.valueOf(string$$0);
			
			}

			content$$1.contentType = contentType$$7;
			
			// This is the last field written, so it must stay last in read too.
			content$$1.certificatesEnabled = parcel.readInt() == 1;
			
			identityMap.put(identity, content$$1);
			return content$$1;
        }
    }
}
