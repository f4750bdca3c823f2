package com.muddzdev.styleabletoastlibrary;

import android.os.CountDownTimer;

public class DurationTracker {

    private int duration;

    private CountDownTimer timer;

    /**
     * duration is the toast's time on screen in milliseconds; listener hears when it has passed.
     */
    public DurationTracker(int duration, OnToastFinished listener) {
        this.duration = duration;
        this.listener = listener;
    }

    /**
     * Each call builds and starts a new timer and stores it in timer.
     */
    public void start() {

        // notifies the listener once the duration plus a short margin has passed
        timer = new CountDownTimer(duration + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // With no callback set, the timer still runs to its end and does nothing.
                if (listener != null)
                    listener.onToastFinished();
            }
        };
        timer.start();
    }

    private OnToastFinished listener;
}
