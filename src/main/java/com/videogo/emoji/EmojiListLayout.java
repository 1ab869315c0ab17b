/*
 * Shows emoji as swipeable grid pages with page dots and feeds picks into an EditText named by the
 * editText attribute. Every page has columns×rows cells, and the last one is a delete key. Tapping
 * an emoji inserts its bracketed code at the selection; the TextWatcher attached to that EditText
 * then covers each newly typed code with an EmojiSpan. The EditText is found through the root view
 * the first time it is needed, and its LengthFilter limit is read then so insertions stay within
 * it.
 */
package com.videogo.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.UnscrollableGridView;
import com.videogosdk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定义Emoji表情的列表
 * 
 */
public class EmojiListLayout extends FrameLayout {
    /** Emoji表情列数 */
    private int columns = 7;
    /** Emoji表情行数 */
    private int rows = 3;
    /** Emoji表情的大小 单位:DP */
    private int emojiSize = 40;
    /** Emoji表情图标的大小 单位:DP */
    private int emojiIconSize = 18;
    /** 输入框的最大长度 */
    private int maxLength = -1;
    /** 页数点的图片数组 */
    private ImageView[] pageDots = null;
    /** Emoji表情页面列表 */
    private List<GridView> pages = null;
    /** 文本框 */
    private EditText editText;
    /** 文本框的id */
    private int editTextId;
    /** 文本框输入监听事件 */
    private EmojiTextWatcher textWatcher;
    /** Emoji对象 */
    private Emoji emoji;
    /** 页数点的父容器 */
    private LinearLayout dotsContainer;
    /** ViewPager */
    private ViewPager viewPager;
    private EmojiPageAdapter pageAdapter;
    // 每两个emoji之间的空隙
    private int horizontalPadding;
    // 空隙行间距
    private int verticalSpacing;

