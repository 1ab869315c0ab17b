/*
 * Tracks a time limit for one device channel and can ask the device to delay its sleep. start
 * schedules a Timer task every second that works out the milliseconds left from startTime and
 * duration (seconds), reports a countdown in the last ten seconds and reports overtime once, after
 * stopping, when time runs out. stop zeroes startTime and cancels the timer. sendDelaySleep stops
 * the countdown, sends a request built from the channel and the new delay through
 * DeviceApi.transmit, and reports success or failure to the listener on the main thread. Timer
 * callbacks run on the Timer's own thread, not the main thread.
 */
package com.videogo.devicemgt;

import com.videogo.deviceability.DeviceAbilityRequest;
import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceWorkTimer
{
    private DeviceApi	deviceApi;
    private String		serial;
    private int			channel;
    private int			duration;
    /**
     * Zero means stopped; the timer task checks it on every tick.
     */
    public long			startTime;
    /**
     * Echoed back in every callback and replaced by sendDelaySleep.
     */
    public int			delayValue;
    private Timer		timer		= null;
    private TimerTask	timerTask	= null;
    /**
     * With no listener nothing is reported and the task never stops itself on overtime.
     */
    public OnDeviceWorkTimeListener	listener;
    
    public DeviceWorkTimer(String serial, int channel, int delay, int timeout)
    {
        this.serial = serial;
        this.channel = channel;
        delayValue = delay;
        duration = timeout;
        deviceApi = RetrofitFactory.create().create(DeviceApi.class);
    }
                        
    public final void start()
    {
        // Calling stop first leaves at most one timer running for this instance.
        stop();
        startTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // A tick already dispatched when stop runs sees startTime 0 and exits instead of
                // reporting.
                if (startTime == 0)
                {
                    stop();
                    return;
                }
                // With duration 60 and a tick 55.2 s after start, lastTime is 4800 ms, which
                // passes the 10 s check and reports 4800/1000+1 = 5 seconds left.
                int lastTime = (int) (startTime + duration * 1000 - System.currentTimeMillis());
                if (lastTime < 0 && listener != null)
                {
                    // Stopping before the callback makes onOverTime fire only once per start.
                    stop();
                    listener.onOverTime(serial, channel, delayValue);
                }
                else if (lastTime < 10 * 1000 && listener != null)
                {
                    // The +1 rounds up, so the final partial second (0 to 999 ms) shows as 1, not
                    // 0.
                    listener.onCountDown(serial, channel, delayValue, lastTime / 1000 + 1);
                }
            }
        };
        // A zero initial delay runs the first check immediately, then once every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }
                        
    public final void stop()
    {
        startTime = 0;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }
                        
    public final void sendDelaySleep(int delay)
    {
        // The countdown is stopped and this method does not restart it.
        stop();
        delayValue = delay;
        String jsonContent = DeviceAbilityRequest.buildDeviceAbilityRequest(channel, delayValue);
        // The map turns any response into true, so network or server failures reach the listener
        // only through onError.
        Observable<Boolean> observable = deviceApi.transmit(serial, 19588, jsonContent).map(new Function<TransmissionResp, Boolean>()
        {
            
            @Override
            public Boolean apply(TransmissionResp response)
            {
                return true;
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>()
        {
            
            @Override
            public ObservableSource<Boolean> apply(final Boolean success)
            {
                return Observable.create(new ObservableOnSubscribe<Boolean>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter)
                    {
                        if (success)
                        {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                        else
                        {
                            emitter.onError(new VideoIntercomException(0));
                        }
                    }
                });
            }
        });
        // The request runs on an IO thread and the observer callbacks run on the Android main
        // thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>()
                {
                    
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }
                    
                    @Override
                    public void onNext(Object t)
                    {
                        LogUtil.debugLog("sendDelaySleep", "result = " + t);
                        if (listener != null)
                        {
                            listener.onDelaySleep(serial, channel, delayValue, true);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e)
                    {
                        LogUtil.debugLog("sendDelaySleep", "onError");
                        if (listener != null)
                        {
                            listener.onDelaySleep(serial, channel, delayValue, false);
                        }
                    }
                    
                    @Override
                    public void onComplete()
                    {
                    }
                });
                
    }
                        
    public interface OnDeviceWorkTimeListener
    {
        /**
         * restTime is in whole seconds, from 10 down to 1.
         */
        public void onCountDown(String serial, int channel, int delayValue, int restTime);
                        
        public void onDelaySleep(String serial, int channel, int delayValue, boolean result);
                        
        public void onOverTime(String serial, int channel, int delayValue);
    }
}
