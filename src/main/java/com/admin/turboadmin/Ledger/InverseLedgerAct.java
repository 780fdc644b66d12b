/*
 * Shows a ledger of LedgerItems passed in the launching intent in a 10-column grid. It applies the
 * opposite of the filter it was launched with and totals the matching points. An "up" filter
 * becomes "down" and the reverse, while a percent filter of p is shown as 100 - p. The screenshot
 * button renders the scroll view's whole content to a bitmap, saves it as a JPEG under
 * Pictures/Turbo and posts a notification showing it, but only once the media permissions are
 * granted.
 */
package com.admin.turboadmin.Ledger;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InverseLedgerAct extends AppCompatActivity {
    private RecyclerView gridView;
    /**
     * Replaced in onCreate by the list from the intent; the adapter and the total methods all read
     * that list.
     */
    private List<LedgerItems> categoryItemsList = new ArrayList<>();
    LedgerAdapter numberAdapter;
    EditText filterValueEdit;
    ImageView upRadio, downRadio, percentRadio;
    TextView betTotal;
    private ImageView screenShot;
    private NestedScrollView nestedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inverse_ledger);

        gridView = findViewById(R.id.ledgerView);
        gridView.setHasFixedSize(true);
        gridView.setNestedScrollingEnabled(false);

        filterValueEdit = findViewById(R.id.cFilterEtInv);
        upRadio = findViewById(R.id.upRadioImgInv);
        downRadio = findViewById(R.id.downRadioImgInv);
        percentRadio = findViewById(R.id.percentRadioImgInv);
        betTotal = findViewById(R.id.betTotalInv);
        screenShot = findViewById(R.id.screenShot);
        nestedView = findViewById(R.id.nestedView);

        screenShot.setOnClickListener(v -> {
            // Storage permissions for older releases; from API 33 (TIRAMISU) the three media-read
            // permissions are requested instead.
            String [] permission = {  Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            }

            // Capture runs only when every permission is already granted; otherwise they are
            // requested under code 21 and nothing is saved on this tap.
            if (hasPermissions(permission)){
                // Uses the size of the scroll view's first child, so the bitmap covers the whole
                // scrollable content and not just the visible part. The helper takes height before
                // width.
                Bitmap b = getBitmapFromView(nestedView,nestedView.getChildAt(0).getHeight(),nestedView.getChildAt(0).getWidth());
                saveMediaToStorage(this,b);
                sendNot(b);
            } else {
                //All necessary permissions not granted
                ActivityCompat.requestPermissions(this, permission, 21);
            }
        });


        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("BUNDLE");
        // The launching intent must carry a "BUNDLE" extra holding a serializable ArrayList of
        // LedgerItems under "ARRAYLIST"; without that bundle, args is null and this line throws.
        categoryItemsList = (ArrayList<LedgerItems>) args.getSerializable("ARRAYLIST");
        gridView.setLayoutManager(new GridLayoutManager(this, 10));

        numberAdapter = new LedgerAdapter(this, categoryItemsList);
        gridView.setAdapter(numberAdapter);

        // When "filter_set" is true, "filter_value" must be an integer string and "filter_type"
        // non-null, or parsing or equals throws.
        boolean fltr = intent.getBooleanExtra("filter_set", false);
        if(fltr){
            String fVal = intent.getStringExtra("filter_value");
            String fType = intent.getStringExtra("filter_type");
            // Reverses an "up" filter by totalling points below the value: with value 10 and
            // points 5, 12 and 20 the label reads Total: 5.0.
            if(fType.equals("up")){
                fType = "down";
                downRadio.setImageResource(R.drawable.baseline_radio_button_checked_24);
                downPoints(Integer.parseInt(fVal));
                filterValueEdit.setText(fVal+"");
            } else if(fType.equals("down")) {
                fType = "up";
                upRadio.setImageResource(R.drawable.baseline_radio_button_checked_24);
                upPoints(Integer.parseInt(fVal));
                filterValueEdit.setText(fVal+"");
            } else if(fType.equals("percent")){
                fType = "percent";
                percentRadio.setImageResource(R.drawable.baseline_radio_button_checked_24);
                filterValueEdit.setText((100-Integer.parseInt(fVal))+"");
                calculatePercentage(100-Integer.parseInt(fVal));
            }
            // The adapter receives the value as it came in, not the complement shown in the
            // percent case, together with the reversed type; an unknown type is passed on
            // unchanged.
            setFilter(fVal, fType);
        }

    }

    /**
     * Sums all non-empty points and shows val percent of the sum to one decimal: points 10 and 20
     * with val 70 give 30 / 100 * 70 = Total: 21.0. The label is rewritten on every pass, so the
     * final pass leaves the full result, and an empty list leaves it untouched.
     */
    private void calculatePercentage(int val) {
        double total = 0;
        for(int k = 0; k<categoryItemsList.size(); k++){
            if(!categoryItemsList.get(k).getPoint().isEmpty()){
                total += Double.parseDouble(categoryItemsList.get(k).getPoint());
            }
            double kp = total/100;
            kp *= val;
            String rounded = String.format("%.1f", kp);
            betTotal.setText("Total: "+ rounded);
        }
    }
    /**
     * Adds only points strictly greater than val, so a point equal to val is left out. Empty
     * strings are skipped; any other non-numeric point throws NumberFormatException.
     */
    private void upPoints(int val){
        double total = 0;
        for(int k = 0; k<categoryItemsList.size(); k++){
            if(!categoryItemsList.get(k).getPoint().isEmpty()){
                Log.d("points_values",categoryItemsList.get(k).getPoint());
                if(Double.parseDouble(categoryItemsList.get(k).getPoint())>val){
                    Log.d("points_values",categoryItemsList.get(k).getPoint());
                    total += Double.parseDouble(categoryItemsList.get(k).getPoint());
                }
            }

        }
        String rounded = String.format("%.1f", total);
        betTotal.setText("Total: "+ rounded);
    }
    /**
     * Mirror of upPoints for points strictly below val, with the same skipping of empty strings.
     */
    private void downPoints(int val){
        double total = 0;
        for(int k = 0; k<categoryItemsList.size(); k++){
            if(!categoryItemsList.get(k).getPoint().isEmpty()){
                if(Double.parseDouble(categoryItemsList.get(k).getPoint())<val){
                    Log.d("points_values",categoryItemsList.get(k).getPoint());
                    total += Double.parseDouble(categoryItemsList.get(k).getPoint());
                }
            }
        }
        String rounded = String.format("%.1f", total);
        betTotal.setText("Total: "+ rounded);
    }

    /**
     * Passes the filter to the adapter only when both value and type are present, and the value
     * must parse as an int; otherwise a toast names what is absent.
     */
    private void setFilter(String filterValue, String type){
        if(!filterValue.isEmpty()){
            if(type != null && !type.isEmpty()){
                numberAdapter.setFilterColor(Integer.parseInt(filterValue), type);
            } else {
                Toast.makeText(this, "Please provide filter type!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please provide filter value!", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Draws the view's background, or black when it has none, then the view itself, onto an
     * ARGB_8888 bitmap of w x h. A zero width or height makes createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view, int h, int w) {
        Bitmap returnedBitmap = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw black background on the canvas
            canvas.drawColor(Color.BLACK);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG named after the current time in milliseconds into
     * Pictures/Turbo. On Android 10 (Q) and later it inserts a MediaStore record with that
     * relative path and writes through the content resolver. On older releases it writes a file
     * into the public Pictures directory, creating the Turbo folder first. If the output can't be
     * opened, it shows a toast and returns without writing.
     */
    private void saveMediaToStorage(Context context, Bitmap bitmap) {
        //Generating a file name
        String filename = System.currentTimeMillis() + ".jpg";

        //Output stream
        OutputStream fos = null;

        //For devices running android >= Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //getting the contentResolver
            ContentResolver contentResolver = context.getContentResolver();

            //Content resolver will process the contentvalues
            ContentValues contentValues = new ContentValues();

            //putting file information in content values
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Turbo");

            //Uri object to reference the image
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // insert returns null when no record could be created, which leaves no place to write.
            if (imageUri == null) {
                Toast.makeText(this, "Failed to create new MediaStore record.", Toast.LENGTH_SHORT).show();
                return;
            }

            //Finally writing the output stream to save the file
            try {
                fos = contentResolver.openOutputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            //These for devices running on android < Q
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Turbo";

            File image = new File(imagesDir);
            if(!image.exists()){
                image.mkdir();
            }
            File file = new File(image, filename);
          try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // JPEG quality 90 on the 0-100 scale; the success toast appears only if compressing and
        // closing raise no IOException.
        try {
            //Finally writing the bitmap to the output stream that we opened
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            fos.flush();
            Toast.makeText(this, "Captured View and saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendNot(Bitmap bitmap){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PendingIntents need an explicit mutability flag from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "Turbo";

        // Channels exist from Android 8 (O). Re-creating a channel with an existing ID doesn't
        // change its importance or vibration, so edits to these settings don't reach a channel
        // that is already on the device.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Turbo", NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setDescription("Ledger Image Captured");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap);
        s.setSummaryText("Ledger Image Captured");
        notificationBuilder.setStyle(s);
        notificationBuilder.setContentText("Ledger Image Captured");
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Hearty365")
                .setContentTitle("Turbo")
                .setContentInfo("info")
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        // Both branches set the same small icon; the accent color is added only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_logo);
        }

        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Fixed ID 1 means each new capture replaces the previous notification instead of adding
        // another.
        notificationManager.notify(1, notification);

    }

    /**
     * Returns true when every listed permission is granted, and also for null or no arguments; it
     * stops at the first one that is not granted.
     */
    public boolean hasPermissions(@Nullable String... permissions){
        if (permissions != null) {
            for (String permission: permissions){
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }
}
