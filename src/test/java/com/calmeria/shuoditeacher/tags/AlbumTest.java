/*
 * Exercises the picture album screen, MyDIMActivity, with a signed-in teacher: adding a photo
 * through the camera path, opening a shown picture full size, and deleting pictures in edit mode.
 * open() builds the screen into the shared screen field and waits for the list's first row, so it
 * must run before titleAction() or any view lookup. The test plays the camera by writing a picture
 * at the path the screen hands it, and reads server effects from the stub's state.
 */
package com.calmeria.shuoditeacher.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.CheckPicActivity;
import com.calmeria.shuoditeacher.avtivity.MyDIMActivity;
import com.calmeria.shuoditeacher.util.FileHelp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.Teacher;

public class AlbumTest extends AppTestBase {

    private Activity screen;

    private ListView open() {
        screen = Robolectric.buildActivity(MyDIMActivity.class).setup().get();
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        // The list is filled from a server answer, so its first row, which holds the add cell,
        // exists only after that reply is handled.
        await(() -> lv.getChildCount() > 0);
        return lv;
    }

    private String titleAction() {
        return ((TextView) screen.findViewById(R.id.tv_fctitlebar_right)).getText().toString();
    }

    @Test
    public void takenPhotoIsUploadedShownAfterAddCellAndOpens() throws Exception {
        signIn();
        ListView lv = open();
        lv.getChildAt(0).findViewById(R.id.reAdd).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera is the device's: it leaves a photo at the path it was given
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(FileHelp.getCameraSaveFilePath(screen)));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The result carries no data, so the screen must take the photo from its own save path
        // before uploading it.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        View row = lv.getChildAt(0);
        // The upload is done once the first row's second slot, beside the add cell, turns visible;
        // only then does the server record exist to be read.
        await(() -> row.findViewById(R.id.frame2).getVisibility() == View.VISIBLE);
        Teacher.Picture picture = server.state.byMobile(MOBILE).pictures.get(0);

        row.findViewById(R.id.img2).performClick();
        Intent check = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckPicActivity.class.getName(), check.getComponent().getClassName());
        // The full-size screen receives the server's picture URL, and its image view gets a
        // drawable once loading finishes.
        assertEquals(picture.picPath, check.getStringExtra("url"));
        ImageView img = (ImageView) Robolectric.buildActivity(CheckPicActivity.class, check)
                .setup().get().findViewById(R.id.img);
        await(() -> img.getDrawable() != null);
    }

    @Test
    public void closeIconDeletesAndLastDeletionLeavesEditMode() {
        signIn();
        Teacher.Picture picture = new Teacher.Picture();
        picture.id = 7;
        // The picture is put into the stub's state directly, so the screen loads it without an
        // upload.
        picture.picPath = server.baseUrl() + "files/7.jpg";
        server.state.byMobile(MOBILE).pictures.add(picture);
        ListView lv = open();
        await(() -> lv.getChildAt(0).findViewById(R.id.frame2).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        assertEquals(screen.getString(R.string.activity_myDim_text_delete), titleAction());
        // Idling lets the list redraw its rows in edit mode before the close icon is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View close = lv.getChildAt(0).findViewById(R.id.imgClose1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Deleting the only picture brings the title back to the edit label, so the screen leaves
        // edit mode by itself.
        await(() -> screen.getString(R.string.activity_myDim_text_edtext).equals(titleAction()));
        assertTrue(server.state.byMobile(MOBILE).pictures.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.reAdd).getVisibility());
    }

    @Test
    public void editWithNoPicturesToasts() {
        signIn();
        open();
        screen.findViewById(R.id.tv_fctitlebar_right).performClick();
        // With no pictures there is nothing to edit: the screen toasts and the title keeps the
        // edit label.
        awaitToast(screen.getString(R.string.activity_myDim_text_opration));
        assertEquals(screen.getString(R.string.activity_myDim_text_edtext), titleAction());
    }
}
