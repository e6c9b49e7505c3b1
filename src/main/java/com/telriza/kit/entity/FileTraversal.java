/*
 * Pairs a file name with a list of strings and makes the pair Parcelable, with identity defined by
 * the name alone. Both equals and hashCode look only at filename, so sets and maps treat two
 * instances with the same name as duplicates even when their lists differ.
 */
package com.telriza.kit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FileTraversal implements Parcelable {
    public String filename;
    /**
     * Starts as an empty list, but CREATOR replaces it with whatever readArrayList returns.
     */
    public List<String> filecontent = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filename);
        dest.writeList(this.filecontent);
    }

    public static final Parcelable.Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel source) {
            FileTraversal fileTraversal = new FileTraversal();
            fileTraversal.filename = source.readString();
            // Reads back the list written by writeList; the cast is unchecked, so the elements are
            // not verified to be strings at this point.
            fileTraversal.filecontent = (List<String>) source.readArrayList(FileTraversal.class.getClassLoader());
            return fileTraversal;
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof FileTraversal){
            FileTraversal fileTraversal = (FileTraversal) obj;
            return this.filename == null ? fileTraversal.filename == null : this.filename.equals(fileTraversal.filename);
        }
        // For any argument that is not a FileTraversal, including null, this falls back to Object
        // identity, which is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a null name hashes to 0, matching how two null names compare equal.
        return this.filename == null ? 0 : this.filename.hashCode();
    }
}
