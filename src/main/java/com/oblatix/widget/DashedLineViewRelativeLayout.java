/*
 * A row laid out from associate_describe_layout_adapter: a tip number, description text and image,
 * plus a square line view. XML attributes set the texts, the image and whether the line is shown.
 * Child sizes are unknown in the constructor, so onMeasure captures the description layout's
 * height and the tip text's horizontal center once each. setDashedLineView then sizes the line
 * view to that height and centers it under the tip text.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;

/**
 * 虚线RelativeLayout
 */
public class DashedLineViewRelativeLayout extends RelativeLayout {

    /**
     * With attachToRoot true, inflate returns the root, which is this layout itself.
     */
    private DashedLineViewRelativeLayout dashedLineViewRelativeLayout;
    @BindView(R.id.line)
    View mDashedLineView;
    @BindView(R.id.number_text)
    TextView mTipTV;
    @BindView(R.id.description_img)
    ImageView mDescriptionImg;
    @BindView(R.id.description_text)
    TextView mDescriptionTV;
    @BindView(R.id.description_layout)
    RelativeLayout mRelativeLayout;

    private int mHeight;
    private int mLeftMargin;
    //是否显示虚线
    boolean showDashedLine;

    public DashedLineViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public DashedLineViewRelativeLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        dashedLineViewRelativeLayout = (DashedLineViewRelativeLayout) LayoutInflater.from(context).inflate(R.layout.associate_describe_layout_adapter, this,true);

        // Fills the @BindView fields through the generated binding; every use of those fields
        // below depends on this running first.
        ButterKnife.bind(dashedLineViewRelativeLayout);

        // Attributes are read by position 1 to 4; index 0 is not read.
        SkinTypedArray typedArray = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.DashedLineViewRelativeLayout);
        String tiptext = typedArray.getString(1);
        String descrptiontext = typedArray.getString(2);
        Drawable descriptionImg = typedArray.getDrawable(3);
        // The line is shown when the attribute is absent.
        showDashedLine = typedArray.getBoolean(4, true);

        if (!TextUtils.isEmpty(tiptext)) {
            mTipTV.setText(tiptext);
        }
        if (!TextUtils.isEmpty(descrptiontext)) {
            mDescriptionTV.setText(descrptiontext);
        }
        if (null != descriptionImg) {
            mDescriptionImg.setImageDrawable(descriptionImg);
        }

        mDashedLineView.setVisibility(showDashedLine ? View.VISIBLE : View.GONE);
        if (showDashedLine) {
            // Before any measure pass the measured height is 0, so this height is normally
            // replaced later by setDashedLineView.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDashedLineView.getLayoutParams();
            layoutParams.height = mRelativeLayout.getMeasuredHeight();
            mDashedLineView.setLayoutParams(layoutParams);
        }

        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured sizes are read before super.onMeasure, so they come from the previous pass. On
        // the first pass they are 0 and the check repeats on the next one. Once a value is nonzero
        // it is never updated again.
        if (showDashedLine && mHeight == 0) {
            mHeight = mRelativeLayout.getMeasuredHeight();
            setDashedLineView();
        }
        if (showDashedLine && mLeftMargin == 0) {
            int width = mTipTV.getMeasuredWidth();
            if (width != 0) {
                // Centre of the tip text from the parent's left edge: a width of 40 with
                // leftMargin 16 gives 20 + 16 = 36.
                mLeftMargin = width / 2 + ((RelativeLayout.LayoutParams) mTipTV.getLayoutParams()).leftMargin;
                setDashedLineView();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDashedLineView() {
        // Applied only once both height and centre are known; until then the call has no effect.
        if (0 != mHeight && 0 != mLeftMargin) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mDashedLineView.getLayoutParams();
            layoutParams.width = mHeight;
            layoutParams.height = mHeight;
            // Shifts the square left by half its side so its centre sits at mLeftMargin. With
            // mHeight 60 and mLeftMargin 36 this gives -30 + 36 = 6, so the square spans 6 to 66
            // and is centred at 36.
            layoutParams.leftMargin = -(mHeight / 2) + mLeftMargin;
            mDashedLineView.setLayoutParams(layoutParams);
        }
    }

    public void setmDescriptionImgRes(int resid) {
        mDescriptionImg.setImageResource(resid);
    }

}
