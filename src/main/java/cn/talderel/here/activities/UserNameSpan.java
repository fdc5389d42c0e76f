/*
 * Clickable span for a user name in MessageActivity's text: tapping it opens UserActivity for the
 * stored user id.
 */
package cn.talderel.here.activities;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.talderel.here.R;

class UserNameSpan extends ClickableSpan {

    final MessageActivity activity;
    String userId;

    public UserNameSpan(MessageActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        UserActivity.start(activity, userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawn in blue_black and bold, without the usual link underline, so the name reads as
        // styled text rather than as a plain link.
        ds.setColor(activity.getResources().getColor(R.color.blue_black));
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }
}
