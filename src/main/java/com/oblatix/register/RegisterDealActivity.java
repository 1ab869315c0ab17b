/*
 * Shows the registration terms in a JavaScript-enabled web view. The page URL comes from string
 * resources chosen by the current language. A cancel button closes the screen, and onCreate binds
 * the views before initUI loads the page.
 */
package com.oblatix.register;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.oblatix.R;
import com.videogo.main.RootActivity;
import com.videogo.util.LanguageMode;
import com.videogo.widget.WebViewEx;

public class RegisterDealActivity extends RootActivity implements OnClickListener {
    private Button		mBack	= null;
    private WebViewEx	mProvisiontWv	= null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_deal);
        findViews();
        initUI();
    }

    private void initUI() {
        mProvisiontWv.getSettings().setJavaScriptEnabled(true);
        LanguageMode languageMode = new LanguageMode(this);
        String language = languageMode.getLanguage();
        // Only the exact codes zh, fr, it and es get their own page; any other value from
        // LanguageMode loads the English URL.
        if(language.equals("zh")){
            mProvisiontWv.loadUrl(getString(R.string.china_provisiont_url));
        } else if(language.equals("fr")) {
            mProvisiontWv.loadUrl(getString(R.string.french_provisiont_url));
        } else if(language.equals("it")){
            mProvisiontWv.loadUrl(getString(R.string.italy_provisiont_url));
        } else if(language.equals("es")){
            mProvisiontWv.loadUrl(getString(R.string.spain_provisiont_url));
        } else {
            mProvisiontWv.loadUrl(getString(R.string.english_provisiont_url));
        }

    }

    private void findViews() {
        mBack = (Button) findViewById(R.id.cancel_btn);
        mBack.setOnClickListener(this);
        mProvisiontWv = (WebViewEx) findViewById(R.id.provisiont_wv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn:
            finish();
            break;
        default:
            break;
        }
    }
}
