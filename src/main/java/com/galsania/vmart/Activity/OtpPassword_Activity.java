/*
 * Asks for a 10-digit mobile number in a dialog that cannot be cancelled, posts a "forgetPassword"
 * request so the server sends an OTP, then passes the number and the OTP typed on the layout to
 * ChangePassword_Activity. The dialog is shown from onCreate, and its Submit button calls sendOTP,
 * which closes the dialog only when the server replies with success 1. mobileNumber is the shared
 * state: the dialog handler sets it, and the Verify button forwards it. The dialog stays up until
 * that success or until Cancel finishes the activity, so Verify is normally reached only after a
 * number was accepted.
 */
package com.galsania.vmart.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galsania.vmart.R;
import com.galsania.vmart.utils.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpPassword_Activity extends AppCompatActivity {


    EditText etOTP;

    Button bVerify;

    /**
     * Used only by sendOTP to post the form parameters.
     */
    VolleyHelper vh;
    AlertDialog.Builder alert;

    /**
     * A new ProgressDialog replaces this field on every sendOTP call.
     */
    ProgressDialog pd;

    /**
     * otpCode is read when Verify is tapped, and mobileNumber is set by the dialog's Submit
     * handler. Both go to ChangePassword_Activity as the "number" and "otp" extras.
     */
    String otpCode, mobileNumber;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);

        etOTP = (EditText) findViewById(R.id.etOTP);

        bVerify = (Button) findViewById(R.id.bVerify);

        vh = new VolleyHelper(this);

        alert =new AlertDialog.Builder(OtpPassword_Activity.this);

        // Built in code rather than taken from the layout, so it exists only inside the dialog. It
        // is final so the anonymous Submit handler can read it.
        final EditText edittext = new EditText(OtpPassword_Activity.this);

        InputFilter[] FilterArray = new InputFilter[1];
        // Stops typing after 10 characters, so the check in the Submit handler only has to reject
        // shorter input.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        edittext.setFilters(FilterArray);
        // Only brings up the phone keypad. Nothing later checks that each character is a digit,
        // only the length.
        edittext.setInputType(InputType.TYPE_CLASS_PHONE);


        alert.setMessage("Please enter your registered mobile number to receive an OTP?");

        alert.setTitle("Enter Mobile Number");

        // Back presses and taps outside the dialog do nothing, which leaves Cancel or a successful
        // send as the only ways out.
        alert.setCancelable(false);

        // The four numbers are left, top, right and bottom spacing around the field.
        alert.setView(edittext,60,5,60,5);


        // The positive button's real handler is attached after show() so the dialog stays open on invalid input
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {


            }

        });


        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

                // Ends the screen, because without a number there is nothing for Verify to send.
                OtpPassword_Activity.this.finish();

            }

        });


        final AlertDialog dialog = alert.create();

        // getButton returns null until the dialog has been shown, so the listener below must be
        // set after show().
        dialog.show();


        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                mobileNumber=edittext.getText().toString();

                // Worked example: "98765" has length 5, so a toast appears and the dialog keeps
                // the text for correction. Exactly 10 characters goes on to sendOTP.
                if (mobileNumber.length()!=10){

                    Toast.makeText(OtpPassword_Activity.this,"Please enter a valid number",Toast.LENGTH_SHORT).show();



                }
                else {

                    // The dialog is passed in so the response handler can close it only on
                    // success.
                    sendOTP(dialog);

                }

            }

        });

        bVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The server checks the OTP with the new password; a wrong one gets its
                // "OTP does not match!" reply there.
                otpCode = etOTP.getText().toString().trim();
                Intent i = new Intent(OtpPassword_Activity.this, ChangePassword_Activity.class);
                i.putExtra("number", mobileNumber);
                i.putExtra("otp", otpCode);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back from the password
                // change does not return here.
                finish();

            }
        });

    }

    /**
     * Shows a spinner, posts the number, and reports the server's reply in a Snackbar.
     */
    void sendOTP(final DialogInterface dialog){

        pd=new ProgressDialog(OtpPassword_Activity.this);
        pd.setMessage("Loading...");
        pd.show();

        Map<String,String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("action", "forgetPassword");
        params.put("telephone",mobileNumber);
        System.out.println(params);

        vh.CallApi(VolleyHelper.url, params, new VolleyHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                System.out.println(result);

                // The spinner is dismissed before parsing, so it closes even when the reply is not
                // valid JSON.
                pd.dismiss();

                try {
                    JSONObject json = new JSONObject(result);

                    // A missing or non-numeric "success" key throws JSONException, which is only
                    // printed, so the dialog stays open.
                    if (json.getInt("success") == 1) {

                        Snackbar.make(findViewById(android.R.id.content), "An OTP has been sent to your mobile number", Snackbar.LENGTH_LONG).show();

                        dialog.dismiss();
                    }
                    else {

                        // Any other success value shows the server's "message" and leaves the
                        // dialog open for another try.
                        Snackbar.make(findViewById(android.R.id.content), json.getString("message"), Snackbar.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String error) {

                // On a network error the spinner closes but the dialog stays open, and the user
                // sees no message.
                pd.dismiss();
                System.out.println(error);


            }
        });


    }

}
