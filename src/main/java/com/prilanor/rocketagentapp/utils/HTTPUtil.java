/*
 * Sends HTTP requests and turns the text replies into Gson objects. postUrl sends a JSON body by
 * POST, or a GET when there is no body, while postForm POSTs the query string of its URL as a form
 * body. Both read the reply from the error stream when the status is 400 or above, and both return
 * "-" after logging any exception. fetchAndSerializeToList and fetchAndSerialize wrap these two
 * senders and try, in order, an Error object, the first element of a JSON array, and the whole
 * reply as the requested type.
 */
package com.prilanor.rocketagentapp.utils;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public final class HTTPUtil {

    // HTTP request: POST with a JSON body, or GET when there is no body
    public static String postUrl(String sUrl, Object requestBody) {
        // "-" is returned when the string is not a valid URL, so this method never returns null.
        String response = "-";

        try {
            URL url = new URL(sUrl);
            response = postUrl(url, requestBody);
        } catch (MalformedURLException urlException) { //This exception is thrown when a program attempts to CONVERT a STRING to an URL
            displayException(urlException);
        }

        return response;
    }

    // HTTP request: POST with a JSON body, or GET when there is no body
    public static String postUrl(URL fURL, Object requestBody) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        String response = "-";

        try {

            byte[] requestObj = null;
            if (requestBody != null) {
                // The body is the object's toString(), encoded with the platform default charset;
                // for a JSONObject that is its JSON text.
                requestObj = requestBody.toString().getBytes();
            }

            //create the HTTP request
            HttpURLConnection urlConnection = (HttpURLConnection) fURL.openConnection();
            // No body means GET, and output is enabled only for POST.
            urlConnection.setRequestMethod((requestObj != null) ? "POST" : "GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(requestObj != null);
            // The JSON content type is set on GET requests as well.
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.connect();

            //if command is set, write it to the output stream
            if (requestObj != null) {
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(requestObj);
                outputStream.flush();
                outputStream.close();
            }

            // Calling getResponseCode finishes sending the request and reads the status line; the
            // second call below reuses the stored status.
            urlConnection.getResponseCode();

            byte[] buffer = new byte[1024];
            int bufferLength;
            // Statuses of 400 and above carry their body on the error stream, so server error
            // replies still reach the parser.
            InputStream inputStream = urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            // Reads in 1 KB chunks until read returns 0 or -1, collecting everything in result.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                result.write(buffer, 0, bufferLength);
                buffer = new byte[1024];
            }
            inputStream.close();
            urlConnection.disconnect();
            Log.d("RNP", result.toString());
            // The bytes become a string using the platform default charset.
            response = result.toString();

        } catch (Exception e) {
            displayException(e);
        }

        return response;
    }

    // HTTP POST request, sending the URL's query string as form body
    public static String postForm(String url) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        String response = "-";

        try {
            URL fURL = new URL(url);
            //create the HTTP request
            HttpURLConnection urlConnection = (HttpURLConnection) fURL.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.connect();

            // The body is the part after the '?'; for a URL ending in ?password=x&domain=y it is
            // "password=x&domain=y". A URL without '?' throws here, and the catch below then
            // returns "-".
            byte[] requestObj = fURL.toString().split("\\?")[1].getBytes();

            //if command is set, write it to the output stream
            if (requestObj != null) {
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(requestObj);
                outputStream.flush();
                outputStream.close();
            }

            urlConnection.getResponseCode();

            byte[] buffer = new byte[1024];
            int bufferLength;
            InputStream inputStream = urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                result.write(buffer, 0, bufferLength);
                buffer = new byte[1024];
            }
            inputStream.close();
            urlConnection.disconnect();
            response = result.toString();

        } catch (Exception e) {
            displayException(e);
        }

        return response;
    }

    // Single entry for all HTTP operations
    public static <T> T fetchAndSerializeToList(String requestURL, Object requestObject, TypeToken requestTypeToken) {
        T output = null;
        String apiResponse = null;

        try {
            apiResponse = postUrl(requestURL, requestObject);
        } catch (Exception ignored) {
        }

        try {
            output = new GsonBuilder()
                    .create()
                    .fromJson(apiResponse, new TypeToken<com.prilanor.rocketagentapp.models.Error>() {
                    }.getType());
            // A reply that parses as an object but has no errorCode is forced into the catch so
            // the array and plain decodes get tried.
            if (output == null || ((com.prilanor.rocketagentapp.models.Error) output).getErrorCode() == null) {
                throw new UnsupportedOperationException("Non error class found!");
            }
        } catch (JsonSyntaxException | UnsupportedOperationException e) {
            try {
                // For a reply like [{"a":1},{"a":2}] only {"a":1} is decoded; later elements are
                // dropped.
                JSONArray array = new JSONArray(apiResponse);
                output = new GsonBuilder().create().fromJson(String.valueOf(array.get(0)), requestTypeToken.getType());
            } catch (JSONException | JsonSyntaxException e1) {
                try {
                    // Reached when the reply is not a JSON array, for example a single object.
                    output = new GsonBuilder().create().fromJson(apiResponse, requestTypeToken.getType());
                } catch (JsonSyntaxException e2) {
                    output = (T) new com.prilanor.rocketagentapp.models.Error(String.valueOf(Constants.CODE_UNKNOWN_ERROR), Constants.MSG_UNKNOWN_ERROR);
                }
            }
        }
        return output;
    }


    /**
     * Uses the same decoding order as fetchAndSerializeToList, but sends with postForm, so
     * requestURL must carry its parameters after a '?'.
     */
    public static <T> T fetchAndSerialize(String requestURL, TypeToken requestTypeToken) {
        T output = null;
        String apiResponse = null;

        try {
            apiResponse = postForm(requestURL);
        } catch (Exception ignored) {
        }

        try {
            output = new GsonBuilder()
                    .create()
                    .fromJson(apiResponse, new TypeToken<com.prilanor.rocketagentapp.models.Error>() {
                    }.getType());
            if (output == null || ((com.prilanor.rocketagentapp.models.Error) output).getErrorCode() == null) {
                throw new UnsupportedOperationException("Non error class found!");
            }
        } catch (JsonSyntaxException | UnsupportedOperationException e) {
            try {
                JSONArray array = new JSONArray(apiResponse);
                output = new GsonBuilder().create().fromJson(String.valueOf(array.get(0)), requestTypeToken.getType());
            } catch (JSONException | JsonSyntaxException e1) {
                try {
                    output = new GsonBuilder().create().fromJson(apiResponse, requestTypeToken.getType());
                } catch (JsonSyntaxException e2) {
                    output = (T) new com.prilanor.rocketagentapp.models.Error(String.valueOf(Constants.CODE_UNKNOWN_ERROR), Constants.MSG_UNKNOWN_ERROR);
                }
            }
        }
        return output;
    }



    public static void displayException(final Exception exception) {
        // Logs only the exception message at SEVERE, without the stack trace.
        Logger.getLogger(HTTPUtil.class.getName()).log(Level.SEVERE, exception.getMessage());
    }


}
