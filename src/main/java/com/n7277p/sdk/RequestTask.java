/*
 * Performs one HTTP call on a worker thread and posts its outcome to the callback through the
 * client's main-thread handler. Parameters are form-encoded into the query for GET or into the
 * body for POST. A 200 response is read, optionally decrypted and parsed as JSON, where code 1
 * counts as success. Any other code, a non-200 status or any exception becomes a failure.
 */
package com.n7277p.sdk;

import com.n7277p.sdk.open.N7277Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

final class RequestTask implements Runnable {
    final HttpClient client;
    final String url;
    final String method;
    final Map<String, String> params;
    /**
     * When true, the response body goes through SignUtils.decrypt before JSON parsing.
     */
    final boolean decrypt;
    final HttpClient.Callback callback;

    RequestTask(HttpClient client, String url, String method, Map<String, String> params, boolean decrypt, HttpClient.Callback callback) {
        this.client = client;
        this.url = url;
        this.method = method;
        this.params = params;
        this.decrypt = decrypt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            String urlString = url;
            // GET 拼参
            if ("GET".equals(method) && params != null) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                }
                // Drops the trailing ampersand; an empty map leaves the query empty, so the URL
                // ends in a bare question mark.
                if (query.length() > 0) query.deleteCharAt(query.length() - 1);
                N7277Log.dLog("HttpUtils", query.toString());
                urlString = urlString + "?" + query;
            }

            URL urlObject = new URL(urlString);
            connection = (HttpURLConnection) urlObject.openConnection();

            connection.setRequestMethod(method);
            // Five-second limits on both connecting and reading; a timeout throws and ends in the
            // catch as a failure.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // Same encoding as the GET branch, but written as the request body; setDoOutput has to
            // come before getOutputStream.
            if ("POST".equals(method) && params != null) {
                connection.setDoOutput(true);
                StringBuilder outParams = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    outParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                }
                if (outParams.length() > 0) outParams.deleteCharAt(outParams.length() - 1);
                N7277Log.dLog("HttpUtils", outParams.toString());
                String outParamsString = outParams.toString();
                OutputStream os = null;
                try {
                    os = connection.getOutputStream();
                    os.write(outParamsString.getBytes("UTF-8"));
                } finally {
                    if (os != null) os.close();
                }
            }

            int code = connection.getResponseCode();
            if (code == 200) {
                // Read with the platform default charset; readLine strips line breaks, so a
                // multi-line body is joined into one line.
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) response.append(line);
                br.close();
                String responseStr = response.toString();
                if (decrypt) {
                    responseStr = SignUtils.decrypt(responseStr);
                }

                N7277Log.dLog("HttpUtils", "fullUrl:" + urlString + "  response" + responseStr);
                JSONObject jsonObject = new JSONObject(responseStr);
                // Code 1 is success: the data object is delivered as its JSON text, or msg if
                // there is no data key; a data value that is not an object throws and becomes a
                // failure.
                if (jsonObject.getInt("code") == 1) {
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        client.mainHandler.post(new HttpClient.DeliverSuccess(client, callback, data.toString()));
                    } else {
                        String message = jsonObject.getString("msg");
                        client.mainHandler.post(new HttpClient.DeliverSuccess(client, callback, message));
                    }
                } else {
                    // Any other code delivers msg as the error; getString throws if msg is
                    // missing, which also ends as a failure through the catch.
                    String message = jsonObject.getString("msg");
                    client.mainHandler.post(new HttpClient.DeliverFailure(client, callback, message));
                }
            } else {
                client.mainHandler.post(new HttpClient.DeliverFailure(client, callback, "HTTP Error: " + code));
            }
        } catch (Exception e) {
            // Covers encoding, connection, decryption and JSON errors; getMessage can be null, in
            // which case the callback receives null.
            client.mainHandler.post(new HttpClient.DeliverFailure(client, callback, e.getMessage()));
        } finally {
            // Runs on every path, after the outcome has been posted.
            if (connection != null) connection.disconnect();
        }
    }



}
