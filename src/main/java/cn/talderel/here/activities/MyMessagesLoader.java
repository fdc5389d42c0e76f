/*
 * Background job that fetches the next page of the user's own messages. It sends the login token
 * and the current message count as the from offset, stores the returned array in
 * activity.messageArray, and always posts what 1 so the handler adds the page and clears the
 * loading state.
 */
package cn.talderel.here.activities;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class MyMessagesLoader implements Runnable {

    final MyMessageActivity activity;

    MyMessagesLoader(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String result = HttpUtil.post("https://app.here.example/get_my_messages.php",
                    "token=" + LoginPrefs.getToken() + "&from=" + activity.messages.size(), "");
            JSONObject resultJSON = JsonParser.parseObject(result);
            if (LoginPrefs.handleLoginResult(resultJSON.getInt("status"))) {
                activity.messageArray = resultJSON.getJSONArray("messages");
            } else
                LogUtil.writeInfoLog("MyMsg", "status != 1");
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MyMessage", "Internet exception code=" + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MyMessage", "Exception", e);
        }
        activity.handler.sendEmptyMessage(1);
    }
}
