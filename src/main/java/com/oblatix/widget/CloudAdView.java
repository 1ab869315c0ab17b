/*
 * A dismissable banner made of a title, an optional description, an action button and a close
 * icon, inflated into this frame. At construction, XML attributes may set the background, title
 * and description. Later, setButtonType changes the button text and setAdvertisements changes the
 * texts. Clicking the button or the close icon hides the whole view, then passes the stored button
 * type to the listener.
 */
package com.oblatix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;

public class CloudAdView extends FrameLayout implements View.OnClickListener {

    /**
     * Values for setButtonType; TYPE_BUY leaves the button with the text it already has.
     */
    public static final int TYPE_BUY = 1;
    public static final int TYPE_TRY = 2;
    public static final int TYPE_VIEW = 3;

    private final Context mContext;
    private TextView title;
    private TextView desc;
    private TextView buy;
    private ImageView close;
    private View rootView;


    public interface AdClickLitener {
        void onCloseClick(int type);

        void onBuyClick(int type);
    }

    /**
     * Stays 0 until setButtonType is called, and is handed unchanged to both listener callbacks.
     */
    private int buttonType;
    private AdClickLitener adClickLitener;

    public void setOnAdClickListener(AdClickLitener adClickLitener) {
        this.adClickLitener = adClickLitener;
    }


    public CloudAdView(Context context) {
        this(context, null);
    }

    public CloudAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as parent attaches the layout's children, which initView then finds;
        // it must run before initView.
        LayoutInflater.from(context).inflate(R.layout.cloud_ad_layout, this);
        initView();
        // attrs is null when built from code; the styled attributes are skipped and the background
        // stays as the layout defines it.
        if (attrs != null) initAttrs(attrs, defStyleAttr);
    }

    private void initView() {
        rootView = findViewById(R.id.ad_root);
        title = (TextView) findViewById(R.id.ad_title);
        desc = (TextView) findViewById(R.id.ad_desc);
        buy = (TextView) findViewById(R.id.ad_buy);
        close = (ImageView) findViewById(R.id.ad_close);
        buy.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by position: 0 is the background, 1 the title and 2 the description.
        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.CloudAdView, defStyleAttr, 0);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (a.getDrawable(0) != null) {
            if (Build.VERSION.SDK_INT >= 16)
                rootView.setBackground(a.getDrawable(0));
            else
                rootView.setBackgroundDrawable(a.getDrawable(0));
        } else {
            // With no background attribute, banner_bg is used.
            rootView.setBackgroundResource(R.drawable.banner_bg);
        }
        String titleText = a.getString(1);
        String descText = a.getString(2);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        // Without a description the description view is hidden and the title uses dimension f5;
        // with one, the title uses f4.
        if (TextUtils.isEmpty(descText)) {
            desc.setVisibility(GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f5));
        } else {
            desc.setText(descText);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f4));
        }
        // Recycled only after every attribute has been read.
        a.recycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_close:
                // The view hides itself before notifying, so the listener already sees it as GONE.
                setVisibility(GONE);
                if (adClickLitener != null)
                    adClickLitener.onCloseClick(buttonType);
                break;
            case R.id.ad_buy:
                setVisibility(GONE);
                if (adClickLitener != null)
                    adClickLitener.onBuyClick(buttonType);
                break;
            default:
                break;
        }
    }

    /**
     * 设置广告背景
     */
    public void setBackground(int id) {
        // Overloads View.setBackground by taking a resource id, and replaces whatever background
        // initAttrs chose.
        rootView.setBackgroundResource(id);
    }


    /**
     * 设置广告类型(购买，试用，查看)
     *
     * @param type 类型 1 购买 2 试用  3 查看
     */
    public void setButtonType(int type) {
        // Any other value, such as TYPE_BUY, is stored but keeps the button's current text,
        // including text set by an earlier call.
        buttonType = type;
        if (type == TYPE_TRY) {
            buy.setText(R.string.cloud_storage_free_trial);
        } else if (type == TYPE_VIEW) {
            buy.setText(R.string.cloud_storage_see);
        }
    }

    /**
     * 广告文字
     *
     * @param ids 广告文字资源id
     */
    public void setAdvertisements(int... ids) {
        // With no ids both texts are cleared, but the description's visibility and the title size
        // stay as they were.
        if (ids.length == 0) {
            title.setText("");
            desc.setText("");
        } else if (ids.length == 1) {
            // A single id follows the same layout as an XML description left empty: description
            // hidden and title at f5.
            desc.setVisibility(GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f5));
            title.setText(ids[0]);
        } else {
            // With two or more ids only the first two are used, and the description is made
            // visible again if an earlier call hid it.
            desc.setVisibility(VISIBLE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f4));
            title.setText(ids[0]);
            desc.setText(ids[1]);
        }
    }

    /**
     * 广告文字
     *
     * @param ad 广告文字
     */
    public void setAdvertisements(String... ad) {
        // Mirrors the resource-id version, but sets the strings directly.
        if (ad.length == 0) {
            title.setText("");
            desc.setText("");
        } else if (ad.length == 1) {
            desc.setVisibility(GONE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f5));
            title.setText(ad[0]);
        } else {
            desc.setVisibility(VISIBLE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.f4));
            title.setText(ad[0]);
            desc.setText(ad[1]);
        }
    }

}
