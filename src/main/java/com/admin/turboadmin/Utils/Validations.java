/*
 * Static helpers for validating input and preparing images, plus a base64 file reader and a
 * random-string generator. The image methods read a content URI or a file path, decode it with
 * BitmapFactory and pass it through reduceBitmapSize, which shrinks it to a pixel budget.
 * getBitmapFromPath1 and getBitmapFromPath1S then write the result as a JPEG named fileName +
 * ".jpg" in the app's files directory, overwriting any earlier file of that name. getStringPdf is
 * an instance method, so it needs an instance, unlike the rest.
 */
package com.admin.turboadmin.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Only strings made entirely of letters are rejected, and after that only the length is
     * checked. For example, "12ab" with length 4 returns true, while "abcd" returns false.
     */
    public static boolean isValidMobile(String num, int length){
        if(Pattern.matches("[a-zA-Z]+", num))
        {
            return false;
        }
        if(num.length() == length)
        {
            return true;
        }
        return false;
    }

    public static boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * MAX_SIZE is a pixel-count budget; the scaled bitmap keeps its orientation.
     */
    private static Bitmap reduceBitmapSize(Bitmap bitmapOrig, int MAX_SIZE) {
        int bHeight = bitmapOrig.getHeight();
        int bWidth = bitmapOrig.getWidth();

        double ratioSquare;
        int bitmapHeight, bitmapWidth;
        // The pixel count over MAX_SIZE, as a double. For example, 4000x3000 with MAX_SIZE
        // 1000000 gives 12.
        ratioSquare = ((double) bWidth * bHeight / MAX_SIZE);

        //if the ratio is not above 1
        //we don't need to compress the bitmap
        if (ratioSquare <= 1)
            return bitmapOrig;

        // Dividing each side by the square root keeps the aspect ratio. For example, a ratioSquare
        // of 12 gives about 3.464, so 4000x3000 becomes 1155x866, which is 1,000,230 pixels:
        // rounding can overshoot the budget slightly.
        double ratio = Math.sqrt(ratioSquare);

        bitmapHeight = (int) Math.round(bHeight / ratio);
        bitmapWidth = (int) Math.round(bWidth / ratio);

        return Bitmap.createScaledBitmap(bitmapOrig, bitmapWidth,
                bitmapHeight, true);
    }

    /**
     * The path is parsed as a URI for reading, but on every failure the method returns a File
     * built from the raw path string. A caller therefore gets either the new JPEG in getFilesDir()
     * or that fallback File.
     */
    public static File getBitmapFromPath1(Context context, String path, int MAX_SIZE, String fileName) {
        File fileC = new File(path);
        InputStream ims = null;
        try {
            ims = context.getContentResolver().openInputStream(Uri.parse(path));
            // decodeStream returns null for data that is not an image, which takes the else branch
            // and returns the fallback.
            Bitmap bm = BitmapFactory.decodeStream(ims);
            ims.close();
            if(bm != null) {
                Bitmap radInd = reduceBitmapSize(bm, MAX_SIZE);
                try {
                    File fd = context.getFilesDir();
                    File of = new File(fd, fileName + ".jpg");
                    OutputStream os = new FileOutputStream(of);
                    // JPEG at quality 100 keeps the most detail, so the size reduction comes only
                    // from reduceBitmapSize.
                    radInd.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    return of;
                } catch (Exception e) {
                    return fileC;
                }
            } else {
                return fileC;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return fileC;
        }

    }

    /**
     * The whole stream is read into memory in 1024-byte chunks and then base64-encoded with
     * DEFAULT flags, which insert line breaks. If reading fails partway, the bytes read so far are
     * still encoded, and none at all gives an empty string.
     */
    public String getStringPdf(Context context, Uri fileUri) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            inputStream = context.getContentResolver().openInputStream(fileUri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            byteArrayOutputStream = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        byte[] pdfByteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(pdfByteArray, Base64.DEFAULT);

    }

    /**
     * This runs the same pipeline as getBitmapFromPath1 but reports a status instead of a File.
     * The saved image is at getFilesDir()/fileName.jpg only when "done" is returned.
     */
    public static String getBitmapFromPath1S(Context context, String path, int MAX_SIZE, String fileName) {
        InputStream ims = null;
        try {
            ims = context.getContentResolver().openInputStream(Uri.parse(path));
            Bitmap bm = BitmapFactory.decodeStream(ims);
            ims.close();
            if(bm != null) {
                Bitmap radInd = reduceBitmapSize(bm, MAX_SIZE);
                try {
                    File fd = context.getFilesDir();
                    File of = new File(fd, fileName + ".jpg");
                    OutputStream os = new FileOutputStream(of);
                    radInd.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    return "done";
                } catch (Exception e) {
                    return "exc";
                }
            } else {
                return "no bitmap";
            }

        } catch (IOException e) {
            // Any IOException ends up here, including one from opening or closing the stream, not
            // only a missing file.
            return "file not found";
        }

    }

    /**
     * The argument is a plain filesystem path, not a URI. The method returns null when the file is
     * missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFilePath(String filepath, int MAX_SIZE) {
        Bitmap bitmap = null;

        File fileC = new File(filepath);

        if(fileC.exists()){

            bitmap = BitmapFactory.decodeFile(filepath);
            if (bitmap != null) {
                return reduceBitmapSize(bitmap, MAX_SIZE);
            }
        }


        return bitmap;
    }

    /**
     * The path is decoded as a file first, and if that yields null it is retried as a content URI.
     * It returns null when the URI cannot be opened.
     */
    private static Bitmap getBitmap(Context context, String filepath) {

        Bitmap bitmap = null;

        BitmapFactory.Options bitOp = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(filepath, bitOp);
        if (bitmap != null) {

            return bitmap;

        } else if (bitmap == null) {
            InputStream ims = null;
            try {
                ims = context.getContentResolver().openInputStream(Uri.parse(filepath));
                bitmap = BitmapFactory.decodeStream(ims);
                return bitmap;
            }
            catch(FileNotFoundException e){

            }
        }
        return null;
    }

    /**
     * Each character is drawn uniformly from the 36 lowercase letters and digits. For example, a
     * size of 8 gives one of 36^8 strings, and 0 gives an empty string.
     */
    public static String getRandomString(final int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

}
