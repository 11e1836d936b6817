/*
 * Runs sendEmail on the main thread when started. sendEmail reads the created user and password
 * from the intent's bundle, escapes them into an HTML message, and wraps that message with a
 * subject and the user's address into a JSON body. Only the network call runs on a worker thread,
 * through its own RestAdapter aimed at EMAIL_BASE_ENDPOINT. The worker calls stopSelf in a finally
 * block, so the service stops whether the call succeeds or fails.
 */
package com.lorvotix.cnote.ExternalService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorvotix.cnote.api.EmailApi;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Started service that mails a newly created user their username and password, then stops
 * itself. It is never bound.
 */
public class SendEmailAferUserCreated extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendEmail(intent);
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // the process is killed, and sendEmail could not read a null intent.
        return START_NOT_STICKY;
    }

    /**
     * The intent must carry a "bundle" extra holding "userDetails" (the created user) and "pass".
     */
    private void sendEmail(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        // If the bundle is missing this line throws on the main thread, and a missing userDetails
        // entry throws a few lines below, so callers must supply both.
        CreateUserResponsePojo user = (CreateUserResponsePojo) bundle.getSerializable("userDetails");
        String pass = bundle.getString("pass");

        // Every inserted value goes through htmlText, so a first name like Tom & <Jo> is sent as
        // Tom &amp; &lt;Jo&gt; and a null value becomes empty.
        String email = "<html><body style=\"font-family:Arial;font-size:14px;\">" +
                "Dear " + htmlText(user.getFirstName()) + ",<br/><br/>" +
                "Your CNote account has been created.<br/><br/>" +
                "<strong>Username : </strong>" + htmlText(user.getUsername()) + "<br/>" +
                "<strong>Password : </strong>" + htmlText(pass) + "</body></html>";

        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("subject", "Welcome to CNote");
            objGson.addProperty("body", email);
            JsonArray array = new JsonArray();
            // The only recipient is the new user's own address.
            array.add(user.getUserEmail());
            objGson.add("emails", array);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The body is built before the thread starts and is held in a final local so the Runnable
        // can capture it.
        final TypedInput in = ConstantsMethods.convertJsonToTypedInput(objGson);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This adapter is separate from the app's shared API adapters because the
                    // endpoint differs and StringConverter returns the raw response text.
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(Constants.EMAIL_BASE_ENDPOINT)
                            .setConverter(new ConstantsMethods.StringConverter())
                            .build();
                    EmailApi api = restAdapter.create(EmailApi.class);
                    api.putEmailToUser("application/json", "application/json", in);
                } catch (RetrofitError error) {
                    // A failed welcome mail is not reported; the user was created already.
                } finally {
                    stopSelf();
                }
            }
        }).start();
    }

    /**
     * Escapes HTML special characters. A null returns an empty string rather than the text "null"
     * that string concatenation would produce.
     */
    private static String htmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }
}
