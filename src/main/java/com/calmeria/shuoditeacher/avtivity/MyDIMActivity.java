/*
 * Shows the teacher's album as a list, lets the teacher toggle an edit mode, and uploads new
 * pictures taken with the camera or picked from the gallery. listUrl is shared with DIMImgAdapter:
 * outside edit mode index 0 holds a placeholder bean whose path is "add", and in edit mode that
 * entry is removed. A picture result flows from onActivityResult through onCameraResult or
 * onPictureChooseResult into onPictureChoosed, which stores file_path and starts uploadHead.
 * uploadHead runs SubmitPost on a worker thread, and its main-thread Handler then calls getPicList
 * to reload the list.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.adapter.DIMImgAdapter;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.PicBean;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.div.SelectPicPopupWindow;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.FileHelp;
import com.calmeria.shuoditeacher.util.FunctionUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * 我的对牛弹琴
 */
public class MyDIMActivity extends BaseActivity {

	private SZTitleBar titleBar;
	private LinearLayout parent;
	private ListView lv;
	private DIMImgAdapter adapter;// 对牛弹琴的图片的列表適配器
	SelectPicPopupWindow sPopWindow; // 自定义弹框
	/**
	 * True while the list is in edit mode, i.e. the "add" placeholder has been taken out of
	 * listUrl.
	 */
	boolean isclick;// 是否点击了编辑
	/**
	 * Same list instance the adapter receives through setDatas, so every change here is pushed
	 * back with another setDatas call.
	 */
	private List<PicBean> listUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydim);
		// Must exist before initView, because resetList inside it clears and fills this list.
		listUrl = new ArrayList<PicBean>();
		initView();
		initTitlebar();
		getPicList();
	}

	/**
	 * 初始化UI（初始化控件）
	 */
	private void initView() {
		parent = (LinearLayout) findViewById(R.id.parent);
		lv = (ListView) findViewById(R.id.lv);// 我的对牛弹琴
		adapter = new DIMImgAdapter(this);
		// Seeds the list with only the "add" placeholder, so the adapter has an entry to show
		// before the server answers.
		resetList();
		lv.setAdapter(adapter);
		adapter.setDatas(listUrl);
		adapter.setListener(new DIMImgAdapter.onSetAddClickListener() {// 添加图片的点击事件
			@Override
			public void onAddListener(View view) {
				// A new popup is built on each add-click and kept in sPopWindow so itemsOnClick
				// and dissmissPopup can close it.
				sPopWindow = new SelectPicPopupWindow(MyDIMActivity.this,
						itemsOnClick);
				// 显示窗口
				sPopWindow.showAtLocation(
						(View) MyDIMActivity.this.findViewById(R.id.parent),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	// 对listUrl的数据进行重置（移除完）
	private void resetList() {
		// The literal path "add" marks the placeholder entry; every rebuild of the list puts it
		// back at index 0.
		PicBean bean = new PicBean();
		bean.setPicPath("add");
		listUrl.clear();
		listUrl.add(bean);
	}

	/**
	 * 初始化头部标题栏
	 */
	private void initTitlebar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(
				R.string.activity_myDim_text_title));
		titleBar.setRightTextButton(
				getResources().getString(R.string.activity_myDim_text_edtext),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Size below 2 outside edit mode means only the placeholder is present, so
						// there is nothing to edit and only a toast is shown.
						if (listUrl.size() < 2 && !isclick) {
							showToast(getResources().getString(
									R.string.activity_myDim_text_opration));
						} else {
							if (!isclick) {
								titleBar.setRightTextButton(getResources()
										.getString(
												R.string.activity_myDim_text_delete));
								isclick = true;
								// Example: [add, p1, p2] becomes [p1, p2] and the adapter is
								// switched to its all-images state.
								listUrl.remove(0);
								adapter.setAllImg(true);
								adapter.setDatas(listUrl);
							} else {
								titleBar.setRightTextButton(getResources()
										.getString(
												R.string.activity_myDim_text_edtext));
								PicBean bean = new PicBean();
								bean.setPicPath("add");
								isclick = false;
								// Leaving edit mode puts the placeholder back at the front, e.g.
								// [p1, p2] becomes [add, p1, p2].
								listUrl.add(0, bean);
								adapter.setAllImg(false);
								adapter.setDatas(listUrl);
							}
						}
					}
				});
	}

	/**
	 * 获取老师相册的图片列表
	 */
	public void getPicList() {
		// Posts the saved login token and, on success, rebuilds listUrl from the server list,
		// keeping the current edit state.
		String actionID = "teacher/pictures";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getString(this,
				"key_login_token", ""));
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						List<PicBean> datas = HttpUtil.getResultBeans(result,
								PicBean.class);
						// Rebuilds from scratch: placeholder first, then server items; in edit
						// mode the placeholder is removed again, so 3 results give [a, b, c].
						resetList();
						listUrl.addAll(datas);
						if (isclick) {
							listUrl.remove(0);
						}
						adapter.setDatas(listUrl);
						// 如果链接成功,没有图片并且isclick的值为true(在编辑状态下)--->当最后一张图片删除之后
						// !!页面需要变为非编辑状态
						if (datas.size() == 0 && isclick) {
							titleBar.setRightTextButton(getResources()
									.getString(
											R.string.activity_myDim_text_edtext));
							PicBean bean = new PicBean();
							bean.setPicPath("add");
							isclick = false;
							listUrl.add(0, bean);
							adapter.setAllImg(false);
							adapter.setDatas(listUrl);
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
				showToast(getResources().getString(
						R.string.get_data_unsuccess));

			}
		};
		// The loading indicator is cleared in both onSuccess and onFailure.
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the popup before launching either picker; the later dissmissPopup call is
			// then a no-op because of its isShowing check.
			sPopWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {// 拍照
				// Passing false for bCrop makes onCameraResult skip the crop step and compress the
				// photo directly.
				launchCamera(false, false);

				dissmissPopup(); // 关闭操作的弹出窗
			} else if (id == R.id.btn_pick_photo) {// 从相册选择
				launchPictureChoose(true);

				dissmissPopup(); // 关闭操作的弹出窗
			}

		}
	};

	private void dissmissPopup() {
		// Guards against a popup that was never created or is already closed.
		if (sPopWindow != null && sPopWindow.isShowing()) {
			sPopWindow.dismiss();
		}
	}

	//*****************************************************
	
	
	protected boolean mIsChoosePhotoCompression = true;
	/**
	 * Read by onCameraResult to decide between cropping and direct compression;
	 * launchPictureChoose always resets it to false.
	 */
	private boolean mIsChoosePhotoCrop;
	/**
	 * Target width and height passed to FileHelp.compressBitmapFile whenever
	 * mIsChoosePhotoCompression is true.
	 */
	protected int mChoosePhotoReqWidth = 102;
	protected int mChoosePhotoReqHeight = 102;

	/**
	 * Distinguish the two results in onActivityResult; the crop activity also reports under 1001,
	 * so its output goes through onPictureChooseResult.
	 */
	protected static final int RequestCode_LaunchCamera = 1000;
	protected static final int RequestCode_LaunchChoosePicture = 1001;

	/**
	 * The camera writes its image to getCameraSaveFilePath, the same path onCameraResult later
	 * reads; any failure is only printed.
	 */
	protected void launchCamera(boolean bVideo, boolean bCrop) {
		mIsChoosePhotoCrop = bCrop;
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			FileHelp.checkOrCreateDirectory(getCameraSaveFilePath());
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getCameraSaveFilePath())));
			startActivityForResult(openCameraIntent, RequestCode_LaunchCamera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void launchPictureChoose(boolean bCrop) {
		mIsChoosePhotoCrop = false;
		try {
			Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
			getImageByalbum.setType("image/*");
			FileHelp.checkOrCreateDirectory(FileHelp
					.getPictureChooseFilePath(this));
			// Deletes the previous output first so that onPictureChooseResult, which checks this
			// file's existence first, does not treat a stale file as the new pick.
			FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
			getImageByalbum.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(FileHelp
							.getPictureChooseFilePath(this))));
			startActivityForResult(getImageByalbum,
					RequestCode_LaunchChoosePicture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String getCameraSaveFilePath() {
		return FileHelp.getCameraSaveFilePath(this);
	}

	/**
	 * Requests a square 1:1 crop at 300 by 300 pixels written as JPEG to the picture-choose path;
	 * with return-data false the result is read from that file, not from the intent.
	 */
	protected void onSetCropExtra(Intent intent) {
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FileHelp.getPictureChooseFilePath(this))));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled or failed pickers change nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == RequestCode_LaunchCamera) {
				onCameraResult(data);
			} else if (requestCode == RequestCode_LaunchChoosePicture) {
				// Any exception from the gallery path, including the NullPointerException raised
				// when a picture cannot be decoded, ends as a toast.
				try {
					onPictureChooseResult(data);
				} catch (Exception e) {
					showToast(getResources().getString(R.string.choose_unsuccess));
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onCameraResult(Intent data) {
		// With cropping, the photo is handed to the system crop activity and reaches
		// onPictureChooseResult through request code 1001.
		if (mIsChoosePhotoCrop) {
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(
						Uri.fromFile(new File(getCameraSaveFilePath())),
						"image/*");
				// Removing the old choose file means that after cropping, the file's existence
				// signals fresh crop output.
				FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
				onSetCropExtra(intent);
				startActivityForResult(intent,
						MyDIMActivity.RequestCode_LaunchChoosePicture);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this,
						getResources().getString(R.string.pic_unSuccess), Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			String path = getCameraSaveFilePath();
			// Compresses the camera file in place, source and destination being the same path,
			// before uploading.
			if (mIsChoosePhotoCompression) {
				FileHelp.compressBitmapFile(path, path,
						mChoosePhotoReqWidth, mChoosePhotoReqHeight);
			}
			onPictureChoosed(path, null);
		}
	}

	private void onPictureChooseResult(Intent data) {
		// Proceeds if the picker returned an intent or a file was already written to the choose
		// path, e.g. by the crop activity.
		if (data != null || new File(FileHelp.getPictureChooseFilePath(this)).exists()) {
			File localFile = new File(FileHelp.getPictureChooseFilePath(this));
			if (localFile.exists()) {
				onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
			} else {
				Uri uri = data.getData();
				// For content URIs the file path is looked up through MediaStore; DISPLAY_NAME is
				// passed along as the file name.
				if (uri != null && uri.toString().startsWith("content")) {
					Cursor cursor = getContentResolver().query(
							uri,
							new String[] { MediaStore.Images.Media.DISPLAY_NAME,
									MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.DATA }, null, null,
							null);
					if (cursor != null && cursor.moveToFirst()) {
						String fileName = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						String filePath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						if (filePath == null) {
							filePath = cursor
									.getString(cursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						// When the provider gives no file path, the image is decoded from the URI
						// and saved to the choose path at quality 90.
						if (filePath == null) {
							try {
								filePath = FileHelp
										.getPictureChooseFilePath(this);
								Bitmap bitmap = MediaStore.Images.Media
										.getBitmap(getContentResolver(), uri);
								FileHelp.saveBitmapToFile(filePath, bitmap, 90);
								onPictureChoosed(filePath, fileName);
							} catch (Exception e) {
								e.printStackTrace();
								// Decode or save failures become a NullPointerException carrying a
								// localized message, which onActivityResult turns into a toast.
								throw new NullPointerException(getResources()
										.getString(
												R.string.choose_local));
							}
						} else {
							if (mIsChoosePhotoCompression) {
								FileHelp.compressBitmapFile(
										FileHelp.getPictureChooseFilePath(this),
										filePath, mChoosePhotoReqWidth,
										mChoosePhotoReqHeight);
								onPictureChoosed(
										FileHelp.getPictureChooseFilePath(this),
										fileName);
							} else {
								onPictureChoosed(filePath, fileName);
							}
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				} else if (uri != null && uri.toString().startsWith("file")) {
					// File URIs are compressed into the choose path and uploaded only if the file
					// exists; otherwise nothing happens.
					File file = new File(uri.getPath());
					if (file.exists()) {
						FileHelp.compressBitmapFile(
								FileHelp.getPictureChooseFilePath(this),
								file.getPath(), mChoosePhotoReqWidth,
								mChoosePhotoReqHeight);
						onPictureChoosed(
								FileHelp.getPictureChooseFilePath(this),
								file.getName());
					}
				} else {
					// Fallback for pickers that return the bitmap itself in the "data" extra: it
					// is saved, optionally compressed, then uploaded.
					Parcelable bitmap = data.getParcelableExtra("data");
					if (bitmap != null && bitmap instanceof Bitmap) {
						FileHelp.saveBitmapToFile(
								FileHelp.getPictureChooseFilePath(this),
								(Bitmap) bitmap);
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(
									FileHelp.getPictureChooseFilePath(this),
									FileHelp.getPictureChooseFilePath(this),
									mChoosePhotoReqWidth, mChoosePhotoReqHeight);
						}
						onPictureChoosed(FileHelp
								.getPictureChooseFilePath(this), null);
					}
				}
			}
		}
	}

	protected void onPictureChoosed(String path, String fileName) {
		// A null or empty path shows a failure toast instead of uploading.
		if (path != null && !"".equals(path)) {
			file_path = path;
			// The upload is skipped when UIUtil.isFastDoubleClick(2.0f) returns true; file_path is
			// still updated.
			if (!UIUtil.isFastDoubleClick(2.0f)) {
				uploadHead();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.choose_unsuccess), Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Written on the main thread by onPictureChoosed and read by SubmitPost on the upload thread.
	 */
	private String file_path = "";

	// 上传图片
	public void SubmitPost(final Handler handler) {
		// Performs a blocking HTTP request, so it must run off the main thread; uploadHead calls
		// it from a new Thread.
		String url = HttpUtil.BASE_URL + "common/uploadImg";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			// With no file set it returns before sending any message, so the handler never fires
			// and no list refresh follows.
			if (FunctionUtil.isEmpty(file_path)) {
				return;
			}
			FileBody imageBody = new FileBody(new File(file_path));
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("imgs", imageBody);
			// Multipart body: the image under "imgs", type "3" and the stored token, all text
			// parts in UTF-8.
			reqEntity.addPart("type", new StringBody("3", Charset.forName("UTF-8")));
			reqEntity.addPart("token", new StringBody(SharedPreferencesUtil.getToken(this),Charset.forName("UTF-8")));
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			// Message codes for the handler: 1 means the upload succeeded, 5 carries the server's
			// error text in obj, 0 means a non-200 status or a parse or IO error.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json = EntityUtils.toString(response.getEntity(), "UTF-8");
				Gson gson = new Gson();
				HttpResult result = gson.fromJson(json, HttpResult.class);
				if (result.isSuccess()) {
					handler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.obj = result.getMessage();
					message.what = 5;
					handler.sendMessage(message);
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (ParseException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (IOException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} finally {
			try {
				// The client is made per call, so its connection manager is shut down whatever the
				// outcome; errors while closing are ignored.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}

	}

	// 上传图片的子线程
	private void uploadHead() {
		UIUtil.showWaitDialog(this);
		// Built on the thread that calls uploadHead, so handleMessage runs there and may touch
		// views and toasts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					showToast(getResources().getString(R.string.get_data_unsuccess));
				} else if (msg.what == 5) {
					showToast((String) msg.obj);
				}
				// The list is reloaded after every outcome, success or failure, so the display
				// always shows the server's current state.
				getPicList();
			}
		};
		// A plain thread per upload; nothing keeps two uploads from running at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SubmitPost(handler);
			}
		}).start();
	}

}
