/*
 * Wraps a Cert so it can travel in an Android Parcel. write puts each field in a fixed order and
 * hands the nested MemberCert and Prereq objects to their own wrappers. read takes the fields back
 * in exactly that order. Both share one IdentityCollection, so an object met twice in one pass is
 * written in full once and then only by its key. Any change to the field order in write must be
 * mirrored in read, or every later field is decoded from the wrong bytes.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Cert$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.Cert> {

   private org.fentaro.model.Cert cert$$0;

   public static final Parcelable.Creator<Cert$$Parcelable> CREATOR = new Parcelable.Creator<Cert$$Parcelable>() {
    
        @Override
        public Cert$$Parcelable createFromParcel(Parcel parcel) {
          // Each top-level unparcel starts a fresh identity map, so keys from one parcel never
          // resolve against another.
          return new Cert$$Parcelable(Cert$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Cert$$Parcelable[] newArray(int size) {
          return new Cert$$Parcelable[size];
        }
      };

    public Cert$$Parcelable(org.fentaro.model.Cert cert$$2) {
        this.cert$$0 = cert$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	write(cert$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(org.fentaro.model.Cert instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means this instance has not been written yet in this pass. Otherwise only
        // the existing key is written, and the reader resolves it from its own map.
        int identity = identityMap.getKey(instance);

        if (identity != -1) {
                parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(instance));
			

			// Booleans go out as 1 or 0 ints, and read treats only 1 as true.
			parcel.writeInt(instance.isRequired ? 1 : 0);
			
			parcel.writeString(instance.name);
			parcel.writeString(instance.description);
			
			MemberCert$$Parcelable.write(instance.memberCert, parcel, flags, identityMap);
			
			parcel.writeLong(instance.certId);
			parcel.writeLong(instance.membershipId);
			parcel.writeFloat(instance.creditsRequired);
			parcel.writeInt(instance.certificatesEnabled ? 1 : 0);
			
			parcel.writeString(instance.imageUuid);
			
			// A null list is marked with -1 so read can restore null rather than an empty list; an
			// empty list writes 0 and nothing more.
			if (instance.prereqs == null) {
			parcel.writeInt(-1);
			
			} else {
			parcel.writeInt(instance.prereqs.size());
			
			for (Prereq prereq : instance.prereqs) {
				Prereq$$Parcelable.write(prereq, parcel, flags, identityMap);
				
			}

			}
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.fentaro.model.Cert getParcel() {
        return cert$$0;
    }

    public static org.fentaro.model.Cert read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();

        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.model.Cert) identityMap.get(identity);
        } else {
            // A key is reserved and the new Cert stored under it before the nested MemberCert and
            // Prereq reads. The Cert is then stored again under the parcel's identity once every
            // field is set.
            int reserve = identityMap.reserve();
            
            org.fentaro.model.Cert cert$$1 = new org.fentaro.model.Cert();
			 identityMap.put(reserve, cert$$1);
			
			cert$$1.isRequired = parcel.readInt() == 1;
			
			cert$$1.name = parcel.readString();
			cert$$1.description = parcel.readString();
			
			cert$$1.memberCert = MemberCert$$Parcelable.read(parcel, identityMap);
			
			cert$$1.certId = parcel.readLong();
			cert$$1.membershipId = parcel.readLong();
			cert$$1.creditsRequired = parcel.readFloat();
			cert$$1.certificatesEnabled = parcel.readInt() == 1;
			
			cert$$1.imageUuid = parcel.readString();
			
			int size$$6 = parcel.readInt();
			ArrayList<Prereq> list$$7;
			if (size$$6 < 0) {
			list$$7 = null;
			
			} else {
			list$$7 = new ArrayList<Prereq>(size$$6);
			
			for (int i$$9 = 0; i$$9 < size$$6; i$$9++) {
				list$$7.add(Prereq$$Parcelable.read(parcel, identityMap));
				
			}

			}

			cert$$1.prereqs = list$$7;
			
			identityMap.put(identity, cert$$1);
			return cert$$1;
        }
    }
}
