/*
 * Checks that each numeric id in ResIds finds a view of the expected class in one of three
 * inflated layouts. The layouts are inflated under AppTheme, each row of the table names a root
 * view, an id and a class, and one loop checks them all. The assertion message is the id in hex,
 * so a failure names the id that went wrong.
 */
package com.galtatra.income.call;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void numberedResIdsFindTheirViews() {
        // The inflater is wrapped in AppTheme because the QMUI widgets in these layouts may need
        // theme attributes that the bare application context may not supply.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(App.getContext(), R.style.AppTheme));
        // Inflating with a null parent is enough here, since only the view tree is searched and no
        // layout params are needed.
        View caller = inflater.inflate(R.layout.activity_caller_info, null);
        View about = inflater.inflate(R.layout.activity_about_us, null);
        View feedback = inflater.inflate(R.layout.activity_feedback, null);
        Object[][] views = {
                {caller, ResIds.btnPickContact, QMUIAlphaImageButton.class},
                {caller, ResIds.btnRandomContact, QMUIAlphaImageButton.class},
                {caller, ResIds.etCity, EditText.class},
                {caller, ResIds.etName, EditText.class},
                {caller, ResIds.etNumber, EditText.class},
                {caller, ResIds.layoutAd, FrameLayout.class},
                {caller, ResIds.topBar, QMUITopBarLayout.class},
                {about, ResIds.tvAppVersion, TextView.class},
                {about, ResIds.tvCustomerService, TextView.class},
                {about, ResIds.tvServiceDes, TextView.class},
                {feedback, ResIds.tvFeedback, TextView.class},
        };
        for (Object[] v : views) {
            // If an id is missing from the layout, findViewById returns null, and isInstance(null)
            // is false, so the assertion fails for that row instead of throwing.
            View found = ((View) v[0]).findViewById((Integer) v[1]);
            assertTrue(Integer.toHexString((Integer) v[1]), ((Class<?>) v[2]).isInstance(found));
        }
    }
}
