/*
 * Shows the logo with a slide animation for two seconds, then picks the next screen from flags in
 * default SharedPreferences. It opens DataLoadActivity while "data_fetch" is empty or "false",
 * otherwise LoginActivity when "is_login" is empty, otherwise HomeActivity with the stored role.
 * Each of these routes finishes the splash, so back does not return to it.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgLogo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Full-screen mode hides the status bar while the splash shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        Animation animation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_donw);
        imgLogo.startAnimation(animation);



        // The wait runs on its own thread so the UI thread stays free to play the logo animation.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    // a splash left by back, or replaced on rotation, opens nothing
                    if (!isFinishing() && !isChangingConfigurations()) {
                        // loginProcess runs on this timer thread, so the activity is started from
                        // there.
                        loginProcess();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        timerThread.start();
    }


    private void loginProcess() {

        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String role = preferences.getString("role", "");
            String isLogin = preferences.getString("is_login", "");
            // The default is "true", so a missing key counts as already loaded; only a stored ""
            // or "false" leads to DataLoadActivity.
            String isDataLoad = preferences.getString("data_fetch", "true");

            if (isDataLoad.length() == 0 || isDataLoad.equalsIgnoreCase("false")) {

                Intent intent = new Intent(SplashActivity.this, DataLoadActivity.class);
                startActivity(intent);
                finish();

            } else if (isDataLoad.length() > 0){


                if (isLogin.length() == 0) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);

                    finish();

                } else if (isLogin.length() > 0) {

                    Intent intent = new Intent(this, HomeActivity.class);
                    // Only these three role names are passed on; for any other stored role,
                    // HomeActivity is started with no "role" extra.
                    if (role.equalsIgnoreCase("ROLE_ADMIN")) {
                        intent.putExtra("role", "ROLE_ADMIN");
                    } else if (role.equalsIgnoreCase("ROLE_USER")) {
                        intent.putExtra("role", "ROLE_USER");
                    } else if (role.equalsIgnoreCase("ROLE_DISTRIBUTOR")) {
                        intent.putExtra("role", "ROLE_DISTRIBUTOR");
                    }
                    startActivity(intent);
                    finish();
                }
            }

        } catch (Exception e) {
            // Any exception is only printed, and the splash then stays on screen.
            e.printStackTrace();
        }

    }

    private void loadImages() {




    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLogo) {

        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the soft keyboard hidden when a screen started for a result returns here.
        SplashActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

}
