package com.bribevia.shealat.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list of songs that the server gives at url, such as one singer's songs.
 */
public class Category implements Parcelable {

    public String name;
    public int id;
    public String url;
    public String urlImage;

    public Category(String name, int id, String url) {
        this.name = name;
        this.id = id;
        this.url = url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Category(Parcel in) {
        name = in.readString();
        id = in.readInt();
        url = in.readString();
        urlImage = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeString(url);
        parcel.writeString(urlImage);
    }
}
