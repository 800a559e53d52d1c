/*
 * Drives SetPasswordActivity under Robolectric by typing into its two password fields and pressing
 * its confirm button. It then checks which screen, if any, the activity starts and which toast it
 * shows.
 */
package com.calmeria.shuoditeacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SetPasswordActivityTest extends AppTestBase {

    /**
     * Builds a fresh activity through full setup, fills both fields and clicks once, so every test
     * starts from a newly created screen. Callers then read the returned activity's next started
     * intent and the latest toast.
     */
    private SetPasswordActivity enter(String password, String again) {
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        ((EditText) activity.findViewById(R.id.ed_again_pass)).setText(again);
        activity.findViewById(R.id.btn_sure).performClick();
        return activity;
    }

    @Test
    public void equalPasswordsOpenTheMainScreen() {
        SetPasswordActivity activity = enter("654321", "654321");
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unequalPasswordsAreRefused() {
        // The two values differ only in the last digit, and they must still be refused: nothing is
        // started, and the mismatch string is shown.
        SetPasswordActivity activity = enter("654321", "654320");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.activity_SetPasssword_text_unequare), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoEmptyFieldsDoNothing() {
        // With both fields empty, neither a screen nor a toast appears, so empty input is ignored
        // rather than reported as a mismatch.
        SetPasswordActivity activity = enter("", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
