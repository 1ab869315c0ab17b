/*
 * Lets a user add a new alarm receiver for a device, or edit or delete an existing one, and picks
 * the mode from the launching intent's extras. onCreate builds the listener objects first, then
 * initData fills the form and attaches them for the chosen mode. Saving checks the name and phone.
 * If the receiver is new, or its area code plus phone differ from the stored ones, saving first
 * goes through a phone verification screen, and onActivityResult runs the add or update only when
 * that screen returns success. The delete, modify and add requests run asynchronously through
 * A1SRepository with a wait dialog shown until a result or error arrives, and each closes the
 * screen on success.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.accountmgt.AreaSelectActivity;
import com.oblatix.accountmgt.VerifyCodeActivity;
import com.oblatix.ezdatasource.AsyncListener;
import com.oblatix.ezdatasource.From;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.device.A1SRepository;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.restful.bean.resp.AlarmReceiverInfo;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.dialog.EZDialog;

/**
 * <p>
 * <ReceiverEditActivity>
 * 主要实现的功能有：<br>
 * <br>
 * 1、告警接受者信息添加、编辑、删除<br>
 *
 */
public class ReceiverEditActivity extends BaseActivity<OperatorSettingContract.Presenter> {

    /**
     * Log tag used by every LogUtil call in this activity.
     */
    private static final String TAG = "ReceiverEditActivity";
    /**
     * title_bar title栏
     */
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * edit_receiver_hint
     */
    @BindView(R.id.edit_receiver_hint)
    TextView hint;
    /**
     * receiver_name_et 接受者名
     */
    @BindView(R.id.receiver_name_et)
    EditText nameEt;
    /**
     * name_del_iv 删除名
     */
    @BindView(R.id.name_del_iv)
    ImageButton nameEmptyIb;
    /**
     * area_code_text 区号
     */
    @BindView(R.id.area_code_text)
    TextView areaCodeTv;
    /**
     * phone_et 电话号
     */
    @BindView(R.id.phone_et)
    EditText phoneEt;
    /**
     * phone_del_iv 删除电话号
     */
    @BindView(R.id.phone_del_iv)
    ImageButton phoneEmptyIb;
    /**
     * calling_notify_cb 电话通知cb
     */
    @BindView(R.id.calling_notify_cb)
    CheckBox callingNotifyCb;
    /**
     * message_notify_cb 信息通知cb
     */
    @BindView(R.id.message_notify_cb)
    CheckBox messageNotifyCb;
    /**
     * delete_receiver_bt 删除接受者btn
     */
    @BindView(R.id.delete_receiver_bt)
    Button deleteReceiverBt;

    /**
     * Receiver passed in by the caller; null means the screen is adding a new receiver, and
     * non-null means editing, in which case it also holds the stored values that saving compares
     * against.
     */
    private AlarmReceiverInfo alarmReceiverInfo;
    /**
     * Progress dialog shown during each server request and dismissed in both the success and error
     * callbacks.
     */
    private WaitDialog waitDialog;

    //传递的设备序列号
    private String deviceSerial;
    //region TextWatcher
/**
 * nameEtTextwatcher 名字TextWatcher
 */
private TextWatcher nameEtTextwatcher;
    /**
     * phoneEtTextwatcher 电话TextWatcher
     */
    private TextWatcher phoneEtTextwatcher;
    //endregion

    //region onclickListener
/**
 * areaCodeListener 区号页面Listener
 */
    private View.OnClickListener areaCodeListener;
    /**
     * nameEmptyListener 名记录删除Listener
     */
    private View.OnClickListener nameEmptyListener;
    /**
     * phoneEmptyListener 电话记录删除Listener
     */
    private View.OnClickListener phoneEmptyListener;
    /**
     * saveClickListerer 保存Listener
     */
    private View.OnClickListener saveClickListerer;
    /**
     * Request codes that let onActivityResult tell the area picker's result from the phone
     * verification result.
     */
    private static final int REQUEST_CODE_AREA = 1;
    private static final int REQUEST_VERIFY_PHONE = 2;
    //endregion

