/*
 * Writes a TagFilter to an Android Parcel and reads it back, using Parceler's identity scheme so
 * that an object met twice in one parcel is stored once and read back as the same instance. A
 * record is an identity int, then selectedTags, then allTags. Each list is a size (-1 for null)
 * followed by one Tag record per element. read must consume the fields in exactly this order.
 */
package org.fentaro.ui;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TagFilter$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.ui.TagFilter> {

    private org.fentaro.ui.TagFilter tagFilter;

    public TagFilter$$Parcelable(org.fentaro.ui.TagFilter tagFilter) {
        this.tagFilter = tagFilter;
    }
    public static final Creator<TagFilter$$Parcelable> CREATOR = new Creator<TagFilter$$Parcelable>() {
        @Override
        public TagFilter$$Parcelable createFromParcel(android.os.Parcel p) {
            // Each top-level read starts with a fresh identity map, just as writeToParcel starts
            // its write with one.
            return new TagFilter$$Parcelable(TagFilter$$Parcelable.read(p, new org.parceler.IdentityCollection()));
        }

        public TagFilter$$Parcelable[] newArray(int size) {
            return new TagFilter$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(tagFilter, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(org.fentaro.ui.TagFilter tagFilter, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        int identity = identityMap.getKey(tagFilter);
        // An instance already written to this parcel is stored only as its id, which the reader
        // resolves from its map.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(tagFilter));
            if (tagFilter.selectedTags == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(tagFilter.selectedTags.size());
                for (org.fentaro.model.Tag tag : tagFilter.selectedTags) {
                    org.fentaro.model.Tag$$Parcelable.write(tag, parcel, flags, identityMap);
                }
            }

            if (tagFilter.allTags == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(tagFilter.allTags.size());
                for (org.fentaro.model.Tag tag : tagFilter.allTags) {
                    org.fentaro.model.Tag$$Parcelable.write(tag, parcel, flags, identityMap);
                }
            }

        }
    }

    @Override
    public org.fentaro.ui.TagFilter getParcel() {
        return tagFilter;
    }

    public static org.fentaro.ui.TagFilter read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled means a nested read led back to an object
            // still being built.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.ui.TagFilter) identityMap.get(identity);
        }
        // The key is reserved and the new object stored under it before the fields are read, so
        // nested references to this filter resolve to the same instance.
        int key = identityMap.reserve();
        org.fentaro.ui.TagFilter tagFilter = new org.fentaro.ui.TagFilter();
        identityMap.put(key, tagFilter);
        int selectedSize = parcel.readInt();
        // Example: a size of 2 gives a list filled with two Tag reads. A size of -1 gives null,
        // and the loop never runs because 0 < -1 is false.
        java.util.List<org.fentaro.model.Tag> selectedList = selectedSize < 0 ? null : new java.util.ArrayList<org.fentaro.model.Tag>(selectedSize);
        for (int index = 0; index < selectedSize; index++) {
            selectedList.add(org.fentaro.model.Tag$$Parcelable.read(parcel, identityMap));
        }
        tagFilter.selectedTags = selectedList;
        int allSize = parcel.readInt();
        java.util.List<org.fentaro.model.Tag> allList = allSize < 0 ? null : new java.util.ArrayList<org.fentaro.model.Tag>(allSize);
        for (int index = 0; index < allSize; index++) {
            allList.add(org.fentaro.model.Tag$$Parcelable.read(parcel, identityMap));
        }
        tagFilter.allTags = allList;
        // The filter is also registered under the identity read from the parcel, which later
        // id-only records refer to.
        identityMap.put(identity, tagFilter);
        return tagFilter;
    }
}
