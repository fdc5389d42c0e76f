/*
 * Shows one message with its author, text, address, age, optional image and reply thread. A
 * logged-in user can also reply to it, and the screen offers menu actions to share or report. A
 * launch with EXTRA_TYPE 1 carries a parcelled message, while any other type carries a message id.
 * For an id, onCreate binds no views and only starts MessageFetchTask, so messageItem stays null
 * until that result is applied. Background work runs on new threads, each given this activity, and
 * onResult is the single image callback for both the head photo and the message image.
 */
package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.Reply;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.ResultCallback;
import cn.talderel.here.util.SystemBarTint;
import cn.talderel.here.util.TimeFormatter;
import cn.talderel.here.views.ElasticScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessageActivity extends BaseActivity implements View.OnClickListener, ResultCallback {


    /**
     * Null after an id launch until the fetched message is assigned. initViews, bindMessage and
     * onResult all dereference it, so they may run only after it is set.
     */
    MessageItem messageItem;

    private ElasticScrollView scrollView;

    private TextView replyTextBtn, userName, msgText, msgAddress, msgTime;
    private ImageView headPhoto, msgImage;
    /**
     * The same color is used for the status and navigation bars on Lollipop and for the tint on
     * KitKat.
     */
    private final int themeColorRes = R.color.theme_dark_blue;
    InputMethodManager inputMethodManager;
    RelativeLayout menuLayout;
    LinearLayout replyList, replyLayout;
    EditText replyText;
    /**
     * Index-aligned with the rows in replyList, because renderReplies tags each row with its
     * position in this list.
     */
    List<Reply> replies;
    JSONArray replyData;
    private Parcelable message;
    /**
     * Target of the reply being written. The reply text button resets it to an empty string, and
     * renderReplies also treats an empty target as a reply to the message itself.
     */
    String replyTo = "";
    /**
     * One listener instance is shared by every reply row; each row carries its integer index as
     * its tag.
     */
    View.OnClickListener replyClickListener = new ReplyClickListener(this);

    Handler handler = new MessageHandler(this);

    /**
     * Shows the loading view and starts DeleteReplyRunnable for the given reply id on a new
     * thread.
     */
    final void deleteReply(int replyId) {
        showLoading();
        new Thread(new DeleteReplyRunnable(this, replyId)).start();
    }

    /**
     * EXTRA_TYPE 1 tells onCreate to read EXTRA_MSG as a Parcelable; startWithId uses type 2 with
     * a String under the same key.
     */
    public static void startWithMessage(Context context, Parcelable message) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("EXTRA_MSG", message);
        intent.putExtra("EXTRA_TYPE", 1);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, String messageId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("EXTRA_MSG", messageId);
        intent.putExtra("EXTRA_TYPE", 2);
        context.startActivity(intent);
    }

    /**
     * Used only for id launches; the loading view is shown before the fetch thread starts.
     */
    private void loadMessageById(String messageId) {
        showLoading();
        new Thread(new MessageFetchTask(this, messageId)).start();
    }


    final void initViews() {
        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.report_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.reply_btn).setOnClickListener(this);

        headPhoto = (ImageView) findViewById(R.id.user_head_photo);
        headPhoto.setOnClickListener(this);
        // Uses the cached head photo when present. Otherwise it is queued under the user-head key
        // with this activity as the callback.
        File cacheFile = ImageCache.getCachedFile(messageItem.getUserHead());
        if (cacheFile.exists()) {
            headPhoto.setImageURI(Uri.fromFile(cacheFile));
        } else {
            // This screen is the callback: onResult sets the head photo whenever any key arrives.
            ImageLoader.submit(messageItem.getUserHead(), new ImageRequest("http://app.example/profile_image/"
                    + messageItem.getUserHead(), this));
        }
        msgImage = (ImageView) findViewById(R.id.msg_image);
        userName = (TextView) findViewById(R.id.user_name);
        userName.setOnClickListener(this);
        userName.setText(messageItem.getUserName());
        msgText = (TextView) findViewById(R.id.msg_text);
        msgAddress = (TextView) findViewById(R.id.msg_address);

        msgImage.setOnClickListener(new OpenImageListener(this));

        msgTime = (TextView) findViewById(R.id.msg_time);
        menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
        menuLayout.setOnClickListener(this);
        replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        replyText = (EditText) replyLayout.findViewById(R.id.reply_text);
        replyText.setOnEditorActionListener(new SendReplyEditorListener(this));
        scrollView = (ElasticScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new HideInputOnTouchListener(this));
        replyList = (LinearLayout) findViewById(R.id.reply_list);
        replies = new ArrayList<Reply>();
        // The reply list starts empty and hidden; renderReplies fills it from replies.
        replyList.setVisibility(View.GONE);

        replyTextBtn = (TextView) findViewById(R.id.reply_text_btn);
        replyTextBtn.setOnClickListener(this);
        // Logged-out users cannot open the reply box, and renderReplies adds no row listeners for
        // them either.
        if (!LoginPrefs.isLoggedIn()) {
            replyTextBtn.setVisibility(View.GONE);
        }
        if (messageItem.isPrivate()) {
            findViewById(R.id.lock_img).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lock_img).setVisibility(View.GONE);
        }
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The image view is hidden first and shown only when onResult finds the medium-size file in
     * the cache. An empty image name skips the image entirely. A cached image is applied at once
     * by calling onResult directly; a missing one is queued under the same -medium key so the
     * later callback matches.
     */
    final void bindMessage() {
        msgImage.setVisibility(View.GONE);
        if (messageItem.getImage().length() != 0) {
            if (ImageCache.getCachedFile(messageItem.getImage() + "-medium").exists()) {
                onResult(messageItem.getImage() + "-medium");
            } else {
                ImageLoader.submit(messageItem.getImage() + "-medium",
                        new ImageRequest("http://images.example/"
                                + messageItem.getImage() + "-medium", this));
            }
        }
        msgText.setText(messageItem.getContent());
        msgAddress.setText(messageItem.getAddress());
        msgTime.setText(TimeFormatter.formatTimeAgo(messageItem.getTimestamp()));
    }

    /**
     * Rebuilds every row from replies, so it must run after replies changes. A reply without a
     * target is formatted with reply_pattern, and its first getReplyFromName().length() characters
     * become a UserNameSpan, which assumes the pattern starts with the name. A reply with a target
     * is built as from, preposition, to, colon, content, with both names spanned.
     */
    final void renderReplies() {
        replyList.removeAllViews();
        View.OnLongClickListener onLongClickListener = new ReplyLongClickListener(this);
        for (int i = 0; i < replies.size(); i += 1) {
            Reply reply = replies.get(i);
            // Inflated against replyList for its layout params but not attached, so addView below
            // adds it exactly once.
            TextView item = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.message_reply_item, replyList, false);
            if (reply.getReplyTo().length() == 0) {
                SpannableStringBuilder text = new SpannableStringBuilder(
                        String.format(getString(R.string.reply_pattern),
                                reply.getReplyFromName(), reply.getContent()));
                text.setSpan(new UserNameSpan(
                        this, reply.getReplyFrom()), 0, reply.getReplyFromName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setText(text);
                // LinkMovementMethod lets spans that handle clicks receive taps inside the text.
                item.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String preposition = getString(R.string.reply_to_connecter);
                SpannableStringBuilder replyFrom = new SpannableStringBuilder(reply.getReplyFromName());
                SpannableStringBuilder replyTo = new SpannableStringBuilder(reply.getReplyToName());
                UserNameSpan replyFromSpan = new UserNameSpan(this, reply.getReplyFrom());
                UserNameSpan replyToSpan = new UserNameSpan(this, reply.getReplyTo());
                replyFrom.setSpan(replyFromSpan, 0, reply.getReplyFromName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyTo.setSpan(replyToSpan, 0, reply.getReplyToName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.setText(replyFrom.append(" ").append(preposition).append(" ")
                        .append(replyTo).append(": ").append(reply.getContent()));
                item.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The tag is the row's index in replies.
            item.setTag(i);
            if (LoginPrefs.isLoggedIn()) {
                item.setOnClickListener(replyClickListener);
                item.setOnLongClickListener(onLongClickListener);
            }
            replyList.addView(item);
        }
    }

    /**
     * Shows the loading view and starts PostReplyRunnable on a new thread; reply_btn hides the
     * keyboard and the reply box before calling this.
     */
    final void sendReply() {
        showLoading();
        new Thread(new PostReplyRunnable(this)).start();
    }

    /**
     * Unlike the other background calls here, this starts without showing the loading view.
     */
    private void fetchReplies() {
        new Thread(new FetchRepliesRunnable(this)).start();
    }

    /**
     * Plays menu_out on the menu with HideAnimationListener attached; the menu's visibility is not
     * changed here.
     */
    private void hideMenu() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_out);
        animation.setAnimationListener(new HideAnimationListener(this));
        menuLayout.startAnimation(animation);
    }

    @Override
    public void onResult(String imageKey) {
        File cacheFile = ImageCache.getCachedFile(messageItem.getUserHead());
        if (headPhoto != null && cacheFile.exists()) {
            headPhoto.setImageURI(Uri.fromFile(cacheFile));
        }

        if (imageKey.equals(messageItem.getImage() + "-medium")) {
            File cacheFile2 = ImageCache.getCachedFile(messageItem.getImage() + "-medium");
            if (cacheFile2.exists()) {
                int minWidth = (int) getResources().getDimension(R.dimen.msg_list_image_min_width);
                int maxWidth = (int) getResources().getDimension(R.dimen.msg_list_image_max_width);
                int minHeight = (int) getResources().getDimension(R.dimen.msg_list_image_min_height);
                int maxHeight = (int) getResources().getDimension(R.dimen.msg_list_image_max_height);
                Bitmap bitmap = BitmapUtils.decodeSampled(this, Uri.fromFile(cacheFile2), maxWidth, maxHeight);
                msgImage.setImageBitmap(bitmap);
                int nWidth = bitmap.getWidth();
                int nHeight = bitmap.getHeight();
                // Scale up to reach the minimum size, but never beyond the maximum size
                double sizeU, sizeD;
                // sizeU is the larger of the two minimum ratios, the smallest scale at which both
                // sides reach their minimum. sizeD is the smaller of the two maximum ratios, the
                // largest scale that keeps both sides within bounds, and the smaller of sizeU and
                // sizeD wins. Example: a 400x200 bitmap with a 100x100 minimum and a 300x300
                // maximum gives sizeU = max(0.25, 0.5) = 0.5 and sizeD = min(0.75, 1.5) = 0.75, so
                // the view is 200x100. A bitmap larger than the minimum is therefore shrunk as
                // well.
                if (minWidth * 1.0 / nWidth > minHeight * 1.0 / nHeight) {
                    sizeU = minWidth * 1.0 / nWidth;
                } else {
                    sizeU = minHeight * 1.0 / nHeight;
                }
                if (maxWidth * 1.0 / nWidth > maxHeight * 1.0 / nHeight) {
                    sizeD = maxHeight * 1.0 / nHeight;
                } else {
                    sizeD = maxWidth * 1.0 / nWidth;
                }
                if (!(sizeU < sizeD)) {
                    sizeU = sizeD;
                }
                // The int casts truncate, so each side can end up a pixel short of the computed
                // size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (nWidth * sizeU),
                        (int) (nHeight * sizeU));
                params.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
                msgImage.setLayoutParams(params);
                msgImage.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_photo:
            case R.id.user_name: {
                // Both the head photo and the name open the author's profile by uid.
                UserActivity.start(this, messageItem.getUserUid());
                break;
            }
            case R.id.prev_btn: {
                finish();
                break;
            }
            case R.id.reply_text_btn: {
                // A reply started here has no target, so replyTo is cleared before the box opens.
                replyTo = "";
                replyLayout.setVisibility(View.VISIBLE);
                replyText.setHint(R.string.reply_content);
                replyText.requestFocus();
                inputMethodManager.showSoftInput(replyText, InputMethodManager.SHOW_FORCED);
                break;
            }
            case R.id.reply_btn: {
                // A blank reply keeps the box open and shows an error. Otherwise the keyboard and
                // the box are hidden before sendReply starts.
                if (replyText.getText().toString().trim().length() == 0) {
                    MyApplication.showError(getString(R.string.error_empty_reply_text));
                    break;
                }
                inputMethodManager.hideSoftInputFromWindow(replyText.getWindowToken(), 0);
                replyLayout.setVisibility(View.GONE);
                sendReply();
                break;
            }
            case R.id.menu_layout: {
                hideMenu();
                break;
            }
            case R.id.report_btn: {
                // Reporting shows a fixed info message and closes the menu; nothing else happens.
                MyApplication.showInfo("小伙子好样的");
                hideMenu();
                break;
            }
            case R.id.share_btn: {
                // The cast requires MessageItem to be Parcelable, which onCreate's cast from the
                // extra also relies on.
                MessageCaptureActivity.start(this, (Parcelable) messageItem);
                hideMenu();
                break;
            }
            case R.id.menu_btn: {
                // GONE means closed. Opening sets the menu to INVISIBLE while menu_in plays, and
                // any state other than GONE makes the next press close it.
                if (menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
                    menuLayout.startAnimation(animation);
                } else {
                    hideMenu();
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String messageId = null;
        // A missing EXTRA_TYPE counts as 1, a parcelled message; any other value is read as a
        // message id.
        int type = intent.getIntExtra("EXTRA_TYPE", 1);
        if (type == 1) {
            message = intent.getParcelableExtra("EXTRA_MSG");
            // Without a parcelled message there is nothing to show, so the activity finishes
            // before setting a layout.
            if (message == null) {
                finish();
                return;
            }
        } else {
            messageId = intent.getStringExtra("EXTRA_MSG");
        }
        messageItem = (MessageItem) message;
        setContentView(R.layout.activity_message);
        // On Lollipop, content is laid out under both system bars, and both bars get the theme
        // color. KitKat gets a tint instead, and older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(themeColorRes));
            window.setNavigationBarColor(getResources().getColor(themeColorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(themeColorRes);
        }
        // Only a parcelled message binds views and fetches replies here. An id launch just starts
        // the fetch and leaves views such as menuLayout unset.
        if (type == 1) {
            initViews();
            bindMessage();
            fetchReplies();
        } else {
            loadMessageById(messageId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the menu when it is closed and otherwise falls to the default
        // handling. The back key first closes an open menu; with the menu closed, it falls through
        // to the default handling. The null checks cover id launches where initViews has not run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (menuLayout != null && menuLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
                    menuLayout.startAnimation(animation);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (menuLayout != null && menuLayout.getVisibility() != View.GONE) {
                    hideMenu();
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
