/*
 * Collects the Wi-Fi name, password and encryption type to give a device, pre-filling the name
 * from the phone's current Wi-Fi connection. onCreate reads the current connection and the device
 * config from the intent, picks a starting encryption type, and wires the text watchers and
 * buttons. The next button copies the incoming extras plus all input into an intent for
 * GenQRCodePrepareActivity. The encryptionType field is shared by onCreate, the encryption picker
 * and onClick, and updateEncryptionView mirrors it into the label and the password field's enabled
 * state. Any result from the next screen is passed up and this screen closes.
 */
package com.videogo.add.device.confwifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.Constant;
import com.videogo.add.R;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.MMAlert;
import com.videogo.widget.TitleBar;

import java.util.List;

import org.parceler.Parcels;

public class GatherWifiInfoActivity extends RootActivity implements OnClickListener {
    /**
     * Extra keys written here and read back by GenQRCode through these same fields; they are
     * static but not final, so reassigning one changes both sides at once.
     */
    public static String ssidKey = "ssid_key";
    public static String pwdKey = "pwd_key";
    public static String bssidKey = "bssid_key";
    public static String pwdTypeKey = "pwd_type_key";
    /**
     * Under this key the extra holds the enum value itself, read back as a Serializable, not as an
     * int.
     */
    public static String encryptionKey = "enctyption";
    private EditText wifiSsidEdit;
    private EditText wifiPwdEdit;
    @BindView(R.id.encryption_type_textview)
    TextView mEncryptionTypeTextview;
    @BindView(R.id.encryption_type_tablerow)
    LinearLayout mEncryptionTypeTablerow;
    private TitleBar titleBar;
    /**
     * SSID of the phone's current Wi-Fi with quotes removed, or null; onClick compares the typed
     * name with it to decide whether the BSSID and measured encryption type are added.
     */
    private String connectedSsid;
    private Button nextButton;
    private Button backButton;
    /**
     * Re-evaluates the next button after any edit of either field; enableNextButton enables it
     * whatever the text is, so an empty name is filtered in onClick instead.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            enableNextButton();
        }
    };

    /**
     * Null only until onCreate assigns it; updateEncryptionView switches on it, so it must be set
     * before that first call.
     */
    private Constant.PASSWORD_ENCRYPTION_TYPE_INDEX encryptionType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_confwifi);
        ButterKnife.bind(this);
        wifiSsidEdit = (EditText) this.findViewById(R.id.wifi_ssid);
        wifiPwdEdit = (EditText) this.findViewById(R.id.wifi_pwd);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nextButton = (Button) this.findViewById(R.id.next_btn);
        backButton = (Button) this.findViewById(R.id.back_btn);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleBar.setTitle(R.string.device_add_device_setup);
        titleBar.setOnBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes, so the quotes are
        // removed before the name is shown or compared.
        WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wm.getConnectionInfo().getSSID();
        connectedSsid = ssid != null ? stripQuotes(ssid) : null;
        ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConnected = network.isConnected();
        // The name is pre-filled only when Wi-Fi is actually connected and a name was read;
        // otherwise the field starts empty for the user to type.
        if (isWifiConnected && !TextUtils.isEmpty(connectedSsid)) {
            wifiSsidEdit.setText(connectedSsid);
            wifiSsidEdit.setSelection(connectedSsid.length());
        } else {
            wifiSsidEdit.setText("");
        }
        // Watchers are attached after the initial setText so pre-filling does not trigger them;
        // enableNextButton is called once at the end instead.
        wifiSsidEdit.addTextChangedListener(textWatcher);
        wifiPwdEdit.addTextChangedListener(textWatcher);

        // Only 1 (WEP) starts as WEP; both 0 (open or no matching saved network) and 2 (WPA
        // family) start as WPA, so an open network shows WPA until the user picks otherwise or
        // leaves the password empty.
        if (getCurrentEncryptionType() == 1) {
            encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP;
        } else {
            encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA;
        }

        // The encryption row is made visible only when supportQrAdd is 2; GenQRCode applies the
        // same test to choose the WIFI: format, which is the only place the chosen enum is used.
        DeviceConfigPrama pramaInfo = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        if (pramaInfo != null && pramaInfo.getDeviceConfigration() != null && pramaInfo.getSupportQrAdd() == 2) {
            mEncryptionTypeTablerow.setVisibility(View.VISIBLE);
        }
        updateEncryptionView();
        enableNextButton();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void enableNextButton() {
        nextButton.setEnabled(true);
    }

    /**
     * Removes every double quote, not only the outer pair; "\"Home\"" becomes Home.
     */
    private static String stripQuotes(String s) {
        return s.replaceAll("\"", "");
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.fade_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the next screen returns, cancel included, becomes this screen's result and the
        // screen closes; requestCode and data are not looked at.
        this.setResult(resultCode);
        this.finish();
    }

    /**
     * Scans the saved networks for the one whose quote-stripped SSID and network id both match the
     * current connection, then classifies it; returns 0 when the list is null or nothing matches.
     */
    private int getCurrentEncryptionType() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                String configSsid = config.SSID;
                if (!TextUtils.isEmpty(configSsid)) {
                    configSsid = configSsid.replace("\"", "");
                }
                // Matching the network id as well separates saved entries that share the same
                // name.
                if (wifiInfo.getSSID().replace("\"", "").equals(configSsid) && wifiInfo.getNetworkId() == config.networkId) {
                    return encryptionTypeOf(config);
                }
            }
        }
        return 0;
    }

    // 2 for WPA/802.1X networks, 1 for WEP, 0 for open networks
    private static int encryptionTypeOf(WifiConfiguration wc) {
        // The WPA-family checks run first, so a config with both a WPA key-management bit and a
        // WEP key gives 2; only slot 0 of wepKeys decides between 1 and 0.
        if (wc.allowedKeyManagement.get(KeyMgmt.WPA_PSK)
                || wc.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                || wc.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return 2;
        }
        return wc.wepKeys[0] == null ? 0 : 1;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_btn) {
            // The name is trimmed before the empty check and before it is sent, while the password
            // is sent untrimmed; an empty or blank name makes the click do nothing.
            String ssid = wifiSsidEdit.getText().toString().trim();
            if (!ssid.equals("")) {
                Intent intent = new Intent(this, GenQRCodePrepareActivity.class);
                // All incoming extras, the device config among them, are copied forward so
                // GenQRCodePrepareActivity and GenQRCode can read them.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                // Re-puts the show-done flag so that it is present as false when the caller did
                // not supply it.
                intent.putExtra("com.homeldlc.EXTRA_IS_SHOW_DONE", getIntent().getBooleanExtra("com.homeldlc.EXTRA_IS_SHOW_DONE", false));
                intent.putExtra(ssidKey, ssid);
                intent.putExtra(pwdKey, wifiPwdEdit.getText().toString());
                // An empty password overrides the chosen type with NONE, and the field keeps NONE
                // afterwards if the user comes back to this screen.
                if (TextUtils.isEmpty(wifiPwdEdit.getText().toString())) {
                    encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE;
                }
                intent.putExtra(encryptionKey, encryptionType);

                // The BSSID and measured type describe the current connection, so they are added
                // only when the typed name equals it; a null connectedSsid never matches.
                // GenQRCode appends both in its plain format when bssidKey is present.
                if (ssid.equals(connectedSsid)) {
                    String value = null;
                    WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    String bssid = wm.getConnectionInfo().getBSSID();
                    value = bssid != null ? stripQuotes(bssid) : null;
                    intent.putExtra(bssidKey, value);
                    // Carries the int 0, 1 or 2 from getCurrentEncryptionType, separate from the
                    // enum stored under encryptionKey.
                    intent.putExtra(pwdTypeKey, getCurrentEncryptionType());
                }
                this.startActivityForResult(intent, 1);
            }

        } else if (id == R.id.back_btn) {
            finish();
        }

    }

    /**
     * Picker positions map 0 to WEP, 1 to WPA and 2 to none, so the string array order must match
     * the switch below.
     */
    @OnClick(R.id.encryption_type_tablerow)
    public void onViewClicked() {
        MMAlert.showAlert(
                GatherWifiInfoActivity.this,
                new String[]{getString(R.string.wifi_encryption_wep),
                        getString(R.string.wifi_encryption_WPA),
                        getString(R.string.wifi_encryption_none)
                },
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.WEP;
                                break;
                            case 1:
                                encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA;
                                break;
                            case 2:
                                // Choosing none clears the password; this fires the text watcher.
                                wifiPwdEdit.setText("");
                                encryptionType = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE;
                                break;
                            default:
                                break;
                        }
                        updateEncryptionView();
                    }
                }
        );
    }

    /**
     * NONE disables the password field so no password can be typed for an open network; WEP and
     * WPA re-enable it.
     */
    private void updateEncryptionView() {
        switch (encryptionType) {
            case WEP:
                mEncryptionTypeTextview.setText(R.string.wifi_encryption_wep);
                wifiPwdEdit.setEnabled(true);
                break;
            case WPA:
                mEncryptionTypeTextview.setText(R.string.wifi_encryption_WPA);
                wifiPwdEdit.setEnabled(true);
                break;
            case NONE:
                mEncryptionTypeTextview.setText(R.string.wifi_encryption_none);
                wifiPwdEdit.setEnabled(false);
                break;
            default:
                break;
        }
    }


}
