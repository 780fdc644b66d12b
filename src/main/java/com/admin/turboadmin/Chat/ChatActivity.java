/*
 * Runs one admin chat conversation with a single user. It loads messages from the server, sends
 * text, picked images and microphone recordings, deletes messages, and plays audio messages,
 * downloading them first when no local copy exists. Every network call is a Volley POST whose JSON
 * reply carries a boolean "status". The shared list itemsChat feeds the adapter; fetchChats
 * replaces it, sendChat inserts at its head, and the audio callbacks flip each row's playing flag.
 * Uploads read fields set earlier: imgBitmap must be set before sendChat("file"), and
 * startAudioRecording must fill fileName and file_name before sendChat("audio").
 */
package com.admin.turboadmin.Chat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Chat.models.Chat;
import com.admin.turboadmin.MyFirebaseInstanceIdService;
import com.admin.turboadmin.R;
import com.admin.turboadmin.Utils.Constants;
import com.admin.turboadmin.Utils.VolleyMultipartRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.admin.turboadmin.Utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MediaPlayer.OnCompletionListener so that one callback, onCompletion, resets the
 * playing flag for the whole list whenever a playback ends.
 */
public class ChatActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    private ImageView backBtn;
    LinearLayout addButton;
    CardView selectDocumentBtn;
    /**
     * Backing list shared with chatAdapter. Positions passed to the adapter callbacks index into
     * it, so it must not change between a click and the lookup that follows.
     */
    List<Chat> itemsChat;
    ChatAdapter chatAdapter;
    private RecyclerView recyclerGchat;
    private EditText editGchatMessage;
    private FloatingActionButton buttonGchatSend;
    /**
     * The three ids come from the launching intent in onCreate and stay empty strings until then.
     * userId is compared with each message's from_user to decide whether the message is the
     * viewer's own.
     */
    String senderId = "";
    String userId = "";
    String sessionId = "";
    private TextView userNameText;
    private static String mFileName = null;

    /**
     * Non-null only between a successful startAudioRecording and the next pauseRecording.
     * showAudioRecordDialog reads null here as a failed start.
     */
    private MediaRecorder mRecorder;
    /**
     * A new player is created on every playAudio call.
     */
    private MediaPlayer mPlayer;
    /**
     * Any broadcast matching the chat refresh filter reloads the whole conversation from the
     * server.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            fetchChats(userId, senderId);
        }
    };
    /**
     * Guards against overlapping sends. It is set when an upload is queued and cleared in both
     * Volley callbacks. While it is true, sendChat returns without doing anything.
     */
    boolean sendChatClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        //casting views
        recyclerGchat = findViewById(R.id.recycler_gchat);
        editGchatMessage = findViewById(R.id.edit_gchat_message);
        buttonGchatSend = findViewById(R.id.button_gchat_send);
        selectDocumentBtn = findViewById(R.id.selectDocumentBtn);
        userNameText = findViewById(R.id.userNameText);
        backBtn = findViewById(R.id.backButtonChats);
        addButton = findViewById(R.id.addDataBtn);

        // Registered in onCreate and unregistered in onDestroy, so refreshes also arrive while the
        // activity is paused.
        registerReceiver(broadcastReceiver, new IntentFilter(MyFirebaseInstanceIdService.CHAT_REFRESH_FILTER));

        //creating layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom, next to the input box. That is why sendChat
        // inserts new messages at index 0.
        layoutManager.setReverseLayout(true);
        recyclerGchat.setLayoutManager(layoutManager);

        // getStringExtra returns null for an absent extra. fetchChats replaces only a null
        // sessionId before sending.
        senderId = getIntent().getStringExtra("sender_id");
        userId = getIntent().getStringExtra("user_id");
        sessionId = getIntent().getStringExtra("session_id");
        // Concatenating with "" turns the value into a String, so a missing name shows as the text
        // null.
        userNameText.setText("" + getIntent().getStringExtra("user_name"));

        //creating list
        itemsChat = new ArrayList<>();

        chatAdapter = new ChatAdapter(itemsChat, this, new ChatAdapter.OnItemClickListener() {
            @Override
            public void onPlayAudio(int position) {
                File dir;
                String filename = itemsChat.get(position).getUploaded_file();
                // From API 30 the public Alarms directory is used. Older versions build the same
                // Alarms/records layout from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS) + "/" + "records/" + filename.substring(8));

                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/Alarms" + "/records/" + filename.substring(8));

                }

                String fileNameaudio = dir.getAbsolutePath();
                itemsChat.get(position).setAudioPlaying(true);
                chatAdapter.notifyDataSetChanged();
                // A file already on disk plays at once. Otherwise DownloadFile fetches it and
                // starts playback itself when done.
                if (dir.exists()) {
                    playAudio(fileNameaudio, position);
                } else {
                    try {
                        // Kept in a field because DownloadFile reads it only after the download
                        // finishes. A second tap before that replaces the position.
                        positionToPlay = position;
                        String url = Constants.BASE_URL + filename;
                        new DownloadFile().execute(url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onImageClick(int position) {
                // Uses the same BASE_URL-plus-path scheme as audio downloads. The viewer receives
                // the full URL.
                String url = Constants.BASE_URL + itemsChat.get(position).getUploaded_file();
                startActivity(new Intent(ChatActivity.this, ViewImageAct.class).putExtra("image_url", url));
            }

            @Override
            public void onLongClick(int position) {
                // A long press on any row offers deletion. Which options appear depends on who
                // sent the message.
                showDeleteDialog(itemsChat.get(position));
            }
        });
        recyclerGchat.setAdapter(chatAdapter);

        //back button to close the activity
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Keeps the button icon in line with the click handler below: the send icon while there is
        // text, the record icon when the box is empty.
        editGchatMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    buttonGchatSend.setImageResource(R.drawable.ic_baseline_send_24);
                } else {
                    buttonGchatSend.setImageResource(R.drawable.record_icon);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Initial load. Later reloads come from the broadcast receiver and from successful
        // deletes.
        fetchChats(userId, senderId);
        buttonGchatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only the length, so whitespace-only text is still sent
                // as a text message. An empty box opens the recorder instead.
                if (!TextUtils.isEmpty(editGchatMessage.getText().toString())) {
                    sendChat(userId, senderId, editGchatMessage.getText().toString(), "text");
                } else {
                    showAudioRecordDialog();
                }

            }
        });

        // Toggles the attachment button between visible and gone.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectDocumentBtn.getVisibility() == View.VISIBLE) {
                    selectDocumentBtn.setVisibility(View.GONE);
                } else {
                    selectDocumentBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        selectDocumentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen file comes back to onActivityResult under request code 111. There it
                // is decoded as a bitmap and uploaded as a JPEG.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                //sets the select file to all types of files
                intent.setType("*/*");

                //allows to select data and return it
                startActivityForResult(Intent.createChooser(intent, "Select a file"), 111);
            }
        });

    }

    /**
     * "Delete for everyone" appears only when the message's from_user equals userId. "Delete for
     * me" always appears and sends delete_by "sender" or "receiver" based on the same test. For
     * example, a message from the viewer shows both buttons, and "Delete for me" sends delete_by
     * "sender".
     */
    private void showDeleteDialog(Chat item) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Delete message?");
        // Not cancelable, so back or an outside touch does nothing; only one of the three buttons
        // closes the dialog.
        alertDialog.setCancelable(false);

        if (item.getFrom_user().equals(userId)) {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete for everyone", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteChat(String.valueOf(item.getId()), "delete_for_everyone", "sender");
                }
            });
        }

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Delete for me", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item.getFrom_user().equals(userId)) {
                    deleteChat(String.valueOf(item.getId()), "delete_for_me", "sender");
                } else {
                    deleteChat(String.valueOf(item.getId()), "delete_for_me", "receiver");
                }

            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Clears the chat notification, posts the three ids, and on a successful non-empty reply
     * rebuilds itemsChat from the server array. An error, a false status or an empty array leaves
     * the current list on screen.
     */
    private void fetchChats(String userId, String senderId) {
        removeNotification();

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.FETCH_CHATS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("fetchChats", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // Each non-empty load also reports the messages as seen. That
                                    // request runs in parallel with the list rebuild below.
                                    updateChatStatus();
                                    // Clearing before re-adding prevents duplicate rows on each
                                    // refresh. The server's array order is kept as is.
                                    itemsChat.clear();
                                    Gson gson = new Gson();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Gson maps each JSON object onto Chat by field name, so
                                        // Chat's fields must match the server keys.
                                        Chat chat = gson.fromJson(String.valueOf(jsonArray.getJSONObject(i)), Chat.class);
                                        itemsChat.add(chat);
                                    }


                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("sender_id", senderId);
                // A missing session id is sent as an empty string instead of null.
                params.put("chat_session", sessionId == null ? "" : sessionId);
                return params;
            }
        };
        // 15-second timeout with Volley's default retry count and backoff. Caching is off so each
        // refresh reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * type is "text", "file" or "audio" at the call sites shown. Text goes in the form fields; the
     * other two send a file part built in getByteData. Only audio shows the progress dialog.
     */
    private void sendChat(String userId, String friendId, String message, String type) {
        if (sendChatClicked) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(ChatActivity.this);

        if (type.equals("audio")) {
            progressDialog.setMessage("Sharing file..");
            progressDialog.show();
        }

        // Set only after the guard passed, and before the request is queued, so a double tap sends
        // once.
        sendChatClicked = true;

        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Constants.SEND_CHAT,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        // Cleared before parsing, so a malformed reply still lets the next send
                        // through.
                        sendChatClicked = false;
                        String resultResponse = new String(response.data);
                        Log.d("send_chat", resultResponse);

                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            boolean status = result.getBoolean("status");
                            if (status) {
                                // Only success clears the input box and adds the returned message
                                // at index 0, the bottom of the reversed list. On a false status
                                // the box keeps its text and the server's message is shown.
                                editGchatMessage.setText("");
                                Gson gson = new Gson();
                                JSONObject chatObject = result.getJSONObject("data");
                                Chat chat = gson.fromJson(String.valueOf(chatObject), Chat.class);
                                itemsChat.add(0, chat);
                                chatAdapter.notifyDataSetChanged();
                            } else {
                                String message = result.getString("message");
                                Toast.makeText(ChatActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path only resets state and logs. The user gets no toast, and
                        // typed text stays in the box.
                        sendChatClicked = false;
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("friend_id", friendId);
                params.put("user_id", userId);

                // Only text messages carry "message". File and audio messages send their payload
                // as a multipart part instead.
                if (type.equals("text")) {
                    params.put("message", message);
                }

                params.put("type", type);
                params.put("from_where", "admin");
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (type.equals("file")) {
                    // The part name embeds the current milliseconds, giving "image" followed by
                    // the millis and ".jpg".
                    params.put("image", new DataPart("image" + System.currentTimeMillis() + ".jpg", getFileDataFromDrawable(ChatActivity.this, imgBitmap), "image/jpeg"));

                } else if (type.equals("audio")) {
                    // file_name starts with "/" (see startAudioRecording), while the bytes come
                    // from the absolute path in fileName.
                    params.put("audio", new DataPart(file_name, getFileDataFromRecording(ChatActivity.this), "audio/3gpp"));

                }
                return params;
            }
        };
        // Same 15-second timeout and default retries as the fetch.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        volleyMultipartRequest.setShouldCache(false);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * On a successful reply, reloads the whole conversation instead of removing the row locally.
     * No retry policy is set, so Volley's default applies.
     */
    private void deleteChat(String chatId, String deleteType, String deleteBy) {
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.DELETE_CHAT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("delete_chats", response);

                        try {
                            JSONObject result = new JSONObject(response);
                            boolean status = result.getBoolean("status");
                            if (status) {
                                fetchChats(userId, senderId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("chat_id", chatId);
                params.put("delete_type", deleteType);
                params.put("delete_by", deleteBy);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts userId with type "user" and status "seen". Failures are only printed; nothing on
     * screen depends on the reply.
     */
    private void updateChatStatus() {
        RequestQueue requestQueue = AppUtils.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_CHAT_STATUS,
                response -> {
                    Log.d("updateChatStatus", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, Throwable::printStackTrace) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put("type", "user");
                params.put("status", "seen");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Cancels only the notification posted under id 13351; other notifications stay.
     */
    private void removeNotification() {
        Log.d("remove_notif", "called");
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(13351);
    }

    /**
     * Set by onActivityResult and read by getByteData when a "file" message is sent.
     */
    Bitmap imgBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 matches the chooser started by selectDocumentBtn. Other request codes are ignored.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Uri fullPhotoUri = data.getData();

                try {
                    // Decodes the chosen item at full size, then sends it at once. An IOException
                    // is logged and nothing is sent.
                    imgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fullPhotoUri);
                    sendChat(userId, senderId, "", "file");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public byte[] getFileDataFromDrawable(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses at JPEG quality 40 out of 100 into memory. The returned bytes are the whole
        // upload body for the image part.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Reads in chunks of up to 65535 bytes until read returns -1 and returns everything read.
     */
    public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[0xFFFF];

        for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
            os.write(buffer, 0, len);
        }
        return os.toByteArray();
    }

    /**
     * Reads the file at fileName, the full path set by startAudioRecording. On an IOException the
     * empty array is returned and an empty audio part is uploaded.
     */
    public byte[] getFileDataFromRecording(Context context) {
        byte[] myByteArray = new byte[0];
        InputStream inputStream;
        String myFile = fileName;
        try {
            inputStream = new FileInputStream(myFile);
            myByteArray = getBytesFromInputStream(inputStream);
        } catch (IOException e) {
        }
        return myByteArray;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }


    //Variables Recording
    Dialog dialog;
    /**
     * Elapsed recording seconds shown in the dialog. It is reset on cancel, on share and in
     * onPause.
     */
    private int seconds = 0;
    Handler handler;
    /**
     * Becomes true on the first timer tick. onPause uses it to tell that a recording dialog is
     * active.
     */
    private boolean handlerRunning = false;
    /**
     * fileName holds the recording's absolute path and file_name its upload name. A non-empty
     * fileNewName replaces the timestamped prefix.
     */
    String fileName = "";
    String file_name = "";
    String fileNewName = "";

    private void showAudioRecordDialog() {
        //Record only when the permissions are already granted
        if (CheckPermissions()) {
            dialog = new Dialog(ChatActivity.this);
            dialog.setContentView(R.layout.record_audio_dialog);

            // Recording starts as soon as the dialog is built, before it is shown. Without a
            // recording file there is no recorder and no dialog.
            startAudioRecording();
            if (mRecorder == null) {
                return;
            }

            Button share = dialog.findViewById(R.id.recordSaveButton);
            Button cancel = dialog.findViewById(R.id.recordCancelBtn);
            TextView recordingTime = dialog.findViewById(R.id.recordTimeText);
            handler = new Handler();
            // The first run happens at once and shows 0:00:00, then repeats every second. For
            // example, seconds = 3725 gives 3725/3600 = 1 hour, (3725%3600)/60 = 2 minutes and
            // 3725%60 = 5 seconds, shown as 1:02:05.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int hours = seconds / 3600;
                    int minutes = (seconds % 3600) / 60;
                    int secs = seconds % 60;
                    String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                    recordingTime.setText(time);
                    handlerRunning = true;
                    seconds++;
                    // Reposts itself, so it runs until removeCallbacksAndMessages(null) clears the
                    // handler.
                    handler.postDelayed(this, 1000);
                }
            });


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Stops the recorder and stops the timer. The file already written stays on
                    // disk.
                    pauseRecording();
                    seconds = 0;
                    handlerRunning = false;
                    handler.removeCallbacksAndMessages(null);
                }
            });
            // Closing the dialog with back or a touch outside cancels the recording as well.
            dialog.setOnCancelListener(d -> cancel.performClick());

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The recorder is stopped before sendChat so the 3GP file is complete. The
                    // upload reads it when the request body is built.
                    pauseRecording();
                    sendChat(userId, senderId, "", "audio");
                    dialog.dismiss();
                    seconds = 0;
                    handlerRunning = false;
                    handler.removeCallbacksAndMessages(null);

                }
            });


            dialog.show();

        } else {
            // Without permission, only the request is made. The user must tap the button again
            // after granting it.
            RequestPermissions();
        }

    }

    /**
     * Creates an "alarms" folder under the storage root, picks a unique .3gp file there, and
     * starts recording from the microphone into it. On a file error it returns with mRecorder
     * still null, so the caller shows no dialog.
     */
    private void startAudioRecording() {
        Log.d("TAGRecord", "startRecordingA");
        File outFile = null;
        //Set Up Directories for storing
        File directory = new File(Environment.getExternalStorageDirectory(), "/alarms/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            if (fileNewName == null || fileNewName.isEmpty()) {
                Log.d("runnys", "second");
                // Without a preset name the prefix is "Record" followed by the current
                // milliseconds.
                file_name = "Record" + System.currentTimeMillis();
            } else {
                Log.d("runnys", "first");
                file_name = fileNewName;
            }
            Log.d("runnys", file_name);
            // createTempFile adds generated characters between the prefix and ".3gp", so names do
            // not collide. The recorder below writes 3GPP (AMR) audio.
            outFile = File.createTempFile(file_name, ".3gp", directory);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not create the recording file!", Toast.LENGTH_SHORT).show();
            return;
        }
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        fileName = outFile.getAbsolutePath();
        // Taking the substring from the last "/" keeps the slash. For example,
        // ".../alarms/Record123456.3gp" becomes "/Record123456.3gp".
        int index = fileName.lastIndexOf("/");
        file_name = fileName.substring(index);
        Log.d("final_runnys", file_name);
        mRecorder.setOutputFile(fileName);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("TAGRecord", "prepare() failed");
        }

        Log.e("TAGRecord", "recording started");
        mRecorder.start();
    }

    /**
     * Leaving the activity while recording stops the recorder, closes the dialog and stops the
     * timer without sending. seconds is reset in every case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        seconds = 0;
        if (handlerRunning) {
            dialog.dismiss();
            pauseRecording();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops and releases the recorder, then drops the reference. A second call finds null and only
     * logs.
     */
    private void pauseRecording() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
        }
        mRecorder = null;
        Log.e("TAGRecord", "recording cancelled");

    }

    /**
     * Plays the file at the given path. The completion listener is attached after start. A prepare
     * failure is only logged; position is used only in the log.
     */
    private void playAudio(String fileNametoPlay, int position) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileNametoPlay);
            mPlayer.prepare();
            mPlayer.start();
            Log.d("playAudio", "" + position);
            mPlayer.setOnCompletionListener(this);
            Log.d("Tagaudio", "recording played");
        } catch (IOException e) {
            Log.e("TAGAudio", "prepare() failed");
        }
        Log.d("TagAudio", "played");
    }

    /**
     * A null array counts as all granted. The first permission not granted returns false.
     */
    public boolean hasPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * From API 33 the check covers the media read permissions plus RECORD_AUDIO; older versions
     * check storage read/write plus RECORD_AUDIO. RequestPermissions builds the same lists, so
     * both must change together.
     */
    public boolean CheckPermissions() {

        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO

            };
        }

        if (!hasPermissions(PERMISSIONS)) {
            return false;
        } else {

            return true;

        }

    }


    /**
     * Requests the same set CheckPermissions checks, under request code 108, which
     * onRequestPermissionsResult handles.
     */
    private void RequestPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO

            };
        }
        Toast.makeText(this, "Microphone & media permissions are required!", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(ChatActivity.this, PERMISSIONS, 108);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            // 108 is the code used by RequestPermissions. A grant only shows a toast; recording is
            // not started from here.
            case 108:
                if (grantResults.length > 0) {
                    // grantResults follow the order of the requested array. The first entry (storage
                    // or images) and the last (microphone) are checked.
                    boolean PhoneStatePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;
                    if (PhoneStatePermission && RecordPermission) {
                        Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Downloads one audio file in the background into Alarms/records, named after the URL's last
     * path segment, then starts playback with positionToPlay. Any exception ends the task without
     * a message, and the result is always null.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... Url) {
            try {
                Log.d("Tagaudio", Url[0]);
                URL url = new URL(Url[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The server-reported length is the base for the percentage published below.
                int lenghtOfFile = conexion.getContentLength();
                File dir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS) + "/records");

                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/Alarms" + "/records");

                }


                if (!dir.exists()) {
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        dir = null;

                    }
                }

                // The substring keeps the leading "/". For example, ".../uploads/a.3gp" becomes
                // "/a.3gp", which File resolves inside the records folder.
                dir = new File(dir, Url[0].substring(Url[0].lastIndexOf("/")));
                Log.e("Tagaudio", String.valueOf(dir));
                InputStream input = new BufferedInputStream(url.openStream());
                Log.e("Tagaudio", "trying to save");

                OutputStream output = new FileOutputStream(dir);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is total*100/length. For example, 512 bytes read of 2048
                    // gives 25.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                Log.e("Tagaudio", "saved");
                // Starts playback as soon as the read loop ends, using positionToPlay as it stands
                // at that moment.
                playAudio(dir.getAbsolutePath(), positionToPlay);
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Row index for DownloadFile to play once its download completes. It is set in onPlayAudio.
     */
    int positionToPlay;

    /**
     * Clears the playing flag on every row, not only the one that finished, then redraws the list.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("onCompletion", "called");

        for (int i = 0; i < itemsChat.size(); i++) {
            if (itemsChat.get(i).isAudioPlaying()) {
                itemsChat.get(i).setAudioPlaying(false);

            }
        }
        chatAdapter.notifyDataSetChanged();
    }
}
