/*
 * Wraps one message JSON object the same way BaiduMessageItem does, but for the Google Maps
 * cluster utilities and without an icon builder. Position and user name are parsed once in the
 * constructor. The other getters read the JSON on each call with empty or zero defaults, and
 * parcelling writes the JSON text for GoogleMessageItemCreator.
 */
package cn.talderel.here.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import cn.talderel.here.MessageItem;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;
import cn.talderel.here.util.JsonFieldHelper;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMessageItem implements MessageItem, GoogleClusterItem, Parcelable
{
    private final LatLng position;
    private final JSONObject json;
    private final String userName;

    public GoogleMessageItem(JSONObject json) throws JSONException {
        super();
        this.json = json;
        this.position = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
        // Makes construction fail with JSONException when the user object or its userName is
        // absent, on top of missing coordinates.
        userName = json.getJSONObject("user").getString("userName");
    }

    @Override
    public double getLongitude()
    {
        return position.longitude;
    }

    @Override
    public double getLatitude()
    {
        return position.latitude;
    }

    @Override
    public String getContent()
    {
        return JsonFieldHelper.optString(json, "messageContent", "");
    }

    @Override
    public String getUserName()
    {
        String retVal = "";
        try {
            // Reads the JSON again rather than the userName field; both give the same value as
            // long as the JSONObject is not changed.
            retVal = json.getJSONObject("user").getString("userName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String getUserHead()
    {
        String retVal = "";
        try {
            retVal = json.getJSONObject("user").getString("userHead");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public String getImage()
    {
        return JsonFieldHelper.optString(json, "image", "");
    }

    @Override
    public String getMessageUid()
    {
        return JsonFieldHelper.optString(json, "messageUid", "");
    }

    @Override
    public String getUserUid()
    {
        return JsonFieldHelper.optString(json, "userUid", "");
    }

    @Override
    public String getAddress()
    {
        return JsonFieldHelper.optString(json, "messageAddress", "");
    }

    @Override
    public boolean isPrivate()
    {
        return JsonFieldHelper.optInt(json, "isPrivate", 0) == 1;
    }

    @Override
    public long getTimestamp()
    {
        // Converts seconds to milliseconds, so "60" gives 60000; a non-numeric value throws
        // NumberFormatException.
        return Long.valueOf(JsonFieldHelper.optString(json, "messageTimestamp", "0")) * 1000;
    }

    @Override
    public LatLng getPosition()
    {
        return position;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the JSON text goes into the parcel, so position and user name must be rebuilt from
        // it.
        out.writeString(this.json.toString());
    }

    public static final Parcelable.Creator<GoogleMessageItem> CREATOR = new GoogleMessageItemCreator();
}
