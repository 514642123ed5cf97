/*
 * Carries a ClientRouteParams across an Android Parcel, either nested inside
 * ClientRouteMatch$$Parcelable or on its own through CREATOR. For an object seen for the first
 * time, write emits an identity key and then the fields in this order: playlistId,
 * isPrivateMembership, contentId, membershipId, pageId, isPrivatePage. read consumes them in the
 * same order, so the two must always change together. Each nullable Long id is preceded by a
 * marker int.
 */
package org.fentaro.tasks.clientroutes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClientRouteParams$$Parcelable
    implements Parcelable, ParcelWrapper<ClientRouteParams>
{
    private ClientRouteParams clientRouteParams$$0;

    public ClientRouteParams$$Parcelable(ClientRouteParams params)
    {
        clientRouteParams$$0 = params;
    }

    @Override
    public int describeContents()
    {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(clientRouteParams$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ClientRouteParams params, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // Already written in this pass, so only the key is emitted and the reader reuses the
        // earlier instance.
        int key = identityMap.getKey(params);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            key = identityMap.put(params);
            parcel.writeInt(key);
            // Nullable Long layout: -1 alone for null, or 1 followed by the long; e.g. playlistId
            // 42 writes 1 then 42, and a null playlistId writes just -1.
            if (params.playlistId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(params.playlistId.longValue());
            }
            // Booleans go out as ints, 1 for true and 0 for false.
            parcel.writeInt(params.isPrivateMembership?1:0);
            if (params.contentId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(params.contentId.longValue());
            }
            if (params.membershipId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(params.membershipId.longValue());
            }
            if (params.pageId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(params.pageId.longValue());
            }
            parcel.writeInt(params.isPrivatePage?1:0);
        }
    }

    @Override
    public ClientRouteParams getParcel()
    {
        return clientRouteParams$$0;
    }

    public static ClientRouteParams read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // A slot is reserved and the empty object registered before its fields are filled, so
            // a nested identity key pointing back to it can be spotted as a loop.
            int reservation = identityMap.reserve();
            ClientRouteParams params = new ClientRouteParams();
            identityMap.put(reservation, params);
            // A negative marker means null, and then no long follows; the ternary reads the marker
            // first, so the long is read only when the marker is not negative.
            params.playlistId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            // Only exactly 1 reads back as true.
            params.isPrivateMembership = parcel.readInt() == 1;
            params.contentId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            params.membershipId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            params.pageId = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            params.isPrivatePage = parcel.readInt() == 1;
            // Storing under the parcel's own key lets later references in the same parcel get this
            // instance.
            identityMap.put(identity, params);
            return params;
        }
        // The key is known but still reserved, so the object is still being built; a reference to
        // it is a loop and reading stops.
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        return (ClientRouteParams) identityMap.get(identity);
    }

    public static final Parcelable.Creator<ClientRouteParams$$Parcelable> CREATOR;
    static {
        CREATOR = new Parcelable.Creator<ClientRouteParams$$Parcelable>() {
            @Override
            public ClientRouteParams$$Parcelable createFromParcel(Parcel parcel) {
                // A fresh IdentityCollection per top-level read means keys from one parcel never
                // match objects from another.
                return new ClientRouteParams$$Parcelable(ClientRouteParams$$Parcelable.read(parcel, new IdentityCollection()));
            }

            @Override
            public ClientRouteParams$$Parcelable[] newArray(int size) {
                return new ClientRouteParams$$Parcelable[size];
            }
        };
    }
}