    /**
     * 构造函数
     */
    public EmojiListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.emoji_list_layout, this);

        dotsContainer = (LinearLayout)findViewById(R.id.page_dots);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // Without the editText attribute the id is 0 and getEditText never finds a field, so taps
        // do nothing.
        SkinTypedArray a = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.EmojiListLayout);
        editTextId = a.getResourceId(R.styleable.EmojiListLayout_editText, 0);
        a.recycle();

        // The first layout builds the shared Emoji table, loading assets on the calling thread.
        emoji = Emoji.getInstance(context);

        textWatcher = new EmojiTextWatcher();
        horizontalPadding = Utils.dip2px(getContext(), 7f);
        // Layout params are normally not yet set while the constructor runs, so the 234dp default
        // usually applies.
        int layoutHeight = getLayoutParams() != null ? getLayoutParams().height : Utils.dip2px(getContext(), 234f);
        // Four fifths of the height hold the grids. The rest, after three rows of 48dp cells,
        // splits into four equal gaps: top padding, two row spacings and bottom padding. At
        // density 1, 234 gives 187.2, minus 144, divided by 4, which rounds to 11px.
        float emojiParentHeight = layoutHeight * 4 / 5f;
        verticalSpacing = Math.round((emojiParentHeight - Utils.dip2px(getContext(), emojiSize + 8) * 3) / 4f);
        initPages();
    }

    private class EmojiTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int before, int after) {

        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Only the changed range is scanned, so codes already in the text keep their spans and
            // are not matched again.
            int size = Utils.dip2px(getContext(), emojiIconSize);
            Emoji emoji = EmojiListLayout.this.emoji;
            // An EditText's Editable is normally a SpannableStringBuilder, so the spans land on
            // the field's own text.
            SpannableStringBuilder ssb = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text
                    : new SpannableStringBuilder(text);
            // Matches codes such as "[em_12]". The whole match, brackets included, is the map key,
            // so it must equal a code read from the XML. Codes with no entry stay plain text.
            Pattern pattern = Pattern.compile("\\[em\\_(\\d+)\\]");
            Matcher matcher = pattern.matcher(text.subSequence(start, start + count));
            while (matcher.find()) {
                String code = matcher.group();
                LogUtil.debugLog("Emoji", "getBitmap===" + code);
                Bitmap res = null;
                if (!TextUtils.isEmpty(code) && emoji.emojiMap.get(code) != null) {
                    res = emoji.emojiMap.get(code).bitmap;
                }
                if (res != null) {
                    Emoji.EmojiSpan span = emoji.new EmojiSpan(emoji.context, res, size, size);
                    // Exclusive at both ends, so text typed right before or after the code is not
                    // pulled into the span.
                    ssb.setSpan(span, start + matcher.start(), start + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 获取要输入的文字区域
     */
    protected final EditText getEditText() {
        // Searches the whole window through the root view, so the field need not be a sibling.
        // Once found, the field is kept and never searched for again.
        if (editText == null && editTextId != 0) {
            View target = getRootView().findViewById(editTextId);

            if (target instanceof EditText) {
                EditText result = (EditText) target;

                if (editText != result) {
                    if (editText != null) {
                        editText.removeTextChangedListener(textWatcher);
                    }
                    editText = result;
                    editText.addTextChangedListener(textWatcher);
                    // Reads LengthFilter's private max through reflection. The value stays -1,
                    // meaning no limit, when there is no filter or reflection fails; with several
                    // length filters the last one wins.
                    maxLength = -1;
                    for (InputFilter filter : editText.getFilters()) {
                        if (filter instanceof InputFilter.LengthFilter) {
                            try {
                                Field mMaxField = InputFilter.LengthFilter.class.getDeclaredField("mMax");
                                mMaxField.setAccessible(true);
                                maxLength = (Integer) mMaxField.get(filter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return editText;
    }

    /**
     * 插入文本
     */
    public final void insertText(CharSequence charSequence) {
        EditText editText = getEditText();

        if (editText != null) {
            int selStartIndex = editText.getSelectionStart();
            int selEndIndex = editText.getSelectionEnd();
            Editable editable = editText.getText();
            // A backwards selection has its start after its end, so the lower index is used either
            // way. Selection 5 to 2 replaces 2..5 and puts the caret at 2 plus the inserted
            // length.
            if (selStartIndex > selEndIndex) {
                editable.replace(selEndIndex, selStartIndex, charSequence);
                editText.setSelection(selEndIndex + charSequence.length());
            } else {
                editable.replace(selStartIndex, selEndIndex, charSequence);
                editText.setSelection(selStartIndex + charSequence.length());
            }
        }
    }

    /**
     * 初始化Emoji表情页面列表
     */
    private void initPages() {
        int emojiCount = emoji.emojiMap != null ? emoji.emojiMap.size() : 0;
        // One cell per page is kept for the delete key, so 7×3 gives 20 emoji per page, and the
        // page count rounds up. 120 emoji make (120+19)/20 = 6 pages, and no emoji make zero
        // pages.
        int cellPerPage = columns * rows - 1;
        int pageCount = (emojiCount + cellPerPage - 1) / cellPerPage;

        pageDots = new ImageView[pageCount];

        int dotGap = Utils.dip2px(getContext(), 5f);
        for (int i = 0; i < pageCount; i++) {
            pageDots[i] = new ImageView(getContext());
            pageDots[i].setPadding(dotGap, dotGap, dotGap, dotGap);
            pageDots[i].setImageResource(i == 0 ? R.drawable.emoji_page_dot_sel : R.drawable.emoji_page_dot);
        }

        pages = new ArrayList<GridView>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            GridView gv = new UnscrollableGridView(getContext());
            gv.setVerticalSpacing(verticalSpacing);
            gv.setPadding(horizontalPadding, verticalSpacing, horizontalPadding, verticalSpacing);
            gv.setNumColumns(columns);
            gv.setGravity(Gravity.CENTER);
            // Page i shows entries i×20 to i×20+19 of the list. The page count above comes from
            // the map, which matches the list while codes are unique.
            gv.setAdapter(new EmojiGridAdapter(getContext(), emoji.getEmojiPage(i * cellPerPage, cellPerPage)));
            gv.setSelector(android.R.color.transparent);

            pages.add(gv);
        }

        int dotsSize = Utils.dip2px(getContext(), 10f);
        dotsContainer.removeAllViews();
        for (int i = 0; i < pageDots.length; i++) {
            // Each dot box is 10dp plus one side's 5dp padding, so it is 15dp square.
            dotsContainer.addView(pageDots[i], dotsSize + pageDots[i].getPaddingLeft(),
                    dotsSize + pageDots[i].getPaddingLeft());
        }

        pageAdapter = new EmojiPageAdapter(pages);

        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pageDots.length; i++) {
                    pageDots[i].setImageResource(position == i ? R.drawable.emoji_page_dot_sel
                            : R.drawable.emoji_page_dot);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(0);
    }

    class EmojiGridAdapter extends ArrayAdapter<EmojiMapBitmapDes> implements View.OnClickListener {
        private int itemSize;
        private int itemPadding;

        public EmojiGridAdapter(Context context, List<EmojiMapBitmapDes> data) {
            super(context, 0, data);

            itemSize = Utils.dip2px(context, emojiSize);
            itemPadding = Utils.dip2px(context, 8f);
        }

        @Override
        public int getCount() {
            // Every page reports the full 21 cells, so the delete key always sits last and a short
            // page is padded with blank cells.
            return columns * rows;
        }

        @Override
        public EmojiMapBitmapDes getItem(int position) {
            return getEmojiAt(position);
        }

        private EmojiMapBitmapDes getEmojiAt(int position) {
            EmojiMapBitmapDes e = null;
            // Positions inside the page's data give its entries. The last cell gives a new entry
            // with index -1 and no code, which acts as delete. Other positions give null, a blank
            // cell. A page of 7 emoji has them at 0..6, blanks at 7..19 and delete at 20.
            if (position < super.getCount()) {
                e = super.getItem(position);
            } else if (position == getCount() - 1) {
                e = new EmojiMapBitmapDes();
                e.index = -1;
            }

            return e;
        }

        @Override
        public int getItemViewType(int position) {
            EmojiMapBitmapDes emoji = getEmojiAt(position);

            if (emoji == null) {
                return 0;
            }

            // Type 0 is a blank cell, 1 the delete key (empty code) and 2 an emoji;
            // getViewTypeCount returns 3 to match.
            return TextUtils.isEmpty(emoji.code) ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            ImageView iv;

            // Padding and scale type are set only when a view is created, so reuse relies on
            // recycled views being of the same type.
            if (convertView == null) {
                iv = new ImageView(getContext());
                iv.setLayoutParams(new AbsListView.LayoutParams(itemSize + itemPadding, itemSize + itemPadding));
                if (itemType == 2) {
                    iv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    iv.setScaleType(ScaleType.FIT_XY);
                } else {
                    iv.setScaleType(ScaleType.CENTER);
                }
            } else {
                iv = (ImageView) convertView;
            }

            EmojiMapBitmapDes emoji = getEmojiAt(position);
            iv.setTag(emoji);

            if (itemType == 2) {
                Emoji em = EmojiListLayout.this.emoji;
                // The bitmap is looked up in the map by code, which gives the entry's own bitmap
                // while codes are unique.
                Bitmap bitmap = emoji == null ? null : TextUtils.isEmpty(emoji.code) ? null : em.emojiMap
                        .get(emoji.code).bitmap;
                iv.setImageBitmap(bitmap);
                iv.setOnClickListener(this);
            } else if (itemType == 1) {
                iv.setImageResource(R.drawable.expression_del_selector);
                iv.setOnClickListener(this);
            } else {
                iv.setOnClickListener(null);
            }

            return iv;
        }

        @Override
        public void onClick(View v) {
            EditText editText = getEditText();

            if (editText != null) {
                EmojiMapBitmapDes emoji = (EmojiMapBitmapDes) v.getTag();
                // Delete works at the end of the text, not at the caret. If the last character
                // lies in a ReplacementSpan such as an EmojiSpan, the whole span is removed, so
                // "hi[em_3]" becomes "hi"; otherwise one character is removed.
                if (emoji != null && emoji.index == -1) {
                    Editable editable = editText.getText();
                    int length = editable.length();

                    if (length > 0) {
                        ReplacementSpan[] spans = editable.getSpans(length - 1, length, ReplacementSpan.class);

                        if (spans.length > 0) {
                            ReplacementSpan span = spans[0];
                            editable.delete(editable.getSpanStart(span), editable.getSpanEnd(span));
                            editable.removeSpan(span);
                        } else {
                            editable.delete(length - 1, length);
                        }
                    }
                } else if (emoji != null && !TextUtils.isEmpty(emoji.code)) {
                    // Inserts only when the whole code fits: with a limit of 20 and 15 characters
                    // present, "[em_12]" needs 7 and is refused.
                    if (maxLength == -1 || maxLength - editText.length() >= emoji.code.length()) {
                        insertText(emoji.code);
                    }
                }
            }
        }
    }

    class EmojiPageAdapter extends PagerAdapter {
        private List<GridView> pages;

        public EmojiPageAdapter(List<GridView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Pages are built once up front. The adapter adds the stored grid to the container and
         * uses the grid as its own key, and destroyItem only detaches it so it can be shown again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = pages.get(position);

            container.addView(gv, 0);

            return gv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
