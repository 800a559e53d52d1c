/*
 * Final step of teacher sign-up: collects a nickname, a password entered twice, a gender and an
 * optional avatar, then posts them with the phone number passed in the launching Intent. On
 * success it stores the returned login data and opens the main screen. The avatar comes from the
 * camera or a picker opened from a popup window. onActivityResult sends each result through an
 * optional system crop and downscaling into onPictureChoosed, which shows the image and records
 * file_path. After a successful registration, a non-empty file_path starts a background multipart
 * upload, and a push channel binding request follows.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.shuoditeacher.MainActivity;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.div.SelectPicPopupWindow;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.FileHelp;
import com.calmeria.shuoditeacher.util.FunctionUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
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

public class RegisterOKActivity extends BaseActivity {

	private Button btn_register;
	private ImageView imgEye;
	/**
	 * Tracks whether the password field currently shows plain text; only the eye icon toggles it.
	 */
	private boolean iseye;
	private ImageView imgHead;
	
	private EditText edName;
	private EditText edPassword;
	private EditText edAgainPass;
	private SZTitleBar titleBar;
	/**
	 * Mobile number from the "phone_number" extra, sent unchanged as the mobile parameter;
	 * getStringExtra gives null if the extra is absent.
	 */
	String phonenumber="";
	InputMethodManager inputManager;
	
	private ImageView imgMale;
	private ImageView imgFeMale;
	private TextView tvMale;
	private TextView tvFemale;
	private LinearLayout llMale;
	private LinearLayout llFemale;
	/**
	 * Gender code sent as tSex: "1" goes with the male option and "2" with the female one. The
	 * default is "1", so a user who never taps a gender registers with code "1".
	 */
	private String genderStr="1";
	/**
	 * Path of the chosen avatar file. It stays empty until onPictureChoosed accepts a path, and
	 * registration uploads an avatar only when it is non-empty.
	 */
	private String file_path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ok);
		phonenumber=getIntent().getStringExtra("phone_number");
		initView();
		initTitle();
	}

	private void initView() {

		btn_register = (Button) findViewById(R.id.btn_register);
		// All listeners point at this activity, so every tap lands in onClick below, which first
		// passes the view to BaseActivity and then dispatches by view id.
		btn_register.setOnClickListener(this);
		edName = (EditText) findViewById(R.id.edName);
		edName.setOnClickListener(this);

		edPassword = (EditText) findViewById(R.id.ed_password);
		edPassword.setOnClickListener(this);
		// The confirm field gets no listener; it is only read when register is pressed.
		edAgainPass = (EditText) findViewById(R.id.ed_again_pass);

		imgFeMale = (ImageView) findViewById(R.id.imgFemale);
		imgMale = (ImageView) findViewById(R.id.imgMale);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgHead.setOnClickListener(this);
		imgEye = (ImageView) findViewById(R.id.imgEye);
		imgEye.setOnClickListener(this);

		tvMale = (TextView) findViewById(R.id.tvMale);
		tvFemale = (TextView) findViewById(R.id.tvFeMale);

		llFemale = (LinearLayout) findViewById(R.id.llFemale);
		llFemale.setOnClickListener(this);
		llMale = (LinearLayout) findViewById(R.id.llMale);
		llMale.setOnClickListener(this);

	}

	private void initTitle() {
		titleBar = (SZTitleBar) findViewById(R.id.titleBar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(
				R.string.activity_register_textregister));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgEye:
			// While the password is empty the toggle is skipped, so the icon and the display mode
			// stay as they are.
			if (edPassword.length() != 0) {
				if (!iseye) {
					// HideReturnsTransformationMethod shows the characters; the setSelection call
					// afterwards puts the cursor back at the end of the text.
					edPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					iseye = true;
					imgEye.setImageResource(R.drawable.eye_closed);
					edPassword.setSelection(edPassword.getText().toString()
							.length());
				} else {
					edPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					iseye = false;
					imgEye.setImageResource(R.drawable.eye);
					edPassword.setSelection(edPassword.getText().toString()
							.length());
				}

			}
			break;
		case R.id.btn_register:
			String name = edName.getText().toString();
			String password = edPassword.getText().toString();
			String again = edAgainPass.getText().toString();
			// Checks run in order: name and password must both be non-empty, then the password
			// must equal the confirmation and be at least 6 characters long. A short password
			// always reports the length error, even when the two entries also differ; for example
			// "abc" against "abd" shows pass_length, not the mismatch text.
			if (name.length() != 0 && password.length() != 0) {
				if (password.equals(again)&&password.length()>=6) {
					teacherregist();
				} else {
					if (password.length()<6) {
						showToast(getResources().getString(R.string.pass_length));
					}else {
						showToast(getResources().getString(R.string.activity_SetPasssword_text_unequare));
					}
					
				}
			} else {
				// When both fields are empty, both toasts are shown one after the other.
				if (name.length() == 0) {
					showToast(getResources().getString(
							R.string.activity_register_textregister_nameNull));
				}
				if (password.length() == 0) {
					showToast(getResources().getString(
							R.string.activity_login_text_pass_null));
				}
			}
			break;
		case R.id.imgHead:
			// The popup's buttons are handled by itemsOnClick, which launches either the camera or
			// the picture picker.
			sPopWindow = new SelectPicPopupWindow(RegisterOKActivity.this,
					itemsOnClick);
			// 显示窗口
			sPopWindow.showAtLocation((View) findViewById(R.id.flt_container),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		// Highlights the male option, greys the female one, shows the default male avatar and sets
		// code "1". The avatar image is replaced even after a photo was picked, but file_path
		// keeps that earlier pick, and it is still what gets uploaded.
		case R.id.llMale:
			tvFemale.setTextColor(getResources().getColor(R.color.color_text_gray));
			tvMale.setTextColor(getResources().getColor(R.color.white));
			llFemale.setBackgroundResource(R.drawable.tag_bg);
			llMale.setBackgroundResource(R.drawable.gender__bg);
			imgMale.setImageResource(R.drawable.nan);
			imgFeMale.setImageResource(R.drawable.nangray);
			imgHead.setImageResource(R.drawable.nan_1);
			genderStr = "1";
			break;
		// Mirror of the male case for the female option, setting code "2".
		case R.id.llFemale:
			tvFemale.setTextColor(getResources().getColor(R.color.white));
			tvMale.setTextColor(getResources().getColor(R.color.color_text_gray));
			llFemale.setBackgroundResource(R.drawable.gender__bg);
			llMale.setBackgroundResource(R.drawable.tag_bg);
			imgMale.setImageResource(R.drawable.nvgray);
			imgFeMale.setImageResource(R.drawable.nv);
			imgHead.setImageResource(R.drawable.nv_1);
			genderStr = "2";
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the form through HttpUtil.post. The loading indicator shown just before the request is
	 * hidden by both callbacks.
	 */
	private void teacherregist(){
		// 请求方式：POST 请求参数： 手机号mobile：string；密码pwd：string；性别tSex：1或者2；昵称tNickName：string；接口ID：teacherLogin/registerT；
		String actionID = "teacherLogin/registerT";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", phonenumber);
		paramsMap.put("tSex", genderStr);
		paramsMap.put("tNickName", edName.getText().toString());
		paramsMap.put("pwd", edPassword.getText().toString());
		
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					Header[] headers,
					byte[] responseBody) {
				hideLoading();
				// A null body on success only hides the loader and leaves the screen unchanged.
				if (responseBody != null) {
					HttpResult httpResult = HttpUtil
							.getHttpResult(responseBody);
					if (httpResult.isSuccess()) {
						LoginInfoBean bean = (LoginInfoBean) HttpUtil
								.getResultBean(httpResult, LoginInfoBean.class);
						// Token, share address, service phone and the teacher's own mobile are
						// each stored under their own key. The avatar upload and channel binding
						// below run only after these writes.
						SharedPreferencesUtil.setString(RegisterOKActivity.this,
								"key_login_token",
								bean.getToken());
						SharedPreferencesUtil.setString(RegisterOKActivity.this,
								"key_share_url",
								bean.getAddress());
						SharedPreferencesUtil.setString(RegisterOKActivity.this,
								"key_ser_phone",
								bean.getMobile());
						SharedPreferencesUtil.setString(RegisterOKActivity.this,
								"key_user_phone",
								bean.getTeacher().getMobile());

						try {
							// The whole raw response is also kept as UTF-8 text under
							// key_user_info.
							SharedPreferencesUtil.setString(
									RegisterOKActivity.this,
									"key_user_info",
									new String(responseBody,
											"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The upload runs on its own thread, so it can still be in progress after
						// this activity finishes.
						if(!FunctionUtil.isEmpty(file_path)){
							uploadHead();
							  }
						startActivity(new Intent(mContext,MainActivity.class));
						bindChannel(RegisterOKActivity.this);
						
						// Closes this screen and also EntryActivity when its static instance is
						// set, so Back from the main screen does not return to the sign-up flow.
						finish();
						if (EntryActivity.instance != null) {
							EntryActivity.instance.finish();
						}
					} else {
						// A rejection from the server shows the server's own message.
						showToast(httpResult.getMessage());
					}
				}
			}
			@Override
			public void onFailure(int statusCode,
					Header[] headers,
					byte[] responseBody,
					Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, handler);
	
	}
	
	/** 弹出框选项 */
	SelectPicPopupWindow sPopWindow;

	/** 解除弹出框 */
	private void dissmissPopup() {
		// Dismisses only when the popup exists and is visible, so calling it twice is harmless.
		if (sPopWindow != null && sPopWindow.isShowing()) {
			sPopWindow.dismiss();
		}
	}



	// OnClickListener监听消息
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before launching, so the later dissmissPopup call finds it
			// not showing and does nothing.
			sPopWindow.dismiss(); // 销毁弹出框
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				// Starts a camera capture with cropping requested.
				launchCamera(false, true);
				dissmissPopup();
			} else if (id == R.id.btn_pick_photo) {
				launchPictureChoose(true);
				dissmissPopup();
			}
		}

	};
	/**
	 * Request codes that onActivityResult uses to tell the results apart. The camera's crop step
	 * reuses the picker code, so a cropped photo comes back down the same path as a picked one.
	 */
	static final protected int RequestCode_LaunchCamera = 1000;
	static final protected int RequestCode_LaunchChoosePicture = 1001;

	/**
	 * Set from bCrop by launchCamera; launchPictureChoose always clears it, because cropping for
	 * picked images is requested through intent extras instead.
	 */
	private boolean mIsChoosePhotoCrop = false;
	/**
	 * When true, chosen images are downscaled by FileHelp.compressBitmapFile with the 102 by 102
	 * request size below before they are shown and uploaded.
	 */
	protected boolean mIsChoosePhotoCompression = true;
	protected int mChoosePhotoReqWidth = 102;
	protected int mChoosePhotoReqHeight = 102;

	protected void launchCamera(boolean bVideo, boolean bCrop) {
		mIsChoosePhotoCrop = bCrop;
		try {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full-size photo to this fixed path through EXTRA_OUTPUT, so
			// onCameraResult finds the file without reading the result Intent.
			FileHelp.checkOrCreateDirectory(getCameraSaveFilePath());
			i.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getCameraSaveFilePath())));
			startActivityForResult(i, RequestCode_LaunchCamera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void launchPictureChoose(boolean bCrop) {
		mIsChoosePhotoCrop = false;
		try {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");

			FileHelp.checkOrCreateDirectory(FileHelp
					.getPictureChooseFilePath(this)); // 创建输出文件夹
			// Removing the old output matters: onPictureChooseResult treats an existing file at
			// this path as proof that cropping produced a new image.
			FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this)); // 删除输出文件
			if (bCrop)
				onSetCropExtra(i);
			startActivityForResult(i, RequestCode_LaunchChoosePicture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String getCameraSaveFilePath() {
		return FileHelp.getCameraSaveFilePath(this);
	}

	// 同时用于系统裁剪
	protected void onSetCropExtra(Intent i) {
		// Asks for a square 300 by 300 JPEG written to the picture-choose path instead of returned
		// inside the result (return-data false).
		i.putExtra("crop", "true");
		i.putExtra("return-data", false);
		i.putExtra("noFaceDetection", true);
		i.putExtra("aspectX", 1); // 输出为正方形
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 300);
		i.putExtra("outputY", 300);
		i.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FileHelp
						.getPictureChooseFilePath(RegisterOKActivity.this)))); // 输出裁剪后的文件
		i.putExtra("outputFormat", CompressFormat.JPEG.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled result leaves the avatar and file_path unchanged.
		// Exceptions from the picker branch, including the NullPointerException that
		// onPictureChooseResult throws, become a choose_unsuccess toast.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == RequestCode_LaunchCamera) {
				onCameraResult(data);
			} else if (requestCode == RequestCode_LaunchChoosePicture) {
				try {
					onPictureChooseResult(data);
				} catch (Exception e) {
					Toast.makeText(this, getResources().getString(R.string.choose_unsuccess), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCameraResult(Intent data) {
		// With cropping on, the captured photo goes to the system crop activity under the picker
		// request code, so the cropped file returns through onPictureChooseResult.
		if (mIsChoosePhotoCrop) {
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(
						Uri.fromFile(new File(getCameraSaveFilePath())),
						"image/*");
				// The old crop output is deleted first so that a stale file cannot pass for the
				// new crop.
				FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
				onSetCropExtra(intent);
				startActivityForResult(intent,
						RequestCode_LaunchChoosePicture);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.pic_unSuccess), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without cropping, the photo is compressed with the same path as source and target,
			// then shown directly.
			String path = getCameraSaveFilePath();
			if (mIsChoosePhotoCompression)
				FileHelp.compressBitmapFile(path, path, mChoosePhotoReqWidth,
						mChoosePhotoReqHeight);
			onPictureChoosed(path, null);
		}
	}

	private void onPictureChooseResult(Intent data) {
		// Returns silently when there is neither result data nor a crop output file.
		if (data == null && !new File(FileHelp.getPictureChooseFilePath(this)).exists())
			return;
		String ret = null;

		File file = new File(FileHelp.getPictureChooseFilePath(this));
		// 裁剪成功时输出文件已存在
		if (file.exists()) {
			onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
		} else {
			// 通过返回的Uri查询图片路径
			Uri uri = data.getData();
			// Without a crop file, the returned Uri is looked up in the media store to get the
			// display name and the file path.
			if (uri != null) {
				Cursor cursor = getContentResolver().query(
						uri,
						new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME,
								MediaStore.Images.ImageColumns.DATA,
								MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String fileName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
					if (mIsChoosePhotoCompression) {
						FileHelp.compressBitmapFile(
								FileHelp.getPictureChooseFilePath(this),
								cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
								mChoosePhotoReqWidth, mChoosePhotoReqHeight);
						onPictureChoosed(
								FileHelp.getPictureChooseFilePath(this),
								fileName);
					} else {
						onPictureChoosed(
								cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
								fileName);
					}
				}

				// Second pass over the first row. If the path column is null, the image is decoded
				// from the Uri, saved at quality 90 to the picture-choose path, and that path is
				// shown.
				if (cursor != null && cursor.moveToFirst()) {
					String fileName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					ret = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (ret == null)
						ret = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (ret == null) {
						try {
							String picPath = ret = FileHelp
									.getPictureChooseFilePath(this); // 选择图片临时裁剪文件
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), uri);
							FileHelp.saveBitmapToFile(picPath, bitmap, 90);
							onPictureChoosed(picPath, fileName);
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure there is rethrown carrying the choose_local message;
							// onActivityResult catches it and shows its own toast instead.
							throw new NullPointerException(
									getResources().getString(R.string.choose_local));
						}
					} else {
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(
									FileHelp.getPictureChooseFilePath(this),
									ret, mChoosePhotoReqWidth,
									mChoosePhotoReqHeight);
							onPictureChoosed(
									FileHelp.getPictureChooseFilePath(this),
									fileName);
						} else {
							onPictureChoosed(ret, fileName);
						}
					}
				}
				// The cursor is closed whenever the query returned one, whatever branch ran above.
				if (cursor != null)
					cursor.close();

			} else {
				// When no Uri comes back, a Bitmap in the "data" extra is saved to the
				// picture-choose path, optionally compressed there, and shown.
				Object bmp = data.getParcelableExtra("data");
				if (bmp != null && bmp instanceof Bitmap) {
					FileHelp.saveBitmapToFile(
							FileHelp.getPictureChooseFilePath(this),
							(Bitmap) bmp);
					if (mIsChoosePhotoCompression) {
						FileHelp.compressBitmapFile(
								FileHelp.getPictureChooseFilePath(this),
								FileHelp.getPictureChooseFilePath(this),
								mChoosePhotoReqWidth, mChoosePhotoReqHeight);
					}
					onPictureChoosed(FileHelp.getPictureChooseFilePath(this),
							null);
				}
			}
		}

	}

	/*
	 * 显示选中的头像并记录其路径
	 */
	protected void onPictureChoosed(String filePath, String displayName) {
		// A null or empty path shows choose_unsuccess and keeps the previous file_path; otherwise
		// the decoded bitmap is shown and its path is kept for the upload.
		if(filePath!=null&&filePath.length()!=0){
		    Bitmap bmp = BitmapFactory.decodeFile(filePath);
            imgHead.setImageBitmap(bmp);
            file_path=filePath;
		}else{
			Toast.makeText(this, getResources().getString(R.string.choose_unsuccess), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Blocking multipart upload of file_path to common/uploadImg with type "2" and the stored
	 * token, so it must run off the main thread, as uploadHead does. Results reach the handler as
	 * message codes: 1 for success, 5 with the server message in obj, and 0 for a non-200 status
	 * or an I/O or parse error. An empty file_path sends nothing and posts no message.
	 */
	public void SubmitPost(final Handler handler) {
		String url = HttpUtil.BASE_URL + "common/uploadImg";

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			if(!FunctionUtil.isEmpty(file_path)){
				FileBody imageBody = new FileBody(new File(file_path));
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("imgs", imageBody);
				reqEntity.addPart("type", new StringBody("2", Charset.forName("UTF-8")));
				reqEntity.addPart("token", new StringBody(
						SharedPreferencesUtil.getToken(RegisterOKActivity.this),
						Charset.forName("UTF-8")));
				httppost.setEntity(reqEntity);
				HttpResponse response = httpclient.execute(httppost);
			
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String sResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
					HttpResult result = new Gson().fromJson(sResponse,
							HttpResult.class);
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
				// Connections are shut down on every path, and any error while doing so is
				// ignored.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
	}
	private void uploadHead() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};	
		// A plain background thread keeps the blocking HTTP call off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SubmitPost(handler);
			}
		}).start();
	}
	/**
	 * Registers the stored push channel id, only when key_channel_id is non-empty. The request
	 * carries the token saved moments earlier and the teacher id from
	 * SharedPreferencesUtil.getLoginBean. Both result callbacks are empty, so the outcome never
	 * affects the user.
	 */
	private void bindChannel(Context context){
		  String actionID="common/editChannel";
		  if(!FunctionUtil.isEmpty(SharedPreferencesUtil.getString(context, "key_channel_id", ""))){
		        Map<String, String> paramsMap=new HashMap<String, String>();
		        paramsMap.put("token", SharedPreferencesUtil.getString(context, "key_login_token", ""));
		        paramsMap.put("flag", "0");
		        paramsMap.put("id", SharedPreferencesUtil.getLoginBean(context).getTeacher().gettId()+"");
		        paramsMap.put("devType", "1");
				paramsMap.put("channelId", SharedPreferencesUtil.getString(context, "key_channel_id", ""));
		         AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				 };
				HttpUtil.post(actionID, paramsMap, handler);
		    }
	  }
}
