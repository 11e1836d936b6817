package com.lorvotix.cnote.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Patterns;

import com.lorvotix.cnote.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Helpers shared by the screens: connectivity checks, the one progress dialog, auth headers,
 * JSON bodies and dates.
 */
public class ConstantsMethods {

    /**
     * Format of the server's "created" timestamps, e.g. 2016-12-22T10:15:30.000+0000.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private static ProgressDialog progressDialog;

    /**
     * Returns true when a network is connected. Otherwise shows a "No Internet" dialog on the
     * given (activity) context and returns false.
     */
    public static boolean isConnected(Context context) {
        if (isConnectedWithoutMessage(context)) {
            return true;
        }
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("No Internet");
        builder1.setMessage("Please check your internet connection...!");
        builder1.setCancelable(false);
        builder1.setIcon(R.drawable.no_internet);
        builder1.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.create().show();
        return false;
    }

    public static boolean isConnectedWithoutMessage(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a non-cancelable progress dialog. A dialog still showing from an earlier call is
     * dismissed first, since cancleProgessDialog closes only the latest one.
     */
    public static void showProgessDialog(Context context, String message) {
        cancleProgessDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog is showing; callers do so on many error paths.
     */
    public static void cancleProgessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * HTTP Basic header value: "Basic " + base64("username:password").
     */
    public static String convertBase64(String username, String password) {
        String credentials = username + ":" + password;
        return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Basic header value from the saved "uname" and "pass".
     */
    public static String generateAuth(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return convertBase64(pref.getString("uname", ""), pref.getString("pass", ""));
    }

    public static TypedInput convertJsonToTypedInput(JsonObject json) {
        return new TypedByteArray("application/json", json.toString().getBytes(Charset.forName("UTF-8")));
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Parses a server timestamp (SERVER_DATE_FORMAT); timeZone applies when the text carries no
     * offset of its own. Returns null if the text does not parse.
     */
    public static Date convertStringToDate(String date, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        sdf.setTimeZone(timeZone);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Today's date for display, e.g. 22-Dec-2016.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    }

    /**
     * Date and time with milliseconds, e.g. 22-Dec-2016 10:15:30.123 AM, so that email subjects
     * differ.
     */
    public static String getCurrentDateWithMill() {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a", Locale.US).format(new Date());
    }

    /**
     * Dialog with one "Ok" button; when close is set, Ok also finishes the activity.
     */
    public static void showMessage(final Activity activity, String title, String message, int icon, final boolean close) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setIcon(icon);
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (close)
                    activity.finish();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * From a worker thread: closes the progress dialog and shows an error dialog on the UI thread.
     */
    public static void showErrorOnUiThread(final Activity activity, final String title, final String message, final boolean close) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                cancleProgessDialog();
                showMessage(activity, title, message, R.drawable.no_internet, close);
            }
        });
    }

    /**
     * Error dialog for a failed call, shown as showErrorOnUiThread does. unknownMessage goes with
     * an unexpected status. Ok finishes the activity when closeOffline is set and the server
     * could not be reached (timeout, unknown host), or when close is set and it was any other error.
     */
    public static void showError(Activity activity, RetrofitError e, String unknownMessage, boolean closeOffline, boolean close) {
        String title;
        String message;
        if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
            title = "No Internet";
            message = "Please check your internet connection...!";
            close = closeOffline;
        } else if (e.getResponse() == null) {
            title = "No Internet";
            message = "Internet connection not available...!";
        } else if (e.getResponse().getStatus() == 404 || e.getResponse().getStatus() == 401) {
            title = "Invalid Credentials";
            message = "Please enter valid \nUsername \nPassword.";
        } else if (e.getResponse().getStatus() == 400) {
            title = "Bad Request";
            message = "Bad Request";
        } else {
            title = "unknown error";
            message = unknownMessage;
        }
        showErrorOnUiThread(activity, title, message, close);
    }

    /**
     * Retrofit converter that hands back a response body as a String and sends a String body.
     */
    public static class StringConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                InputStream in = body.in();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                return new String(out.toByteArray(), Charset.forName("UTF-8"));
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            return new TypedString(String.valueOf(object));
        }
    }
}
