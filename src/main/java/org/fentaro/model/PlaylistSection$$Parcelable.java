/*
 * Converts a PlaylistSection to and from an Android Parcel so it can be passed wherever Android
 * expects a Parcelable. The wrapper holds one section. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read, which other wrappers can
 * also call with their own shared map. Each object is written in full once per map, and later
 * references become just its identity int. For that reason, read must consume fields in exactly
 * the order write emits them: identity, playlistId, sequence, contents, contentFiltersJson,
 * playlistSectionId, detail, title.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PlaylistSection$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.PlaylistSection> {

  /**
   * The section this wrapper carries; returned by getParcel and written by writeToParcel.
   */
  private org.fentaro.model.PlaylistSection playlistSection$$0;

  public PlaylistSection$$Parcelable(org.fentaro.model.PlaylistSection playlistSection$$2) {
    playlistSection$$0 = playlistSection$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(playlistSection$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.PlaylistSection playlistSection$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this instance has not been written into this parcel yet. Any other key means it
    // was, so only its identity is emitted and the reader resolves it to the same object instead
    // of a copy.
    int identity$$0 = identityMap$$0.getKey(playlistSection$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(playlistSection$$1);
      parcel$$1.writeInt(identity$$0);
      parcel$$1.writeLong(playlistSection$$1.playlistId);
      parcel$$1.writeInt(playlistSection$$1.sequence);
      // The size prefix doubles as a null marker: -1 means no list and 0 means an empty list. read
      // treats any negative count as null.
      if (playlistSection$$1.contents == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(playlistSection$$1.contents.size());
        for (org.fentaro.model.Content content$$0 : playlistSection$$1.contents) {
          // Each Content shares this identity map, so a Content that appears twice here, or
          // elsewhere in the same parcel, is written in full only once.
          Content$$Parcelable.write(content$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeString(playlistSection$$1.contentFiltersJson);
      parcel$$1.writeLong(playlistSection$$1.playlistSectionId);
      parcel$$1.writeString(playlistSection$$1.detail);
      parcel$$1.writeString(playlistSection$$1.title);
    }
  }

  @Override
  public org.fentaro.model.PlaylistSection getParcel() {
    return playlistSection$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static org.fentaro.model.PlaylistSection read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // An identity already in the map is a back-reference and returns the existing instance. A slot
    // that is only reserved means that object is still being built, so reading stops with an
    // exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.PlaylistSection) identityMap$$1.get(identity$$1);
    }
    // A slot is reserved and filled with the empty instance before any field is read. The field
    // reads below must follow write's order exactly.
    int reservation$$0 = identityMap$$1.reserve();
    org.fentaro.model.PlaylistSection playlistSection$$3 = new org.fentaro.model.PlaylistSection();
    identityMap$$1.put(reservation$$0, playlistSection$$3);
    playlistSection$$3.playlistId = parcel$$2.readLong();
    playlistSection$$3.sequence = parcel$$2.readInt();
    int int$$0 = parcel$$2.readInt();
    ArrayList<Content> arrayList$$0;
    if (int$$0 < 0) {
      arrayList$$0 = null;
    } else {
      // Pre-sizes the list to the count written by write, then reads exactly that many Content
      // entries.
      arrayList$$0 = new ArrayList<org.fentaro.model.Content>(int$$0);
      for (int i = 0; i < int$$0; i++) {
        org.fentaro.model.Content content$$1 = Content$$Parcelable.read(parcel$$2, identityMap$$1);
        arrayList$$0.add(content$$1);
      }
    }
    playlistSection$$3.contents = arrayList$$0;
    playlistSection$$3.contentFiltersJson = parcel$$2.readString();
    playlistSection$$3.playlistSectionId = parcel$$2.readLong();
    playlistSection$$3.detail = parcel$$2.readString();
    playlistSection$$3.title = parcel$$2.readString();
    // Records the finished section under the identity read from the parcel, so later
    // back-references to that key return this instance.
    identityMap$$1.put(identity$$1, playlistSection$$3);
    return playlistSection$$3;
  }

  public static final Parcelable.Creator<PlaylistSection$$Parcelable> CREATOR = new Parcelable.Creator<PlaylistSection$$Parcelable>() {
    @Override
    public PlaylistSection$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each top-level unparcel starts with an empty map, so identities only have meaning within
      // one parcel.
      return new PlaylistSection$$Parcelable(PlaylistSection$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public PlaylistSection$$Parcelable[] newArray(int size) {
      return new PlaylistSection$$Parcelable[size];
    }
  };
}
