/*
 * Shows the terminals bound to the account and lets the user delete some of them, in one of two
 * modes chosen by the USER_TERMINAL_ACTION extra. In the normal mode the list comes from a
 * background query thread that reports back through the handler. An Edit button in the title bar
 * turns on row selection. In check mode (USER_TERMINAL_CHECK_MODE) the list comes from the SDK's
 * stored login response, selection is always on, and enough terminals must be picked to get under
 * the account's limit; on success the user is sent back to login. A deletion either runs directly
 * through DeleteTerminalTask, or first goes through an SMS code request and
 * TerminalBindVerifyCodeActivity, whose result returns in onActivityResult.
 */
package com.oblatix.localmgt.accountsecurity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikHandler;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.thread.QueryUserTerminalThread;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import java.util.List;

public class UserTerminalActivity extends RootActivity
        implements View.OnClickListener,
        DeleteTerminalTask.DeleteTerminalListener,
        GetVerifyCodeForFeatureCode.GetVerifyCodeForFeatureCodeListener,
        UserTerminalAdapter.OnUserTerminalCheckedListener {
    public static final int TERMINAL_DELETE_REQUEST_CODE = 1;
    public static final String USER_TERMINAL_ACTION = "USER_TERMINAL_ACTION";
    public static final int USER_TERMINAL_CHECK_MODE = 1;
    /**
     * Holds 0 (normal) or USER_TERMINAL_CHECK_MODE, read once in initData; initUi, updateUI and
     * every callback branch on it.
     */
    private int mChcekMode = 0;
    private TextView userTerminalTitle;
    private ListView userTerminalList;
    private TextView userTerminalDeleteTv;
    /**
     * Created only outside check mode, so it stays null in check mode; every use of it sits in a
     * branch that check mode never reaches.
     */
    private CheckTextButton mCheckModeButton;
    private String mUserName;
    /**
     * Set only in check mode; updateUI and onUserTerminalChecked read its limit only in that mode.
     */
    private LoginRespData mTerminalData;
    private String mPwd;
    private TitleBar mTitleBar;
    private UserTerminalAdapter userTerminalAdapter = null;
    private HikHandler handler = new HikHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user has left the screen, so they are dropped once the
            // activity is finishing rather than touching views or starting a new finish.
            if (isFinishing())
                return;
            super.handleMessage(msg);
            switch (msg.what) {
                case 69: {
                    // The message object carries the terminal list; a fresh adapter replaces any
                    // earlier one, so the selection state starts out empty.
                    userTerminalAdapter = new UserTerminalAdapter(UserTerminalActivity.this, (List<BindTerminal>) msg.obj, UserTerminalActivity.this);
                    userTerminalList.setAdapter(userTerminalAdapter);
                    updateUI();
                    break;
                }
                case 70:
                    // A failed query leaves nothing to manage, so the screen closes after the
                    // error toast.
                    Utils.showErrorToast(UserTerminalActivity.this, msg.arg1, R.string.get_user_terminal_fail);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_terminal_layout);
        // initData must run first, because initUi reads mChcekMode to decide whether to create the
        // Edit button.
        this.initData();
        this.initUi();
        this.initListener();
        if (this.mChcekMode != USER_TERMINAL_CHECK_MODE) {
            this.queryDetail();
        } else {
            // Check mode uses the bind list already held in the SDK's login response instead of
            // querying the server again.
            this.mTerminalData = VideoGoNetSDK.getInstance().loginRespData;
            this.userTerminalAdapter = new UserTerminalAdapter(this, mTerminalData.getBindTerminalList(), this);
            this.userTerminalList.setAdapter(this.userTerminalAdapter);
            this.updateUI();
        }
    }

    private void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.mChcekMode = intent.getIntExtra(USER_TERMINAL_ACTION, 0);
            // These extras are only used to request the SMS code before a verified delete.
            this.mPwd = intent.getStringExtra("com.homeldlcEXTRA_PWD");
            this.mUserName = intent.getStringExtra("com.homeldlcEXTRA_USERNAME");
        }
    }

    private void updateUI() {
        int count = 0;
        int totalCount = 0;
        if (this.userTerminalAdapter != null) {
            totalCount = this.userTerminalAdapter.getCount();
        }
        // In check mode the list is always editable. The title shows the limit, the listed count
        // and how many must be removed. One extra slot is added to the count before comparing it
        // with the limit. Example: 5 listed and a limit of 3 gives totalCount 6 and count 3, so
        // the title reads 3, 5, 3 and Delete stays enabled only once 3 or more rows are checked.
        this.userTerminalTitle.setVisibility(View.VISIBLE);
        if (mChcekMode == USER_TERMINAL_CHECK_MODE) {
            this.userTerminalAdapter.setEditMode(true);
            totalCount++;
            count = totalCount - this.mTerminalData.getLimit();
            this.userTerminalTitle.setText(this.getString(R.string.user_terminal_prompt, this.mTerminalData.getLimit(), totalCount - 1, count));
            this.setUserTerminalDeleteTvEnabled(this.userTerminalAdapter.getCheckedNum() >= count);
        } else {
            // Normal mode: Edit and Delete are offered only when there is more than one terminal.
            // Delete is then hidden again unless Edit is checked, so the last visibility call
            // wins.
            mCheckModeButton.setVisibility(totalCount > 1 ? View.VISIBLE : View.INVISIBLE);
            this.userTerminalTitle.setText(String.format(this.getString(R.string.user_terminal_tip), totalCount));
            this.userTerminalDeleteTv.setVisibility(totalCount > 1 ? View.VISIBLE : View.GONE);
            this.setUserTerminalDeleteTvEnabled(this.userTerminalAdapter.getCheckedNum() > 0);
            this.userTerminalDeleteTv.setText(R.string.delete);
            this.userTerminalDeleteTv.setVisibility(!mCheckModeButton.isChecked() ? View.GONE : View.VISIBLE);
        }
    }

    private void queryDetail() {
        // Without a network no query is started and the list stays empty, but the screen stays
        // open.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, R.string.login_fail_network_exception);
        } else {
            new QueryUserTerminalThread(this, this.handler).start();
        }
    }

    private void initListener() {
        mTitleBar.setTitle(R.string.user_terminal_manager);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTerminalActivity.this.onBackPressed();
            }
        });
        userTerminalDeleteTv.setOnClickListener(this);
    }

    private void initUi() {
        mTitleBar = (TitleBar) super.findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.user_terminal_manager);
        // Clears the title bar's right area so that only the Edit button added below appears
        // there.
        mTitleBar.rightLayout.removeAllViews();
        this.userTerminalTitle = (TextView) this.findViewById(R.id.user_terminal_title);
        this.userTerminalList = (ListView) this.findViewById(R.id.user_terminal_list);
        this.userTerminalDeleteTv = (TextView) this.findViewById(R.id.user_terminal_delete_tv);
        if (this.mChcekMode != USER_TERMINAL_CHECK_MODE) {
            this.userTerminalDeleteTv.setVisibility(View.GONE);
            // The button toggles edit mode. setEditMode also clears all selections, so both
            // entering and cancelling edit mode start with nothing checked.
            mCheckModeButton = mTitleBar.addCheckTextButton(R.string.edit_txt, R.string.cancel, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    UserTerminalActivity.this.userTerminalAdapter.setEditMode(isChecked);
                    UserTerminalActivity.this.userTerminalAdapter.notifyDataSetChanged();
                    UserTerminalActivity.this.updateUI();
                }
            });
            mCheckModeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeHandler(handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_terminal_delete_tv:
                // Without hardware verification the delete needs an SMS code: the dialog's
                // positive button requests one, with feature value 1, and
                // onGetVerifyCodeForFeatureCodeSuccess continues the flow. Cancel does nothing.
                if (!VideoGoNetSDK.getInstance().hardwareVerified) {
                    new AlertDialog.Builder(this).setMessage(R.string.sms_terminal_delete_dialog).setPositiveButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HikStat.onEvent(HikAction.ACTION_user_terminal_limit_delete);
                            new GetVerifyCodeForFeatureCode(UserTerminalActivity.this, mUserName, mPwd, 1, UserTerminalActivity.this).execute();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).show();
                } else {
                    // Already verified: deletes the checked signs at once, passing an empty string
                    // as the second argument.
                    new DeleteTerminalTask(this, "", this.userTerminalAdapter.getCheckedSigns(), this).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any RESULT_OK return is treated as a finished verified
        // delete. In normal mode the checked rows are removed locally instead of re-querying, the
        // same follow-up as onDeleteTerminalSuccess.
        if (resultCode == RESULT_OK) {
            if (this.mChcekMode == USER_TERMINAL_CHECK_MODE) {
                ActivityUtils.goToLogin(UserTerminalActivity.this);
                this.finish();
            } else if (this.userTerminalAdapter != null) {
                this.userTerminalAdapter.deleteCheckedTerminal();
                this.userTerminalAdapter.setEditMode(false);
                this.userTerminalAdapter.notifyDataSetChanged();
                mCheckModeButton.setChecked(false);
                this.updateUI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In check mode, leaving this screen also returns the user to the login flow.
        if (this.mChcekMode == USER_TERMINAL_CHECK_MODE) {
            ActivityUtils.goToLogin(UserTerminalActivity.this);
        }
        this.finish();
    }

    @Override
    public void onUserTerminalChecked(BindTerminal bindTerminal) {
        // Fired on every checkbox change. It relabels Delete with the checked count and re-applies
        // the same enable rule as updateUI, e.g. 5 listed and a limit of 3 need 3 checked in check
        // mode, while normal mode needs at least one.
        int checkedNum = this.userTerminalAdapter.getCheckedNum();
        this.userTerminalDeleteTv.setText(checkedNum > 0 ? String.format(getString(R.string.user_terminal_delete), checkedNum) : getString(R.string.delete));
        if (this.mChcekMode == USER_TERMINAL_CHECK_MODE) {
            int totalCount = 0;
            if (this.userTerminalAdapter != null) {
                totalCount = this.userTerminalAdapter.getCount();
            }
            ++totalCount;
            this.setUserTerminalDeleteTvEnabled(checkedNum >= totalCount - this.mTerminalData.getLimit());
        } else {
            this.setUserTerminalDeleteTvEnabled(checkedNum > 0);
        }
    }

    private void setUserTerminalDeleteTvEnabled(boolean enabled) {
        // Guards the callbacks that may run before initUi has found the view. The background color
        // reflects the enabled state.
        if (this.userTerminalDeleteTv != null) {
            this.userTerminalDeleteTv.setEnabled(enabled);
            userTerminalDeleteTv.setBackgroundColor(enabled ? getResources().getColor(R.color.c1) : getResources().getColor(R.color.terminal_delete_bg_unenabled));
        }
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeSuccess(SmsRespInfo smsinfo) {
        // The checked signs are passed with TERMINAL_ACTION 1. The outcome returns under
        // TERMINAL_DELETE_REQUEST_CODE to onActivityResult.
        this.startActivityForResult(new Intent(this, TerminalBindVerifyCodeActivity.class)
                .putExtra("smsinfo", smsinfo)
                .putExtra("TERMINAL_ACTION", 1)
                .putExtra("TERMINAL_SIGNS", this.userTerminalAdapter.getCheckedSigns()), TERMINAL_DELETE_REQUEST_CODE);
        this.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeFail(int code, String error) {
        // Known server codes map to specific messages. Any other code gets the generic verify-code
        // failure message, passed with an extra true flag.
        switch (code) {
            case 101014:
                this.showToast(error, code, R.string.password_error);
                break;
            case 101013:
                this.showToast(error, code, R.string.login_user_name_error);
                break;
            case 101043:
                this.showToast(error, code, R.string.code_error_limit);
                break;
            case 101060:
                this.showToast(error, code, R.string.hardware_verify_account_not_bind_phone);
                break;
            case 101011:
                this.showToast(error, code, R.string.login_verify_code_error);
                break;
            case 101010:
                this.showToast(error, code, R.string.obtain_verify_code_fail);
                break;
            case 101012:
                this.showToast(error, code, R.string.verifytime_limited);
                break;
            default:
                this.showToast(error, code, R.string.register_get_verify_code_fail, true);
                break;
        }
    }

    @Override
    public void onDeleteTerminalSuccess() {
        Utils.showToast(this, R.string.delete_success);
        // In check mode a successful delete means the user can log in again, so the screen goes
        // straight to login without updating the list.
        if (this.mChcekMode == USER_TERMINAL_CHECK_MODE) {
            ActivityUtils.goToLogin(UserTerminalActivity.this);
            this.finish();
            return;
        }
        this.userTerminalAdapter.deleteCheckedTerminal();
        this.userTerminalAdapter.setEditMode(false);
        this.userTerminalAdapter.notifyDataSetChanged();
        mCheckModeButton.setChecked(false);
        this.updateUI();
    }

    @Override
    public void onDeleteTerminalFail(VideoGoNetSDKException e) {
        // The list and the current selection are left unchanged, so the user can retry.
        Utils.showToast(this, R.string.delete_fail);
    }
}
