/*
 * Shows a full-screen guide that opens at the page given by the "pos" extra and reacts as the
 * guide changes page. On page 4 the close button hides and the finish layout appears above the
 * guide's bottom edge; on every other page the close button shows and that layout hides. Both
 * buttons end the activity, and finish frees the guide's bitmaps before closing.
 */
package com.oblatix.localmgt.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.widget.HikGuideView;
import com.videogo.main.RootActivity;

public class HikServiceIntroActivity extends RootActivity {
    private HikGuideView hikGuideView;
    private LinearLayout guideLayout;
    private int position;
    private Button closeBtn;
    private Button completeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hik_service_intro);
        // initUi must run first, because initListener attaches to the views it looks up.
        initUi();
        initListener();
    }

    private void initListener() {
        hikGuideView.setOnRotationClickListener(new HikGuideView.OnRotationClickListener() {
            @Override
            public void onRightComputerListener() {

            }

            @Override
            public void onLeftComputerListener() {

            }

            @Override
            public void onItemAreaListener(int position) {
                if (position == 4) {
                    closeBtn.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                    // The bottom margin is the guide's bottom value cast to int, so the layout
                    // sits that far above the parent's bottom, with any fraction dropped.
                    layoutParams.setMargins(0, 0, 0, (int) hikGuideView.getHikBottom());
                    guideLayout.setLayoutParams(layoutParams);
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.GONE);
                }
            }
        });


        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUi() {
        guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        guideLayout.setVisibility(View.GONE);
        hikGuideView = (HikGuideView) findViewById(R.id.hik_guide_view);
        // A missing extra opens the guide at page 1.
        position = getIntent().getIntExtra("pos", 1);
        hikGuideView.setSelectPosition(position);
        completeBtn = (Button) findViewById(R.id.complete_btn);
        closeBtn = (Button) findViewById(R.id.close_btn);

    }

    @Override
    public void finish() {
        // The null check and reset keep a second finish call from clearing the bitmaps again on a
        // released view.
        if (hikGuideView != null) {
            hikGuideView.clearBitmap();
            hikGuideView = null;
        }
        super.finish();
    }
}
