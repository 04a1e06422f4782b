/*
 * Drives MainActivity through its UI under Robolectric. Each test signs in through
 * LoginTest.signIn and builds MainActivity from the intent Login fired, so main.firedb already
 * points at that user's subjects. Every helper that acts ends by idling the main looper, because
 * database deliveries and dialog callbacks are posted there, and an assertion made earlier would
 * see the old state. seed writes straight to the database and skips the add dialog, while click,
 * popup and edit always act on the first row.
 */
package com.ralmetro.dell.attendencemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestName testName = new TestName();
    private MainActivity main;

    /** Each test signs in with an account of its own, so no test sees another's subjects. */
    @Before
    public void open() {
        open(testName.getMethodName() + "@example.com");
    }

    private void open(String account) {
        // The next activity Login started is the MainActivity intent, present only if sign-in
        // succeeded. Idling after setup lets the first database delivery fill the list and close
        // the loading dialog before the test runs.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(LoginTest.signIn(account)).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seed(String name, float attend, float total, int criteria) {
        // The push key is also stored as the subject's id. This constructor never sets percent, so
        // a seeded subject is stored at 0% and status 1 whatever its counts, until a plus, minus
        // or edit makes the app recompute them.
        String id = main.firedb.push().getKey();
        main.firedb.child(id).setValue(new SubjectFields(name, attend, total, id, criteria, 1));
        idle();
    }

    private SubjectFields subject() {
        return main.subjects.get(0);
    }

    private void assertSubject(float attend, float total, float percent, int status) {
        assertEquals(attend, subject().getattend(), 0);
        assertEquals(total, subject().gettotal(), 0);
        assertEquals(percent, subject().getpercent(), 0);
        assertEquals(status, subject().getstatus());
    }

    private void click(int id) {
        main.list.getChildAt(0).findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private void popup(int id) {
        click(R.id.img_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly with the menu item of that id, as if it had been
        // chosen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    private void edit(String name, String criteria, String attend, String total) {
        popup(R.id.edit);
        type(R.id.edit_name, name);
        type(R.id.edit_criteria, criteria);
        type(R.id.edit_attend, attend);
        type(R.id.edit_total, total);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private void add(String name, String criteria) {
        type(R.id.sub_name, name);
        type(R.id.sub_criteria, criteria);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void listShowsLoadingThenEmptyStateThenRows() {
        // The loading dialog is the first one ever shown. Once open has idled it is already
        // dismissed, and with no subjects the empty-list text replaces the list.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading...", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, main.tvEmptyList.getVisibility());
        assertEquals(View.GONE, main.list.getVisibility());

        // Seeded at 3/4 and 0%; one plus has the app recompute 4/5 = 80%, which meets 75, before
        // the row's text is read.
        seed("Maths", 3, 4, 75);
        click(R.id.plus);
        assertEquals(View.GONE, main.tvEmptyList.getVisibility());
        View row = main.list.getChildAt(0);
        assertEquals("Maths", ((TextView) row.findViewById(R.id.row_name)).getText().toString());
        assertEquals("4/5   80%   Criteria 75%", ((TextView) row.findViewById(R.id.row_attendance)).getText().toString());
        assertEquals("Criteria met", ((TextView) row.findViewById(R.id.row_status)).getText().toString());
    }

    @Test
    public void addSubjectStartsAtZeroAndRefusesEmptyOrOver100() {
        menu(R.id.add_subject);
        // Positive on the empty dialog flags both fields and shows a toast; the dialog is reopened
        // for each later try.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(((EditText) dialog().findViewById(R.id.sub_name)).getError());
        assertNotNull(((EditText) dialog().findViewById(R.id.sub_criteria)).getError());
        assertEquals("Please Enter Valid Data", ShadowToast.getTextOfLatestToast());
        menu(R.id.add_subject);
        add("Maths", "101");
        assertTrue(main.subjects.isEmpty());

        menu(R.id.add_subject);
        // The name is saved trimmed, and a new subject starts at 0/0, 0% and status 1.
        add(" Maths ", "75");
        assertEquals(1, main.subjects.size());
        assertEquals("Maths", subject().getname());
        assertEquals(75, subject().getcriteria());
        assertNotNull(subject().getid());
        assertSubject(0, 0, 0, 1);
    }

    @Test
    public void addWithThreeRowsGoesThroughTheRewardedAd() {
        seed("A", 0, 0, 75);
        seed("B", 0, 0, 75);
        seed("C", 0, 0, 75);
        // With three subjects, add first asks about an ad, and negative closes it. Positive plays
        // the rewarded ad, which here ends at once and opens the add dialog.
        menu(R.id.add_subject);
        assertEquals("WATCH AD", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());

        menu(R.id.add_subject);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ADD SUBJECT", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        add("D", "75");
        assertEquals(4, main.subjects.size());
        assertEquals("D", main.subjects.get(3).getname());
    }

    @Test
    public void plusMarksAttended() {
        seed("Maths", 3, 4, 75);
        // Plus counts an attended class: 3/4 becomes 4/5, 80%, which meets 75.
        click(R.id.plus);
        assertSubject(4, 5, 80, 1);
    }

    @Test
    public void minusMarksMissed() {
        seed("Maths", 3, 4, 75);
        // Minus counts a missed class: 3/5 is 60%, below 75, so status 0.
        click(R.id.minus);
        assertSubject(3, 5, 60, 0);
    }

    @Test
    public void resetGoesBackToNothing() {
        seed("Maths", 3, 4, 75);
        click(R.id.minus);
        // Reset returns to 0/0 and 0%, and status goes back to 1 though the minus had set it to 0.
        popup(R.id.reset);
        assertSubject(0, 0, 0, 1);
    }

    @Test
    public void editWritesFieldsPercentAndStatusAndRefusesBadData() {
        seed("Maths", 3, 4, 75);
        // Attended 9 over total 8 gives its own toast and then the general one. The empty name and
        // criteria 101 add one toast each, four in all, and none of the three edits changes the
        // subject.
        edit("Physics", "80", "9", "8");
        assertTrue(ShadowToast.showedToast("Attended Classes Should Be Less Than Total"));
        assertEquals("Error : Fields empty or Invalid data", ShadowToast.getTextOfLatestToast());
        edit("", "80", "6", "8");
        edit("Physics", "101", "6", "8");
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Maths", subject().getname());

        // 6/8 is 75%, below the new criteria of 80, so status 0.
        edit("Physics", "80", "6", "8");
        assertEquals("Physics", subject().getname());
        assertEquals(80, subject().getcriteria());
        assertSubject(6, 8, 75, 0);
    }

    @Test
    public void deleteAsksAndOnlyYesRemoves() {
        seed("Maths", 3, 4, 75);
        click(R.id.img_delete);
        // Negative and neutral both keep the subject; only positive removes it and brings back the
        // empty-list text.
        press(AlertDialog.BUTTON_NEGATIVE);
        click(R.id.img_delete);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, main.subjects.size());
        click(R.id.img_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.subjects.isEmpty());
        assertEquals(View.VISIBLE, main.tvEmptyList.getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheList() {
        seed("Maths", 3, 4, 75);
        seed("Physics", 1, 2, 50);
        menu(R.id.delete_all);
        assertTrue(main.subjects.isEmpty());
        assertEquals(View.VISIBLE, main.tvEmptyList.getVisibility());
    }

    @Test
    public void signOutLeavesLoginAloneAndTheNextAccountSeesOnlyItsOwn() {
        seed("Maths", 3, 4, 75);
        menu(R.id.sign_out);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Another account name gives another uid, so a fresh MainActivity must start empty though
        // the first account's subject is still stored.
        open("other-" + testName.getMethodName());
        assertTrue(main.subjects.isEmpty());
    }

    private void assertMenuViews(int id, String address) {
        menu(id);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }

    @Test
    public void privacyPolicyOpensThePolicy() {
        assertMenuViews(R.id.privacy_policy, "https://privacy-policy.example/attendance-manager.html");
    }

    @Test
    public void rateUsOpensTheStore() {
        assertMenuViews(R.id.rate_us, "https://play.google.com/store/apps/details?id=com.ralmetro.dell.attendencemanager");
    }

    @Test
    public void bannerLoadsAnAd() {
        assertTrue(((AdView) main.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void percentEqualToCriteriaMeetsItAndEditOfNoClassesKeepsStatus() {
        seed("Maths", 2, 3, 75);
        // 2/3 plus one is 3/4 = 75%, equal to criteria 75, which counts as met.
        click(R.id.plus);
        assertSubject(3, 4, 75, 1);
        edit("Maths", "50", "1", "1");
        // From 1/1 at criteria 50, a minus gives 1/2 = 50%, which is met; the next gives 1/3, a
        // third of 100, which is below.
        click(R.id.minus);
        assertSubject(1, 2, 50, 1);
        click(R.id.minus);
        assertSubject(1, 3, 100f / 3, 0);
        // An edit to 0/0 keeps status 0 from the last minus, unlike reset, which sets it to 1.
        edit("Maths", "50", "0", "0");
        assertSubject(0, 0, 0, 0);
    }
}
