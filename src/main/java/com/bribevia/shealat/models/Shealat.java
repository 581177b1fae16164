/*
 * Parcelable track record that can be carried in Intent extras. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them (id, name, sound, artistName, image,
 * id_singer, local), so both must change together.
 */
package com.bribevia.shealat.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Shealat implements Parcelable {

    public String name;
    public String artistName;
    public int id;
    public int id_singer;
    public String sound, image;
    public boolean local = false;

    public Shealat() {

    }

    protected Shealat(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sound = in.readString();
        artistName = in.readString();
        image = in.readString();
        id_singer = in.readInt();
        // The boolean travels as one byte, and any non-zero value reads back as true.
        local = in.readByte() != 0;
    }

    public static final Creator<Shealat> CREATOR = new Creator<Shealat>() {
        @Override
        public Shealat createFromParcel(Parcel in) {
            return new Shealat(in);
        }

        @Override
        public Shealat[] newArray(int size) {
            return new Shealat[size];
        }
    };

    /**
     * Copies each field one by one; the String fields share the same immutable objects.
     */
    public Shealat(Shealat in) {
        id = in.id;
        name = in.name;
        sound = in.sound;
        artistName = in.artistName;
        image = in.image;
        id_singer = in.id_singer;
        local = in.local;
    }
    /**
     * Only name is set here; the ints stay 0, the other strings null and local false.
     */
    public Shealat(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(sound);
        parcel.writeString(artistName);
        parcel.writeString(image);
        parcel.writeInt(id_singer);
        parcel.writeByte((byte) (local ? 1 : 0));
    }
}
