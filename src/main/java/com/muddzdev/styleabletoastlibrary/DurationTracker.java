package com.muddzdev.styleabletoastlibrary;

import android.os.CountDownTimer;

public class DurationTracker {

    private int c;

    private CountDownTimer b;

    /**
     * duration is the toast's time on screen in milliseconds; listener hears when it has passed.
     */
    public DurationTracker(int duration, OnToastFinished listener) {
        c = duration;
        a = listener;
    }

    /**
     * Each call builds and starts a new timer and stores it in b.
     */
    public void a() {

        // notifies the listener once the duration plus a short margin has passed
        b = new CountDownTimer(c + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // With no callback set, the timer still runs to its end and does nothing.
                if (a != null)
                    a.a();
            }
        };
        b.start();
    }

    private OnToastFinished a;
}
