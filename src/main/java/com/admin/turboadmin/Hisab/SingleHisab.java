/*
 * Activity that only sets activity_single_hisab as its content view; it reads no extras and binds
 * no data.
 */
package com.admin.turboadmin.Hisab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.turboadmin.R;

public class SingleHisab extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_hisab);
    }
}
