package com.lorvotix.cnote;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {

    /** Calls the server as admin, as the app does, and returns the body. */
    static byte[] http(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_ENDPOINT + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", ConstantsMethods.convertBase64("admin", "admin@123"));
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        return c.getInputStream().readAllBytes();
    }
}
