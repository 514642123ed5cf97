/*
 * Flattens a Page, with everything it references, into an Android Parcel and rebuilds it. This
 * class is the Parceler wrapper for Page. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read methods. Those methods recurse into
 * the Sponsor, Playlist, Content and child Page serializers with that same collection, so an
 * instance met a second time is written only as its identity number. read must consume values in
 * exactly the order write emits them, so any field added, removed or reordered must change in both
 * methods together.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Page$$Parcelable
    implements Parcelable, ParcelWrapper<org.fentaro.model.Page>
{

  /**
   * The wrapped page: writeToParcel serializes it and getParcel returns it.
   */
  private org.fentaro.model.Page page$$0;

  public Page$$Parcelable(org.fentaro.model.Page page) {
    page$$0 = page;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(page$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Page page, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet written in this parcel. For a page already seen,
    // only its identity int is written, so a page reachable twice is stored once.
    int identity = identityMap.getKey(page);
    if (identity != -1) {
        parcel.writeInt(identity);
    } else {
      // The new identity goes out before any field, so read can register the instance under it
      // before decoding nested objects that may point back to it.
      int newIdentity = identityMap.put(page);
      parcel.writeInt(newIdentity);
      org.fentaro.model.Sponsor$$Parcelable.write(page.sponsor, parcel, flags, identityMap);
      parcel.writeLong(page.parentPageId);
      // Each list gets a length prefix, with -1 for null and 0 for empty, so read can tell a null
      // list from an empty one.
      if (page.playlists == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(page.playlists.size());
        for (org.fentaro.model.Playlist playlist : page.playlists) {
          org.fentaro.model.Playlist$$Parcelable.write(playlist, parcel, flags, identityMap);
        }
      }
      parcel.writeLong(page.membershipId);
      // The boolean is encoded as 1 or 0; read treats only 1 as true.
      parcel.writeInt(page.isPrivate ? 1 : 0);
      parcel.writeLong(page.pageId);
      parcel.writeString(page.title);
      parcel.writeInt(page.priority);
      parcel.writeString(page.thumbnailImageUuid);
      if (page.pages == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(page.pages.size());
        for (org.fentaro.model.Page childPage : page.pages) {
          // Child pages recurse through this same method and identity map, so a child page already
          // written elsewhere is emitted as its identity number only.
          write(childPage, parcel, flags, identityMap);
        }
      }
      parcel.writeString(page.subTitle);
      if (page.contents == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(page.contents.size());
        for (org.fentaro.model.Content content : page.contents) {
          org.fentaro.model.Content$$Parcelable.write(content, parcel, flags, identityMap);
        }
      }
      parcel.writeString(page.detail);
      parcel.writeString(page.properties);
      parcel.writeString(page.coverImageUuid);
      parcel.writeString(page.defaultViewType);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.fentaro.model.Page getParcel() {
    return page$$0;
  }

  /**
   * Reads the identity first. A known identity returns the instance already built. Otherwise it
   * builds a new page and reads each field in the order write produced it.
   */
  public static org.fentaro.model.Page read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved identity here signals an instance loop that cannot be resolved, so decoding
      // stops with this exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.Page) identityMap.get(identity);
    }
    // Registering the empty page before reading its fields lets nested references to it, such as
    // from a child page, resolve to this instance instead of recursing without end.
    int reservedIdentity = identityMap.reserve();
    // The Page constructor sets a default sponsor, view type and empty lists, but every one of
    // these is overwritten below.
    org.fentaro.model.Page page = new org.fentaro.model.Page();
    identityMap.put(reservedIdentity, page);
    page.sponsor = org.fentaro.model.Sponsor$$Parcelable.read(parcel, identityMap);
    page.parentPageId = parcel.readLong();
    ArrayList<org.fentaro.model.Playlist> playlists;
    int playlistCount = parcel.readInt();
    // A negative count, which write produces for null, restores null and replaces the empty list
    // from Page's field initializer. A page that had null lists therefore keeps them null after
    // the round trip.
    if (playlistCount < 0) {
        playlists = null;
    } else {
      playlists = new ArrayList<org.fentaro.model.Playlist>(playlistCount);
      int i = 0;
      for (; i < playlistCount; i++) {
        org.fentaro.model.Playlist playlist;
        playlist = org.fentaro.model.Playlist$$Parcelable.read(parcel, identityMap);
        playlists .add(playlist);
      }
    }
    page.playlists = playlists;
    page.membershipId = parcel.readLong();
    page.isPrivate = parcel.readInt()==1;
    page.pageId = parcel.readLong();
    page.title = parcel.readString();
    page.priority = parcel.readInt();
    page.thumbnailImageUuid = parcel.readString();
    ArrayList<org.fentaro.model.Page> pages;
      int pageCount = parcel.readInt();
      if (pageCount < 0) {
          pages = null;
    } else {
        pages = new ArrayList<org.fentaro.model.Page>(pageCount);
      int i = 0;
      for (; i < pageCount; i++) {
        org.fentaro.model.Page childPage;
        childPage = read(parcel, identityMap);
          pages .add(childPage);
      }
    }
    page.pages = pages;
    page.subTitle = parcel.readString();
     ArrayList<org.fentaro.model.Content> contents;
    int contentCount = parcel.readInt();
    if (contentCount < 0) {
        contents = null;
    } else {
       contents = new ArrayList<org.fentaro.model.Content>(contentCount);
      int i = 0;
      for (; i < contentCount; i++) {
        org.fentaro.model.Content content;
        content = org.fentaro.model.Content$$Parcelable.read(parcel, identityMap);
        contents .add(content);
      }
    }
    page.contents = contents;
    page.detail = parcel.readString();
    page.properties = parcel.readString();
    page.coverImageUuid = parcel.readString();
    page.defaultViewType = parcel.readString();
    // Stores the finished page under the identity read from the parcel, so later references in the
    // same parcel return it.
    identityMap.put(identity, page);
    return page;
  }

  public static final Parcelable.Creator<org.fentaro.model.Page$$Parcelable> CREATOR = new Parcelable.Creator<org.fentaro.model.Page$$Parcelable>() {

    @Override
    public org.fentaro.model.Page$$Parcelable[] newArray(int size) {
      return new org.fentaro.model.Page$$Parcelable[size];
    }

    @Override
    public org.fentaro.model.Page$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel uses its own identity map, so identity numbers only have meaning
      // within a single parcel.
      return new org.fentaro.model.Page$$Parcelable(read(parcel, new IdentityCollection()));
    }
  };
}
