/*
 * Checks the Value Club screens against the shop server's customers: card tier by points, the
 * points summary and bill list, sign-up for a non-member, and the hub's links. The `summary`
 * helper signs a customer in, opens a screen and returns whichever of its summary or error texts
 * gets filled. The final test signs a non-member up and then reads both summaries again to see the
 * new zero-point account.
 */
package com.galsania.vmart.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsania.vmart.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ValueClubTest extends ShopHarness {

    /**
     * Only one of the two texts gets filled, so joining them returns that one without needing to
     * know which it is.
     */
    private static String summary(String customerId, Class<? extends Activity> screen) throws Exception {
        signIn(customerId);
        Activity activity = launch(screen);
        // The screen fills one text or the other from a server reply, so the wait ends when either
        // is non-empty.
        await(() -> !text(activity, R.id.tvRedeem_summary).isEmpty() || !text(activity, R.id.tvRedeemErrorMsg).isEmpty());
        return text(activity, R.id.tvRedeem_summary) + text(activity, R.id.tvRedeemErrorMsg);
    }

    @Test
    public void myCardTierFollowsTheTotalPoints() throws Exception {
        // The tier follows the total: 100 gives Silver, 265 Gold and 1100 Platinum, while customer
        // 1004 has no membership.
        assertEquals("Total Points: 100\nMessage: Silver Card", summary("1001", MyCard_Activity.class));
        assertEquals("Total Points: 265\nMessage: Gold Card", summary("1002", MyCard_Activity.class));
        assertEquals("Total Points: 1100\nMessage: Platinum Card", summary("1003", MyCard_Activity.class));
        assertTrue(summary("1004", MyCard_Activity.class).startsWith("Sorry! It seems you are not a registered Value-Club member yet."));
    }

    @Test
    public void yourPointsListsTheBillsAndTotals() throws Exception {
        // The remaining points are the total less the redeemed points: 265 − 20 = 245.
        assertEquals("Total Points: 265\nRedeemed Points: 20\nRemaining Points: 245", summary("1002", RedeemRewards.class));
        // The same customer stays signed in from `summary`, so this launch lists that customer's
        // bills.
        RedeemRewards points = launch(RedeemRewards.class);
        RecyclerView bills = (RecyclerView) points.findViewById(R.id.rRewards);
        await(() -> bills.getAdapter().getItemCount() == 3);
        layOut(points);
        // The first row is the first bill in the reply, shown as five labelled lines.
        assertEquals("Bill No: B2001\nDate: 14-07-2026\nAmount: 2500\nPoints Earned: 120\nPoints Redeemed: 0",
                text(bills.getChildAt(0).findViewById(R.id.tvBill)));
    }

    @Test
    public void aNonMemberIsOfferedTheValueClubSignUp() throws Exception {
        signIn("1004");
        RedeemRewards points = launch(RedeemRewards.class);
        // The sign-up button turns visible only after the reply marks the customer as a
        // non-member.
        await(() -> points.findViewById(R.id.btnSignup).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, points.findViewById(R.id.ivOops).getVisibility());
        click(points, R.id.btnSignup);
        Intent signUp = nextIntent(points);
        assertEquals(EditProfile_Activity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up intent tells the profile screen it came from Value Club and carries the
        // customer's name from the reply.
        assertEquals("ValueClub", signUp.getStringExtra("source"));
        assertEquals("Arun", signUp.getStringExtra("name"));
    }

    /**
     * Clicks a hub card and returns the screen it starts.
     */
    private static Intent open(ValueClub_Main_Activity hub, int card) throws Exception {
        click(hub, card);
        return nextIntent(hub);
    }

    @Test
    public void valueClubHubOpensItsPagesAndSignsUp() throws Exception {
        signIn("1004");
        ValueClub_Main_Activity hub = launch(ValueClub_Main_Activity.class);
        // The hub's `name` is set from a server reply; later steps run only once it has arrived.
        await(() -> "Arun".equals(hub.name));

        Activity about = launch(ValueClub_Activity.class, open(hub, R.id.card_about_value_club));
        assertEquals("About Value Club", ((android.support.v7.app.AppCompatActivity) about).getSupportActionBar().getTitle());
        assertTrue(text(about, R.id.tvContent).startsWith("Value Club is our loyalty programme."));
        // The terms and FAQ cards differ only by the "card_id" extra they pass.
        assertEquals(5, open(hub, R.id.card_tnc).getIntExtra("card_id", 0));
        assertEquals(6, open(hub, R.id.card_faq).getIntExtra("card_id", 0));
        assertEquals(RedeemRewards.class.getName(), open(hub, R.id.card_know_your_points).getComponent().getClassName());
        assertEquals(MyCard_Activity.class.getName(), open(hub, R.id.card_mycard).getComponent().getClassName());

        // Opened from the hub, the profile screen acts as the Value Club sign-up form.
        EditProfile_Activity signUp = launch(EditProfile_Activity.class, open(hub, R.id.card_sign_up_now));
        assertEquals("Value Club Sign Up", signUp.getSupportActionBar().getTitle());
        // The password change button is hidden in sign-up mode, and the last name is already
        // filled in.
        assertEquals(View.GONE, signUp.findViewById(R.id.bChangePassword).getVisibility());
        assertEquals("Das", text(signUp, R.id.etLastName));
        click(signUp, R.id.bSave);
        // The screen finishes once the server accepts the sign-up.
        await(signUp::isFinishing);
        assertEquals("Welcome to Value Club", ShadowToast.getTextOfLatestToast());
        // After sign-up the customer is a member with no points, so the tier is Silver.
        assertEquals("Total Points: 0\nRedeemed Points: 0\nRemaining Points: 0", summary("1004", RedeemRewards.class));
        assertEquals("Total Points: 0\nMessage: Silver Card", summary("1004", MyCard_Activity.class));
    }
}
