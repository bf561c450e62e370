package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.it.skytelburtgel.Model.UserModel;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

/**
 * Staff log in. A successful login saves the user in "loginPrefs" (the keys SplashActivity and
 * the other screens read) and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText username;
    private EditText password;
    private View progressBar;
    private SharedPreferences loginPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(username.getText().toString(), password.getText().toString());
            }
        });
    }

    public void login(final String name, final String pass) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.Login(new FingerRequest.FingerRequestEvent<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                progressBar.setVisibility(View.GONE);
                loginPreferences.edit()
                        .putString("Username", name)
                        .putString("Password", pass)
                        .putString("uid", user.getId())
                        .putString("register", user.getRegister())
                        .putString("smartDep", user.getSmartDep())
                        .putString("smartEmail", user.getSmartEmail())
                        .apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onSuccessError(String message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }, LoginActivity.this, name, pass);
    }
}
