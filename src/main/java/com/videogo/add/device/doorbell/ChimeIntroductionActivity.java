/*
 * Shows a static chime introduction page with a title bar. Both the back button and the close
 * button leave it: the first through back handling, and the second by finishing the activity
 * directly.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class ChimeIntroductionActivity extends RootActivity {

  @BindView(R.id.title_bar) TitleBar mTitleBar;

  /**
   * Takes no extras, so the page depends on nothing from the caller.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, ChimeIntroductionActivity.class);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.chime_introduction_activity);
    ButterKnife.bind(this);
    mTitleBar.setTitle(R.string.chime_introcution_title);
    mTitleBar.addBackButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @OnClick(R.id.close)
  public void onViewClicked() {
    finish();
  }
}
