/*
 * Builds a 48dp title bar in code on a FrameLayout: a centred vertical layout holding the title
 * and a hidden sub title, plus a left row and a right row. The constructor builds the views first
 * and then applies the styled attributes to them: text colour, text button colours, background,
 * back drawable and title. The add methods append buttons, text or views to the rows at 48dp high,
 * reusing one back button and one progress image. The text colour and back drawable read from the
 * style are kept in fields for views added later.
 */
package com.videogo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogosdk.R;

/**
 * The title bar at the top of a screen: a centred title (with an optional sub title), buttons
 * on the left (usually back) and buttons or views on the right. Its look comes from the TitleBar
 * attributes, by default the TitleBar_Light style.
 */
public class TitleBar extends FrameLayout {

    /** Holds the views added on the right. */
    public LinearLayout rightLayout;

    private LinearLayout mLeftLayout;
    private LinearLayout mTitleLayout;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private Button mBackButton;
    private ImageView mProgressView;

    /**
     * This colour is read from the style and used for the titles and plain right text; it is also
     * the text button colour when no colour state list is given.
     */
    private int mTextColor;
    private ColorStateList mTextButtonColors;
    /**
     * Holds the back drawable from the style or from setBackButtonResource, which addBackButton
     * uses when no drawable is passed.
     */
    private Drawable mBackDrawable;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must exist before the attributes below are applied to them.
        buildViews(context);

        // With no attributes and no default style attribute, the values come from TitleBar_Light;
        // 0xFF333333 is used only when the text colour is set nowhere.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, R.style.TitleBar_Light);
        mTextColor = a.getColor(R.styleable.TitleBar_textColor, 0xFF333333);
        mTextButtonColors = a.getColorStateList(R.styleable.TitleBar_textButtonColor);
        Drawable background = a.getDrawable(R.styleable.TitleBar_titleBackground);
        mBackDrawable = a.getDrawable(R.styleable.TitleBar_backButton);
        String title = a.getString(R.styleable.TitleBar_titleText);
        // Every value is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        a.recycle();

