package com.admin.turboadmin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.turboadmin.Home.HomePage;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.PermissionPageAct;

/**
 * Launcher. Without a stored login it sends the person to the permission page, which leads to
 * LogIn; otherwise it hosts HomePage, handing on the "type" extra ("yes" opens the latest draw).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences(LogIn.login, MODE_PRIVATE);
        if (!sharedPreferences.contains("userid")) {
            startActivity(new Intent(MainActivity.this, PermissionPageAct.class).putExtra("toWhere", "login"));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", getIntent().getStringExtra("type"));
            HomePage homePage = new HomePage();
            homePage.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrame, homePage).commit();
        }
    }
}