    //region INIT

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_receiver_edit);
        // Binds the annotated view fields and the delete button's click handler, so the setup
        // below can use the views.
        ButterKnife.bind(this);
        // initListeners must run before initData, because the show methods called from initData
        // attach these listener objects and would otherwise attach null.
        initListeners();
        initData();
    }

    /**
     * 初始化操作
     */
    private void  initListeners(){
        // Not cancelable, so the user cannot dismiss it and keep editing the form while a request
        // is pending.
        waitDialog = new WaitDialog(this);
        waitDialog.setCancelable(false);
        //Name输入框字数限制
        nameEtTextwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, not the field's total
                // length.
                nameEmptyIb.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                // Measures the name in encoded bytes, not characters, so multi-byte text reaches
                // the limit sooner; in UTF-8, twelve three-byte characters give 36 bytes and
                // trigger the toast. The text is not cut here, the toast only warns.
                if (s.toString().getBytes().length >= 35) {
                    showToast(String.format(getString(R.string.receiver_name_hint), 35));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //Phone输入框删除按钮显示
        phoneEtTextwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEmptyIb.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        areaCodeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the area picker; its result comes back under REQUEST_CODE_AREA and
                // replaces the area code text.
                Intent intent = new Intent(ReceiverEditActivity.this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(intent, REQUEST_CODE_AREA);
            }
        };

        nameEmptyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameEt.setText("");
                // Restores the limit hint, formatted with the same 35 that the name watcher
                // checks.
                nameEt.setHint(String.format(getString(R.string.receiver_name_hint), 35));
            }
        };

        phoneEmptyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneEt.setText("");
            }
        };

        saveClickListerer = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Name and phone are trimmed, but the area code is taken as displayed, including
                // the leading plus sign that onActivityResult adds.
                String name = nameEt.getText().toString().trim();
                final String phone = phoneEt.getText().toString().trim();
                final String areaCode = areaCodeTv.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.receiver_name_empty_toast);
                } else if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.receiver_phone_empty_toast);
                } else if (alarmReceiverInfo == null || !(alarmReceiverInfo.getAreaCode() + alarmReceiverInfo.getPhone()).equalsIgnoreCase(areaCode + phone)) {
                    // 新号码需先验证
                    EZDialog.Builder builder = new EZDialog.Builder(ReceiverEditActivity.this);
                    // This branch runs when adding, or when the joined area code and phone differ,
                    // ignoring case, from the stored ones. For example, stored "+1" and "2345"
                    // against shown "+1" and "2346" compares "+12345" with "+12346" and asks for
                    // verification. An unchanged number skips this dialog.
                    builder.message = getResources().getString(R.string.receiver_dialog_check_hint) + areaCode + phone;
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ReceiverEditActivity.this, VerifyCodeActivity.class);
                                    // The verification screen gets the number without the plus
                                    // sign, so "+1" and "2345" become "12345".
                                    intent.putExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO", areaCode.replace("+", "") + phone);
                                    intent.putExtra("com.homeldlcEXTRA_GET_VERIFYCODE_BIZ_TYPE", "ADD_ALARM_CONTACT");
                                    // Nothing is saved here; a RESULT_OK from verification under
                                    // REQUEST_VERIFY_PHONE makes onActivityResult run the add or
                                    // update.
                                    startActivityForResult(intent, REQUEST_VERIFY_PHONE);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                } else {
                    // Reached only when editing with an unchanged number, so no verification is
                    // needed; the name and notification flags may still have changed.
                    if(alarmReceiverInfo != null){
                        updateReceiverInfo();
                    }else{
                        addReceiverInfo();
                    }
                }
            }
        };
    }

    /**
     * 数据初始化
     */
    private void initData(){
        //获取传递过来的设备序列号和告警接收者对象
        deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // Whether this extra is present decides the mode: present shows the edit form filled with
        // its values, absent shows the empty add form. The device serial read above is passed to
        // every repository call.
        alarmReceiverInfo = getIntent().getParcelableExtra("com.homeldlcEXTRA_RECEIVER_INFO");
        if (alarmReceiverInfo != null) {
            showEditReceiver(alarmReceiverInfo);
        } else {
            showAddReceiver();
        }
    }

    /**
     * 更新状态
     */
    private void updateStatus(){
        // Puts the cursor at the end of the name; it runs from onResume, so this also happens
        // after returning from the picker or verification screens.
        nameEt.setSelection(nameEt.getText().length());
    }

    /**
     *  默认接收人的处理
     * @param alarmReceiverInfo 告警接收者信息
     */
    private void showDefaultReceiver(final AlarmReceiverInfo alarmReceiverInfo){
        mTitleBar.setTitle(R.string.default_alarm_receiver);
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(R.string.save_txt, saveClickListerer);
        hint.setVisibility(View.GONE);
        phoneEt.setClickable(false);
        phoneEt.setFocusable(false);
        phoneEt.setFocusableInTouchMode(false);
        phoneEt.setBackground(null);
        phoneEmptyIb.setVisibility(View.GONE);
        areaCodeTv.setVisibility(View.GONE);
        deleteReceiverBt.setVisibility(View.GONE);
        phoneEt.setPadding(0,0,0,0);
        nameEt.addTextChangedListener(nameEtTextwatcher);
        nameEt.setText(alarmReceiverInfo.getName());
        areaCodeTv.setText(alarmReceiverInfo.getAreaCode());
        phoneEt.setText(alarmReceiverInfo.getPhone());
        callingNotifyCb.setChecked(alarmReceiverInfo.getEnablePhone() == 1);
        messageNotifyCb.setChecked(alarmReceiverInfo.getEnableSms() == 1);
        nameEmptyIb.setOnClickListener(nameEmptyListener);

    }

    /**
     * 展示修改接收人内容
     * @param alarmReceiverInfo 告警接收者信息
     */
    private void showEditReceiver(final AlarmReceiverInfo alarmReceiverInfo){
        //显示修改页面信息
        mTitleBar.setTitle(R.string.edit_alarm_receiver);
        // In edit mode the delete button stays visible, because only here is alarmReceiverInfo
        // available for deleteReceiver.
        hint.setText(R.string.receiver_edit_hint);
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(R.string.save_txt, saveClickListerer);
        // The watchers are added before setText, so the prefilled values already update the clear
        // buttons and show the length toast for a long stored name.
        nameEt.addTextChangedListener(nameEtTextwatcher);
        nameEt.setText(alarmReceiverInfo.getName());
        phoneEt.addTextChangedListener(phoneEtTextwatcher);
        areaCodeTv.setText(alarmReceiverInfo.getAreaCode());
        phoneEt.setText(alarmReceiverInfo.getPhone());
        // The flags are stored as 1 for on; any other value leaves the box unchecked.
        callingNotifyCb.setChecked(alarmReceiverInfo.getEnablePhone() == 1);
        messageNotifyCb.setChecked(alarmReceiverInfo.getEnableSms() == 1);
        areaCodeTv.setOnClickListener(areaCodeListener);
        nameEmptyIb.setOnClickListener(nameEmptyListener);
        phoneEmptyIb.setOnClickListener(phoneEmptyListener);
    }

    /**
     * 显示添加接收人页面
     */
    private void showAddReceiver() {
        mTitleBar.setTitle(R.string.add_alarm_receiver);
        hint.setText(R.string.receiver_add_hint);
        nameEt.setHint(String.format(getString(R.string.receiver_name_hint), 35));
        mTitleBar.addBackButton();
        mTitleBar.addRightButton(R.string.save_txt, saveClickListerer);
        // Hiding the delete button keeps deleteReceiver, which reads alarmReceiverInfo, out of
        // reach in add mode.
        deleteReceiverBt.setVisibility(View.GONE);
        nameEt.addTextChangedListener(nameEtTextwatcher);
        phoneEt.addTextChangedListener(phoneEtTextwatcher);
        // The add form starts empty, so both clear buttons stay hidden until the watchers show
        // them on input.
        nameEmptyIb.setVisibility(View.GONE);
        phoneEmptyIb.setVisibility(View.GONE);
        areaCodeTv.setOnClickListener(areaCodeListener);
        nameEmptyIb.setOnClickListener(nameEmptyListener);
        phoneEmptyIb.setOnClickListener(phoneEmptyListener);
    }
