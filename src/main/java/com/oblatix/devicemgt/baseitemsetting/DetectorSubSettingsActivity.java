/*
 * Lets the user pick one value for a single detector setting passed in through the intent, showing
 * its display labels in the base list. A tap highlights the row at once and asks the presenter to
 * store the matching support value. Success updates the info object, and failure restores the
 * previous highlight. Leaving the screen always hands the info object back as the result.
 */
package com.oblatix.devicemgt.baseitemsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.device.DetectorSettingInfo;

import java.util.ArrayList;

public class DetectorSubSettingsActivity extends BaseDetectorItemSettingActivity
{
    DetectorSettingInfo detectorSettingInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDate()
    {
        // Without the info object the screen finishes; base onCreate still continues, where
        // initItems returns null and the title bar is left alone.
        detectorSettingInfo = getIntent().getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO");
        if (detectorSettingInfo == null)
        {
            finish();
            return;
        }
        onSelected(detectorSettingInfo.mCurrentIndex);
    }

    @Override
    public void initTitleBar()
    {
        if (detectorSettingInfo != null)
        {
            // Key comparison ignores case; any other key keeps the layout's default title.
            if ("sirea".equalsIgnoreCase(detectorSettingInfo.getKey()))
            {
                mTitleBar.setTitle(R.string.string_audible_alarm_setting);
            } else if ("devicetip".equalsIgnoreCase(detectorSettingInfo.getKey()))
            {
                mTitleBar.setTitle(R.string.device_alart_tone_setting);
            }

            mTitleBar.addBackButton(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Always reports RESULT_OK with the info under the same extra key it was read from, whether or
     * not a value changed.
     */
    private void resultFinish()
    {
        Intent intent = new Intent();
        intent.putExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO", detectorSettingInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        resultFinish();
    }

    @Override
    public ArrayList<String> initItems()
    {
        if (detectorSettingInfo == null)
        {
            return null;
        }
        return detectorSettingInfo.getDisplaySupport();
    }

    @Override
    public void onItemsClick(int position)
    {
        onSelected(position);
        // Labels and support values share indexes: a tap on row 2 sends getSupport().get(2), while
        // a row past the end of the support list only moves the highlight.
        if (position < detectorSettingInfo.getSupport().size())
        {
            getPresenter().setDetectorInfo(detectorSettingInfo.getDeviceSerial(), detectorSettingInfo.getDetectoreSerial(), detectorSettingInfo.getKey(), detectorSettingInfo.getSupport().get(position));
        }
    }

    @Override
    public void getDetectorInfoSuccess(DetectorSettingInfo detectorSettingInfo)
    {

    }

    @Override
    public void setDetectorInfoSuccess(String key, int value)
    {
        if (detectorSettingInfo != null)
        {
            detectorSettingInfo.setValue(value);
            onSelected(detectorSettingInfo.mCurrentIndex);
        }
    }

    @Override
    public void setDetectorInfoFail(VideoGoNetSDKException e)
    {
        // Moves the highlight back to the stored index, replacing the row picked in onItemsClick;
        // 99997 and 106002 go to ActivityUtils handlers, other codes show a toast with the code.
        onSelected(detectorSettingInfo.mCurrentIndex);
        int errorCode = e.getErrorCode();
        String errorDes = e.getResultDes();
        switch (e.getErrorCode())
        {
            case 99997:
                ActivityUtils.handleSessionException(this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(this, null);
                break;
            default:
                showToast(R.string.operational_fail, errorCode);
                break;
        }
    }
}
