/*
 * Flattens a ContentShare into an Android Parcel and rebuilds it, wrapping the object so it can
 * travel as a Parcelable. Writing and reading share an identity map. The first time an object is
 * met, its fields are streamed; any later reference to the same object is sent as its integer
 * identity alone, so repeated objects come back as one instance. The nested owner and recipient
 * are handed to the UserMembership wrapper with the same map, which keeps identities consistent
 * across the whole object graph.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContentShare$$Parcelable implements Parcelable, ParcelWrapper<ContentShare> {

  public static final Parcelable.Creator<ContentShare$$Parcelable> CREATOR = new Parcelable.Creator<ContentShare$$Parcelable>() {
    @Override
    public ContentShare$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a fresh identity map, so identities never carry over between
      // separate unparcel calls.
      return new ContentShare$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ContentShare$$Parcelable[] newArray(int size) {
      return new ContentShare$$Parcelable[size];
    }
  };

  private ContentShare contentShare$$0;

  public ContentShare$$Parcelable(ContentShare contentShare) {
    contentShare$$0 = contentShare;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Likewise, each top-level write gets its own map, and every nested write below reuses it.
    write(contentShare$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(ContentShare contentShare, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(contentShare);
    // The object was already written in this pass, so only its identity goes out. If owner and
    // recipient are the same UserMembership, the recipient slot carries just the owner's identity
    // int.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The field order below is the wire format. read must consume exactly these fields in
      // exactly this order, or every later value lands in the wrong field.
      parcel.writeInt(identityMap.put(contentShare));
      UserMembership$$Parcelable.write(contentShare.owner, parcel, flags, identityMap);
      parcel.writeLong(contentShare.contentId);
      UserMembership$$Parcelable.write(contentShare.recipient, parcel, flags, identityMap);
      parcel.writeLong(contentShare.recipientId);
      parcel.writeSerializable(contentShare.timeCreated);
      parcel.writeLong(contentShare.contentShareId);
      parcel.writeLong(contentShare.ownerId);
      parcel.writeString(contentShare.contentType);
      parcel.writeSerializable(contentShare.timeModified);
      parcel.writeString(contentShare.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ContentShare getParcel() {
    return contentShare$$0;
  }

  public static ContentShare read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved entry means this object is still being built and is referenced again before it
      // is complete, so reading stops with an exception instead of returning a half-built
      // instance.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ContentShare) identityMap.get(identity);
    } else {
      // The new instance is registered before its nested fields are read, so back-references met
      // during those reads can resolve to it. Once complete, it is stored again under the identity
      // read from the parcel.
      int key = identityMap.reserve();
      ContentShare contentShare = new ContentShare();
      identityMap.put(key, contentShare);
      contentShare.owner = UserMembership$$Parcelable.read(parcel, identityMap);
      contentShare.contentId = parcel.readLong();
      contentShare.recipient = UserMembership$$Parcelable.read(parcel, identityMap);
      contentShare.recipientId = parcel.readLong();
      contentShare.timeCreated = (Date) parcel.readSerializable();
      contentShare.contentShareId = parcel.readLong();
      contentShare.ownerId = parcel.readLong();
      contentShare.contentType = parcel.readString();
      contentShare.timeModified = (Date) parcel.readSerializable();
      contentShare.status = parcel.readString();
      identityMap.put(identity, contentShare);
      return contentShare;
    }
  }

}
