/*
 * Extends TitleBar so that its look can be reapplied when the skin changes. Each add or set
 * override remembers the widget it created or the resource id it was given. applyAttributes reads
 * skinned attributes through SkinTypedArray, then pushes colors, backgrounds, drawables and the
 * remembered ids back onto those widgets. The constructor runs applyAttributes once, after the
 * title views are found. onSkinChanged runs it again with the stored AttributeSet and
 * defStyleAttr.
 */
package com.videogo.skinview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.changeskin.SkinTypedArray;
import com.oblatix.changeskin.callback.ISkinChangedListener;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogosdk.R;

public class SkinTitleBar extends TitleBar implements ISkinChangedListener {

    /**
     * -1 means no skin text color. As an ARGB int, -1 is also opaque white, so that color counts
     * as unset too.
     */
    private int textColor=-1;
    private String  titleText;
    /**
     * Each of these ids is 0 until its override records it; applyAttributes reapplies only the ids
     * that are not 0.
     */
    private int titleTextResId=0;
    private int subTitleResId=0;
    private int imageResId=0;
    private int buttonBackgroundResId=0;
    private int backButtonResId=0;
    private ColorStateList textButtonColors;
    private Drawable titleBackground;
    private Drawable backButtonDrawable;

    /**
     * These widgets stay null until the matching add method is called, and applyAttributes skips
     * any that are still null.
     */
    private Button leftButton;
    private Button button;
    private CheckTextButton checkButton;
    private Button rightButton;
    private ImageView imageButton;
    private ViewGroup titleLayout;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private int uncheckedTextResId = 0;
    private int checkedTextResId = 0;
    private int rightButtonTextResId = 0;
    /**
     * Kept so that onSkinChanged can read the same attributes again.
     */
    private AttributeSet attrs;
    private int defStyleAttr;

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs=attrs;
        this.defStyleAttr=defStyleAttr;
        // The title views must be found before applyAttributes runs, because it uses
        // titleTextView, subTitleTextView and titleLayout directly.
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        subTitleTextView = (TextView) findViewById(R.id.sub_title_text);
        applyAttributes(attrs,defStyleAttr);
    }

    public SkinTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void applyAttributes(AttributeSet attrs,int defStyleAttr) {
        // R.style.TitleBar_Light is passed as the default style resource.
        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.TitleBar, defStyleAttr, R.style.TitleBar_Light);
        // Each attribute is read only when hasSkinValue reports a value. An attribute without one
        // keeps the value an earlier call stored in the field.
        if(a.hasSkinValue(R.styleable.TitleBar_textColor)){
            textColor = a.getColor(R.styleable.TitleBar_textColor, 0);

        }

        if(a.hasSkinValue(R.styleable.TitleBar_textButtonColor)){
            textButtonColors = a.getColorStateList(R.styleable.TitleBar_textButtonColor);

        }

        if(a.hasSkinValue(R.styleable.TitleBar_titleBackground)){
            titleBackground = a.getDrawable(R.styleable.TitleBar_titleBackground);

        }
        if(a.hasSkinValue(R.styleable.TitleBar_backButton)){
            backButtonDrawable = a.getDrawable(R.styleable.TitleBar_backButton);

        }
        if(a.hasSkinValue(R.styleable.TitleBar_titleText)){
            titleText = a.getString(R.styleable.TitleBar_titleText);

        }

        // Recycled before any widget is touched, since only the copied field values are used
        // below.
        a.recycle();


        if (titleText != null) {
            titleTextView.setText(titleText);
        }
        if (titleBackground != null) {
            titleLayout.setBackgroundDrawable(titleBackground);
        }

        if (textColor != -1) {
            titleTextView.setTextColor(textColor);
            subTitleTextView.setTextColor(textColor);
            subTitleTextView.setTextColor(textColor);
        }
        // The label follows the current checked state: a checked button gets checkedTextResId and
        // an unchecked one gets uncheckedTextResId.
        if(checkButton!=null){
            if (textButtonColors != null) {
                checkButton.setTextColor(textButtonColors);
            }
            if (uncheckedTextResId != 0 && checkedTextResId != 0) {
                checkButton.setText(checkButton.isChecked() ? checkedTextResId : uncheckedTextResId);
            }
        }

        if (leftButton != null) {
            // A resource id given through setBackButtonResource is reloaded from the current
            // resources, and it overrides the skinned back button drawable.
            if(backButtonResId != 0) {
                backButtonDrawable = getResources().getDrawable(backButtonResId);
            }
            if (backButtonDrawable != null) {
                leftButton.setBackgroundDrawable(backButtonDrawable);
            }

        }

        // addButton's resource is reapplied to the button that addButton created.
        if (button != null && buttonBackgroundResId !=0) {
            button.setBackgroundDrawable(getResources().getDrawable(buttonBackgroundResId));
        }

        if (imageButton != null && imageResId != 0) {
            imageButton.setImageResource(imageResId);
        }
        // super is called directly, because the override would only store the same id again.
        if (titleTextResId != 0) {
            super.setTitle(titleTextResId);
        }
        if (subTitleResId != 0) {
            super.setSubTitle(subTitleResId);
        }
        // rightButtonTextResId becomes non-zero only in addRightButton, which also assigns
        // rightButton.
        if (rightButtonTextResId != 0) {
            rightButton.setText(rightButtonTextResId);
        }

    }

    /**
     * These final overrides record the id before delegating, so that applyAttributes can set it
     * again after a skin change.
     */
    @Override
    public final TextView setTitle(int nResId) {
        this.titleTextResId = nResId;
        return super.setTitle(nResId);
    }

    @Override
    public final TextView setSubTitle(int nResId) {
        this.subTitleResId = nResId;
        return super.setSubTitle(nResId);
    }

    @Override
    public final ImageView addImageButton(int nResId, View.OnClickListener clickListener) {
        this.imageResId=nResId;
        imageButton=super.addImageButton(nResId, clickListener);
        return imageButton;
    }

    @Override
    public final Button addButton(int nResId, View.OnClickListener clickListener) {
        // Remembered so applyAttributes can reapply it to the button created here.
        buttonBackgroundResId=nResId;
        button = super.addButton(nResId, clickListener);
        return button;

    }

    /**
     * Stores the id and loads the drawable at once, so a later addBackButton uses it and
     * applyAttributes can reload it.
     */
    @Override
    public final void setBackButtonResource(int nResId) {
        backButtonResId=nResId;
        backButtonDrawable = getResources().getDrawable(nResId);
        super.setBackButtonResource(nResId);
    }

    @Override
    public final Button addBackButton(Drawable drawable,View.OnClickListener clickListener) {
        // The drawable argument goes to super; a known skin or resource drawable then replaces the
        // background of the returned button.
        leftButton = super.addBackButton(drawable,clickListener);
        if(leftButton!=null){
            if (backButtonDrawable != null) {
                leftButton.setBackgroundDrawable(backButtonDrawable);
            }
        }
        return leftButton;
    }

    @Override
    public final CheckTextButton addCheckTextButton(int uncheckedTextResId, int checkedTextResId, final CompoundButton.OnCheckedChangeListener listener) {
        // The label ids and the caller's listener are stored after super returns; the wrapper
        // listener below reads them from these fields.
        checkButton = super.addCheckTextButton(uncheckedTextResId, checkedTextResId, listener);
        this.uncheckedTextResId = uncheckedTextResId;
        this.checkedTextResId = checkedTextResId;
        this.checkedChangeListener = listener;
        if (checkButton != null) {
            // setOnCheckedChangeListener replaces any listener already on the button. This one
            // swaps the label between the two text ids, then forwards the event to the caller's
            // listener.
            checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (SkinTitleBar.this.uncheckedTextResId != 0 && SkinTitleBar.this.checkedTextResId != 0) {
                        buttonView.setText(isChecked ? SkinTitleBar.this.checkedTextResId : SkinTitleBar.this.uncheckedTextResId);
                    }
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            // Applies any skin color already known, so a button added after a skin change matches
            // the other buttons right away.
            if (textButtonColors != null) {
                checkButton.setTextColor(textButtonColors);
            }
        }
        return checkButton;
    }

    @Override
    public final Button addRightButton(int nResId, View.OnClickListener clickListener) {
        // Example: a string id is stored to be reapplied as text, while a drawable id stores 0.
        // getResourceTypeName throws for an id that Resources does not know.
        rightButton = super.addRightButton(nResId, clickListener);
        // Only a text id is reapplied as text; a drawable id is the button's background.
        this.rightButtonTextResId = "string".equals(getResources().getResourceTypeName(nResId)) ? nResId : 0;
        return rightButton;
    }

    /**
     * Re-reads the skinned attributes with the saved AttributeSet and defStyleAttr, then reapplies
     * every recorded id.
     */
    @Override
    public void onSkinChanged() {
        applyAttributes(attrs,defStyleAttr);
    }
}
