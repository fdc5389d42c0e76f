/*
 * List adapter that renders each Notice as a single TextView whose text depends on the notice's
 * type. It keeps a reference to the list it was given, so the activity's changes to that list
 * appear after notifyDataSetChanged.
 */
package cn.talderel.here.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.talderel.here.R;

import java.util.List;

public class NoticeAdapter extends ArrayAdapter {
    public NoticeAdapter(UserNoticeActivity activity, Context context, List list) {
        super(context, R.layout.new_notice_item, list);
        this.activity = activity;
        notices = list;
        this.context = context;
    }

    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // A recycled view is reused and only a null one is inflated. The layout's root must be a
        // TextView for these casts to hold.
        TextView resultView = (TextView)contentView;
        if (resultView == null) {
            resultView = (TextView)LayoutInflater.from(context).inflate(R.layout.new_notice_item, viewGroup, false);
        }

        Notice notice = (Notice)notices.get(position);
        // Type 1 gets the first pattern; every other type, including 2, gets the second.
        if (notice.type == 1) {
            resultView.setText(R.string.new_notice_type_1_pattern);
        } else {
            resultView.setText(R.string.new_notice_type_2_pattern);
        }
        return resultView;
    }

    final UserNoticeActivity activity;
    private List notices;
    private Context context;
}
