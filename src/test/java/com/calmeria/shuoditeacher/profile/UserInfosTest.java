/*
 * Tests UserInfosActivity, which edits the teacher's name, sex, birthday and head picture. It is
 * opened with the same serializable bean that the server's detail call returns, just as the home
 * and profile tabs pass it. Edits go through dialogs and a popup that the tests reach through
 * Robolectric's shadows. Each save is checked against the stub server's teacher record and against
 * result code 1, which the screen finishes with.
 */
package com.calmeria.shuoditeacher.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.ChangedPassWordActivity;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.UserInfosActivity;
import com.calmeria.shuoditeacher.bean.TeacherInfoBean;
import com.calmeria.shuoditeacher.util.FileHelp;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Teacher;

/** UserInfosActivity, opened with the "info" bean as the home and profile tabs open it. */
public class UserInfosTest extends AppTestBase {

    private UserInfosActivity activity;

    /**
     * Calls teacher/myDetail with the sign-in token, turns its data into a TeacherInfoBean with
     * Gson, and passes that as the "info" extra.
     */
    private void open() {
        String token = signIn();
        TeacherInfoBean bean = new Gson().fromJson(call("teacher/myDetail", "token", token).get("data"), TeacherInfoBean.class);
        Intent intent = new Intent(context(), UserInfosActivity.class).putExtra("info", bean);
        activity = Robolectric.buildActivity(UserInfosActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Teacher teacher() {
        return server.state.byMobile(MOBILE);
    }

    /**
     * The rename dialog is taken as the latest one shown, so nothing else may open a dialog
     * between the click and the lookup.
     */
    private void renameTo(String name) {
        activity.findViewById(R.id.ll_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edNewname)).setText(name);
        dialog.findViewById(R.id.btnChaned).performClick();
    }

    @Test
    public void saveSendsNameAndSexAndHomeShowsThem() {
        open();
        assertEquals("王老师", text(R.id.tvUserName));
        assertEquals(MOBILE, text(R.id.tvPhone));
        renameTo("李老师");
        assertEquals("李老师", text(R.id.tvUserName));
        // Choosing male turns its label white, and saving then sends sex as "1".
        activity.findViewById(R.id.llMale).performClick();
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) activity.findViewById(R.id.tvMale)).getCurrentTextColor());
        activity.findViewById(R.id.tv_fctitlebar_right).performClick();
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("李老师", teacher().nickname);
        assertEquals("1", teacher().sex);
        // A fresh MainActivity built after saving loads the new name, which shows the change
        // reached the server and not only this screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((TextView) main.findViewById(R.id.tvName)).getText().toString().equals("李老师"));
    }

    @Test
    public void emptyNameIsRefusedAndKeepsTheOld() {
        open();
        // An empty name gets a toast and keeps the old name, and the dialog stays open for another
        // try.
        renameTo("");
        assertEquals(activity.getString(R.string.nickName_null), ShadowToast.getTextOfLatestToast());
        assertEquals("王老师", text(R.id.tvUserName));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void birthdayOpensTheDateDialog() {
        open();
        activity.findViewById(R.id.ll_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.choosedatedialog_datepicker));
        // Committing the date only shows the in-progress toast here; no server field is checked.
        dialog.findViewById(R.id.choosedatedialog_commit).performClick();
        assertEquals("日期修改中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedHeadIsUploadedAfterSaving() throws Exception {
        open();
        activity.findViewById(R.id.ll_imgHead).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is found through the application shadow, and its pick button starts a
        // for-result request that is captured next.
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        String path = FileHelp.getPictureChooseFilePath(activity);
        // The picture is written as a small 8×8 JPEG at the path FileHelp gives. The parent folder
        // is created first, since it may not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.tv_fctitlebar_right).performClick();
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // The upload happens on save, and the server keeps a URL under its own files/ path as the
        // new picPath.
        assertTrue(teacher().picPath.startsWith(server.baseUrl() + "files/"));
    }

    @Test
    public void exitClearsTheTokenAndPasswordRowOpensItsScreen() {
        open();
        activity.findViewById(R.id.ll_changedPass).performClick();
        assertEquals(ChangedPassWordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exit clears the stored token to an empty string, starts LoginActivity and finishes. The
        // password row before it only opens its screen.
        activity.findViewById(R.id.btnExit).performClick();
        assertEquals("", SharedPreferencesUtil.getToken(activity));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
