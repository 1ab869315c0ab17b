/*
 * Shows the third step of registration and registers itself as click listener on its add-device
 * button. A Handler created with the activity opens the capture screen through ActivityUtils for
 * any message it receives, whatever its what value.
 */
package com.oblatix.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.main.RootActivity;

public class NewRegStepThreeActivity extends RootActivity implements OnClickListener
{
    private Button addDeviceBtn; // 添加摄像机
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the activity, normally the main thread, and handleMessage runs there.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ActivityUtils.goToCaptureActivity(NewRegStepThreeActivity.this);
        }
        
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newreg_threestep_aty);
        addDeviceBtn = (Button)findViewById(R.id.add_device_btn);
        addDeviceBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are routed by view id, and only the add-device button is registered as a source.
        switch (v.getId())
        {
            case R.id.add_device_btn:
                break;
            default:
                break;
        }
    }
}
