package cn.talderel.here.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles local storage of user information and the login token.
 */
public class LoginPrefs {

    /**
     * Clears the stored user information and the login token.
     */
    public static void clearUserPrefs() {
        // Writes the same defaults getUserData reads for missing keys. After this, isLoggedIn
        // returns false, and getUserData returns empty strings and sex 1.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContext());

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREFS_USER_NAME", "");
        editor.putString("PREFS_USER_UID", "");
        editor.putString("PREFS_USER_HEAD_PHOTO", "");
        editor.putInt("PREFS_USER_SEX", 1);
        editor.putString("PREFS_USER_DESCRIPTION", "");
        // The token is stored as "" rather than removed; isLoggedIn treats an empty string as
        // logged out.
        editor.putString("PREFS_LOGIN_TOKEN", "");
        // commit blocks until the values are written, and its result is not checked.
        editor.commit();
    }

    /**
     * Stores login information for future use.
     *
     * @param token     the user's login token
     * @param userInfo  json info about the user
     */
    public static void saveLoginUser(String token, JSONObject userInfo) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContext());

        SharedPreferences.Editor editor = preferences.edit();

        // The token is put only after every user field reads without error. On a JSON error the
        // catch blanks the user fields and the token, so no earlier sign-in stays.
        try {
            editor.putString("PREFS_USER_NAME", userInfo.getString("userName"));
            editor.putString("PREFS_USER_UID", userInfo.getString("userUid"));
            editor.putString("PREFS_USER_HEAD_PHOTO", userInfo.getString("userHead"));
            // getInt also throws if "userSex" is present but not numeric.
            editor.putInt("PREFS_USER_SEX", userInfo.getInt("userSex"));
            editor.putString("PREFS_USER_DESCRIPTION", userInfo.getString("userDescription"));
            editor.putString("PREFS_LOGIN_TOKEN", token);
        } catch (JSONException e) {
            LogUtil.writeErrorMessage("Login", "JSONException\n" + userInfo.toString());

            editor.putString("PREFS_USER_NAME", "");
            editor.putString("PREFS_USER_UID", "");
            editor.putString("PREFS_USER_HEAD_PHOTO", "");
            editor.putInt("PREFS_USER_SEX", 1);
            editor.putString("PREFS_USER_DESCRIPTION", "");
            editor.putString("PREFS_LOGIN_TOKEN", "");
        }

        editor.commit();
    }

    /**
     * Returns true only for status 1. Status -5 shows a warning, clears the stored login and
     * returns false. Every other status returns false with no message.
     */
    public static boolean handleLoginResult(int status) {
        boolean result = true;
        switch (status) {
            case -5:
                MyApplication.showWarning(MyApplication.getContext()
                        .getString(R.string.login_invalid));
                clearUserPrefs();
                result = false;
                break;
            case 1:
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Determines if a login token is present.
     * @return true if the user has logged in by now, false if not
     */
    public static boolean isLoggedIn() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContext());
        String token = preferences.getString("PREFS_LOGIN_TOKEN", "");

        // Logged in means only that a non-empty token is stored; the user fields are not checked.
        return token.length() != 0;
    }

    public static String getToken() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContext());
        return preferences.getString("PREFS_LOGIN_TOKEN", "");
    }

    /**
     * Gets data on the logged in user.
     * @return a UserData object containing stored data
     */
    public static UserData getUserData() {
        // Missing keys give "" and sex 1, matching the state clearUserPrefs leaves.
        UserData data = new UserData();

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContext());

        data.uid = preferences.getString("PREFS_USER_UID", "");
        data.name = preferences.getString("PREFS_USER_NAME", "");
        data.head = preferences.getString("PREFS_USER_HEAD_PHOTO", "");
        data.sex = preferences.getInt("PREFS_USER_SEX", 1);
        data.description = preferences.getString("PREFS_USER_DESCRIPTION", "");

        return data;
    }
}
