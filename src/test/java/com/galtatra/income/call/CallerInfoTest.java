/*
 * Drives the caller-info flow through the real activities under Robolectric, with an in-memory
 * contacts provider registered under the contacts authority supplying the rows the picker loads.
 * Each test starts with the static App call config set to null and the static ContactsLoader list
 * emptied, so neither saved settings nor earlier loads carry over between tests. Clicks are
 * followed by idling the main looper so posted work and dialogs appear before assertions. Started
 * intents are read from shadows, and results are handed back by hand with receiveResult. Screens
 * are then reopened after dropping the config to check what was saved.
 */
package com.galtatra.income.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtatra.income.call.activity.CallerInfoActivity;
import com.galtatra.income.call.activity.IncomingCallActivity;
import com.galtatra.income.call.activity.MainActivity;
import com.galtatra.income.call.activity.PickerContactsActivity;
import com.galtatra.income.call.permission.ContactsLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallerInfoTest {

    /** The phone's contacts: answers the Phone view with the rows inserted into it. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows are kept in insertion order and query never reorders them, so any different order
         * the picker shows is decided by the app.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Builds a cursor with exactly the requested columns and ignores uri, selection, arguments
         * and sort order, so every query returns every row; a column a row lacks comes back null,
         * as ContentValues.get returns null for a missing key.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The returned id is the new row count: the first insert gets id 1, the second id 2.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = App.getContext();
        // Done before each test so no call config cached in App survives from an earlier one.
        dropConfig();
        // The static contacts list in ContactsLoader is emptied by reflection so contacts loaded
        // in an earlier test are not shown in this one.
        Field cache = ContactsLoader.class.getDeclaredField("contacts");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear();
        // Robolectric builds a new provider instance here, so each test starts with no rows, and
        // every query for Phone.CONTENT_URI from app code reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Sets the static App.callConfig to null; the first test calls it again mid-way so the screen
     * opened next must show what saving stored rather than an object already in memory.
     */
    private static void dropConfig() throws Exception {
        Field config = App.class.getDeclaredField("callConfig");
        config.setAccessible(true);
        config.set(null, null);
    }

    /**
     * The number is stored with its spaces; the tests expect screens to show it without them, for
     * example "139 0000 0001" as 13900000001.
     */
    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView (EditText included), or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so effects posted by a click are visible
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CallerInfoActivity openCallerInfo() {
        return Robolectric.buildActivity(CallerInfoActivity.class).setup().get();
    }

    /**
     * Clicks the top-bar confirm image, which both the picker and the caller screen use, then lets
     * posted work run.
     */
    private static void sure(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
        idle();
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given text, or
     * null when nothing under the view matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Contacts may finish loading after setup returns, so this waits until the loading view is
     * hidden or shows the no-contacts tip, then idles once more before the list is read.
     */
    private static PickerContactsActivity openPicker(Intent intent) {
        PickerContactsActivity picker = Robolectric.buildActivity(PickerContactsActivity.class, intent).setup().get();
        View loading = picker.findViewById(R.id.loadingView);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE
                || TestSupport.texts(loading).contains("暂无联系人！"));
        idle();
        return picker;
    }

    /**
     * Home tile opens caller info with its defaults; the picker lists both contacts; confirming
     * with no row chosen only prompts; choosing a row returns RESULT_OK. The picked name and
     * number, plus an edited city, survive a reload and appear on the incoming-call screen.
     */
    @Test
    public void pickContactFromHomeAndSaveCaller() throws Exception {
        // Granted up front; without it the pick button requests the permission instead, as the
        // last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        addContact("李四", "139 0000 0001");
        addContact("张三", "138 0013 8000");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(ResIds.iv_caller_info).performClick();
        // getNextStartedActivity removes the intent from the shadow, and it is reused to build the
        // screen with its extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CallerInfoActivity.class.getName(), next.getComponent().getClassName());
        CallerInfoActivity caller = Robolectric.buildActivity(CallerInfoActivity.class, next).setup().get();
        assertEquals("老板", text(caller, ResIds.etName));
        assertEquals("18888888888", text(caller, ResIds.etNumber));
        assertEquals("北京", text(caller, ResIds.etCity));

        caller.findViewById(ResIds.btnPickContact).performClick();
        idle();
        // The picker is started for a result; this request's intent is passed back to
        // receiveResult later so the result matches the request.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PickerContactsActivity.class.getName(), request.intent.getComponent().getClassName());
        PickerContactsActivity picker = openPicker(request.intent);
        String shown = TestSupport.texts(picker.findViewById(R.id.recycler_contacts));
        // The expected string shows the second-added contact first and each number with its spaces
        // removed.
        assertEquals("张三|13800138000|李四|13900000001|", shown);

        sure(picker);
        // Confirming before a row is chosen shows a prompt and leaves the picker open.
        assertTrue(TestSupport.dialogText().contains("请选择联系人"));
        assertFalse(picker.isFinishing());

        RecyclerView list = picker.findViewById(R.id.recycler_contacts);
        // Position 1 is the contact added first, since the list shows it second.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        sure(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver results between separately built activities, so the
        // picker's result intent is given to the caller by hand.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("李四", text(caller, ResIds.etName));
        assertEquals("13900000001", text(caller, ResIds.etNumber));

        ((EditText) caller.findViewById(ResIds.etCity)).setText("上海");
        sure(caller);
        assertTrue(caller.isFinishing());

        // Clears the in-memory config so the reopened screen shows the saved values.
        dropConfig();
        CallerInfoActivity again = openCallerInfo();
        assertEquals("李四|13900000001|上海", text(again, ResIds.etName) + "|" + text(again, ResIds.etNumber)
                + "|" + text(again, ResIds.etCity));
        App.getCallConfig().setRingtonesRing(false);
        IncomingCallActivity call = Robolectric.buildActivity(IncomingCallActivity.class).setup().get();
        // The incoming-call screen must show the saved name, number and city in that order.
        assertTrue(TestSupport.texts(call.getWindow().getDecorView()).contains("李四|13900000001|上海"));
    }

    /**
     * Fields are checked in the order name, number, city: each confirm shows the prompt for the
     * first empty one only, the screen stays open and nothing is saved.
     */
    @Test
    public void sureStopsAtFirstEmptyFieldAndSavesNothing() {
        CallerInfoActivity caller = openCallerInfo();
        EditText name = caller.findViewById(ResIds.etName);
        EditText number = caller.findViewById(ResIds.etNumber);
        EditText city = caller.findViewById(ResIds.etCity);
        name.setText("");
        number.setText("");
        city.setText("");
        sure(caller);
        assertTrue(TestSupport.dialogText().contains("请输入来电者"));
        name.setText("王五");
        sure(caller);
        assertTrue(TestSupport.dialogText().contains("请输入来电号码"));
        number.setText("10086");
        sure(caller);
        assertTrue(TestSupport.dialogText().contains("请输入归属地"));
        assertFalse(caller.isFinishing());
        // The stored name is still the default, so no partial save happened.
        assertEquals("老板", App.getCallConfig().getName());
        // After one simulated second neither of the earlier prompts may still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(TestSupport.showing("请输入来电者|") || TestSupport.showing("请输入来电号码|"));
    }

    /**
     * With no contacts the picker shows its empty tip, and random fill shows a dialog while
     * leaving the name unchanged; once a contact exists, random fill copies it with spaces
     * removed.
     */
    @Test
    public void emptyContactsShowTipsAndRandomFillsFromContacts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PickerContactsActivity picker = openPicker(new Intent(app, PickerContactsActivity.class));
        assertTrue(TestSupport.texts(picker.findViewById(R.id.loadingView)).contains("暂无联系人！"));

        CallerInfoActivity caller = openCallerInfo();
        caller.findViewById(ResIds.btnRandomContact).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("暂无联系人"));
        assertEquals("老板", text(caller, ResIds.etName));

        addContact("赵六", "137 1234 5678");
        caller.findViewById(ResIds.btnRandomContact).performClick();
        // Two clicks in a row; with a single contact, any fill that completes can only produce
        // that contact.
        caller.findViewById(ResIds.btnRandomContact).performClick();
        TestSupport.waitFor(() -> text(caller, ResIds.etName).equals("赵六"));
        assertFalse(TestSupport.showing(""));
        assertEquals("13712345678", text(caller, ResIds.etNumber));
    }

    @Test
    public void deniedPermissionOpensNothingAndOffersSettings() {
        CallerInfoActivity caller = openCallerInfo();
        caller.findViewById(ResIds.btnPickContact).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(caller).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
        // Robolectric records requestPermissions as a started activity with
        // ACTION_REQUEST_PERMISSIONS; taking it here leaves the later null check to see only what
        // the denial starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(caller).getNextStartedActivity().getAction());
        // The denial is delivered by calling the callback directly with the recorded request code
        // and permissions.
        caller.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(TestSupport.dialogText().contains("未授予相关权限"));

        // Clicks the dialog button labelled 是, found by its text in the latest dialog's window,
        // which must open the app's settings page.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        idle();
        Intent settings = shadowOf(caller).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
