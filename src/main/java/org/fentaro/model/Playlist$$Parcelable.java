/*
 * Writes a Playlist with its sections to an Android Parcel and reads it back. This class is the
 * Parceler wrapper for Playlist. The static write and read take an IdentityCollection from the
 * caller; Page$$Parcelable passes its own, so a playlist shared by several pages is stored once
 * and restored as one instance. The field order in read mirrors write exactly, and both must
 * change together.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Playlist$$Parcelable
    implements Parcelable, ParcelWrapper<org.fentaro.model.Playlist>
{

  /**
   * The wrapped playlist: writeToParcel serializes it and getParcel returns it.
   */
  private org.fentaro.model.Playlist playlist$$0;

  public Playlist$$Parcelable(org.fentaro.model.Playlist playlist) {
    playlist$$0 = playlist;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(playlist$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Playlist playlist, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this playlist has not been written yet in this parcel. Otherwise only its identity
    // is written.
    int identity = identityMap.getKey(playlist);
    if (identity != -1) {
        parcel.writeInt(identity);
    } else {
      int newIdentity = identityMap.put(playlist);
      parcel.writeInt(newIdentity);
      parcel.writeLong(playlist.playlistId);
      parcel.writeLong(playlist.userMembershipId);
      parcel.writeInt(playlist.isTemplate ? 1 : 0);
      parcel.writeString(playlist.contentFiltersJson);
      // Dates go through Java serialization, and read casts them back to Date, so these fields
      // must stay Date.
      parcel.writeSerializable(playlist.timeCreated);
      parcel.writeLong(playlist.membershipId);
      parcel.writeString(playlist.detail);
      parcel.writeString(playlist.title);
      parcel.writeSerializable(playlist.timeModified);
      // A length prefix of -1 marks a null list, so read can distinguish it from an empty one.
      if (playlist.sections == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(playlist.sections.size());
        for (org.fentaro.model.PlaylistSection playlistSection : playlist.sections) {
          org.fentaro.model.PlaylistSection$$Parcelable.write(playlistSection, parcel, flags, identityMap);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.fentaro.model.Playlist getParcel() {
    return playlist$$0;
  }

  /**
   * Returns the instance already built for a known identity. Otherwise it builds a playlist and
   * reads its fields in write order.
   */
  public static org.fentaro.model.Playlist read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.Playlist) identityMap.get(identity);
    }
    // Registering the playlist before reading its sections lets nested references back to it
    // resolve to this instance.
    int reservedIdentity = identityMap.reserve();
    org.fentaro.model.Playlist playlist = new org.fentaro.model.Playlist();
    identityMap.put(reservedIdentity, playlist);
    playlist.playlistId = parcel.readLong();
    playlist.userMembershipId = parcel.readLong();
    playlist.isTemplate = parcel.readInt()==1;
    playlist.contentFiltersJson = parcel.readString();
    playlist.timeCreated = (Date) parcel.readSerializable();
    playlist.membershipId = parcel.readLong();
    playlist.detail = parcel.readString();
    playlist.title = parcel.readString();
    playlist.timeModified = (Date) parcel.readSerializable();
    ArrayList<org.fentaro.model.PlaylistSection> sections;
    int sectionCount = parcel.readInt();
    // A negative count restores null, replacing the empty list from Playlist's field initializer.
    if (sectionCount < 0) {
        sections = null;
    } else {
        sections = new ArrayList<org.fentaro.model.PlaylistSection>(sectionCount);
      int i = 0;
      for (; i < sectionCount; i++) {
        org.fentaro.model.PlaylistSection playlistSection;
        playlistSection = org.fentaro.model.PlaylistSection$$Parcelable.read(parcel, identityMap);
          sections .add(playlistSection);
      }
    }
    playlist.sections = sections;
    // Stores the finished playlist under the identity read from the parcel.
    identityMap.put(identity, playlist);
    return playlist;
  }

  public static final Parcelable.Creator<org.fentaro.model.Playlist$$Parcelable> CREATOR = new Parcelable.Creator<org.fentaro.model.Playlist$$Parcelable>() {

    @Override
    public org.fentaro.model.Playlist$$Parcelable[] newArray(int size) {
      return new org.fentaro.model.Playlist$$Parcelable[size];
    }

    @Override
    public org.fentaro.model.Playlist$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh identity map per top-level unparcel.
      return new org.fentaro.model.Playlist$$Parcelable(read(parcel, new IdentityCollection()));
    }
  };
}
