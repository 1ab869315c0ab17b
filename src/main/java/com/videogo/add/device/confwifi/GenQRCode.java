/*
 * Builds the text of a QR code from the Wi-Fi details in the intent, shows it as an image for a
 * device to scan, and sets this window's brightness to 0.8. When the device config has
 * supportQrAdd equal to 2 the text uses the WIFI: format with escaped fields; otherwise it is the
 * name and password, plus BSSID and encryption number when present, on CRLF-separated lines. The
 * complete button returns RESULT_OK, which GenQRCodePrepareActivity uses to move on. Centering of
 * the content is posted so that measured heights exist when it runs.
 */
package com.videogo.add.device.confwifi;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.videogo.add.Constant;
import com.videogo.add.R;
import com.videogo.localmgt.confwifi.QRutil;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

public class GenQRCode extends RootActivity implements OnClickListener {
    private ImageView qrImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gen_qr_code);
        qrImage = (ImageView) this.findViewById(R.id.qr_code);
        this.findViewById(R.id.complete_btn).setOnClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.device_add_device_setup);
        titleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentLayout = findViewById(R.id.layout);
        // Center the content vertically in the space left below the title bar
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Rect rect = new Rect();
                View view = getWindow().getDecorView();
                view.getWindowVisibleDisplayFrame(rect);
                // Free height is the screen height minus the area above the visible frame, the
                // title bar and the content; for 1920 - 72 - 144 - 1200 = 504, the top and bottom
                // margins become 252 px each.
                final int sudolkuHeight = dm.heightPixels - rect.top - titleBar.getMeasuredHeight() - contentLayout.getMeasuredHeight();
                // Margins are changed only when there is spare space; the cast requires the
                // content's parent to be a FrameLayout.
                if (sudolkuHeight > 0) {
                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                    layoutParam.setMargins(Utils.dip2px(GenQRCode.this, 15),
                            sudolkuHeight / 2,
                            Utils.dip2px(GenQRCode.this, 15),
                            sudolkuHeight / 2);
                    contentLayout.setLayoutParams(layoutParam);
                }
            }
        });

        DeviceConfigPrama pramaInfo = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        String ssid = getIntent().getStringExtra(GatherWifiInfoActivity.ssidKey);
        String pwd = getIntent().getStringExtra(GatherWifiInfoActivity.pwdKey);
        StringBuilder sb = new StringBuilder();
        if (pramaInfo != null && pramaInfo.getDeviceConfigration() != null && pramaInfo.getSupportQrAdd() == 2) {
            Constant.PASSWORD_ENCRYPTION_TYPE_INDEX encryption = (Constant.PASSWORD_ENCRYPTION_TYPE_INDEX) getIntent().getSerializableExtra(GatherWifiInfoActivity.encryptionKey);
            // When no enum extra was passed, the type is inferred from the password: empty gives
            // NONE, anything else gives WPA.
            if (encryption == null) {
                if (TextUtils.isEmpty(pwd)) {
                    encryption = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.NONE;
                } else {
                    encryption = Constant.PASSWORD_ENCRYPTION_TYPE_INDEX.WPA;
                }
            }
            // Indexed by ordinal, so PASSWORD_ENCRYPTION_TYPES must follow the enum declaration order.
            String label = Constant.PASSWORD_ENCRYPTION_TYPES[encryption.ordinal()];
            // Standard Wi-Fi QR format: WIFI:T:<type>;S:<ssid>;P:<password>;
            sb = new StringBuilder("WIFI:T:").append(label).append(';')
                    .append("S:").append(escapeWifiQr(ssid)).append(';')
                    .append("P:").append(escapeWifiQr(pwd)).append(';');
        } else {
            // Plain format: name Home and password abc give Home\r\nabc; with a BSSID and type 2
            // the text continues \r\n<bssid>\r\n2. A missing password extra is appended as the
            // text null.
            sb.append(ssid).append("\r\n").append(pwd);
            if (getIntent().hasExtra(GatherWifiInfoActivity.bssidKey)) {
                String bssidKey = getIntent().getStringExtra(GatherWifiInfoActivity.bssidKey);
                // Defaults to 0 when the BSSID is present but the type extra is not.
                int encryption = getIntent().getIntExtra(GatherWifiInfoActivity.pwdTypeKey, 0);
                sb.append("\r\n").append(bssidKey).append("\r\n").append(encryption);
            }
        }
        String content = sb.toString();
        LogUtil.debugLog("qrssid", ssid);
        qrImage.setImageBitmap(QRutil.generateQrBitmap(content));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applies only to this activity's window, as a fraction of full brightness.
        lp.screenBrightness = 0.8f;
        getWindow().setAttributes(lp);
    }

    /**
     * Declared after onCreate but assigned inside it; the posted Runnable reads both later.
     */
    TitleBar titleBar;
    View contentLayout;

    /**
     * Backslash-escapes the delimiter characters \ ; , and : so a name cannot break the WIFI:
     * fields; a;b becomes a\;b. Null returns null, which StringBuilder.append then writes as null.
     */
    private static String escapeWifiQr(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == ';' || c == ',' || c == ':') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.complete_btn) {
            // RESULT_OK is what GenQRCodePrepareActivity checks before continuing; the back button
            // leaves without it.
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
