/*
 * Checks that the followed-teachers list shows the seeded teacher and that tapping it opens that
 * teacher's page.
 */
package com.calmeria.shuoditeacher.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.AttentionTeacherActivity;
import com.calmeria.shuoditeacher.avtivity.TeacherInfosActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AttentionTeacherActivityTest extends AppTestBase {

    @Test
    public void listsTheFollowedTeacherAndATapOpensItsPage() {
        AttentionTeacherActivity activity = Robolectric.buildActivity(AttentionTeacherActivity.class).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv);
        // Checked straight after setup, with no await, so the one row must already be laid out by
        // then.
        assertEquals(1, lv.getChildCount());

        // Clicking the first row has to start TeacherInfosActivity.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(TeacherInfosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
