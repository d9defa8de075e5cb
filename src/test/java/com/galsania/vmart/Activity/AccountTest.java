/*
 * Drives the account screens end to end through ShopHarness. It covers sign-up with a referral
 * code and SMS OTP, Facebook sign-up, mobile sign-in, OTP password reset, changing or creating a
 * password, and profile editing. Each test types into real views, clicks, follows the activity
 * that starts next, and checks the message shown, the next screen, or the customer id that
 * storedId finds in the preferences. Correct OTPs are read from shop.smsOtp, and the tests assert
 * that intent extras and otpCode do not carry the code.
 */
package com.galsania.vmart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.galsania.vmart.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopHarness {

    /**
     * Fills every sign-up field with valid data except the three given ones, then taps Create
     * Account, so a test can vary just the mobile, the referral code or the password.
     */
    private static SignUp_Activity fillSignUp(String mobile, String refer, String password) {
        SignUp_Activity signUp = launch(SignUp_Activity.class);
        type(signUp, R.id.etFirstName, "Neha");
        type(signUp, R.id.etLastName, "Gupta");
        type(signUp, R.id.etEmail, "neha@example.com");
        type(signUp, R.id.etPass, password);
        type(signUp, R.id.etMobile, mobile);
        type(signUp, R.id.etRefer, refer);
        click(signUp, R.id.bCreateAccount);
        return signUp;
    }

    /**
     * Opens the login screen, enters the pair and taps Login, leaving the outcome for the caller
     * to check.
     */
    private static Login_Tab_Activity signInWith(String mobile, String password) {
        Login_Tab_Activity login = launch(Login_Tab_Activity.class);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        click(login, R.id.bLogin);
        return login;
    }

    @Test
    public void signUpChecksItsFieldsInOrder() {
        SignUp_Activity signUp = fillSignUp("9123456789", "", "secret1");
        type(signUp, R.id.etFirstName, "");
        click(signUp, R.id.bCreateAccount);
        assertEquals("Please enter first name", error(signUp, R.id.etFirstName));
        type(signUp, R.id.etFirstName, "Neha");
        type(signUp, R.id.etLastName, "");
        click(signUp, R.id.bCreateAccount);
        assertEquals("Please enter last name", error(signUp, R.id.etLastName));
        type(signUp, R.id.etLastName, "Gupta");
        type(signUp, R.id.etPass, "12345");
        type(signUp, R.id.etMobile, "123");
        click(signUp, R.id.bCreateAccount);
        assertEquals("Please enter password of minimum 6 characters", error(signUp, R.id.etPass));
        type(signUp, R.id.etPass, "123456");
        click(signUp, R.id.bCreateAccount);
        assertEquals("Please enter valid mobile", error(signUp, R.id.etMobile));
    }

    @Test
    public void signUpChecksTheReferralCodeThenSendsAnOtp() throws Exception {
        // An unknown referral code stops sign-up with the server's message in a Snackbar.
        assertEquals("Invalid referral code", snackbar(fillSignUp("9123456789", "NOSUCH", "secret1")));

        // A known code leads to Otp_Activity, marked "signup" and carrying the code, while the OTP
        // itself goes only to the SMS side as four digits.
        Intent otp = nextIntent(fillSignUp("9123456789", "VMRAVI", "secret1"));
        assertEquals(Otp_Activity.class.getName(), otp.getComponent().getClassName());
        assertEquals("signup", otp.getStringExtra("from"));
        assertEquals("VMRAVI", otp.getStringExtra("refer"));
        assertNull(otp.getStringExtra("otp"));
        assertTrue(shop.smsOtp("9123456789").matches("\\d{4}"));
    }

    @Test
    public void theRightOtpCreatesTheAccountAndOpensHome() throws Exception {
        // A wrong code keeps the user on the OTP screen with a mismatch message, and the sent code
        // then opens Home and stores the new customer's id, 1006.
        Activity otp = follow(fillSignUp("9123456789", "", "secret1"));
        type(otp, R.id.etOTP, "0");
        click(otp, R.id.bVerify);
        assertEquals("OTP mismatch", snackbar(otp));

        type(otp, R.id.etOTP, shop.smsOtp("9123456789"));
        click(otp, R.id.bVerify);
        assertTrue(follow(otp) instanceof Home_Activity);
        assertEquals("1006", storedId());
    }

    @Test
    public void aRegisteredNumberGetsNoSecondAccount() throws Exception {
        // The OTP step still runs for an existing number. The duplicate is refused only at
        // verification, and no id is stored.
        Activity otp = follow(fillSignUp("9876543210", "", "secret1"));
        type(otp, R.id.etOTP, shop.smsOtp("9876543210"));
        click(otp, R.id.bVerify);
        assertEquals("This mobile number is already registered", snackbar(otp));
        assertNull(storedId());
    }

    @Test
    public void facebookSignUpAsksTheMobileThenCreatesTheAccount() throws Exception {
        // Sets the account the Facebook login will return, and it is cleared at the end so later
        // tests see no account.
        LoginManager.setAccount(new AccessToken("fb-77", "Kiran", "kiran@example.com"));
        Login_Tab_Activity login = launch(Login_Tab_Activity.class);
        click(login, R.id.bFacebook);
        Activity mobile = follow(login);
        assertEquals("kiran@example.com", mobile.getIntent().getStringExtra("email"));
        type(mobile, R.id.etMobileNo, "9111111111");
        click(mobile, R.id.bSubmit);
        Activity otp = follow(mobile);
        // Facebook sign-up reaches the same OTP screen, marked "fblogin", after Mobile_Activity
        // has collected the number.
        assertEquals("fblogin", otp.getIntent().getStringExtra("from"));
        assertNull(otp.getIntent().getStringExtra("otp"));
        type(otp, R.id.etOTP, shop.smsOtp("9111111111"));
        click(otp, R.id.bVerify);
        assertTrue(follow(otp) instanceof Home_Activity);
        assertEquals("1006", storedId());
        LoginManager.setAccount(null);
    }

    @Test
    public void signInWithMobileAndPassword() throws Exception {
        // A wrong password shows the server's message, and retyping only the password reuses the
        // mobile still in the field.
        Login_Tab_Activity login = signInWith("9876543210", "wrong");
        assertEquals("Invalid mobile number or password", snackbar(login));

        type(login, R.id.etPassword, "gold1234");
        click(login, R.id.bLogin);
        assertTrue(follow(login) instanceof Home_Activity);
        assertEquals("1002", storedId());
    }

    /** Asks for a password reset OTP for the number, in the dialog that the reset screen opens with. */
    private static OtpPassword_Activity askReset(String mobile) {
        OtpPassword_Activity reset = launch(OtpPassword_Activity.class);
        // The number goes into the EditText found in the dialog's view tree, and the positive
        // button then sends the request.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(mobile);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return reset;
    }

    /**
     * Enters the OTP and taps Verify, then sets a new password on the screen that follows. The OTP
     * is judged only when that password is submitted, so a wrong code is reported on the password
     * screen.
     */
    private static Activity newPassword(OtpPassword_Activity reset, String otp) throws Exception {
        type(reset, R.id.etOTP, otp);
        click(reset, R.id.bVerify);
        Activity password = follow(reset);
        type(password, R.id.etPassword, "fresh123");
        click(password, R.id.bSubmit);
        return password;
    }

    @Test
    public void forgottenPasswordIsResetWithAnOtp() throws Exception {
        assertEquals("This mobile number is not registered", snackbar(askReset("9000000009")));
        // A registered number gets the sent-OTP message, and otpCode stays null, so the code never
        // reaches the activity.
        OtpPassword_Activity reset = askReset("9876543210");
        assertEquals("An OTP has been sent to your mobile number", snackbar(reset));
        assertNull(reset.otpCode);
        assertEquals("OTP does not match!", snackbar(newPassword(reset, "0")));

        // A fresh request is made for the passing run, and a successful reset ends with the screen
        // finishing and a toast asking the customer to log in.
        reset = askReset("9876543210");
        assertEquals("An OTP has been sent to your mobile number", snackbar(reset));
        Activity password = newPassword(reset, shop.smsOtp("9876543210"));
        await(password::isFinishing);
        assertEquals("Please login with your new password", ShadowToast.getTextOfLatestToast());

        // The new password works for sign-in, which shows the reset reached the account.
        assertTrue(follow(signInWith("9876543210", "fresh123")) instanceof Home_Activity);
    }

    @Test
    public void changePasswordFromTheProfileSignsOut() throws Exception {
        // Customer 1002 has a password, so Change Password shows the current-password field.
        signIn("1002");
        Profile_Activity profile = launch(Profile_Activity.class);
        // Waits for the profile to load before tapping Edit, which passes the loaded values on.
        await(() -> text(profile, R.id.tvName).equals("Ravi"));
        click(profile, R.id.bEdit);
        Activity edit = follow(profile);
        click(edit, R.id.bChangePassword);
        Activity change = follow(edit);
        assertEquals(View.VISIBLE, change.findViewById(R.id.etCurrPass).getVisibility());
        type(change, R.id.etCurrPass, "wrong");
        type(change, R.id.etNewPass, "fresh123");
        type(change, R.id.etConfrimedPass, "fresh123");
        click(change, R.id.btnChangePass);
        assertEquals("Current password is incorrect", snackbar(change));

        type(change, R.id.etCurrPass, "gold1234");
        click(change, R.id.btnChangePass);
        // A successful change signs the customer out: the login screen opens and the stored id is
        // gone.
        assertTrue(follow(change) instanceof Login_Tab_Activity);
        assertNull(storedId());
    }

    @Test
    public void aCustomerWithoutAPasswordCreatesOne() throws Exception {
        // Customer 1005 has no password, so the same screen becomes Create Password and hides the
        // current-password field.
        signIn("1005");
        Profile_Activity profile = launch(Profile_Activity.class);
        await(() -> text(profile, R.id.tvName).equals("Sunil"));
        Change_Password_Activity create = launch(Change_Password_Activity.class);
        assertEquals("Create Password", create.getSupportActionBar().getTitle());
        assertEquals(View.GONE, create.findViewById(R.id.etCurrPass).getVisibility());
        type(create, R.id.etNewPass, "first123");
        type(create, R.id.etConfrimedPass, "first124");
        click(create, R.id.btnChangePass);
        // A confirmation that differs by one character is refused with a toast.
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        type(create, R.id.etConfrimedPass, "first123");
        click(create, R.id.btnChangePass);
        assertTrue(follow(create) instanceof Login_Tab_Activity);

        // The created password then signs in with that customer's number.
        assertTrue(follow(signInWith("9000000005", "first123")) instanceof Home_Activity);
    }

    @Test
    public void profileShowsAndSavesTheCustomersDetails() throws Exception {
        // Customer 1001's details load into the profile. An edited first name is saved, confirmed
        // by a toast, and shown again when the profile is opened afresh.
        signIn("1001");
        Profile_Activity profile = launch(Profile_Activity.class);
        await(() -> text(profile, R.id.tvName).equals("Asha"));
        assertEquals("asha@example.com", text(profile, R.id.tvEmail));
        assertEquals("9000000001", text(profile, R.id.tvNumber));
        click(profile, R.id.bEdit);
        Activity edit = follow(profile);
        // The edit screen is filled from the profile's values, including the last name.
        assertEquals("Verma", text(edit, R.id.etLastName));
        type(edit, R.id.etFirstName, "Asha Rani");
        click(edit, R.id.bSave);
        await(edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        Profile_Activity again = launch(Profile_Activity.class);
        await(() -> text(again, R.id.tvName).equals("Asha Rani"));
    }
}
