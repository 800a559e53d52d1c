/*
 * Checks the teacher tag screen, FilterActivity, which draws one group of selectable tag cells per
 * catalogue group and saves the checked tags' codes to the server. Tests prepare server state with
 * call(), open the screen, find cells by the name they show, click them and compare the codes the
 * stub received. A reopened screen must show the saved choice checked again.
 */
package com.calmeria.shuoditeacher.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.FilterActivity;
import com.calmeria.shuoditeacher.div.FilterItemItem;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FilterTest extends AppTestBase {

    private Activity open() {
        Activity screen = Robolectric.buildActivity(FilterActivity.class).setup().get();
        LinearLayout groups = (LinearLayout) screen.findViewById(R.id.ll_parent);
        // Groups are added once the catalogue answer arrives, so one child is the sign that the
        // screen is ready.
        await(() -> groups.getChildCount() > 0);
        return screen;
    }

    /** The tag cell that shows this name. */
    private static FilterItemItem cell(View view, String name) {
        // Searches the view tree depth-first and returns the first matching cell in child order,
        // or null when none matches.
        if (view instanceof FilterItemItem && ((FilterItemItem) view).getTvText().equals(name)) {
            return (FilterItemItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FilterItemItem found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FilterItemItem cell(Activity screen, String name) {
        return cell(screen.getWindow().getDecorView(), name);
    }

    private void confirm(Activity screen) {
        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        awaitToast(screen.getString(R.string.tag_save_success));
    }

    @Test
    public void savedTagsStartCheckedAndNewChoiceIsSaved() {
        String token = signIn();
        // The saved string holds an empty entry between the commas, which the screen must skip
        // while still checking the other two tags.
        call("tagSet/save", "token", token, "tagCode", "102,,201");
        Activity screen = open();
        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.ll_parent)).getChildCount());
        assertTrue(cell(screen, "语法").isChecked());
        assertTrue(cell(screen, "耐心").isChecked());
        assertFalse(cell(screen, "口语").isChecked());

        cell(screen, "幽默").performClick(); // one per other group: replaces 耐心
        cell(screen, "成人").performClick();
        assertFalse(cell(screen, "耐心").isChecked());
        confirm(screen);
        assertTrue(screen.isFinishing());
        // The asserted order is the order the stub stored, so a change in how the screen orders
        // codes breaks this line.
        assertEquals(Arrays.asList("202", "302", "102"), server.state.byMobile(MOBILE).tagCodes);

        Activity again = open();
        for (String name : new String[] {"语法", "幽默", "成人"}) {
            // The tag name is the failure message, so a failing loop says which tag lost its
            // check.
            assertTrue(name, cell(again, name).isChecked());
        }
        assertFalse(cell(again, "耐心").isChecked());
    }

    @Test
    public void fourthChoiceInFirstGroupIsIgnoredAndARetriedSaveSendsEachOnce() {
        String token = signIn();
        Activity screen = open();
        // 口语 is the catalogue's first tag
        for (String name : new String[] {"口语", "语法", "听力", "写作"}) {
            cell(screen, name).performClick();
        }
        // The first group keeps at most three checked tags, so the fourth click leaves 写作
        // unchecked.
        assertFalse(cell(screen, "写作").isChecked());
        SharedPreferencesUtil.setString(context(), "key_login_token", "stale");
        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        // The save with a stale token is refused; after the token is restored, the second save
        // must send the three codes once each, not repeated from the failed try.
        awaitToast("登录已失效，请重新登录");
        SharedPreferencesUtil.setString(context(), "key_login_token", token);
        confirm(screen);
        assertEquals(Arrays.asList("101", "102", "103"), server.state.byMobile(MOBILE).tagCodes);
    }
}
