/*
 * Wraps a Dialog that shows a message beside an image rotated by a ValueAnimator, giving callers a
 * busy indicator. The constructor builds the view, the animator and the dialog once. After that,
 * show starts the animation and dismiss cancels it. The showing flag turns repeated show calls
 * into no-ops until dismiss runs.
 */
package cn.talderel.here.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.R;

public class LoadingDialog
{
    /**
     * Set only by show and cleared by dismiss, so a second show before dismiss does nothing.
     */
    private boolean showing = false;
    private LinearLayout contentView;
    private TextView messageText;
    Dialog dialog;
    ImageView progressImage;
    Activity activity;
    ValueAnimator rotateAnimator;

    public LoadingDialog(Activity activity)
    {
        this(activity, activity.getString(R.string.loading));
    }

    public LoadingDialog(Activity activity, String message)
    {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so its size comes from the layout params passed to
        // setContentView below.
        contentView = (LinearLayout)inflater.inflate(R.layout.pop_progressing, null);
        messageText = (TextView)contentView.findViewById(R.id.progress_text);
        messageText.setText(message);
        progressImage = (ImageView)contentView.findViewById(R.id.progress_image);
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(5000);
        rotateAnimator.addUpdateListener(new RotationUpdateListener(this));
        // With REVERSE and INFINITE repeats the image turns from 0 to 360 degrees over 5 s, then
        // back from 360 to 0, and so on without end.
        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dialog = new Dialog(activity, R.style.Dialog_ProgressDialog);
        // Back and outside touches cannot cancel it. BackKeyListener passes the back key to the
        // activity instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Width and height come from dimension resources in pixels and are cut to int.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                (int)(activity.getResources().getDimension(R.dimen.progress_dialog_width)),
                (int)(activity.getResources().getDimension(R.dimen.progress_dialog_height))));
        dialog.setOnKeyListener(new BackKeyListener(this));
    }

    public void show()
    {
        if (!showing) {
            showing = true;
            dialog.show();
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        }
    }

    public void setMessage(String message)
    {
        messageText.setText(message);
    }

    public void dismiss()
    {
        showing = false;
        dialog.dismiss();
        rotateAnimator.cancel();
    }
}
