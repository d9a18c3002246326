/*
 * Shows a full-screen splash for 1.5 seconds, then opens IntroTextActivity and removes itself from
 * the back stack.
 */
package com.dorvinia.textro;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.videos.selvolor.R;

public class SplashActivity extends AppCompatActivity {
    public CountDownTimer splashTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.actvity_splash);
        this.getSupportActionBar().hide();
        // The total time is 1500 ms with ticks every 500 ms. onTick does nothing, so only onFinish
        // matters.
        this.splashTimer = new CountDownTimer(1500L, 500L) {

            @Override
            public void onFinish() {
                Intent intent = new Intent(SplashActivity.this, IntroTextActivity.class);
                SplashActivity.this.startActivity(intent);
                // Finishing here means Back from the intro screen does not return to the splash.
                SplashActivity.this.finish();
            }

            @Override
            public void onTick(long l) {
            }
        };
        this.splashTimer.start();
    }

    @Override
    public void onDestroy() {
        // A splash left before the timer ends starts no screen.
        this.splashTimer.cancel();
        super.onDestroy();
    }
}
