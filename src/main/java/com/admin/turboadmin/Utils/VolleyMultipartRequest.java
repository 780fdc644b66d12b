/*
 * Subclasses supply the text fields by overriding getParams() and the files by overriding
 * getByteData(). getBody() then writes all text parts first, then all file parts, each one opened
 * by the boundary line, and ends with the closing boundary. The parsed response is the unchanged
 * network response, which is handed to the listener on delivery.
 */
package com.admin.turboadmin.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that sends getParams() as text fields and getByteData() as file parts of one
 * multipart/form-data body, and hands the raw response on.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Made once per request from the clock; getBodyContentType and getBody both use it, so the
     * separators in the body always match the one named in the header.
     */
    private final String boundary = "volley" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The file parts, by field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null unless overridden, and getBody treats null as no file parts, which gives a body of
        // text fields only.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each text part is the separator line, its disposition header, a blank line, the
            // value and a CRLF; a null map adds no parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    // File bytes are copied raw between the part headers and the trailing CRLF, so
                    // binary content is not re-encoded.
                    bos.write(part.data);
                    write(bos, "\r\n");
                }
            }
            // The closing separator ends in two extra dashes and is written even when the body has
            // no parts.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the response on whole, so the listener reads the status, headers and bytes
        // itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, its bytes and its content type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] data;
        private final String type;

        public DataPart(String fileName, byte[] data, String type) {
            this.fileName = fileName;
            this.data = data;
            this.type = type;
        }
    }
}
