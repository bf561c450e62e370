/*
 * Shows a splash screen, checks a version string from the server, and then routes the user. The
 * saved username and password are read from the loginPrefs preferences before
 * FingerRequest.getVersion runs. A matching reply waits two seconds and then opens the login or
 * main screen. Any other reply opens the app's store listing, and request failures only show a
 * toast, which leaves the splash on screen.
 */
package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private  String username,pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Missing keys default to empty strings, which the routing step treats as not logged in.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        username  = loginPreferences.getString("Username", "");
        pass  = loginPreferences.getString("Password", "");
        getVersion();

    }

    public void getVersion(){
        FingerRequest.getVersion(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String result) {
                if("150224".equals(result) )
                {
                    // The wait runs on its own thread so the callback returns at once.
                    // startActivity and finish are called from that thread after the sleep.
                    Thread Timer = new Thread() {
                        public void run() {
                            try {
                                sleep(2000);
                                Intent main ;
                                // Both values must be empty to go to login; for example, an empty
                                // username with a saved password still opens MainActivity.
                                if(username.equals("") && pass.equals("")) {
                                    main = new Intent(getApplicationContext(), LoginActivity.class);
                                }
                                else {
                                    main = new Intent(getApplicationContext(), MainActivity.class);
                                }
                                startActivity(main);
                                // Finishing removes the splash from the back stack, so pressing
                                // back from the next screen does not return here.
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    Timer.start();
                }
                else
                {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorlezo.it.skytelburtgel"));
                    startActivity(goToMarket);
                }


            }

            @Override
            public void onSuccessError(String message) {
                Toast.makeText(SplashActivity.this,message,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(SkyRequestError error) {
                Toast.makeText(SplashActivity.this,error.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }
        },SplashActivity.this);
    }
}
