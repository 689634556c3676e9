/*
 * Shows a full-screen splash layout, then opens MainActivity and closes itself. A background
 * thread waits on its own monitor for _splashTime milliseconds, and a touch-down notifies that
 * same monitor to end the wait early. The finally block does the hand-off whether the wait times
 * out, is notified or is interrupted, and it records the launch flag only when a connection is
 * reported.
 */
package com.jaltalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalio.util.ConnectionDetector;
import com.jaltalio.util.Store_pref;

public class Splash_Activity extends Activity {
    // Splash screen timer
    protected int _splashTime = 2000;

    private Thread splashTread;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();

        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        // thread for displaying the SplashScreen
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Inside run, this is the thread object, the same one onTouchEvent locks and
                    // notifies; wait requires holding its monitor.
                    synchronized (this) {
                        // Wait given period of time or exit on touch
                        wait(_splashTime);
                    }

                } catch (InterruptedException ex) {
                } finally {

                    finish();

                    if (ConnectionDetector.getInstance().isConnectingToInternet()) {
                        Store_pref.getInstance().set_Is_App_luanch(true);
                    }
                    // Run next activity
                    Intent i = new Intent();
                    i.setClass(Splash_Activity.this, MainActivity.class);
                    startActivity(i);

                    finish();

                    try {
                        sleep(_splashTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        splashTread.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            // A notify sent before the thread has started waiting is lost, and the full timeout
            // then applies.
            synchronized (splashTread) {
                splashTread.notifyAll();
            }
        }
        // Every touch event is consumed.
        return true;
    }
}
