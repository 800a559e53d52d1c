/*
 * Lets a teacher hear the voice introduction stored on the server, and record and save a new one.
 * On start it posts the login token to the record endpoint, shows the returned duration as minutes
 * and seconds, and keeps the returned bean so the play button can stream its path through a single
 * MediaPlayer. When RecordButton reports a finished recording, a save action appears in the title
 * bar. Tapping it sends the local voice file and its duration as a multipart POST on a worker
 * thread, which reports back to a main-thread Handler with message codes 1, 0 or 5. The player is
 * released in onDestroy.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.RecordIntroBean;
import com.calmeria.shuoditeacher.div.RecordButton;
import com.calmeria.shuoditeacher.div.SZTitleBar;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RecordVoiceActivity extends BaseActivity
{
	private RecordButton recButton;
	private TextView tvRecordTime;
	private ImageView btnPlay;
	private MediaPlayer mediaPlayer;
	private SZTitleBar titleBar;
	/**
	 * Whole seconds sent as tRecordDuration; set only when the save action is tapped, just before
	 * the upload starts.
	 */
	private int duration = 0;
	/**
	 * Set only when the server returns a non-null duration; while it is null, the play button does
	 * nothing.
	 */
	private RecordIntroBean recordBean;
	String tRecordDuration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_voice);
		
		tvRecordTime = (TextView) findViewById(R.id.tvRecordTime);
		btnPlay = (ImageView) findViewById(R.id.btn_record);	
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playMp3Player();
			}
		});
		recButton = (RecordButton) findViewById(R.id.btn_ok);
		recButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			
			@Override
			public void onFinishedRecord() {
				// The save action is added only after a recording finishes, so an upload can't
				// start before a recording exists; each finished recording installs a fresh
				// listener.
				titleBar.setRightTextButton(getResources().getString(R.string.text_save), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Integer division drops the remainder, e.g. 2500 becomes 2.
						duration = (int) (recButton.getDuration()/1000);
						uploadHead();
					}
				});						
			}
		});
		initTitlebar();
		getVoiceRecord();
		
	}
	
		
	private void initTitlebar(){
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(RecordVoiceActivity.this);		
		titleBar.setTitle(getResources().getString(R.string.activity_userInfos_text_record));
	}
	
	/**
	 * 獲取錄音
	 */
	private void getVoiceRecord(){
		String actionID = "teacher/record";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getString(RecordVoiceActivity.this, "key_login_token", ""));
		
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						RecordIntroBean bean = (RecordIntroBean) HttpUtil.getResultBean(result, RecordIntroBean.class);
						// With no stored duration the label shows 0.0 and recordBean stays null,
						// which leaves playback disabled.
						if(bean.gettRecordDuration() == null){
							tvRecordTime.setText("0.0");
						}else{
							// The duration is split into minutes and seconds, e.g. 125 gives 2'5"
							// (seconds are not zero-padded).
							int minu = UIUtil.StringToInt(bean.gettRecordDuration())/60;
							int second = UIUtil.StringToInt(bean.gettRecordDuration()) % 60;
							tvRecordTime.setText(minu+"'"+second+"\"");
							recordBean = bean;
						}
					} else {
						showToast(result.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(R.string.get_data_unsuccess));
			}
		};
		
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
	
	/**
	 * Uploads the recorded file and its duration; reports the outcome to the handler.
	 */
	public void SubmitPost(Handler handle) {
		// Blocks on the network, so it must run off the main thread, as uploadHead arranges; the
		// handler gets 1 on success, 5 with the server's message, or 0 on an HTTP or IO failure.
		String uploadUrl = HttpUtil.BASE_URL + "teacher/recordEdit";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(uploadUrl);
			// When no voice file path is available, nothing is sent and the handler receives no
			// message at all.
			if (!FunctionUtil.isEmpty(FileHelp.getVoiceFilePath(RecordVoiceActivity.this))) {
				FileBody recordBody = new FileBody(new File(FileHelp.getVoiceFilePath(RecordVoiceActivity.this)));
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("record", recordBody);
				reqEntity.addPart("tRecordDuration", new StringBody(duration + "", Charset.forName("UTF-8")));
				
				reqEntity.addPart("token", new StringBody(SharedPreferencesUtil.getToken(RecordVoiceActivity.this), Charset.forName("UTF-8")));
				httppost.setEntity(reqEntity);

				// 发送请求并等待响应
				HttpResponse response = httpclient.execute(httppost);

				// 取得响应流
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity(), "UTF-8");
					HttpResult httpResult = new Gson().fromJson(result, HttpResult.class);
					if (httpResult.isSuccess()) {
						handle.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = httpResult.getMessage();
						msg.what = 5;
						handle.sendMessage(msg);
					}
				} else {
					handle.sendEmptyMessage(0);
				}
			}

		} catch (ParseException e) {
			handle.sendEmptyMessage(0);
			e.printStackTrace();
		} catch (IOException e) {
			handle.sendEmptyMessage(0);
			e.printStackTrace();
		} finally {
			try {
				// Shuts down the client's connections on every path; errors here are ignored so
				// they can't replace the message already sent.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
			}
		}
	}
	
	private void playMp3Player(){
		if(recordBean != null){
			String FilePath = recordBean.gettRecordPath();
			if(!FunctionUtil.isEmpty(FilePath)){
				// Marks a player created on this tap, because prepare must run only once on a new
				// player; a reused player was already prepared.
				boolean createState=false;
				if(mediaPlayer==null){
					mediaPlayer=createNetMp3();
					createState=true;
				}
				// createNetMp3 returns null when the data source cannot be set
				if(mediaPlayer==null){
					return;
				}
				// A tap while audio is playing does nothing; it neither pauses nor restarts
				// playback.
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							
						}
					});
					
					try {
						if(createState){
							// prepare blocks until the remote source is ready, and this runs on
							// the main thread from the click listener.
							mediaPlayer.prepare();
						}
						
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// unprepared: released, so the next tap creates and prepares a new one
						mediaPlayer.release();
						// Clearing the field makes the next tap go through createNetMp3 again.
						mediaPlayer = null;
					}
				}
			}
		}
	}
	
	/**
	 * Needs recordBean to be non-null, which the caller checks; returns an unprepared player with
	 * the remote path set, or null after releasing it if setDataSource throws.
	 */
	public MediaPlayer createNetMp3(){
		String FilePath = recordBean.gettRecordPath();
		MediaPlayer mp=new MediaPlayer();
		try {
			mp.setDataSource(FilePath);
		} catch (IllegalArgumentException e) {
			mp.release();
			mp=null;
		} catch (IllegalStateException e) {
			mp.release();
			mp=null;
		} catch (IOException e) {
			mp.release();
			mp=null;
		}
		
		return mp;
	}

	/**
	 * Clearing the field after release means a repeated call or a later tap sees null and never
	 * touches the released player.
	 */
	public void stop(){
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
	
	private void uploadHead(){
		// Created on the main thread from the save click, so handleMessage runs there and may
		// touch views and call finish.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					finish();
				} else if (msg.what == 0) {
					showToast(getResources().getString(R.string.get_data_unsuccess));
				} else if (msg.what == 5) {
					showToast((String) msg.obj);
				}

			}
		};
		// The upload gets its own thread because SubmitPost blocks until the server responds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SubmitPost(handler);
			}
		}).start();
	}
	
}
