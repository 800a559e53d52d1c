/*
 * Opens TeacherInfosActivity with network image downloads refused, then checks what the page
 * builds by itself. That covers the tag rows and rating views, the rolling banner and its dot
 * indicators, the attention toggle, and the head and back buttons. openPage gives each test a
 * fresh activity, and the ImageLoader singleton is destroyed after each test so the refusing
 * loader does not outlive it. Images are identified by the resource id that Robolectric records
 * when a drawable is created, not by comparing bitmaps.
 */
package com.calmeria.shuoditeacher.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.TeacherInfosActivity;
import com.calmeria.shuoditeacher.banner.ImageRollingPager;
import com.calmeria.shuoditeacher.div.PingjiaView;
import com.calmeria.shuoditeacher.div.TagViewItems;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TeacherInfosActivityTest extends AppTestBase {

    private TeacherInfosActivity activity;

    /** The banner's URLs are outside addresses: the loader must refuse them, never fetch them. */
    @Before
    public void openPage() {
        // Set before the activity is built, so the loader already refuses when setup starts the
        // banner's image loads.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        activity = Robolectric.buildActivity(TeacherInfosActivity.class).setup().get();
    }

    /** Tasks still running keep the refusing engine; the next test's application builds a new one. */
    @After
    public void dropLoader() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Works only for ImageViews, because the cast fails for any other view; the result is the
     * resource id the current drawable was created from.
     */
    private int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tagsShowInRowsOfFourWithOneRatingEach() {
        // The tag container is the llParent nested inside the first child of the outer llParent,
        // so both lookups are needed. Three tags fit into a single row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.llParent)).getChildAt(0).findViewById(R.id.llParent);
        assertEquals(1, rows.getChildCount());
        TagViewItems row = (TagViewItems) rows.getChildAt(0);
        assertEquals("英式发音", ((TextView) row.findViewById(R.id.item1).findViewById(R.id.tv)).getText().toString());
        assertEquals("韩语", ((TextView) row.findViewById(R.id.item3).findViewById(R.id.tv)).getText().toString());
        // Rows always have four slots. The unused fourth slot is INVISIBLE rather than GONE, so it
        // keeps its width and the filled slots stay aligned.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item4).getVisibility());

        LinearLayout ratings = (LinearLayout) activity.findViewById(R.id.ll_pingjiaView);
        // The rating list has exactly three children, and the last one is checked to be a
        // PingjiaView.
        assertEquals(3, ratings.getChildCount());
        assertTrue(ratings.getChildAt(2) instanceof PingjiaView);
    }

    @Test
    public void bannerShowsThePlaceholderAndItsDotsFollowThePage() {
        ImageRollingPager pager = (ImageRollingPager) activity.findViewById(R.id.rollingpager);
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.focusview);
        // There are four dots, one per banner image. Because downloads are refused, the first page
        // still shows the loaddefault placeholder.
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.loaddefault, imageOf(pager.getChildAt(0)));

        // it starts in the middle of its 300 pages, so it can be swiped back, and rolls on by
        // itself after ROLLING_DELAY
        assertEquals(150, pager.getCurrentItem());
        // Each try advances the main looper by one ROLLING_DELAY until the pager moves. The
        // assertion after it requires exactly one step forward, from 150 to 151.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageRollingPager.ROLLING_DELAY));
            return pager.getCurrentItem() != 150;
        });
        assertEquals(151, pager.getCurrentItem());
        // Dots map to pages by modulo the image count: 151 % 4 = 3, so only the fourth dot may be
        // focused.
        int page = pager.getCurrentItem() % 4;
        for (int i = 0; i < 4; i++) {
            assertEquals(i == page ? R.drawable.point_focused : R.drawable.point_unfocused, imageOf(dots.getChildAt(i)));
        }
    }

    @Test
    public void attentionIconToggles() {
        View attention = activity.findViewById(R.id.imgAttention);
        attention.performClick();
        // Each click flips between the hover icon and the plain icon, so two clicks bring the view
        // back to where it started.
        assertEquals(R.drawable.teacher_icon_hoverguanzhu, imageOf(attention));
        attention.performClick();
        assertEquals(R.drawable.teacher_icon_guanzhu, imageOf(attention));
    }

    @Test
    public void headOpensAnotherTeacherPageAndBackCloses() {
        // The head click starts another instance of the same activity class, and the back click
        // then finishes the current one.
        activity.findViewById(R.id.imgHead).performClick();
        assertEquals(TeacherInfosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
