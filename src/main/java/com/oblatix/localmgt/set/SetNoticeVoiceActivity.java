/*
 * Screen for choosing between a slight and a strong notification sound: it reads the current
 * choice from LocalInfo, marks it with a check view, and on each tap saves the choice through
 * setNoticeVoiceStrong and plays a preview through NoticeVoiceUtil. finish clears the "new" flag
 * and persists it, so SetActivity stops showing its marker once this page has been visited.
 * onDestroy stops any preview still playing.
 */
package com.oblatix.localmgt.set;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.oblatix.R;
import com.oblatix.androidpn.NoticeVoiceUtil;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;

public class SetNoticeVoiceActivity extends RootActivity implements OnClickListener {
    private LocalInfo loacalInfo;
    private View noticeCheckSlight, noticeCheckStrong;
    /**
     * Mirrors the selected voice; true means strong.
     */
    private boolean mNoticeVoiceStrong = false;
    private View mNoticeStrongNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_notice_voice_page);
        
        loacalInfo = LocalInfo.getInstance();
        mNoticeVoiceStrong = loacalInfo.isNoticeVoiceStrong;

        mNoticeStrongNew = findViewById(R.id.notice_strong_new);

        noticeCheckSlight = findViewById(R.id.notice_check_slight);
        noticeCheckStrong = findViewById(R.id.notice_check_strong);
        // INVISIBLE rather than GONE keeps the space of the hidden check mark, so the rows do not
        // shift when the selection changes.
        if (loacalInfo.isNoticeVoiceStrong) {
            noticeCheckSlight.setVisibility(View.INVISIBLE);
            noticeCheckStrong.setVisibility(View.VISIBLE);
        } else {
            noticeCheckSlight.setVisibility(View.VISIBLE);
            noticeCheckStrong.setVisibility(View.INVISIBLE);
        }
        // The marker is only ever shown here; otherwise it keeps its layout default.
        if (loacalInfo.isNoticeVoiceNew) {
            mNoticeStrongNew.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.lly_notice_slight:
            HikStat.onEvent(HikAction.ACTION_FUNCTION_SET_NOTIFY_SOFT);
            mNoticeVoiceStrong = false;
            loacalInfo.setNoticeVoiceStrong(mNoticeVoiceStrong);
            noticeCheckSlight.setVisibility(View.VISIBLE);
            noticeCheckStrong.setVisibility(View.INVISIBLE);

            // Plays the slight sound as a preview right after the choice is saved.
            NoticeVoiceUtil.play(this, false);
            break;
        case R.id.lly_notice_strong:
            HikStat.onEvent(HikAction.ACTION_FUNCTION_SET_NOTIFY_LOUD);
            mNoticeVoiceStrong = true;
            loacalInfo.setNoticeVoiceStrong(mNoticeVoiceStrong);
            noticeCheckSlight.setVisibility(View.INVISIBLE);
            noticeCheckStrong.setVisibility(View.VISIBLE);

            NoticeVoiceUtil.play(this, true);
            // Picking strong hides the "new" marker for the rest of this visit; choosing slight
            // leaves it visible.
            mNoticeStrongNew.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public void finish() {
        // Any call to finish, including the back_btn case, clears the flag in memory and persists
        // it when the editor exists.
        loacalInfo.isNoticeVoiceNew = false;
        if (loacalInfo.editor != null) {
            loacalInfo.editor.putBoolean("is_notice_voice_new", false);
            loacalInfo.editor.commit();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Stops the preview so that playback does not continue after the screen is destroyed.
        NoticeVoiceUtil.stop();
        super.onDestroy();
    }
}
