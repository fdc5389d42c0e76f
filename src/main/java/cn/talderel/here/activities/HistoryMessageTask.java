/*
 * Fetches one page of history messages for the activity's region and appends them to its list.
 * doInBackground posts the region and the current item count as the offset, stores the returned
 * array on the activity and reports success. onPostExecute then turns each JSON object into a
 * GoogleMessageItem and refreshes the adapter. It always hides the loading view and clears the
 * loading flag.
 */
package cn.talderel.here.activities;

import android.os.AsyncTask;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.fragments.GoogleMessageItem;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryMessageTask extends AsyncTask<Void, Void, Boolean> {
    final HistoryMessageActivity activity;

    HistoryMessageTask(HistoryMessageActivity a) {
        activity = a;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        JSONObject result;
        try {
            // The "from" offset is the number of rows already shown, so after two full pages it
            // sends from=40.
            result = JsonParser.parseObject(HttpUtil.post("https://app.example/get_history_message.php", "token=" + LoginPrefs.getToken() + "&longitude=" + activity.longitude + "&latitude=" + activity.latitude + "&deltaLng=" + activity.deltaLng + "&deltaLat=" + activity.deltaLat + "&from=" + activity.items.size(), ""));
            if (LoginPrefs.handleLoginResult(result.getInt("status"))) {
                // The array is kept on the activity instead of being returned, because
                // onPostExecute reads it back on the UI thread.
                activity.jsonMessages = result.getJSONArray("messages");
                return true;
            } else {
                LogUtil.writeInfoLog("HistoryMsg", "status != 1");
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("HistoryMessage", "Internet exception code=" + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("HistoryMessage", "Exception", e);
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (result) {
            if (activity.jsonMessages != null) {
                try {
                    for (int i = 0; i < activity.jsonMessages.length(); i++) {
                        activity.items.add(new GoogleMessageItem(activity.jsonMessages.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop early, but rows added before it stay and the
                    // adapter is still notified.
                    e.printStackTrace();
                }
                activity.adapter.notifyDataSetChanged();//使Adapter立即更新数据
            } else {
                MyApplication.showWarning(activity.getString(R.string.fetch_message_fail));
            }
        }
        // This runs whether the fetch succeeded or failed.
        activity.hideLoading();
        activity.loading = false;
    }
}
