/*
 * Acts as the Parcelable creator for GoogleMessageItem, parsing the JSON text stored in the parcel
 * back into an item.
 */
package cn.talderel.here.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds an item from one JSON string in the parcel, so the writing side must store exactly that
 * string with writeString.
 */
final class GoogleMessageItemCreator implements Parcelable.Creator<GoogleMessageItem> {

    @Override
    public GoogleMessageItem createFromParcel(Parcel source) {
        return readItem(source);
    }

    @Override
    public GoogleMessageItem[] newArray(int size) {
        return newItemArray(size);
    }

    public GoogleMessageItem readItem(Parcel parcel) {
        // If the text is not valid JSON, the stack trace is printed and null is returned, so
        // readers of a parcelled list can get a null entry in place of a message.
        GoogleMessageItem result = null;
        try {
            result = new GoogleMessageItem(new JSONObject(parcel.readString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The slots start as null.
     */
    public GoogleMessageItem[] newItemArray(int size) {
        return new GoogleMessageItem[size];
    }
}
