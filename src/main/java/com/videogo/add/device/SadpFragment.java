/*
 * Runs a timed local-network search for one device serial number and reports the outcome to its
 * host activity. The arguments set by the two factory methods decide whether the fragment starts
 * searching or opens on the failure page. While searching, the fragment registers itself as the
 * shared ActivateManager's device-found listener, and a CountDownTimer asks the manager to refresh
 * devices on each tick. A matching device stops the timer and is passed to the host. If the timer
 * expires first, the failure page appears with retry and fallback buttons, and each retry doubles
 * the search window.
 */
package com.videogo.add.device;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.videogo.add.R;
import com.videogo.main.RootFragment;
import com.videogo.util.LogUtil;

/**
 * @ClassName SadpFragment
 */
public class SadpFragment extends RootFragment implements ActivateManager.OnDeviceFoundListener {

    /**
     * Builds a fragment that starts searching at once; onActivityCreated reads the serial back
     * under the same "serialNo" key.
     */
    public static SadpFragment createWithSerialNo(String serialNo) {
        SadpFragment frag = new SadpFragment();
        Bundle args = new Bundle();
        args.putString("serialNo", serialNo);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Adds "errorPage" to the same arguments, so onActivityCreated shows the failure page first
     * and searching starts only after the user taps retry.
     */
    public static SadpFragment createErrorPageWithSerialNo(String serialNo) {
        SadpFragment frag = new SadpFragment();
        Bundle args = new Bundle();
        args.putString("serialNo", serialNo);
        args.putBoolean("errorPage", true);
        frag.setArguments(args);
        return frag;
    }
    /**
     * The host activity implements these callbacks to receive results; if it does not, the search
     * still runs but nothing is reported.
     */
    public interface SadpFragmentListener {

        void onSmartConfigRequested();

        void onSadpResult(String serial, boolean isActivated);
    }

    private TextView progressText;
    private Button retryButton;
    private Button smartConfigButton;
    private View researchView;

    private String serialNo;
    private SadpFragmentListener listener;

    private CountDownTimer timeoutTimer;
    /**
     * Search window in milliseconds. The retry listener doubles it in place, so it grows 6000,
     * 12000, 24000 across successive retries and is not reset while the fragment lives.
     */
    private long timeoutMillis = 6000;
    /**
     * Gap between onTick calls, and each call asks the manager to refresh its device list.
     */
    private long intervalMillis = 2000;
    private boolean errorPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saveInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sadp, null);
        progressText = (TextView) root.findViewById(R.id.sadpProgress);
        retryButton = (Button) root.findViewById(R.id.retryBtn);
        smartConfigButton = (Button) root.findViewById(R.id.gotoSmartConfigBtn);
        researchView = root.findViewById(R.id.back_research);
        // The back-to-search view closes the host, and this cast expects the host to be an
        // ActivateActivity.
        researchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivateActivity) getActivity()).finish();
            }
        });
        LogUtil.debugLog("xx", "sadpFragment onCreateView");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debugLog("xx", "sadpFragment onActivityCreated");
        // The host is bound here and onStop clears it, so results reach the host only between
        // these two points.
        if (getActivity() instanceof SadpFragmentListener) {
            listener = (SadpFragmentListener) getActivity();
        }

        final Bundle args = getArguments();
        if (args != null) {
            serialNo = args.getString("serialNo");
            errorPage = args.getBoolean("errorPage");
        }

        if (TextUtils.isEmpty(serialNo)) {
            getActivity().finish();
        }
        if (errorPage) {
            showFailPage();
        } else {
            startSearching();
        }
    }
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Detaching the listener first ignores repeated taps until showFailPage reattaches it
            // after the next timeout.
            retryButton.setOnClickListener(null);
            timeoutMillis += timeoutMillis;
            startSearching();
        }

    };

    private void showFailPage() {
        progressText.setText(R.string.sadp_fail_assure_network);

        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(retryClickListener);

        smartConfigButton.setVisibility(View.VISIBLE);
        researchView.setVisibility(View.VISIBLE);

        smartConfigButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSmartConfigRequested();
                }
            }
        });

    }

    private void startSearching() {
        // Registration comes before the timer so that devices reported on the first tick reach
        // onDeviceFound. The manager holds a single listener field, so this replaces any earlier
        // listener.
        ActivateManager.getInstance().deviceFoundListener = this;

        timeoutTimer = new CountDownTimer(timeoutMillis, intervalMillis) {

            @Override
            public void onTick(long arg0) {
                ActivateManager.getInstance().refreshDevices();
            }

            @Override
            public void onFinish() {
                // Unregistering here stops further device reports from reaching this fragment once
                // the failure page is being shown.
                ActivateManager.getInstance().deviceFoundListener = null;
                // Skips the failure page when there is no activity, so getActivity() is not
                // dereferenced while it returns null.
                if (!isActivityFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailPage();
                        }
                    });
                }
            }
        };
        timeoutTimer.start();

        progressText.setText(R.string.sadp_trying);

        retryButton.setVisibility(View.GONE);
        smartConfigButton.setVisibility(View.GONE);
        researchView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Cancelling and dropping the timer keeps onFinish from touching views after the fragment
        // stops. Clearing the listener means no result reaches the host in the meantime.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        listener = null;
        super.onStop();
    }

    @Override
    public final void onDeviceFound(String serial, boolean isActivated) {
        // A reported serial matches when it contains the expected one; for example, a reported
        // "ABC123456" matches serialNo "123456". Other devices are ignored and the search
        // continues.
        if (serial.contains(serialNo)) {
            // Clearing the registration and cancelling the timer give a single result and keep the
            // failure page from appearing afterwards.
            ActivateManager.getInstance().deviceFoundListener = null;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            if (listener != null) {
                listener.onSadpResult(serial, isActivated);
            }
        }

    }

    /** True when the fragment has no activity or its activity is finishing. */
    private boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }
}
