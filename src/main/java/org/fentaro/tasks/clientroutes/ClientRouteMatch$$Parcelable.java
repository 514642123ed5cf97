/*
 * Lets a ClientRouteMatch travel through an Android Parcel by writing and reading its fields in a
 * fixed order. The write and read methods share one IdentityCollection with
 * ClientRouteParams$$Parcelable, so an object already seen in a pass is sent only as its integer
 * key. read must take values in exactly the order write emits them: identity key, route name,
 * nested params, then the match flag.
 */
package org.fentaro.tasks.clientroutes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClientRouteMatch$$Parcelable
    implements Parcelable, ParcelWrapper<ClientRouteMatch>
{
    private ClientRouteMatch clientRouteMatch$$0;

    public ClientRouteMatch$$Parcelable(ClientRouteMatch match)
    {
        clientRouteMatch$$0 = match;
    }

    @Override
    public int describeContents()
    {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(clientRouteMatch$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ClientRouteMatch match, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // A key other than -1 means this match was already written in this pass, so only its key
        // goes out and its fields are not repeated.
        int key = identityMap.getKey(match);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            key = identityMap.put(match);
            parcel.writeInt(key);
            ClientRoute route = match.route;
            // The enum travels by its name; a null route is written as a null string, which read
            // turns back into a null route.
            String routeName;
            if (route == null) {
                routeName = null;
            } else {
                routeName = route.name();
            }
            parcel.writeString(routeName);
            // Params are written inline with the same identityMap, so read must call the params
            // reader at this same point in the sequence.
            ClientRouteParams$$Parcelable.write(match.params, parcel, flags, identityMap);
            // The boolean goes out as an int: 1 for true, 0 for false.
            parcel.writeInt(match.isMatch?1:0);
        }
    }

    @Override
    public ClientRouteMatch getParcel()
    {
        return clientRouteMatch$$0;
    }

    public static ClientRouteMatch read(Parcel parcel, IdentityCollection identityMap)
    {
        ClientRouteMatch result;
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // On first sight of a key, an empty match is registered under a reserved slot before
            // its fields are read, so a nested reference back to it shows up as reserved instead
            // of recursing.
            int reservation = identityMap.reserve();
            ClientRouteMatch match = new ClientRouteMatch();
            identityMap.put(reservation, match);
            String routeName = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the name matches no ClientRoute
            // constant.
            ClientRoute route = (routeName == null) ? null: Enum.valueOf(ClientRoute.class, routeName);
            match.route = route;
            match.params = ClientRouteParams$$Parcelable.read(parcel, identityMap);
            match.isMatch = parcel.readInt() == 1;
            // Registering under the key read from the parcel lets later references to that key
            // resolve to this same instance.
            identityMap.put(identity, match);
            result = match;
        } else {
            // A key that is still reserved belongs to an object that is mid-construction, which is
            // a loop that cannot be resolved here.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = (ClientRouteMatch) identityMap.get(identity);
        }
        return result;
    }

    public static final Parcelable.Creator<ClientRouteMatch$$Parcelable> CREATOR;
    static {
        CREATOR = new Parcelable.Creator<ClientRouteMatch$$Parcelable>() {
            @Override
            public ClientRouteMatch$$Parcelable createFromParcel(Parcel parcel) {
                // Each top-level unparcel starts with a fresh IdentityCollection, so keys never
                // carry across separate parcels.
                return new ClientRouteMatch$$Parcelable(ClientRouteMatch$$Parcelable.read(parcel, new IdentityCollection()));
            }

            @Override
            public ClientRouteMatch$$Parcelable[] newArray(int size) {
                return new ClientRouteMatch$$Parcelable[size];
            }
        };
    }
}
