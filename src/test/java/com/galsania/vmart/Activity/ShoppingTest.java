/*
 * Runs the catalogue, contest, feedback, survey, jackpot and deal-tile screens against the local
 * shop server, feeding input through views and checking what each screen shows or starts. Server
 * replies come in on the main looper, so most checks wait with `await` before asserting. The
 * feedback tests show that validation stops at the first failing field, so input is added one
 * field at a time in the order the screen checks it.
 */
package com.galsania.vmart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galsania.vmart.Adapter.CatlogueAdapter;
import com.galsania.vmart.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ShoppingTest extends ShopHarness {

    @Test
    public void catalogueOfHomeMartShowsItsEntries() throws Exception {
        // The "category" extra decides which catalogue entries the screen asks the server for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Catlogue_Activity.class).putExtra("category", "Home Mart");
        Catlogue_Activity catalogue = launch(Catlogue_Activity.class, intent);
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.rvCatlogue);
        // Rows exist only once the reply has filled the adapter, so the layout pass comes after
        // this wait.
        await(() -> list.getAdapter().getItemCount() == 2);
        layOut(catalogue);
        // Each offer text is shown with a trailing newline.
        assertEquals("Kitchen storage\n", text(list.getChildAt(0).findViewById(R.id.tvOffer)));
        assertEquals("Bed linen\n", text(list.getChildAt(1).findViewById(R.id.tvOffer)));
        final int[] tapped = {-1};
        ((CatlogueAdapter) list.getAdapter()).setOnItemClickListener((position, v) -> tapped[0] = position);
        // Clicking the second row view reports position 1 to the listener.
        assertTrue(list.getChildAt(1).performClick());
        assertEquals(1, tapped[0]);
    }

    @Test
    public void contestBannersShowAndATapOpensTheirLink() throws Exception {
        ContestAlert_Activity contest = launch(ContestAlert_Activity.class);
        click(contest, R.id.ivBanner1); // before the banners have loaded: nothing to open yet
        // `llLast` turning visible and the last contest image holding a drawable both show that
        // the banner reply has been applied.
        await(() -> contest.findViewById(R.id.llLast).getVisibility() == View.VISIBLE
                && ((ImageView) contest.findViewById(R.id.ivContest6)).getDrawable() != null);
        click(contest, R.id.ivBanner2);
        Intent browse = nextIntent(contest);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The link opened for a banner is the one served for it, built on the shop server's port.
        assertEquals("http://127.0.0.1:" + shop.port() + "/campaign/festive", browse.getDataString());
        click(contest, R.id.ivContest6);
        assertEquals("http://127.0.0.1:" + shop.port() + "/campaign/refer", nextIntent(contest).getDataString());
    }

    @Test
    public void storeFeedbackChecksItsFieldsInOrderThenSends() throws Exception {
        Feedback_Activity feedback = launch(Feedback_Activity.class);
        // With every field empty, only the email error is set, because the checks stop at the
        // first failure.
        click(feedback, R.id.bSubmit);
        assertEquals("Please enter email", error(feedback, R.id.etEmail));
        // An address with nothing after "@" passes the empty check but fails the format check.
        type(feedback, R.id.etEmail, "ravi@");
        click(feedback, R.id.bSubmit);
        assertEquals("Please enter valid email", error(feedback, R.id.etEmail));
        type(feedback, R.id.etEmail, "ravi@example.com");
        click(feedback, R.id.bSubmit);
        assertEquals("Please enter name", error(feedback, R.id.etName));
        type(feedback, R.id.etName, "Ravi");
        // Five digits fail the mobile check, while the ten-digit number below passes it.
        type(feedback, R.id.etMobile, "98765");
        click(feedback, R.id.bSubmit);
        assertEquals("Please enter valid mobile", error(feedback, R.id.etMobile));
        type(feedback, R.id.etMobile, "9876543210");
        click(feedback, R.id.bSubmit);
        assertEquals("Please enter valid DOB", error(feedback, R.id.etDOB));

        // A day-month-year date with dashes clears the last field check.
        type(feedback, R.id.etDOB, "05-08-1985");
        RadioGroup visit = (RadioGroup) feedback.findViewById(R.id.rgStore);
        // Picking the first store option fills `store` with that button's text, checked after
        // sending.
        visit.check(visit.getChildAt(0).getId());
        ((CheckBox) feedback.findViewById(R.id.cbPrice)).setChecked(true);
        click(feedback, R.id.bSubmit);
        // The screen finishes only after the send succeeds, so the toast is read after that.
        await(feedback::isFinishing);
        assertEquals("Feedback Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(text(visit.getChildAt(0)), feedback.store);
    }

    @Test
    public void shoppingSurveyNeedsEveryAnswerThenSends() throws Exception {
        Feedback_Activity_New survey = launch(Feedback_Activity_New.class);
        click(survey, R.id.bSubmit);
        // A missing answer is reported in a snackbar rather than as a field error.
        assertEquals("All fields are mandatory", snackbar(survey));

        // Each of the eleven question groups gets its first option, so no group is left
        // unanswered.
        for (int id : new int[]{R.id.rgFirst, R.id.rgsatisfied, R.id.rgfashionable, R.id.rgsizes, R.id.rgambiance, R.id.rgshop,
                R.id.rgstaff, R.id.rgquality, R.id.rgrecommend, R.id.rgshopping, R.id.rgservice}) {
            RadioGroup group = (RadioGroup) survey.findViewById(id);
            group.check(group.getChildAt(0).getId());
        }
        ((RadioButton) survey.findViewById(R.id.rbquarter)).setChecked(true);
        ((CheckBox) survey.findViewById(R.id.cbdeals)).setChecked(true);
        // With every group answered, the frequency option chosen and a checkbox set, the survey is
        // sent.
        click(survey, R.id.bSubmit);
        await(survey::isFinishing);
        assertEquals("Feedback Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinWinsACouponThatTheGiftScreenShows() throws Exception {
        // Gives every media source a 5000 ms length and no preparation delay, so the spin sound
        // can play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        signIn("1002");
        // Not made visible: drawing the wheel would run its spin, and the clock, to the end at once.
        ActivityController<Jackpot_Activity> spin = Robolectric.buildActivity(Jackpot_Activity.class).create().start().resume();
        Jackpot_Activity jackpot = spin.get();
        // The sound starts as soon as the screen resumes.
        assertTrue(jackpot.mp.isPlaying());
        // As on a device, a call in a state that the player can't take (such as released) fails.
        shadowOf(jackpot.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The coupon comes from a server reply, so it is awaited.
        await(() -> jackpot.coupon != null);
        // The coupon is "VM" followed by exactly six digits.
        assertTrue(jackpot.coupon.matches("VM\\d{6}"));
        // Moving the main looper clock 7250 ms forward runs the delayed steps after the spin, up
        // to starting the gift screen.
        ShadowLooper.idleMainLooper(7250, java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity gift = follow(jackpot);
        assertEquals(jackpot.coupon, text(gift, R.id.tvCoupon));
        spin.pause(); // the bell has finished and let its player go
    }

    @Test
    public void aCategoryTileListsThatCategorysDeals() throws Exception {
        Home_Activity home = launch(Home_Activity.class);
        layOut(home);
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.rDeals);
        // The home screen shows four deal tiles.
        assertEquals(4, tiles.getAdapter().getItemCount());
        // The second tile's view button opens the deals screen for its category.
        assertTrue(tiles.getChildAt(1).findViewById(R.id.btnView).performClick());
        View_Now_Activity deals = (View_Now_Activity) follow(home);
        assertEquals("Womens", deals.getIntent().getStringExtra("category"));
        // Deals load from the server after the screen opens, so their count is awaited.
        await(() -> deals.dealsList.size() == 2);
        assertEquals("Kurtis from Rs. 299", deals.dealsList.get(0).getOffer_detail());
        assertEquals("20% off on sarees", deals.dealsList.get(1).getOffer_detail());
    }
}
