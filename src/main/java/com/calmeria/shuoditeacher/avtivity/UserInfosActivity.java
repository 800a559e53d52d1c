/*
 * Shows and edits the teacher profile that arrives as the "info" intent extra: nickname, gender
 * and avatar, plus rows for birthday, password, explanation text and logout. The title bar's save
 * button posts nickname, gender and mobile to the server. If an avatar was picked, it then uploads
 * the image on a worker thread with a multipart POST and reports back through a Handler; otherwise
 * it sets result 1 and finishes. Picking an avatar goes from a popup to the camera or gallery
 * through startActivityForResult, and onActivityResult routes the result to handlers that resolve
 * a local file and store it in file_path. That field, together with gender, is the state that
 * links the editing steps to the save.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.TeacherInfoBean;
import com.calmeria.shuoditeacher.div.RoundImageView;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.div.SelectPicPopupWindow;
import com.calmeria.shuoditeacher.dlg.ChangedNameDialogView;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.FileHelp;
import com.calmeria.shuoditeacher.util.FunctionUtil;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Row clicks are registered with this activity as listener and dispatched in onClick. mContext,
 * showLoading, hideLoading and showToast are inherited, since they are not declared here.
 */
public class UserInfosActivity extends BaseActivity {

    private SZTitleBar titleBar;
    private TextView tvName, tvPhone, tvBirthday, tvPass, tvExpalin;
    private LinearLayout ll_imgHead, ll_name,
            ll_birthday, ll_phone, ll_changedpass, ll_explain, llFemale,
            llMale;
    private ImageView imgFeMale, imgMale;
    private TextView tvFemale, tvMale;
    private Button btnExit;
    private RoundImageView ivHead;
    /**
     * Holds "1" for male and "2" for female, as set by setMale and setFemale. setTextData
     * overwrites the default from the bean, and changedInfos sends this value as mSex.
     */
    private String gender = "1";

    private Dialog dialogDate;
    /**
     * Read from the intent in onCreate; initView and setTextData dereference it directly, so the
     * extra must be present.
     */
    private TeacherInfoBean bean;