//endregion

    //region 删除/修改/添加
    @OnClick(R.id.delete_receiver_bt)
    void deleteReceiver() {
        // Called through the generated binding when the delete button is clicked; removal happens
        // only after the user confirms.
        LogUtil.debugLog(TAG, "deleteReceiver: ");
        //删除接受者对话框
        new EZDialog.Builder(this).setMessage(R.string.comfirm_delete_receiver)
                .setButton(DialogInterface.BUTTON_POSITIVE, android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //服务器删除接收者
                                waitDialog.show();
                                // Deletes by device serial and the stored receiver name. On
                                // success the screen closes; on failure it stays open with the
                                // form unchanged.
                                A1SRepository
                                        .deleteReceiver
                                                (deviceSerial, alarmReceiverInfo.getName())
                                        .asyncGet(new AsyncListener<BaseRespV3, VideoGoNetSDKException>() {
                                            @Override
                                            public void onResult(BaseRespV3 data, From from) {
                                                //成功删除
                                                waitDialog.dismiss();
                                                showToast(R.string.delete_success);
                                                LogUtil.debugLog(TAG, "onResult: "+data.toString());
                                                finish();
                                            }

                                            @Override
                                            public void onError(VideoGoNetSDKException e) {
                                                waitDialog.dismiss();
                                                // 删除失败
                                                showToast(R.string.delete_quickly_locate_fail);
                                                LogUtil.errorLog(TAG, "onError: "+e.toString());
                                            }
                                        });
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 修改操作
     */
    private void updateReceiverInfo() {
        LogUtil.debugLog(TAG, "updateReceiverInfo: ");
        final String areaCode = areaCodeTv.getText().toString();
        String name = nameEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        // A checked box maps to 1 and an unchecked one to 0, the same encoding the show methods
        // read back with == 1.
        final int enableSms = messageNotifyCb.isChecked() ? 1 : 0;
        final int enablePhone = callingNotifyCb.isChecked() ? 1 : 0;

        // Compares each edited value with the stored receiver: name and phone with equals after
        // trimming, area code with TextUtils.equals, flags as 0 or 1. If nothing differs, the
        // screen closes without a request.
        if (!(alarmReceiverInfo.getName()).equals(name)
                || !(alarmReceiverInfo.getPhone()).equals(phone)
                || !TextUtils.equals(alarmReceiverInfo.getAreaCode(), areaCode)
                || alarmReceiverInfo.getEnablePhone() != enablePhone
                || alarmReceiverInfo.getEnableSms() != enableSms) {
            waitDialog.show();
            //服务器更新接收人信息
            A1SRepository.modifyReceiver(deviceSerial, alarmReceiverInfo.getName(), areaCode, phone, name, enableSms, enablePhone).asyncGet(new AsyncListener<BaseRespV3, VideoGoNetSDKException>() {
                @Override
                public void onResult(BaseRespV3 data, From from) {
                    //更新成功
                    waitDialog.dismiss();
                    showToast(R.string.set_bright_succ);
                    finish();
                }

                @Override
                public void onError(VideoGoNetSDKException e) {
                    waitDialog.dismiss();
                    showToast(R.string.set_bright_fail);
                    LogUtil.errorLog(TAG, "onError: " + e.toString() + e.getErrorCode());
                }
            });
        } else {
            LogUtil.debugLog(TAG, "updateReceiverInfo: nothing changed");
            finish();
        }
    }

    /**
     * 添加接收人
     */
    private void addReceiverInfo() {
        LogUtil.debugLog(TAG, "addReceiverInfo: ");
        // There is no change check here, since a new receiver has no stored values to compare
        // against.
        waitDialog.show();
        final String areaCode = areaCodeTv.getText().toString();
        String phone = phoneEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        final int enableSms = messageNotifyCb.isChecked() ? 1 : 0;
        final int enablePhone = callingNotifyCb.isChecked() ? 1 : 0;
        //调用添加接口，添加告警接收人信息
        A1SRepository.addReceiver(deviceSerial, name, areaCode, phone, enableSms, enablePhone)
                .asyncGet(new AsyncListener<BaseRespV3, VideoGoNetSDKException>() {
            @Override
            public void onResult(BaseRespV3 data, From from) {
                //设置成功
                waitDialog.dismiss();
                showToast(R.string.set_bright_succ);
                LogUtil.debugLog(TAG, "onResult: "+data.toString());
                finish();
            }

            @Override
            public void onError(VideoGoNetSDKException e) {
                waitDialog.dismiss();
                showToast(R.string.set_bright_fail);
                LogUtil.errorLog(TAG, "onError: "+e.toString() + e.getErrorCode());
            }
        });
    }
    //endregion
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the child activities started for a
        // result.
        updateStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases act only on RESULT_OK, so a cancelled picker or verification leaves the form
        // as it was.
        switch (requestCode) {
            case REQUEST_CODE_AREA:
                if (Activity.RESULT_OK == resultCode) {
                    AreaItem area = (AreaItem) data.getSerializableExtra("areaItem");
                    if (area != null) {
                        // Adds the plus sign, which the save path keeps in areaCode and strips
                        // again before verification.
                        areaCodeTv.setText("+" + area.getTelephoneCode());
                    }
                }
                break;
            case REQUEST_VERIFY_PHONE:
                if (Activity.RESULT_OK == resultCode) {
                    // Makes the same choice as the direct save path: an existing receiver is
                    // updated, otherwise a new one is added.
                    if (alarmReceiverInfo != null) {
                        updateReceiverInfo();
                    } else {
                        addReceiverInfo();
                    }
                }
                break;
            default:
                break;
        }
    }
}
