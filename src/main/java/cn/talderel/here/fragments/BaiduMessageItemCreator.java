/*
 * Rebuilds BaiduMessageItem objects from parcels by reading back the JSON string that
 * writeToParcel wrote. The Creator methods delegate to createItem and newItemArray.
 */
package cn.talderel.here.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

final class BaiduMessageItemCreator implements Parcelable.Creator<BaiduMessageItem>
{
    public BaiduMessageItem createItem(Parcel in) {
        BaiduMessageItem messageItem = null;
        try {
            messageItem = new BaiduMessageItem(new JSONObject(in.readString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when the parcelled text is not valid JSON or lacks coordinates, after
        // printing the stack trace.
        return messageItem;
    }

    public BaiduMessageItem[] newItemArray(int size) {
        return new BaiduMessageItem[size];
    }

    @Override
    public BaiduMessageItem createFromParcel(Parcel in) {
        return createItem(in);
    }

    @Override
    public BaiduMessageItem[] newArray(int size) {
        return newItemArray(size);
    }
}
