/*
 * Builds an HTML email that lists a customer's cart and then posts it as JSON to an email endpoint
 * from a worker thread. sendEmail reads the cart, login details and customer out of a "bundle"
 * extra on the start intent. It concatenates a fixed HTML header, a greeting, one table row per
 * cart item and the customer's contact details. It wraps the result with a subject and a single
 * recipient address into a JSON object, which a new thread sends through a Retrofit interface. The
 * thread calls stopSelf with the start id of its own request, so each start request stops the
 * service only when its own send has ended.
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
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.Product;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Started service that builds an HTML email listing the cart for one customer and sends it as a
 * JSON payload from a background thread. It is never bound, and it stops itself once the send is
 * done.
 */
public class SendEmailToCustomerService extends Service {

    /**
     * With several grouping separators DecimalFormat uses only the last interval, so digits are
     * grouped in threes and exactly two decimals are forced, for example 1234567.5 becomes
     * "1,234,567.50".
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");


    /**
     * Returning null means clients cannot bind; the service is used only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Older start callback; it runs the same send path as onStartCommand so either entry point
     * triggers one email per request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        sendEmail(intent, startId);

    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed unless
     * there are pending start intents, so an interrupted send is not redone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendEmail(intent, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Precondition: the intent must carry a Bundle under "bundle" holding "alCart" (a List of
     * Product.ProductData) and "customer", since both are dereferenced below; "loginDetails" is
     * read but not needed to build the mail. All HTML building happens on the calling thread and
     * only the network call is moved to the worker.
     */
    private void sendEmail(Intent intent, final int startId) {
        Bundle bundle = intent.getBundleExtra("bundle");
        List<Product.ProductData> alCart = (List<Product.ProductData>) bundle.getSerializable("alCart");
        LoginUserPojo loginUserPojo = (LoginUserPojo) bundle.getSerializable("loginDetails");
        CreateCustomerResponsePojo customerPojo = (CreateCustomerResponsePojo) bundle.getSerializable("customer");
                // Fixed email head and the opening of the body table; the paragraph opened at the
                // end is right-aligned and is closed by the timestamp appended next.
                String emailStringForUser = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                "<meta property=\"og:title\" content=\"Acme Health CNote\">" +
                "<title>Acme Health CNote order details</title>" +
                "<style>.headerContent a:link{color:#336699;font-weight:normal;text-decoration:underline}.headerContent a:visited{color:#336699;font-weight:normal;text-decoration:underline}.bodyContent div a:link{color:#336699;font-weight:normal;text-decoration:underline}.bodyContent div a:visited{color:#336699;font-weight:normal;text-decoration:underline}.dataTableHeading a:link{color:#FFFFFF;text-decoration:underline}.dataTableHeading a:visited{color:#FFFFFF;text-decoration:underline}.dataTableContent a:link{color:#202020;font-weight:bold;text-decoration:underline}.dataTableContent a:visited{color:#202020;font-weight:bold;text-decoration:underline}.templateButton a:link{color:#FFFFFF;font-family:Arial;font-size:15px;font-weight:bold;letter-spacing:-.5px;line-height:100%;text-align:center;text-decoration:none}.templateButton a:visited{color:#FFFFFF;font-family:Arial;font-size:15px;font-weight:bold;letter-spacing:-.5px;line-height:100%;text-align:center;text-decoration:none}.footerContent div a:link{color:#336699;font-weight:normal;text-decoration:underline}.footerContent div a:visited{color:#336699;font-weight:normal;text-decoration:underline}</style><style type=\"text/css\">" +
                ".ExternalClass{width:100%;}" +
                "</style></head>" +
                "<body leftmargin=\"0\" marginwidth=\"0\" topmargin=\"0\" marginheight=\"0\" offset=\"0\" style=\"-webkit-text-size-adjust:none;margin:0;padding:0;background-color:#FFFFFF;width:100% !important;\">" +
                "<center><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\" width=\"100%\" id=\"backgroundTable\" style=\"margin:0;padding:0;background-color:#FFFFFF;height:100% !important;width:100% !important;\"><tr><td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;padding-top:20px;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"600\" id=\"templateContainer\" style=\"border:1px solid #DDDDDD;background-color:#FFFFFF;\"><tr><td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"640\" id=\"templateHeader\" style=\"background-color:#FFFFFF;border-bottom:0;\"><tr><td class=\"headerContent\" style=\"border-collapse:collapse;color:#202020;font-family:Arial;font-size:34px;font-weight:bold;line-height:100%;padding:0;text-align:center;vertical-align:middle;\">" +
                "<a href=\"http://www.vendor-site.example/\" align=\"right\" class=\"text-center\" style=\"color:#0a0a0a;font-family:Helvetica, Arial, sans-serif;font-weight:normal;padding:0;margin:0;Margin:0;text-align:left;line-height:1.3;color:#f7931d;text-decoration:none;\">" +
                "<img src=\"https://cdn.brand-assets.example/header_logo.png\" alt=\"Acme Health\" align=\"right\" style=\"border:0;height:auto;line-height:100%;outline:none;text-decoration:none;outline:none;text-decoration:none;-ms-interpolation-mode:bicubic;width:auto;max-width:100%;clear:both;display:block;border:none;width:130px;height:auto;padding:10px 10px 5px 0px;\"></a></td></tr></table></td></tr>" +
                "<tr><td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"640\" id=\"templateBody\"><tr><td valign=\"top\" style=\"border-collapse:collapse;\"><table border=\"0\" cellpadding=\"15\" cellspacing=\"0\" width=\"100%\">" +
                "<tr><td valign=\"top\" class=\"bodyContent\" style=\"border-collapse:collapse;background-color:#FFFFFF;\">" +
                "<div mc:edit=\"std_content00\" style=\"color:#505050;font-family:Arial;font-size:12px;line-height:150%;text-align:left;\">" +
                "<p style=\"color:#202020;display:block;font-family:Arial;font-size:12px;font-weight:bold;line-height:100%;margin-top:0;margin-right:0;margin-bottom:1px;margin-left:0;text-align:right;\">";


        // The send timestamp fills the right-aligned paragraph at the top of the body.
        emailStringForUser += ConstantsMethods.getCurrentDateWithMill() + "</p><br/>";

        // The customer name is HTML-escaped before insertion so characters such as & or < in it
        // cannot break the markup; this also closes the greeting div and opens the three-column
        // Sr/Product/Remark table.
        emailStringForUser += "Dear " + htmlText(customerPojo.getName()) + ",<br/>Thank you for showing interest in following products.</div></td></tr>" +
                "<tr><td valign=\"top\" style=\"border-collapse:collapse;padding-top:0; padding-bottom:0;\">" +
                "<table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"100%\" class=\"templateDataTable\" style=\"background-color:#FFFFFF;border:1px solid #d0323a;\">" +
                "<tr><th scope=\"col\" valign=\"top\" width=\"10%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading00\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Sr</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"50%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading01\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Product</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"40%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading00\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Remark</th></tr>";

        // Each cart entry becomes one row, with the serial number one-based: the item at index 0
        // is shown as 1 and index 2 as 3. An empty cart gives a table with only the heading row.
        for (int i = 0; i < alCart.size(); i++) {
            emailStringForUser += "<tr mc:repeatable>" +
                    "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">" + (i + 1) + "</td>" +
                    "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content01\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">";

            // A null or empty product name is shown as "-", so the cell is never blank; any
            // non-empty name is escaped by the last branch.
            if (alCart.get(i).getProduct() == null) {
                emailStringForUser += "-";
            } else if (alCart.get(i).getProduct().length() == 0) {
                emailStringForUser += "-";
            } else if (alCart.get(i).getProduct().length() > 0) {
                emailStringForUser += htmlText(alCart.get(i).getProduct());
            }
            // Closes the product cell and opens the remark cell, which follows the same null or
            // empty to "-" rule.
            emailStringForUser += "</td><td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">";
            if (alCart.get(i).getRemark() == null) {
                emailStringForUser += "-";
            } else if (alCart.get(i).getRemark().length() == 0) {
                emailStringForUser += "-";
            } else if (alCart.get(i).getRemark().length() > 0) {
                emailStringForUser += htmlText(alCart.get(i).getRemark());
            }
            emailStringForUser += "</td></tr>";
        }
        // Closes the item table and starts the contact block, which always shows the escaped
        // customer name first.
        emailStringForUser += "</table></td></tr>" +
                "<tr><td valign=\"top\" class=\"bodyContent\" style=\"border-collapse:collapse;background-color:#FFFFFF;\">" +
                "<div mc:edit=\"std_content01\" style=\"color:#505050;font-family:Arial;font-size:14px;line-height:150%;text-align:left;\">" +
                "<strong>Customer Name</strong><br/>" + htmlText(customerPojo.getName()) + "<br />";
        // Each optional contact line is added only when its value is non-null; an empty string
        // still adds an empty line with its break.
        if (customerPojo.getField1() != null) {
            emailStringForUser += htmlText(customerPojo.getField1()) + "<br />";
        }
        if (customerPojo.getEmail() != null) {
            emailStringForUser += htmlText(customerPojo.getEmail()) + "<br />";
        }
        if (customerPojo.getMobile() != null) {
            emailStringForUser += htmlText(customerPojo.getMobile())+ "<br />";
        }
        if (customerPojo.getAddress() != null) {
            emailStringForUser += htmlText(customerPojo.getAddress())+ "<br/> <br/>";
        }
        // Closes every table opened above and adds the footer with the right-aligned image link,
        // ending the document.
        emailStringForUser += "From here we will take our discussion further.</div></td></tr></table></td></tr></table></td></tr><tr><td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\"><table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"600\" id=\"templateFooter\" style=\"background-color:#FFFFFF;border-top:0;\">" +
                "<tr><td valign=\"top\" class=\"footerContent\" style=\"border-collapse:collapse;\"><table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"100%\"><tr><td valign=\"top\" style=\"border-collapse:collapse;\"></td></tr><tr><td valign=\"middle\" id=\"utility\" style=\"border-collapse:collapse;background-color:#FFFFFF;border:0;\">" +
                "<div mc:edit=\"std_utility\" style=\"color:#707070;font-family:Arial;font-size:12px;line-height:125%;text-align:center;text-align:right;image-orientation:center;\">" +
                "&nbsp;Powered by <a href=\"http://www.platform-vendor.example/\"><img src=\"http://cdn.brand-assets.example/powered_by_logo.png\" alt=\"Example Platform\" align=\"right\" style=\"border:0;height:auto;line-height:100%;outline:none;text-decoration:none;display:inline;outline:none;text-decoration:none;-ms-interpolation-mode:bicubic;width:auto;max-width:100%;clear:both;display:block;border:none;width:70px;height:auto;\"></a> &nbsp;</div></td></tr></table></td></tr></table></td></tr></table><br/></td></tr></table></center></body></html>";
        // The subject repeats the current timestamp, and the only recipient is the customer's
        // email, placed in the "emails" array by jsonSendEmailNotificationForUser.
        JsonObject objSendEmailToUser = jsonSendEmailNotificationForUser("Thank you for interest in Acme Health CNote products on " + ConstantsMethods.getCurrentDateWithMill() + ".", emailStringForUser, customerPojo.getEmail());
        // Stays null only if UTF-8 encoding fails, which cannot happen because every Java platform
        // must support UTF-8.
        TypedInput inSendToUser = null;
        Gson gsonSendEmail = new Gson();
        // Gson serialises the whole object, escaping the HTML body as a JSON string value.
        String sendEmailToUser = gsonSendEmail.toJson(objSendEmailToUser);

        try {
            // The request body is the raw UTF-8 bytes of the JSON text, tagged as
            // application/json.
            inSendToUser = new TypedByteArray("application/json", sendEmailToUser.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The anonymous Runnable can capture only effectively final locals, so the body is copied
        // into a final variable.
        final TypedInput finalInUser = inSendToUser;
        // Android forbids network calls on the main thread, and service callbacks run there, so
        // the synchronous Retrofit call is moved to this thread.
        Thread threadSendEmailToUser = new Thread(new Runnable() {
            public void run() {
                try {
                    // blocking call, so it runs on this background thread
                    RestAdapter restAdapter = new RestAdapter.Builder()
                            .setEndpoint(Constants.EMAIL_BASE_ENDPOINT)
                            .setConverter(new ConstantsMethods.StringConverter())
                            .build();

                    // Retrofit builds the EmailApi implementation from its annotated interface;
                    // the two "application/json" strings fill its header parameters.
                    EmailApi api = restAdapter.create(EmailApi.class);
                    api.putEmailToUser("application/json", "application/json", finalInUser);
                    // Runs only when the call returned without throwing.
                    stopSelf(startId);
                } catch (RetrofitError ae) {
                    // Failures are not retried, only printed. Timeouts, unknown hosts, missing
                    // responses, 404 and other status codes all end the thread.
                    ae.printStackTrace();
                    // RetrofitError carries the underlying I/O exception as its cause; a timeout
                    // or unresolved host has no response, so these are checked before getResponse.
                    if (ae.getCause() instanceof SocketTimeoutException || ae.getCause() instanceof UnknownHostException) {
                    } else if (ae.getResponse() == null) {
                    } else if (ae.getResponse().getStatus() == 404) {
                        // Leaving the catch with return still runs the finally block, so a 404
                        // also stops the service.
                        return;
                    } else {
                        // The status code is read into a local here; the thread then ends through
                        // the finally block.
                        int statusCode = ae.getResponse().getStatus();
                    }
                } finally {
                    // On success stopSelf(startId) also runs in the try block, so it is called
                    // twice. This runs on the worker thread after the request has finished or
                    // failed, and stops the service unless a later start request has come in since.
                    stopSelf(startId);
                }
            }
        });
        // start returns at once; sendEmail finishes while the request is still in flight.
        threadSendEmailToUser.start();
    }

    /**
     * Null passes through as null; otherwise TextUtils.htmlEncode escapes <, >, &, double and
     * single quotes, so "A&B" becomes "A&amp;B".
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Gives a JSON object with only "subject" and "body" string properties, with no recipient
     * list.
     */
    private JsonObject jsonSendEmailNotification(String subject, String body) {
        JsonObject objGson = new JsonObject();

        try {

            objGson.addProperty("subject", subject);
            objGson.addProperty("body", body);


        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }

    private JsonObject jsonSendEmailNotificationForUser(String subject, String body, String emailId) {
        JsonObject objGson = new JsonObject();

        try {

            objGson.addProperty("subject", subject);
            objGson.addProperty("body", body);

            JsonArray array = new JsonArray();
            // The array always has one element; more recipients would need more add calls here.
            array.add(emailId);
            objGson.add("emails", array);


        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }
}
