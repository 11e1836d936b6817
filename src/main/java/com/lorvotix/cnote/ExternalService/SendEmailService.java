/*
 * Builds an HTML order summary from a shopping cart, a customer and the signed-in user carried in
 * the start intent, then sends it as JSON to two email endpoints. Each start request runs
 * onStartCommand into sendEmail. That method concatenates the page row by row, sums quantities and
 * amounts as it goes, and wraps the finished page in two payloads through the
 * jsonSendEmailNotification helpers. The two requests run in order on a new background thread:
 * first the admin copy through the API object from ApplicationController, then the user copy
 * through a RestAdapter built on the spot. Each request ends with stopSelf for its own startId,
 * and the precision formatter is the only field shared across requests.
 */
package com.lorvotix.cnote.ExternalService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.support.annotation.Nullable;

import com.lorvotix.cnote.api.EmailApi;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.services.EmailService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * A started, not bound, service: callers pass everything through the intent, and the service keeps
 * no per-order fields, so overlapping start requests each build and send their own email.
 */
public class SendEmailService extends Service{

    /**
     * The pattern groups by three only, since DecimalFormat uses the last grouping interval, and
     * it always prints two decimals. For example 1234567.5 becomes "1,234,567.50". It keeps one
     * integer digit, so 0.5 prints as "0.50" and 0 as "0.00"; zero values are still written as
     * "0.0" elsewhere instead of going through this formatter.
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,##0.00");

    /**
     * Returning null refuses binding, so the service can only be driven through startService with
     * the extras that sendEmail reads.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Legacy start callback that also hands the request to sendEmail. The framework's default
     * onStartCommand is what forwards to onStart, and the override below does not call super, so a
     * start request runs sendEmail once rather than twice.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        sendEmail(intent, startId);

    }

    @Override
    public int onStartCommand(final Intent intent,int flags, int startId) {
        // sendEmail builds the page on the main thread and returns as soon as the network thread
        // is started, so this method returns before any request completes.
        sendEmail(intent, startId);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so onStartCommand is never called with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only runs the default teardown; the sending thread is not tied to the service and is not
        // stopped here.
        super.onDestroy();
    }

    /**
     * Expects the intent to hold a Bundle under "bundle" with the cart list under "alCart", the
     * login under "loginDetails" and the customer under "customer", plus an optional "note" string
     * extra. A missing bundle, cart, login or customer throws NullPointerException in this method
     * on the main thread, before anything is sent.
     */
    private void sendEmail(Intent intent, final int startId) {
        String email;
        // Grand total of the Amount column, summed from each row's line amount and printed in the
        // totals row.
        Double total=0.0;
        // Running quantity total kept as a String; it starts at "0", so an empty cart prints 0 in
        // the totals Qty cell.
        String totalQuantity ="0";

        Bundle bundle = intent.getBundleExtra("bundle");
        // The cast is unchecked, so a list holding another element type fails only when a row uses
        // get(i) as ProductData.
        List<Product.ProductData> alCart = (List<Product.ProductData>)bundle.getSerializable("alCart");
        LoginUserPojo loginUserPojo = (LoginUserPojo) bundle.getSerializable("loginDetails");
        CreateCustomerResponsePojo customerPojo = (CreateCustomerResponsePojo) bundle.getSerializable("customer");
        // The note is rendered through htmlText, which turns a missing extra into the text "null"
        // in the Note section.
        String note = intent.getStringExtra("note");

        // Fixed head and page header, then the date and the customer name. Values from the pojos
        // go through htmlText so characters such as < and & cannot break the markup, while the
        // date from ConstantsMethods is inserted as is. The name is always printed, so a null name
        // appears as "null".
        email="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                "<meta property=\"og:title\" content=\"Meridian Labs CNote\">"+
                "<title>Meridian Labs CNote order details</title>" +
                "<style>" +
                ".headerContent a:link{color:#336699;font-weight:normal;text-decoration:underline}" +
                ".headerContent a:visited{color:#336699;font-weight:normal;text-decoration:underline}" +
                ".bodyContent div a:link{color:#336699;font-weight:normal;text-decoration:underline}" +
                ".bodyContent div a:visited{color:#336699;font-weight:normal;text-decoration:underline}" +
                ".dataTableHeading a:link{color:#FFFFFF;text-decoration:underline}" +
                ".dataTableHeading a:visited{color:#FFFFFF;text-decoration:underline}" +
                ".dataTableContent a:link{color:#202020;font-weight:bold;text-decoration:underline}" +
                ".dataTableContent a:visited{color:#202020;font-weight:bold;text-decoration:underline}" +
                ".templateButton a:link{color:#FFFFFF;font-family:Arial;font-size:15px;font-weight:bold;letter-spacing:-.5px;line-height:100%;text-align:center;text-decoration:none}" +
                ".templateButton a:visited{color:#FFFFFF;font-family:Arial;font-size:15px;font-weight:bold;letter-spacing:-.5px;line-height:100%;text-align:center;text-decoration:none}" +
                ".footerContent div a:link{color:#336699;font-weight:normal;text-decoration:underline}" +
                ".footerContent div a:visited{color:#336699;font-weight:normal;text-decoration:underline}" +
                "</style>" +
                "<style type=\"text/css\">.ExternalClass{width:100%;}</style>" +
                "</head>" +
                "<body leftmargin=\"0\" marginwidth=\"0\" topmargin=\"0\" marginheight=\"0\" offset=\"0\" style=\"-webkit-text-size-adjust:none;margin:0;padding:0;background-color:#FAFAFA;width:100% !important;\">" +
                "<center>" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\" width=\"100%\" id=\"backgroundTable\" style=\"margin:0;padding:0;background-color:#FAFAFA;height:100% !important;width:100% !important;\">" +
                "<tr>" +
                "<td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;padding-top:20px;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"600\" id=\"templateContainer\" style=\"border:1px solid #DDDDDD;background-color:#FFFFFF;\">" +
                "<tr>" +
                "<td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"640\" id=\"templateHeader\" style=\"background-color:#FFFFFF;border-bottom:0;\">" +
                "<tr>" +
                "<td class=\"headerContent\" style=\"border-collapse:collapse;color:#202020;font-family:Arial;font-size:34px;font-weight:bold;line-height:100%;padding:0;text-align:center;vertical-align:middle;\">" +
                "<a href=\"http://www.meridianlabs.example/\" align=\"right\" class=\"text-center\" style=\"color:#0a0a0a;font-family:Helvetica, Arial, sans-serif;font-weight:normal;padding:0;margin:0;Margin:0;text-align:left;line-height:1.3;color:#f7931d;text-decoration:none;\">" +
                "<img src=\"https://images.meridianlabs.example/email/header_logo.png\" alt=\"Meridian Labs\" align=\"right\" style=\"border:0;height:auto;line-height:100%;outline:none;text-decoration:none;outline:none;text-decoration:none;-ms-interpolation-mode:bicubic;width:auto;max-width:100%;clear:both;display:block;border:none;width:130px;height:auto;padding:10px 10px 5px 0px;\">" +
                "</a>" +
                "</td></tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"640\" id=\"templateBody\">" +
                "<tr>" +
                "<td valign=\"top\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"15\" cellspacing=\"0\" width=\"100%\">" +
                "<tr>" +
                "<td valign=\"top\" class=\"bodyContent\" style=\"border-collapse:collapse;background-color:#FFFFFF;\">" +
                "<div mc:edit=\"std_content00\" style=\"color:#505050;font-family:Arial;font-size:12px;line-height:150%;text-align:left;\">" +
                "<h4 class=\"h4\" style=\"color:#202020;display:block;font-family:Arial;font-size:18px;font-weight:bold;line-height:100%;margin-top:0;margin-right:0;margin-bottom:5px;margin-left:0;text-align:center;\">" +
                "<u>Meridian Labs CNote Order Details</u></h4>" +
                "<p style=\"color:#202020;display:block;font-family:Arial;font-size:12px;font-weight:bold;line-height:100%;margin-top:0;margin-right:0;margin-bottom:1px;margin-left:0;text-align:right;\">"+ ConstantsMethods.getCurrentDate()+"</p>" +
                "<strong>Customer Name</strong><br/>"+htmlText(customerPojo.getName())+"<br />";
        // Each optional contact field gets its own line only when non-null; an empty string still
        // adds a blank line through its <br />.
        if(customerPojo.getField1()!=null)
            email=email+htmlText(customerPojo.getField1())+"<br />";
        if(customerPojo.getEmail()!=null)
            email=email+htmlText(customerPojo.getEmail())+"<br />";
        if(customerPojo.getMobile()!=null)
            email=email+htmlText(customerPojo.getMobile())+"<br />";
        if(customerPojo.getAddress()!=null)
            email=email+htmlText(customerPojo.getAddress())+"<br />";
        // Signs with the sender's first name, then opens the item table with seven header cells:
        // Sr, Product, Company, Price, Qty, M.R.P. and Amount. Every later row has to account for
        // these seven columns or the layout shifts.
        email=email+"<strong>Send By :- </strong>"+htmlText(loginUserPojo.getFirstName())+
                "<br />" +
                "</div>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td valign=\"top\" style=\"border-collapse:collapse;padding-top:0; padding-bottom:0;\">" +
                "<table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"100%\" class=\"templateDataTable\" style=\"background-color:#FFFFFF;border:1px solid #d0323a;\">" +
                "<tr>" +
                "<th scope=\"col\" valign=\"top\" width=\"5%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading00\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Sr</th>"+
                "<th scope=\"col\" valign=\"top\" width=\"25%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading01\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Product</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"18%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading00\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:left;\">Company</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"12%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading01\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:right;\">Price</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"10%\" class=\"dataTableHeading\" mc:edit=\"data_table_heading01\" style=\"background-color:#d0323a;color:#336699;background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:right;\">Qty</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"15%\" class=\"dataTableHeadingright\" mc:edit=\"data_table_heading02\" style=\"background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:right;\">M.R.P.</th>" +
                "<th scope=\"col\" valign=\"top\" width=\"15%\" class=\"dataTableHeadingright\" mc:edit=\"data_table_heading02\" style=\"background-color:#d0323a;color:#ffffff;font-family:Helvetica;font-size:12px;line-height:150%;text-align:right;\">Amount</th>" +
                "</tr>";
        // Each cart item adds two table rows: a data row with one cell per header, and a detail
        // row for remark, dossier and sample. An empty cart adds none and goes straight to the
        // totals row.
        for(int i=0;i<alCart.size();i++) {
            // Sr is the one-based position in the cart, so the first item shows 1.
            email=email+   "<tr mc:repeatable>" +
                    "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">"+ (i+1) +"</td>" +
                    "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content01\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">"+htmlText(alCart.get(i).getProduct())+"</td>" +
                    "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">";
            // The Company cell shows the division name, or "-" when the item has no division
            // object or its name is empty.
            if(alCart.get(i).getDivision()==null){
                email=email+"-";
            }else if(alCart.get(i).getDivision().getDivision().length()==0){
                email=email+"-";
            }else{email=email+htmlText(alCart.get(i).getDivision().getDivision());}


                // Price cell. The Price column is only displayed; it plays no part in the Amount
                // column or the grand total.
                email=email+"</td>" +
                    "<td valign=\"top\" class=\"dataTableContentright\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:right;\">";
                // A null or zero price is written as "0.0" rather than formatted, so it never
                // appears as "0.00".
                if(alCart.get(i).getPrice()==null){
                    email = email+"0.0";
                }else if(alCart.get(i).getPrice()==0){
                    email = email+"0.0";
                }else {
                    email = email + precision.format(alCart.get(i).getPrice());
                }
                email=email+
                    "</td>" +
                    "<td valign=\"top\" class=\"dataTableContentcenter\" mc:edit=\"data_table_content01\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:12px;font-weight:bold;line-height:150%;text-align:right;\">";
            // The running total is parsed back with Integer.parseInt at the start of every row, so
            // each value stored must be a plain integer string. It is updated before the quantity
            // cell is written, and its final value fills the totals Qty cell.
            int runningQuantity = Integer.parseInt(totalQuantity);
            totalQuantity = String.valueOf(alCart.get(i).getQuantity() + runningQuantity);
            email=email+alCart.get(i).getQuantity()+"</td>" +
                    "<td valign=\"top\" class=\"dataTableContentright\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:right;\">";
            // The M.R.P. cell follows the same rule as Price: null or zero prints "0.0", and
            // anything else goes through precision.
            String dpMrp;
            if(alCart.get(i).getMrp()==null){
                dpMrp = "0.0";

            }else if(alCart.get(i).getMrp()==0){
                dpMrp = "0.0";

            }else {
                dpMrp = String.valueOf(precision.format(alCart.get(i).getMrp()));
            }

            email=email+dpMrp+
                    "</td>" +
                    "<td valign=\"top\" class=\"dataTableContentright\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #dddddd;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:right;\">";


            // The line amount is M.R.P. times quantity, and a null or zero M.R.P. leaves it at 0.0
            // through the sum+0 branches. For example an M.R.P. of 120.5 with quantity 4 gives
            // 482.0, printed as "482.00".
            Double sum = 0.0;
            if (alCart.get(i).getMrp() == null) {
                sum = sum+0;
            } else if (alCart.get(i).getMrp() == 0) {
                sum = sum+0;
            } else {
                sum = (alCart.get(i).getMrp() * alCart.get(i).getQuantity());
            }
            // A zero line amount prints as "0.0", matching the other zero cells, instead of the
            // formatter's "0.00".
            if(sum==0){
                email=email+String.valueOf(sum);
            }else {
                email = email + precision.format(sum);
            }
            // Adds every line amount, zero ones included, into the grand total.
            total+=sum;
            email=email+"</td>" +
                    "</tr>" +
                    "<tr><td  colspan=\"3\" style=\"font-family:Helvetica;font-size:10px;text-align:justify;\"> <span style=\"color:#336699;font-family:Helvetica;font-size:10px;text-align:left;\"> Remark :- </span> ";
            // Detail row: its colspans of 3, 2 and 2 cover the same seven columns as the header.
            // The remark shows "-" when null or empty, and otherwise its escaped text.
            if(alCart.get(i).getRemark()==null){
                email=email+"-";
            }else if(alCart.get(i).getRemark().length()==0){
                email=email+"-";
            }else{
                email = email+htmlText(alCart.get(i).getRemark());
            }
            email=email+ "</td><td  colspan=\"2\" style=\"font-family:Helvetica;font-size:10px;text-align:justify;\"> <span style=\"color:#336699;font-family:Helvetica;font-size:10px;text-align:left;\">Dossier :- </span>";
            // Dossier and Sample flags print as YES or NO, each with a leading space after its
            // label.
            if(alCart.get(i).isDossier()){
                email=email+" YES";

            }else{
                email=email+" NO";
            }
            email=email+ "</td><td  colspan=\"2\" style=\"font-family:Helvetica;font-size:10px;text-align:justify;\"> <span style=\"color:#336699;font-family:Helvetica;font-size:10px;text-align:left;\">Sample :- </span>";
            if(alCart.get(i).isSample()){
                email=email+" YES";
            }else{
                email=email+" NO";
            }
            // Closes the detail row; the next item, or the totals row, starts a new row.
            email=email+"</td></tr>";

        }
        // totals row
        email=email+"<tr mc:repeatable>" +
                "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\"></td>" +
                "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content01\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\"></td>" +
                "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\"></td>" +
                "<td valign=\"top\" class=\"dataTableContent\" mc:edit=\"data_table_content00\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:left;\">Total</td>" +
                "<td valign=\"top\" class=\"dataTableContentcenter\" mc:edit=\"data_table_content01\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:12px;font-weight:bold;line-height:150%;text-align:right;\">" + totalQuantity + "</td>" +
                "<td valign=\"top\" class=\"dataTableContentright\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:right;\"></td>" +
                "<td valign=\"top\" class=\"dataTableContentright\" mc:edit=\"data_table_content02\" style=\"border-collapse:collapse;border-top:1px solid #d0323a;border-bottom:0;color:#202020;font-family:Helvetica;font-size:11px;line-height:150%;text-align:right;\">";
        // The grand total uses the same zero rule as the line amounts. For example lines of 482.0
        // and 1250.0 give 1732.0, printed as "1,732.00", while an empty cart prints "0.0".
        if(total==0){
            email=email+String.valueOf(total);
        }else {
            email = email+precision.format(total);
        }
        // Closes the item table, adds the note section and the footer, and finishes the page. The
        // whole page is one String that becomes the body of both payloads.
        email=email+"</td>" +
                "</tr></table></td></tr><tr><td valign=\"top\" class=\"bodyContent\" style=\"border-collapse:collapse;background-color:#FFFFFF;\">" +
                "<div mc:edit=\"std_content01\" style=\"color:#505050;font-family:Arial;font-size:14px;line-height:150%;text-align:left;\">" +
                "<strong>  Note : </strong>"+htmlText(note)+"</div>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td align=\"center\" valign=\"top\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"600\" id=\"templateFooter\" style=\"background-color:#FFFFFF;border-top:0;\">" +
                "<tr>" +
                "<td valign=\"top\" class=\"footerContent\" style=\"border-collapse:collapse;\">" +
                "<table border=\"0\" cellpadding=\"10\" cellspacing=\"0\" width=\"100%\">" +
                "<tr>" +
                "<td valign=\"top\" style=\"border-collapse:collapse;\"></td>" +
                "</tr>" +
                "<tr>" +
                "<td valign=\"middle\" id=\"utility\" style=\"border-collapse:collapse;background-color:#FFFFFF;border:0;\">" +
                "<div mc:edit=\"std_utility\" style=\"color:#707070;font-family:Arial;font-size:12px;line-height:125%;text-align:center;text-align:right;image-orientation:center;\">" +
                "&nbsp;Powered by <a href=\"http://www.brightway.example/\">" +
                "<img src=\"http://images.brightway.example/email/powered_by_logo.png\" alt=\"Brightway\" align=\"right\" style=\"border:0;height:auto;line-height:100%;outline:none;text-decoration:none;display:inline;outline:none;text-decoration:none;-ms-interpolation-mode:bicubic;width:auto;max-width:100%;clear:both;display:block;border:none;width:70px;height:auto;\">" +
                "</a> &nbsp;</div>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "<br/>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</center>" +
                "</body>" +
                "</html>";

        // Subject for the admin copy, built from the sender's first name and a timestamp. It is
        // plain text inside JSON rather than HTML, so it skips htmlText, and Gson escapes it as
        // needed when serialized.
        JsonObject objSendEmail =jsonSendEmailNotification("Congratulations Meridian Labs Cnote order received from "+loginUserPojo.getFirstName()+ " on " +ConstantsMethods.getCurrentDateWithMill(),email);
        TypedInput in = null;

        // The user copy carries the same body under a different subject and adds the signed-in
        // user's address as the only entry of its recipient list.
        JsonObject objSendEmailToUser =jsonSendEmailNotificationForUser("Your Meridian Labs Cnote order has been sent successfully on " +ConstantsMethods.getCurrentDateWithMill(),email,loginUserPojo.getUserEmail());
        TypedInput inSendToUser = null;

        // One Gson instance serializes both payloads to JSON strings before they are wrapped as
        // request bodies.
        Gson gsonSendEmail = new Gson();
        String sendEmail = gsonSendEmail.toJson(objSendEmail);
        String sendEmailToUser = gsonSendEmail.toJson(objSendEmailToUser);

        // UTF-8 is a charset every Java platform must support, so getBytes does not throw here in
        // practice; if it did, the body not yet assigned would stay null.
        try {
            in = new TypedByteArray("application/json", sendEmail.getBytes("UTF-8"));
            inSendToUser = new TypedByteArray("application/json", sendEmailToUser.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The anonymous Runnable can only capture final locals, so the two bodies are copied into
        // final variables.
        final TypedInput finalIn = in;
        final TypedInput finalInUser = inSendToUser;

        // The requests run on a new thread because Android forbids network access on the main
        // thread, which is where the service callbacks run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The admin copy is posted first, through the API object that
                    // ApplicationController returns for EMIL_API. If it throws a RetrofitError,
                    // the user copy is skipped and the error is only printed.
                    EmailService emailService = (EmailService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.EMIL_API);
                    emailService.postEmailToAdmin("application/json","application/json",finalIn);

                    // The user copy goes through a fresh RestAdapter built on every send, pointed
                    // at Constants.EMAIL_BASE_ENDPOINT and using ConstantsMethods.StringConverter
                    // as its converter.
                    RestAdapter adapter = new RestAdapter.Builder()
                            .setEndpoint(Constants.EMAIL_BASE_ENDPOINT)
                            .setConverter(new ConstantsMethods.StringConverter())
                            .build();
                    EmailApi api = adapter.create(EmailApi.class);

                    api.putEmailToUser("application/json","application/json",finalInUser);
                    stopSelf(startId);
                }catch (RetrofitError error){
                    // Only RetrofitError is caught; any other exception still runs the finally
                    // block before it leaves the thread.
                    error.printStackTrace();
                }finally {
                    // This stops the service whether the posts succeed or throw a RetrofitError,
                    // unless a later start request has come in since.
                    stopSelf(startId);
                }

            }
        }).start();
    }

    /**
     * Turns any value into escaped HTML text. String.valueOf runs first, so null becomes "null",
     * and TextUtils.htmlEncode then escapes characters such as &, < and >. For example "A&B <x>"
     * becomes "A&amp;B &lt;x&gt;".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the admin payload as a JSON object with "subject" and "body" string properties.
     */
    private JsonObject jsonSendEmailNotification(String subject,String body) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("subject",subject );
            objGson.addProperty("body",body  );

        } catch (JsonIOException e) { e.printStackTrace(); }
        return objGson;
    }

    /**
     * Builds the user payload: the same "subject" and "body" properties plus an "emails" array
     * holding the one address passed in.
     */
    private JsonObject jsonSendEmailNotificationForUser(String subject,String body,String emailId) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("subject",subject );
            objGson.addProperty("body",body  );

            JsonArray array = new JsonArray();
            array.add(emailId);
            objGson.add("emails",array );

        } catch (JsonIOException e) { e.printStackTrace(); }
        return objGson;
    }
}
