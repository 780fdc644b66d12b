/*
 * Shows one chat picture full screen, loaded by Picasso from the address passed in the intent.
 */
package com.admin.turboadmin.Chat;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.admin.turboadmin.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the chat picture whose address comes in the "image_url" extra.
 */
public class ViewImageAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        ImageView viewImage = findViewById(R.id.viewImage);
        // The image is loaded off the main thread and set on viewImage when it arrives.
        Picasso.get().load(getIntent().getStringExtra("image_url")).into(viewImage);
    }
}
