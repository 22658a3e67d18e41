// Stand-in for Matisse's Item (shrunk name internal.a.d): one image of the media store.
package com.zhihu.matisse.internal.a;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class d implements Parcelable {
    public final long id;
    private final Uri uri;

    public d(long id) {
        this.id = id;
        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The item at the cursor's row. */
    public static d a(Cursor cursor) {
        // Reads only the id and always builds an image uri, unlike Matisse's Item, which also
        // reads mime type, size and duration and builds video uris.
        return new d(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
    }

    /** Its content uri. */
    public Uri a() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d && ((d) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    public static final Creator<d> CREATOR = new Creator<d>() {
        public d createFromParcel(Parcel in) {
            return new d(in.readLong());
        }

        public d[] newArray(int size) {
            return new d[size];
        }
    };
}
