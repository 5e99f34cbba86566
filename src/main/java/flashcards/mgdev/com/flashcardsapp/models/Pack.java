/*
 * Carries a pack's id, group id and name between screens by writing them into a Parcel and reading
 * them back in the same order. writeToParcel and CREATOR work as a matched pair, so a field added
 * to one must be added to the other at the same position.
 */
package flashcards.mgdev.com.flashcardsapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pack of flashcards within a group. It travels between screens as an intent extra under KEY.
 */
public class Pack implements Parcelable {
    public static final String KEY = "pack";

    private int id;
    private int groupId;
    private String name;

    public Pack() {
    }

    public Pack(int groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(groupId);
        dest.writeString(name);
    }

    public static final Creator<Pack> CREATOR = new Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel in) {
            Pack pack = new Pack();
            // Fields are read in the order they were written: int, int, then string. Swapping the
            // two readInt calls would exchange id and groupId without raising any error.
            pack.id = in.readInt();
            pack.groupId = in.readInt();
            pack.name = in.readString();
            return pack;
        }

        @Override
        public Pack[] newArray(int size) {
            return new Pack[size];
        }
    };
}
