/*
 * Shows the service terms in a web view with JavaScript enabled, loading the page string that
 * matches the current language mode. The close button just finishes the activity.
 */
package com.oblatix.localmgt.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LanguageMode;
import com.videogo.widget.WebViewEx;

/**
 * <p/>
 * 服务许可的首页
 */
public class ServiceTermActivity extends RootActivity implements View.OnClickListener {

    private Button mCancelBtn = null;              //退出按钮

    private WebViewEx mProvisiontWv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_term_page);

        // findViews must run before initUI, which uses the web view it binds.
        findViews();

        initUI();
    }

    private void initUI() {
        mProvisiontWv.getSettings().setJavaScriptEnabled(true);
        LanguageMode languageMode = new LanguageMode(this);
        String language = languageMode.getLanguage();
        // Chinese, French, Italian and Spanish each have their own page. Matching is exact, so any
        // other code, including one with a country suffix, falls to the English page.
        if (language.equals("zh")) {
            mProvisiontWv.loadUrl(this.getString(R.string.china_provisiont_url));
        } else if (language.equals("fr")) {
            mProvisiontWv.loadUrl(this.getString(R.string.french_provisiont_url));
        } else if (language.equals("it")) {
            mProvisiontWv.loadUrl(this.getString(R.string.italy_provisiont_url));
        } else if (language.equals("es")) {
            mProvisiontWv.loadUrl(this.getString(R.string.spain_provisiont_url));
        } else {
            mProvisiontWv.loadUrl(this.getString(R.string.english_provisiont_url));
        }
    }

    private void findViews() {
        mCancelBtn = (Button) findViewById(R.id.close_btn);
        mCancelBtn.setOnClickListener(this);

        mProvisiontWv = (WebViewEx) findViewById(R.id.provisiont_wv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
