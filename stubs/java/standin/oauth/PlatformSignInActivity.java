/* Stand-in for the sign-in screen of a third-party platform (Facebook, Google), whose SDK and servers
 * can't be had here. Like the platform's own screen it asks for the platform account and hands back
 * the platform's user id and access token in an OpenAccessInfo ("com.homeldlc.EXTRA_LOGIN_OAUTH"); the
 * id and token follow from the platform and the account, so the same account always comes back alike. */
package standin.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenService;
import com.videogo.util.MD5Util;

public class PlatformSignInActivity extends Activity {

    /** The platform's name, as OpenService.OAuthType names it. */
    public static final String EXTRA_PLATFORM = "platform";

    private String mPlatform;
    private EditText mAccountEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatform = getIntent().getStringExtra(EXTRA_PLATFORM);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(mPlatform);
        title.setTextSize(22);
        layout.addView(title);
        mAccountEt = new EditText(this);
        mAccountEt.setId(android.R.id.edit);
        mAccountEt.setHint("E-mail or phone");
        layout.addView(mAccountEt);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Continue");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signIn);
        setContentView(layout);
    }

    /**
     * Any non-empty account is taken, with no password. The user id and token are derived from the
     * platform and the account alone, whereas the platform's own screen checks the account and
     * issues tokens of its own.
     */
    private void signIn() {
        String account = mAccountEt.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        String userId = MD5Util.getMD5String(mPlatform + ":" + account);
        OpenAccessInfo info = new OpenAccessInfo(mPlatform, userId, MD5Util.getMD5String(userId + ":token"), account, null);
        setResult(RESULT_OK, new Intent().putExtra(OpenService.EXTRA_LOGIN_OAUTH, info));
        finish();
    }
}
