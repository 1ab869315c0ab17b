/*
 * Shows a screen-wide dialog in the CommonDialog style with close, retry and help buttons inflated
 * from a layout. Each click is forwarded to a single OnHelpItemClickListener along with the dialog
 * itself, so the caller decides whether to dismiss or act.
 */
package com.oblatix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;

public class WificonfigHelpDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View contentView;
    private OnHelpItemClickListener onItemClickListener;

    public OnHelpItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnHelpItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WificonfigHelpDialog(Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.wifi_config_truble_dialog, null);
        // Width is set to the display width in pixels so the content spans the whole screen, while
        // the height wraps its content.
        setContentView(contentView, new ViewGroup.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.retry).setOnClickListener(this);
        contentView.findViewById(R.id.help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so one must be set through
        // setOnItemClickListener before any of the three buttons can be clicked.
        switch (v.getId()) {
            case R.id.close:
                onItemClickListener.onCloseClick(this);
                break;
            case R.id.retry:
                onItemClickListener.onRetryClick(this);
                break;
            case R.id.help:
                onItemClickListener.onHelpClick(this);
                break;
        }
    }

    public interface OnHelpItemClickListener {
        void onCloseClick(Dialog dialog);

        void onRetryClick(Dialog dialog);

        void onHelpClick(Dialog dialog);
    }
}