    private LinearLayout infoParent;
    SelectPicPopupWindow sPopWindow;
    /**
     * The camera crop step reuses RequestCode_LaunchChoosePicture, so a cropped camera image comes
     * back through onPictureChooseResult rather than onCameraResult.
     */
    protected static final int RequestCode_LaunchCamera = 1000;
    protected static final int RequestCode_LaunchChoosePicture = 1001;
    /**
     * Set by launchCamera and launchPictureChoose, and read only in onCameraResult to decide
     * whether a crop activity follows the capture.
     */
    private boolean mIsChoosePhotoCrop;
    protected boolean mIsChoosePhotoCompression = true;
    /**
     * Target width and height, both 102, passed to FileHelp.compressBitmapFile whenever
     * mIsChoosePhotoCompression is true.
     */
    protected int mChoosePhotoReqWidth = 102;
    protected int mChoosePhotoReqHeight = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infos);
        // The bean must be loaded before initView, which reads its picture path and sex.
        // setTextData must run after initView because it writes into the views found there.
        bean = (TeacherInfoBean) getIntent().getSerializableExtra("info");
        initView();
        initTitleBar();
        setTextData();
    }

    private void initView() {
        ll_imgHead = (LinearLayout) findViewById(R.id.ll_imgHead);
        ll_imgHead.setOnClickListener(this);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_birthday.setOnClickListener(this);
        ll_changedpass = (LinearLayout) findViewById(R.id.ll_changedPass);
        ll_changedpass.setOnClickListener(this);
        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
        ll_explain.setOnClickListener(this);
        infoParent = (LinearLayout) findViewById(R.id.infoParent);
        llFemale = (LinearLayout) findViewById(R.id.llFemale);
        llFemale.setOnClickListener(this);
        llMale = (LinearLayout) findViewById(R.id.llMale);
        llMale.setOnClickListener(this);
        imgFeMale = (ImageView) findViewById(R.id.imgFemale);
        imgMale = (ImageView) findViewById(R.id.imgMale);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFeMale);
        ivHead = (RoundImageView) findViewById(R.id.imgInfoHead);

        // With no picture path, a default avatar is chosen from the sex: a value that parses to 1
        // gives nan_1, anything else gives nv_1. With a path, the image loader fetches it into
        // ivHead.
        if (FunctionUtil.isEmpty(bean.gettPicPath())) {
            if ("1".equals("" + UIUtil.StringToInt("" + bean.gettSex()))) {
                ivHead.setImageResource(R.drawable.nan_1);
            } else {
                ivHead.setImageResource(R.drawable.nv_1);
            }
        } else {
            ImageLoaderUtil.loadImg("" + bean.gettPicPath(), ivHead);
        }
        tvName = (TextView) findViewById(R.id.tvUserName);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPass = (TextView) findViewById(R.id.tvPass);
        tvExpalin = (TextView) findViewById(R.id.tvExplain);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.activity_userInfos_text_title));
        // The right-hand text button is the save action; nothing is sent to the server until it is
        // pressed.
        titleBar.setRightTextButton(getResources().getString(R.string.text_save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changedInfos();

            }
        });
    }

    private void setTextData() {
        // A null mobile in the bean falls back to the phone stored under key_user_phone. A null
        // nickname is shown as "--", and that text is what a later save would send.
        if (bean.getMobile() == null) {
            tvPhone.setText("" + SharedPreferencesUtil.getString(mContext, "key_user_phone", ""));
        } else {
            tvPhone.setText("" + bean.getMobile());
        }
        if (bean.gettNickname() == null) {
            tvName.setText("--");
        } else {
            tvName.setText("" + bean.gettNickname());
        }
        // Any sex value that does not parse to 1 selects female. Calling setMale or setFemale here
        // also sets gender, so saving without touching the toggles resends the loaded sex.
        if (UIUtil.StringToInt(bean.gettSex()) == 1) {
            setMale();
        } else {
            setFemale();
        }
    }

    /**
     * Values are read at save time: the nickname is whatever tvName currently shows, and gender is
     * the last toggle state. The mobile comes from the bean rather than tvPhone, so with a null
     * bean mobile a null value is put into the map.
     */
    private void changedInfos() {
        String actionID = "teacherInfo/updateInfo";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getToken(this));
        paramsMap.put("mNickName", tvName.getText().toString());
        paramsMap.put("mSex", gender);
        paramsMap.put("mobile", bean.getMobile());

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                hideLoading();
                // A null body only hides the loading indicator; no toast is shown and the screen
                // stays open.
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast(getResources().getString(R.string.change_info_success));
                        // file_path is non-empty only after onPictureChoosed accepted an image. In
                        // that case finishing is deferred to uploadHead's handler, so the avatar
                        // upload always happens after a successful profile update, never alone.
                        if (!FunctionUtil.isEmpty(file_path)) {
                            uploadHead();
                        } else {
                            setResult(1);
                            finish();
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                hideLoading();
                showToast(getResources().getString(R.string.get_data_unsuccess));
            }
        };
        // The loading indicator is shown before the post, and both callbacks hide it.
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llMale:
                setMale();
                break;
            case R.id.llFemale:
                setFemale();
                break;
            case R.id.ll_imgHead:
                /**点击图像更换*/
                sPopWindow = new SelectPicPopupWindow(UserInfosActivity.this, itemsOnClick);
                // The popup is anchored at the bottom centre of infoParent, and its buttons are
                // handled by itemsOnClick.
                sPopWindow.showAtLocation((View) findViewById(R.id.infoParent), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_name:
                /**点击昵称更换*/
                ChangedNameDialogView changedDialog = new ChangedNameDialogView(
                        mContext,
                        tvName.getText().toString(),
                        getResources().getString(R.string.dialog_changedNmae),
                        getResources().getString(R.string.dialog_changedNmae_size),
                        10, "changedName", tvName);
                // The dialog receives tvName itself together with the current text, the title, the
                // size string, 10 and "changedName"; the explanation row below reuses the same
                // class with 30 and "explain".
                changedDialog.show();
                break;
            case R.id.ll_birthday:
                /**点击更换出生年月*/
                dialogDate = new Dialog(mContext, R.style.commonDialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choosedate, null);
                Button choosedatedialog_commit = (Button) view.findViewById(R.id.choosedatedialog_commit);
                Button choosedatedialog_cancel = (Button) view.findViewById(R.id.choosedatedialog_cancel);
                final DatePicker choosedatedialog_datepicker = (DatePicker) view.findViewById(R.id.choosedatedialog_datepicker);
                choosedatedialog_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogDate.dismiss();
                    }
                });
                choosedatedialog_commit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        choosedatedialog_datepicker.getYear();
                        int month = choosedatedialog_datepicker.getMonth() + 1;
                        choosedatedialog_datepicker.getDayOfMonth();
                        showToast("日期修改中");
                        dialogDate.dismiss();
                    }
                });
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date. If the user moves it past today, the listener
                // re-initialises the picker to today, passing itself again, and shows a toast. For
                // example, picking tomorrow makes isAfter true and snaps back.
                choosedatedialog_datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        if (isAfter(view)) {
                            Calendar c = Calendar.getInstance();
                            choosedatedialog_datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), this);
                            showToast("不能超过当前日期");
                        }
                    }
                });


                dialogDate.setContentView(view);
                dialogDate.show();
                break;

            case R.id.ll_changedPass:
                /**点击修改密码*/
                startActivity(new Intent(mContext, ChangedPassWordActivity.class));
                break;
            case R.id.ll_explain:
                /**点击修改说明*/
                ChangedNameDialogView explainDialog = new ChangedNameDialogView(
                        mContext,
                        tvExpalin.getText().toString(),
                        getResources().getString(R.string.activity_userInfos_text_explain),
                        getResources().getString(R.string.dialog_explain_size),
                        30, "explain", tvExpalin);
                explainDialog.show();
                break;
            case R.id.btnExit:
                // Logout blanks the stored login token, opens LoginActivity and finishes this
                // screen and, if set, the static MainActivity instance, so back navigation cannot
                // return to logged-in screens.
                SharedPreferencesUtil.setString(UserInfosActivity.this, "key_login_token", "");
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();

                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                break;
            case R.id.ll_record:
                startActivity(new Intent(mContext, MyDIMActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only changes the toggle visuals and the gender field; the server sees the choice only when
     * save is pressed. setFemale mirrors this with "2".
     */
    private void setMale() {
        tvFemale.setTextColor(getResources().getColor(R.color.color_text_gray));
        tvMale.setTextColor(getResources().getColor(R.color.white));
        llFemale.setBackgroundResource(R.drawable.tag_bg);
        llMale.setBackgroundResource(R.drawable.gender__bg);
        imgMale.setImageResource(R.drawable.nan);
        imgFeMale.setImageResource(R.drawable.nangray);
        gender = "1";
    }

    private void setFemale() {
        tvFemale.setTextColor(getResources().getColor(R.color.white));
        tvMale.setTextColor(getResources().getColor(R.color.color_text_gray));
        llFemale.setBackgroundResource(R.drawable.gender__bg);
        llMale.setBackgroundResource(R.drawable.tag_bg);
        imgMale.setImageResource(R.drawable.nvgray);
        imgFeMale.setImageResource(R.drawable.nv);
        gender = "2";
    }

    /**
     * Builds a calendar from the picker's date at 00:00; seconds and milliseconds keep the current
     * time's values, and it is compared with now. For example, today gives today 00:00, which is
     * not after now, so false; tomorrow gives tomorrow 00:00, which is after now, so true.
     */
    public boolean isAfter(DatePicker view) {
        Calendar c = Calendar.getInstance();
        Calendar tempC = Calendar.getInstance();
        tempC.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0);
        return tempC.after(c);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before branching, so the dissmissPopup calls below find it
            // not showing and do nothing.
            sPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera path asks for a crop after capture; the gallery path asks the
                    // picker itself to crop via extras.
                    launchCamera(false, true);
                    dissmissPopup();
                    break;
                case R.id.btn_pick_photo:
                    launchPictureChoose(true);
                    dissmissPopup();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Guards against a popup that was never created or is already closed.
     */
    private void dissmissPopup() {

        if (sPopWindow != null && sPopWindow.isShowing()) {
            sPopWindow.dismiss();
        }
    }

    /**
     * Empty until onPictureChoosed stores a chosen image path. changedInfos reads it to decide
     * whether to upload, and SubmitPost uploads the file it names.
     */
    private String file_path = "";

    /**
     * Records the crop flag and ensures the directory for the camera save path exists. It passes
     * that file as EXTRA_OUTPUT so the camera writes the full image there. Failures are only
     * printed, so the user sees no feedback.
     */
    protected void launchCamera(boolean bVideo, boolean bCrop) {
        mIsChoosePhotoCrop = bCrop;

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            FileHelp.checkOrCreateDirectory(getCameraSaveFilePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCameraSaveFilePath())));
            startActivityForResult(intent, RequestCode_LaunchCamera);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void launchPictureChoose(boolean bCrop) {
        // The crop flag is always cleared here because it only steers onCameraResult. Cropping for
        // the gallery path is requested instead through onSetCropExtra when bCrop is true.
        mIsChoosePhotoCrop = false;

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            FileHelp.checkOrCreateDirectory(FileHelp.getPictureChooseFilePath(this));
            // Any earlier choose file is deleted so that, on return, an existing file at that path
            // can only be this pick's crop output.
            FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));

            if (bCrop) {
                onSetCropExtra(intent);
            }

            startActivityForResult(intent, RequestCode_LaunchChoosePicture);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拍照存储图片路径
    protected String getCameraSaveFilePath() {
        return FileHelp.getCameraSaveFilePath(this);
    }

    /**
     * Requests a square 1:1 crop scaled to 300x300 and written as JPEG to the choose-file path.
     * return-data false means the result arrives as that file rather than as a bitmap extra.
     */
    protected void onSetCropExtra(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileHelp.getPictureChooseFilePath(this))));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera or picker leaves file_path and the avatar
        // unchanged. super is called in every case.
        switch (resultCode) {
            case RESULT_OK: {
                //返回OK
                if (requestCode == RequestCode_LaunchCamera) {
                    //返回相机处理
                    onCameraResult(data);
                } else if (requestCode == RequestCode_LaunchChoosePicture) {
                    //返回图片处理
                    try {
                        // Any exception from resolving the picked image, including the
                        // NullPointerException thrown when a gallery bitmap cannot be saved, ends
                        // as a choose_unsuccess toast.
                        onPictureChooseResult(data);
                    } catch (Exception e) {
                        Toast.makeText(this, getResources().getString(R.string.choose_unsuccess), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The intent data is not used: the captured image is already at the camera save path. With
     * cropping, that file is fed to the crop activity, which writes to the freshly deleted choose
     * path and returns with code 1001. Without cropping, the file is compressed in place to
     * 102x102 and chosen.
     */
    protected void onCameraResult(Intent data) {
        if (mIsChoosePhotoCrop) {
            //裁剪
            try {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(new File(getCameraSaveFilePath())), "image/*");
                FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
                onSetCropExtra(intent);
                startActivityForResult(intent, RequestCode_LaunchChoosePicture);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.pic_unSuccess), Toast.LENGTH_SHORT).show();
            }
        } else {
            //没裁剪
            String path = getCameraSaveFilePath();

            if (mIsChoosePhotoCompression) {
                FileHelp.compressBitmapFile(path, path, mChoosePhotoReqWidth, mChoosePhotoReqHeight);
            }

            onPictureChoosed(path, null);
        }
    }

    /**
     * Resolves the picked image in priority order: an existing choose file, such as crop output;
     * then a content Uri in the intent, looked up through MediaStore; then a Bitmap in the "data"
     * extra. With no intent and no file it returns without feedback.
     */
    private void onPictureChooseResult(Intent data) {
        if (data == null && !new File(FileHelp.getPictureChooseFilePath(this)).exists()) {
            return;
        }

        File temp_file = new File(FileHelp.getPictureChooseFilePath(this));

        if (temp_file.exists()) {
            onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);

        } else {
            //图库
            Uri uri = data.getData();

            if (uri != null) {
                // Queries the display name and file path columns of the picked item; the cursor
                // may be null or empty, and then no image is chosen from it.
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATA}, null, null,
                        null);

                // With compression on, the gallery file is compressed into the choose path and
                // that path is chosen; otherwise the gallery file path is used directly.
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));

                    if (mIsChoosePhotoCompression) {
                        FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this), cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), mChoosePhotoReqWidth, mChoosePhotoReqHeight);
                        onPictureChoosed(FileHelp.getPictureChooseFilePath(this), displayName);
                    } else {
                        onPictureChoosed(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), displayName);
                    }
                }

                // Re-reads the first row. When the path column is null, the image is decoded
                // through the content resolver and saved at quality 90 to the choose path. A
                // failure there is rethrown as a NullPointerException carrying the choose_local
                // message.
                if (cursor != null && cursor.moveToFirst()) {

                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    String choosedPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                    if (choosedPath == null) {
                        choosedPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    }

                    if (choosedPath == null) {
                        try {
                            //需要保存一下
                            String choosePath_real = FileHelp.getPictureChooseFilePath(this);
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            FileHelp.saveBitmapToFile(choosePath_real, bitmap, 90);
                            onPictureChoosed(choosePath_real, displayName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new NullPointerException(getResources().getString(R.string.choose_local));
                        }

                    } else if (mIsChoosePhotoCompression) {
                        FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this), choosedPath, mChoosePhotoReqWidth, mChoosePhotoReqHeight);
                        onPictureChoosed(FileHelp.getPictureChooseFilePath(this), displayName);

                    } else {
                        onPictureChoosed(choosedPath, displayName);
                    }
                }
                // The cursor is closed once, after both reads of its first row.
                if (cursor != null) {
                    cursor.close();
                }

            } else {
                // With no Uri, the picker may have returned the image itself as a Bitmap extra. It
                // is saved to the choose path, optionally compressed in place, and chosen. If the
                // extra is absent or not a Bitmap, nothing happens.
                Parcelable obj = data.getParcelableExtra("data");

                if (obj != null && obj instanceof Bitmap) {
                    //直接返回图片
                    Bitmap bmp = (Bitmap) obj;
                    FileHelp.saveBitmapToFile(FileHelp.getPictureChooseFilePath(this), bmp);

                    if (mIsChoosePhotoCompression) {
                        FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this),
                                FileHelp.getPictureChooseFilePath(this), mChoosePhotoReqWidth, mChoosePhotoReqHeight);
                    }

                    onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
                }
            }
        }
    }

    /**
     * Decodes the whole file for the avatar preview and records its path for the later upload. A
     * null path shows choose_unsuccess and keeps any previous file_path.
     */
    protected void onPictureChoosed(String choosedPath, String displayName) {
        if ((choosedPath != null) && (choosedPath != "")) {
            Bitmap bmp = BitmapFactory.decodeFile(choosedPath);
            ivHead.setImageBitmap(bmp);
            file_path = choosedPath;
        } else {
            Toast.makeText(this, getResources().getString(R.string.choose_unsuccess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blocking multipart upload run from uploadHead's worker thread. It sends the file as "imgs",
     * type "2" and the stored token. The handler gets 1 for success, 5 with the server message in
     * obj, and 0 for a non-200 status, ParseException or IOException. With an empty file_path
     * nothing is sent and the handler is never called.
     */
    public void SubmitPost(final Handler handler) {
        String url = HttpUtil.BASE_URL + "common/uploadImg";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(url);
            if (!FunctionUtil.isEmpty(file_path)) {
                FileBody imageBody = new FileBody(new File(file_path));
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("imgs", imageBody);
                reqEntity.addPart("type", new StringBody("2", Charset.forName("UTF-8")));
                reqEntity.addPart("token", new StringBody(SharedPreferencesUtil.getToken(this), Charset.forName("UTF-8")));
                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // Other runtime exceptions, such as a JSON parse failure here, are not caught
                    // in this method, so no message reaches the handler for them.
                    HttpResult result = new Gson().fromJson(strResult, HttpResult.class);
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        Message msg = new Message();
                        msg.obj = result.getMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        } catch (ParseException e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        } catch (IOException e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        } finally {
            try {
                // The client's connection manager is shut down whether the request succeeded or
                // not; errors while shutting down are ignored.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }

    private void uploadHead() {
        // A no-argument Handler binds to the Looper of the thread that constructs it, so
        // handleMessage runs there. Only code 1 sets result 1 and finishes; codes 0 and 5 show a
        // toast and leave the screen open so the user can retry saving.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    showToast(getResources().getString(R.string.change_info_success));
                    setResult(1);
                    finish();
                } else if (msg.what == 0) {
                    showToast(getResources().getString(R.string.get_data_unsuccess));
                } else if (msg.what == 5) {
                    showToast((String) msg.obj);
                }
            }
        };
        // SubmitPost performs network I/O synchronously, so it runs on a new thread; results come
        // back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubmitPost(handler);
            }
        }).start();
    }

}