        // With no titleBackground, the bar's background is left untouched.
        if (background != null) {
            mTitleLayout.setBackgroundDrawable(null);
            setBackgroundDrawable(background);
        }
        mTitleTextView.setTextColor(mTextColor);
        mSubTitleTextView.setTextColor(mTextColor);
        if (title != null) {
            mTitleTextView.setText(title);
        }
    }

    private void buildViews(Context context) {
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setId(R.id.title_layout);
        mTitleLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout.setGravity(Gravity.CENTER);
        // Side margins of 56dp keep the centred title clear of one 48dp button on each side; a
        // wider row can still overlap it.
        int side = dp(56);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48), Gravity.CENTER);
        titleLp.leftMargin = side;
        titleLp.rightMargin = side;
        addView(mTitleLayout, titleLp);

        mTitleTextView = new TextView(context);
        mTitleTextView.setId(R.id.title_text);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleLayout.addView(mTitleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mSubTitleTextView = new TextView(context);
        mSubTitleTextView.setId(R.id.sub_title_text);
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTitleTextView.setSingleLine(true);
        mSubTitleTextView.setVisibility(GONE);
        mTitleLayout.addView(mSubTitleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The rows are added after the title layout, so they draw above it and get touches first
        // where they overlap.
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48),
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48),
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap-content or unspecified height becomes exactly 48dp; only an exact height from the
        // parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- title ----

    public TextView setTitle(int nResId) {
        // Calls showTitleText, so a title set after setTitleView puts the text views back.
        mTitleTextView.setText(nResId);
        showTitleText();
        return mTitleTextView;
    }

    public TextView setTitle(CharSequence title) {
        mTitleTextView.setText(title);
        showTitleText();
        return mTitleTextView;
    }

    /** Puts a view of the caller's in place of the title text. */
    public void setTitleView(View view) {
        // This also removes the title and sub title text views, and a null view leaves the title
        // area empty.
        mTitleLayout.removeAllViews();
        if (view != null) {
            mTitleLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showTitleText() {
        // The title text loses its parent through setTitleView, so both text views are re-added
        // here in their first order.
        if (mTitleTextView.getParent() == null) {
            mTitleLayout.removeAllViews();
            mTitleLayout.addView(mTitleTextView);
            mTitleLayout.addView(mSubTitleTextView);
        }
    }

    public TextView setSubTitle(int nResId) {
        mSubTitleTextView.setText(nResId);
        // The sub title starts GONE and shows only once it is set here.
        mSubTitleTextView.setVisibility(VISIBLE);
        return mSubTitleTextView;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    // ---- left side ----

    /** Back button that finishes the screen (through onBackPressed). */
    public Button addBackButton() {
        // The default listener calls onBackPressed only when the context is an Activity; in any
        // other context the tap does nothing.
        return addBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public Button addBackButton(OnClickListener clickListener) {
        return addBackButton(mBackDrawable, clickListener);
    }

    public Button addBackButton(Drawable drawable, OnClickListener clickListener) {
        // Only one back button is ever made, and later calls just swap its drawable and listener.
        // Index 0 keeps it first in the left row, ahead of any buttons added before it.
        if (mBackButton == null) {
            mBackButton = newButton();
            showWord(mBackButton, R.string.back);
            mLeftLayout.addView(mBackButton, 0, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        mBackButton.setBackgroundDrawable(drawable);
        mBackButton.setOnClickListener(clickListener);
        return mBackButton;
    }

    public void setBackButtonResource(int nResId) {
        // Stored so that a back button added later uses it as well.
        mBackDrawable = getResources().getDrawable(nResId);
        if (mBackButton != null) {
            mBackButton.setBackgroundDrawable(mBackDrawable);
        }
    }

    /** Gives the back button its listener, adding the button when there is none yet. */
    public void setOnBackClickListener(OnClickListener clickListener) {
        if (mBackButton == null) {
            // When there is no button yet, it is added with the stored back drawable.
            addBackButton(clickListener);
        } else {
            mBackButton.setOnClickListener(clickListener);
        }
    }

    /** A left button with the drawable nResId as its background and the word it stands for. */
    public Button addButton(int nResId, OnClickListener clickListener) {
        Button button = newButton();
        button.setBackgroundResource(nResId);
        // A drawable that wordOf does not know gets no text.
        showWord(button, wordOf(nResId));
        button.setOnClickListener(clickListener);
        mLeftLayout.addView(button, new LinearLayout.LayoutParams(dp(48), dp(48)));
        return button;
    }

    public void addLeftView(View view) {
        mLeftLayout.addView(view);
    }

    // ---- right side ----

    /**
     * A right button: a text button when nResId is a string, otherwise a button with the drawable
     * nResId as its background and the word it stands for.
     */
    public Button addRightButton(int nResId, OnClickListener clickListener) {
        // isString returns false for an unknown id, so such an id goes on to
        // setBackgroundResource.
        if (isString(nResId)) {
            return addRightTextButton(nResId, clickListener);
        }
        Button button = newButton();
        button.setBackgroundResource(nResId);
        showWord(button, wordOf(nResId));
        button.setOnClickListener(clickListener);
        // a drawable that is a word picture keeps its width
        rightLayout.addView(button, new LinearLayout.LayoutParams(Math.max(dp(48), button.getBackground().getIntrinsicWidth()), dp(48)));
        return button;
    }

    /** Replaces whatever is on the right by one button. */
    public Button setRightButton(int nResId, OnClickListener clickListener) {
        // This removes the progress image and every other right-hand view too.
        rightLayout.removeAllViews();
        return addRightButton(nResId, clickListener);
    }

    public Button addRightTextButton(int nResId, OnClickListener clickListener) {
        Button button = newButton();
        button.setText(nResId);
        // With no background only the text shows, and its colour comes from applyTextButtonColor.
        button.setBackgroundDrawable(null);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(12), 0, dp(12), 0);
        applyTextButtonColor(button);
        button.setOnClickListener(clickListener);
        rightLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        return button;
    }

    /** Plain text on the right (a tap calls the listener when there is one). */
    public TextView addRightText(int nResId, OnClickListener clickListener) {
        TextView textView = new TextView(getContext());
        textView.setText(nResId);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(mTextColor);
        textView.setPadding(dp(12), 0, dp(12), 0);
        // Without a listener, the text is not made clickable.
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
        rightLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        return textView;
    }

    public ImageView addImageButton(int nResId, OnClickListener clickListener) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(nResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(clickListener);
        rightLayout.addView(imageView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        return imageView;
    }

    /** A right text button that switches between two texts as it is checked and unchecked. */
    public CheckTextButton addCheckTextButton(final int uncheckedTextResId, final int checkedTextResId,
                                              final CompoundButton.OnCheckedChangeListener listener) {
        CheckTextButton button = new CheckTextButton(getContext());
        button.setClickable(true);
        button.setText(uncheckedTextResId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(12), 0, dp(12), 0);
        applyTextButtonColor(button);
        // The wrapped listener first swaps the text to match the new state, then calls the
        // caller's listener, which may be null.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setText(isChecked ? checkedTextResId : uncheckedTextResId);
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        rightLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        return button;
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }

    /** A hidden spinner image on the right, for the caller to animate while it loads. */
    public ImageView getProgressView() {
        // The image is made once and appended to the right row on the first call, so its place
        // depends on what was added before that call. It starts GONE, so the caller must show it.
        if (mProgressView == null) {
            mProgressView = new ImageView(getContext());
            mProgressView.setImageResource(android.R.drawable.ic_popup_sync);
            mProgressView.setScaleType(ImageView.ScaleType.CENTER);
            mProgressView.setVisibility(GONE);
            rightLayout.addView(mProgressView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        return mProgressView;
    }

    // ---- helpers ----

    private Button newButton() {
        Button button = new Button(getContext());
        // Both pairs of minimums, TextView's and View's, are zeroed so the theme's button minimums
        // do not stretch a 48dp button.
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /** The word on a title button, as on Back. */
    private void showWord(Button button, int word) {
        // Zero means there is no word, and the button is then left without text.
        if (word != 0) {
            button.setText(word);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setAllCaps(false);
            button.setPadding(0, 0, 0, 0);
        }
    }

    /** The word that a title button's plain drawable stands for. */
    private static int wordOf(int drawableResId) {
        // Only these four title drawables have a word; any other id gives 0.
        if (drawableResId == R.drawable.common_title_confirm_selector) {
            return R.string.confirm;
        } else if (drawableResId == R.drawable.common_title_input_selector) {
            return R.string.title_enter_by_hand;
        } else if (drawableResId == R.drawable.common_title_back_selector) {
            return R.string.back;
        } else if (drawableResId == R.drawable.common_title_more_selector) {
            return R.string.tab_more;
        }
        return 0;
    }

    private void applyTextButtonColor(TextView view) {
        // A colour state list from the style wins over the plain text colour.
        if (mTextButtonColors != null) {
            view.setTextColor(mTextButtonColors);
        } else {
            view.setTextColor(mTextColor);
        }
    }

    private boolean isString(int resId) {
        try {
            return "string".equals(getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private int dp(float dp) {
        // The result is truncated. Example: 48dp at density 1.5 is 72 px, and 0.5dp at density 1
        // is 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
