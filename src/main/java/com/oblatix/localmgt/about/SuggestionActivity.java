/*
 * Collects a text suggestion and posts it as feedback with the current session. The editor is
 * capped at WEIBO_MAX_LENGTH characters, a counter shows how many remain, and tapping the counter
 * clears the text. submitMsg runs the post on the shared task pool and reports the outcome through
 * sendMessage to a Handler made in findViews. That Handler shows a toast on failure, or a success
 * dialog whose confirm button closes the screen. Closing uses a fade-down exit animation.
 */
package com.oblatix.localmgt.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.Feedback;
import com.videogo.restful.model.other.FeedbackReq;
import com.videogo.restful.model.other.FeedbackResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;

public class SuggestionActivity extends RootActivity {
    /**
     * The what code for submit results; arg1 carries 1 on success and 0 on failure.
     */
    public final static int MSG_SUBMIT = 1;

    /**
     * Sent as the string "1" in every feedback.
     */
    private final int mFeedbackType = 1;
    private ViewGroup mMailLayout;
    private TextView mMailStateView;
    private ViewGroup mContactLayout;
    private TextView mContactStateView;
    private TextView mTextNum;
    private Handler mHandler = null;
    private EditText mContentEt;
    private TitleBar mTitleBar;
    private static final String TAG = "SuggestionActivity";
    public static final int WEIBO_MAX_LENGTH = 256;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion_page);
        findViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.localmgt_idea_suggestion_txt);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMsg();
            }
        });

        // Created during onCreate on the main thread, so the Handler binds to that thread's looper
        // and handleMessage runs on the UI thread.
        mHandler = createHandler();

        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the full text rather than s. Within the cap it shows the count left, so
                // 200 characters shows 56. Over the cap it shows the excess in red, so 260 shows
                // 4, and afterTextChanged then cuts the text back.
                String content = mContentEt.getText().toString();
                int leftnum = 0;
                if (content.length() <= WEIBO_MAX_LENGTH) {
                    leftnum = WEIBO_MAX_LENGTH - content.length();
                } else {
                    leftnum = content.length() - WEIBO_MAX_LENGTH;
                    mTextNum.setTextColor(Color.RED);
                }
                mTextNum.setText(String.valueOf(leftnum));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String destText = mContentEt.getText().toString();
                // Trimming calls setText, which fires this watcher again; the second pass sees
                // exactly the cap and stops. setSelection then puts the cursor at the end.
                if (destText.length() > WEIBO_MAX_LENGTH) {
                    mContentEt.setText(destText.substring(0, WEIBO_MAX_LENGTH));
                    mContentEt.setSelection(WEIBO_MAX_LENGTH);
                }
            }
        });

        // Looked up after the watcher is added; the watcher only runs on later edits, by which
        // time this field is set.
        mTextNum = (TextView) findViewById(R.id.weibosdk_text_limit);
        mTextNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContentEt.setText("");
            }
        });

        mContactLayout = (ViewGroup) findViewById(R.id.contact_layout);
        mContactStateView = (TextView) findViewById(R.id.contact_state);

        mMailLayout = (ViewGroup) findViewById(R.id.mail_layout);
        mMailStateView = (TextView) findViewById(R.id.mail_state);
    }

    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUBMIT:
                        handleSubmit(msg.arg1);
                        break;

                    default:
                        break;
                }
            }

            private void handleSubmit(int result) {
                // A result of 0 shows a toast and keeps the text; any other value clears the
                // editor and shows the success dialog.
                if (result == 0) {
                    showToast(R.string.update_fail);
                } else {
                    showTipDialog(R.string.localmgt_success_txt);
                    mContentEt.setText("");
                }
            }
        };
    }

    private void showTipDialog(int title) {
        // Skipped while finishing, since a submit result can arrive after the screen has started
        // closing.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(getString(title)).setMessage(getString(R.string.localmgt_success_content_txt)).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        }
    }

    private void submitMsg() {
        HikStat.onEvent(HikAction.MORE_suggestCommit);
        // The trimmed text is what gets sent, so input made only of spaces counts as empty and is
        // not posted.
        String content = mContentEt.getText().toString().trim();
        if (content.equals("")) {
            showToast(R.string.localmgt_input_content_txt);
        } else {
            final Feedback mFeedback = new Feedback();
            mFeedback.setSession(VideoGoNetSDK.getInstance().getSessionId());
            mFeedback.setFeedbackType(mFeedbackType + "");
            mFeedback.setFeedbackContent(content);

            // The request runs on the task pool, off the UI thread, and its outcome returns
            // through sendMessage.
            ThreadManager.getTaskPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        VideoGoNetSDK.getInstance();
                        Boolean sessionRet = (Boolean) RestfulUtils.postData(new FeedbackReq().buidParams(mFeedback), "/feedback",
                                new FeedbackResp());
                        // A null or false result and a VideoGoNetSDKException all report 0.
                        if (sessionRet != null && sessionRet.booleanValue()) {
                            sendMessage(MSG_SUBMIT, 1);
                        } else {
                            sendMessage(MSG_SUBMIT, 0);
                        }
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        sendMessage(MSG_SUBMIT, 0);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back calls finish directly and consumes the key, so the overridden exit animation
            // applies.
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public void sendMessage(int what, int arg) {
        // Messages are dropped if no handler exists yet.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so the screen leaves with no enter animation and the
        // fade-down exit.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
