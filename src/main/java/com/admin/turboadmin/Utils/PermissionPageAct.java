/*
 * Shows a permission screen with one checkbox for microphone recording and one for notifications,
 * where the notification row is visible only on Android 13 and later. Each checkbox tap either
 * requests the permission at runtime or, once it has been requested before and is still denied,
 * opens the app's system settings page. The number of requests is kept in the "MySharedPref"
 * preferences under "recordRound" and "notifRound", and the tap handlers read it there.
 * onRequestPermissionsResult and onRestart tick the boxes to match what was granted, and the
 * floating button leaves for LogIn only when the required permissions are held.
 */
package com.admin.turboadmin.Utils;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.admin.turboadmin.R;
import com.admin.turboadmin.Registration.LogIn;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PermissionPageAct extends AppCompatActivity {

    FloatingActionButton floatingActionButton;
    String toWhere = "";
    CheckBox recordingRadio;
    CheckBox notificationRadio;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LinearLayout notificationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_page);
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        }


        floatingActionButton = findViewById(R.id.nextfloat);
        recordingRadio = findViewById(R.id.recordingRadio);
        notificationRadio = findViewById(R.id.notifRadio);
        notificationLayout = findViewById(R.id.notificationPermissionLayout);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices never see
        // or need this row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            notificationLayout.setVisibility(View.VISIBLE);

        }

        Intent intent = getIntent();
        // This extra is later compared with "login" in proceedToApp, which decides whether the
        // button navigates anywhere.
        toWhere = intent.getStringExtra("toWhere");

        sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // These snapshots are taken once per onCreate, and the tap handlers store snapshot + 1. On
        // a fresh install the first tap therefore stores 1, and the live read in the handler makes
        // the next tap on a still-denied box open settings.
        int recordRound = sharedPreferences.getInt("recordRound", 0);
        int notifRound = sharedPreferences.getInt("notifRound", 0);

        // This pre-ticks the boxes for permissions that are already granted, so a returning user
        // can press next at once.
        if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationRadio.setChecked(true);
        }

        if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recordingRadio.setChecked(true);
        }


        recordingRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first request, a still-denied permission can only be granted from the app settings
                if (sharedPreferences.getInt("recordRound", 0) >= 1 && ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Log.d("ifcondn", String.valueOf(sharedPreferences.getInt("recordRound", 0)));
                    Uri uriThree = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uriThree);
                    startActivity(intent);

                } else {
                    // A CheckBox toggles itself before onClick runs, so a true value here means
                    // the user just ticked it. The tick is undone until the grant arrives in
                    // onRequestPermissionsResult. In the else branch the user tried to untick, and
                    // the tick is restored because a grant cannot be revoked from this screen.
                    if (recordingRadio.isChecked()) {

                        recordingRadio.setChecked(false);
                        Log.d("elsecondn", String.valueOf(sharedPreferences.getInt("recordRound", 0)));

                        // Request code 111 is what onRequestPermissionsResult matches to update
                        // recordingRadio.
                        ActivityCompat.requestPermissions(PermissionPageAct.this, new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                        editor.putInt("recordRound", recordRound + 1);
                        // commit writes synchronously, so the live getInt in the next tap's
                        // condition already sees the new count.
                        editor.commit();


                    } else {
                        recordingRadio.setChecked(true);
                    }
                }

            }
        });

        notificationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same scheme as the recording box, using the "notifRound" count
                // and request code 112.
                if (sharedPreferences.getInt("notifRound", 0) >= 1 && ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Log.d("ifcondn", String.valueOf(sharedPreferences.getInt("notifRound", 0)));
                    Uri uriThree = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uriThree);
                    startActivity(intent);
                } else {

                    if (notificationRadio.isChecked()) {

                        notificationRadio.setChecked(false);

                        ActivityCompat.requestPermissions(PermissionPageAct.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
                        editor.putInt("notifRound", notifRound + 1);
                        editor.commit();

                    } else {
                        notificationRadio.setChecked(true);
                    }
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });
    }

    /**
     * On API 33 and later both permissions are required to continue. Below that, only RECORD_AUDIO
     * is checked, since the notification row is hidden there.
     */
    private void check() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                proceedToApp();

            } else {
                Toast.makeText(PermissionPageAct.this, "Allow these Permissions first", Toast.LENGTH_SHORT).show();
            }
        } else {

            if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                proceedToApp();

            } else {
                Toast.makeText(PermissionPageAct.this, "Allow these Permissions first", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only the value "login" starts LogIn. The flags clear the task so that Back cannot return to
     * this screen, and any other toWhere value leaves the user here.
     */
    private void proceedToApp() {
        if (toWhere.equals("login")) {
            startActivity(new Intent(PermissionPageAct.this, LogIn.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before indexing. A denial leaves the box unticked.
            if (grantResults.length != 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                recordingRadio.setChecked(true);

            } else {
                Log.d("user", "User denied");
            }
        } else if (requestCode == 112) {
            if (grantResults.length != 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                notificationRadio.setChecked(true);
            } else {
                Log.d("notif", "user denied");
            }
        }
    }

    /**
     * This runs when the user comes back from the settings page opened by a tap, so both boxes are
     * reset to the permissions actually held.
     */
    @Override
    protected void onRestart() {
        super.onRestart();


        if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            recordingRadio.setChecked(false);
        } else {
            recordingRadio.setChecked(true);
        }

        // Only API 33 and later touch the notification box, which matches where its row is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(PermissionPageAct.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notificationRadio.setChecked(false);
            } else {
                notificationRadio.setChecked(true);
            }
        }
    }

}
