/*
 * Builds the teacher's profile and settings page: a header with avatar, gender icon, name, price
 * and wallet balance, plus rows that open other screens. onCreateView inflates the layout, stores
 * this object in the static instance and wires each row to onClick. onActivityCreated then calls
 * getTeacherInfo, which posts the saved token to teacher/myDetail and fills the header from the
 * reply. The service phone and answer style are read from shared preferences, with fallbacks when
 * unset. Screens started with request codes 1 or 2 report back through onActivityResult, which
 * reloads the profile or rereads the answer style.
 */
package com.calmeria.shuoditeacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.AboutActivity;
import com.calmeria.shuoditeacher.avtivity.AgreementActivity;
import com.calmeria.shuoditeacher.avtivity.AnswerStyleActivity;
import com.calmeria.shuoditeacher.avtivity.ChangedPriceActivity;
import com.calmeria.shuoditeacher.avtivity.FeedBackActivity;
import com.calmeria.shuoditeacher.avtivity.LoginActivity;
import com.calmeria.shuoditeacher.avtivity.MyWalletActivity;
import com.calmeria.shuoditeacher.avtivity.RecordActivity;
import com.calmeria.shuoditeacher.avtivity.StandardActivity;
import com.calmeria.shuoditeacher.avtivity.UserInfosActivity;
import com.calmeria.shuoditeacher.base.BaseFragment;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.bean.TeacherInfoBean;
import com.calmeria.shuoditeacher.div.RoundImageView;
import com.calmeria.shuoditeacher.dlg.PhoneDailog;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.share.UmengShareUtil;
import com.calmeria.shuoditeacher.util.FunctionUtil;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ThirdFragment extends BaseFragment {

	private View mMainView;
	private LinearLayout ll_mywallet;//我的钱包
	private LinearLayout ll_about;//关于我们
	private LinearLayout ll_agreement;
	private LinearLayout ll_changedPrice;//修改价格
	private LinearLayout ll_invite;//邀请好友
	private LinearLayout ll_record;//我的评价
	private LinearLayout ll_service;//服务热线
	private LinearLayout ll_feedback;//意见反馈
	private LinearLayout ll_updtateVersion;//版本更新
	private LinearLayout ll_Standard;//专业上岗标准
	private LinearLayout ll_grade;
	private LinearLayout reName;
	private Button btn_loging_or_register;
	private RoundImageView img_userHead;
	private ImageView imgGender;
	private TextView tvName;
	private TextView tvPrice;
	private TextView tvWallet;
	private TextView tvRecord;
	private TextView tvService;
	private TextView tvAnswerStyle;
	private LinearLayout llAnswer;

	/**
	 * Set in onCreateView so other classes can reach the current fragment; nothing here clears it.
	 */
	public static ThirdFragment instance;
	private LoginInfoBean beanLogin;
	private TeacherInfoBean bean;
	/**
	 * Chooses which bean an avatar tap passes on: the login bean when true, the fetched bean
	 * otherwise. getTeacherInfo clears it on each call, and nothing shown sets it.
	 */
	private boolean isFirst;
private String phone="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_third, container, false);
		instance=this;
		initViews(inflater);
		return mMainView;
	}
	/**
	 * 获取老师的详细信息
	 */
	public void getTeacherInfo() {
		isFirst = false;
		String actionID = "teacher/myDetail";
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The token stored at login identifies the teacher; the reply is handled in the callbacks
		// below.
		paramsMap.put("token",
				SharedPreferencesUtil.getToken(getActivity()));
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				// With an empty body, or once the fragment is detached, the spinner is hidden and
				// nothing is shown or changed.
				if (responseBody != null && isAdded()) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					// On a server-side failure the server's message is toasted, and the header
					// keeps its earlier values.
					if (result.isSuccess()) {
						// Kept in a field so a later avatar tap can pass it to the profile screen.
						bean = (TeacherInfoBean) HttpUtil.getResultBean(
								result, TeacherInfoBean.class);
						//填值
						if(bean.gettAccount()==null){
							tvWallet.setText(getResources().getString(R.string.RMB)+"0.0");
						}else{
						tvWallet.setText(getResources().getString(R.string.RMB)+bean.gettAccount());
						}
						if(bean.getTeachPrice()==null){
							tvPrice.setText(getResources().getString(R.string.RMB)+"0.0"+getResources().getString(R.string.per));
						}else{
						tvPrice.setText(getResources().getString(R.string.RMB)+bean.getTeachPrice()+getResources().getString(R.string.per));
						}
						if(bean.gettNickname()==null){
							tvName.setText("");
						}else{
						tvName.setText(bean.gettNickname());
						}
						// Without a picture path the avatar falls back to a built-in image by sex:
						// a value that parses to 1 picks one drawable, and any other parsed value
						// picks the other. The gender icon below uses the same test.
						if(FunctionUtil.isEmpty(bean.gettPicPath())){
							if ("1".equals(""+UIUtil.StringToInt(bean.gettSex()))) {
								img_userHead.setImageResource(R.drawable.nan_1);
							}else {
								img_userHead.setImageResource(R.drawable.nv_1);
							}
						}else {
							ImageLoaderUtil.loadImg(bean.gettPicPath(), img_userHead);
						}
						if(UIUtil.StringToInt(bean.gettSex())==1){
							imgGender.setImageResource(R.drawable.teacher_icon_nan);
						}else{
							imgGender.setImageResource(R.drawable.teacher_icon_nv);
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
				// Toasts only while attached, because the request may finish after the fragment
				// has left its activity.
				if (isAdded()) {
					showToast("数据获取失败，请重试！");
				}
			}
		};
		// The spinner is shown before posting and hidden by whichever callback runs.
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the header once the host activity exists; the views from onCreateView are already
		// in place.
		getTeacherInfo();
	}

	private void initViews(LayoutInflater inflater) {
		// Each row below is found by id and routed to this fragment's onClick, which dispatches on
		// the view id.
		reName=(LinearLayout) mMainView.findViewById(R.id.ll_tv);
		//我的钱包
		ll_mywallet = (LinearLayout) mMainView.findViewById(R.id.ll_mywallet);
		ll_mywallet.setOnClickListener(this);
		//关于我们
		ll_about = (LinearLayout) mMainView.findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);
		//用户协议
		ll_agreement = (LinearLayout) mMainView.findViewById(R.id.ll_agreement);
		ll_agreement.setOnClickListener(this);
		//修改价格
		ll_changedPrice = (LinearLayout) mMainView
				.findViewById(R.id.ll_changedprice);
		ll_changedPrice.setOnClickListener(this);
		//邀请好友
		ll_invite = (LinearLayout) mMainView.findViewById(R.id.ll_invite);
		ll_invite.setOnClickListener(this);
		//我的评价
		ll_record = (LinearLayout) mMainView.findViewById(R.id.ll_record);
		ll_record.setOnClickListener(this);
		//联系客服
		ll_service = (LinearLayout) mMainView.findViewById(R.id.ll_service);
		ll_service.setOnClickListener(this);
		//意见反馈
		ll_feedback = (LinearLayout) mMainView.findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		//版本更新
		ll_updtateVersion = (LinearLayout) mMainView
				.findViewById(R.id.ll_updateVersion);
		ll_updtateVersion.setOnClickListener(this);
		//专业上岗标准
		ll_Standard = (LinearLayout) mMainView.findViewById(R.id.ll_standard);
		ll_Standard.setOnClickListener(this);
		
		llAnswer = (LinearLayout) mMainView.findViewById(R.id.ll_Answer);
		llAnswer.setOnClickListener(this);
		//登录
		btn_loging_or_register = (Button) mMainView
				.findViewById(R.id.btn_login_or_register);
		btn_loging_or_register.setOnClickListener(this);
		//头像
		img_userHead = (RoundImageView) mMainView
				.findViewById(R.id.img_userHead);
		img_userHead.setOnClickListener(this);
		//男 女
		imgGender = (ImageView) mMainView.findViewById(R.id.imageView1);
		//名字
		tvName = (TextView) mMainView.findViewById(R.id.tv_userName);
		//价格
		tvPrice = (TextView) mMainView.findViewById(R.id.tvPrice);
		//评价数
		tvRecord = (TextView) mMainView.findViewById(R.id.tvRecord);
		//钱包数
		tvWallet=(TextView) mMainView.findViewById(R.id.tvWallet);
		
		tvService=(TextView) mMainView.findViewById(R.id.tvService);
		// An empty stored phone falls back to a fixed number; otherwise the stored value is shown.
		if(SharedPreferencesUtil.getString(getActivity(),
				"key_ser_phone", "").length()==0){
				tvService.setText("4000000000");
			}else{
				tvService.setText(SharedPreferencesUtil
						.getString(getActivity(), "key_ser_phone",
								"")+"");
			}
		
		tvAnswerStyle= (TextView) mMainView.findViewById(R.id.tvAnswerStyle);
		// The answer style defaults to "1", which shows the voice text, and any other stored value
		// shows the video text. onActivityResult repeats this check after the style screen
		// returns.
		if(SharedPreferencesUtil.getString(getActivity(),
				"key_answer_style", "1").equals("1")){
			tvAnswerStyle.setText(getResources().getString(R.string.text_answter_voice));
		}else{
			tvAnswerStyle.setText(getResources().getString(R.string.text_answter_vedio));
		}
	}

	/**
	 * Refetches only while attached, because getTeacherInfo reads the token through getActivity().
	 */
	public void loadData() {

		if (isAdded()) {
			getTeacherInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the id switch picks the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_userHead:
			Intent intent = new Intent();
			// bean stays null until the first successful reply, so a tap before then passes a null
			// extra.
			if (isFirst) {
				intent.putExtra("info", beanLogin.getTeacher());
			} else {
				intent.putExtra("info", bean);
			}
			intent.setClass(getActivity(), UserInfosActivity.class);
			// Request code 1 is shared with the price screen; a result code of 1 from either
			// screen reloads the profile.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_login_or_register:
		startActivityForCla(LoginActivity.class);
			break;
		case R.id.ll_mywallet://我的钱包
		startActivityForCla(MyWalletActivity.class);
			break;
		case R.id.ll_changedprice://修改价格
			Intent i=new Intent();
			i.setClass(getActivity(), ChangedPriceActivity.class);
			startActivityForResult(i, 1);
			break;
		case R.id.ll_Answer:
			Intent it=new Intent();
			it.setClass(getActivity(), AnswerStyleActivity.class);
			// Request code 2 makes onActivityResult reread the answer-style preference.
			startActivityForResult(it, 2);
			break;
		case R.id.ll_record:
			startActivityForCla(RecordActivity.class);
			break;
		case R.id.ll_feedback:
			startActivityForCla(FeedBackActivity.class);
			break;
		case R.id.ll_invite:
			// The share link and image come from the saved login bean.
			UmengShareUtil.getInstance(getActivity(), "说滴", "学英语比打车更容易", 
					SharedPreferencesUtil.getLoginBean(getActivity()).getAddress(), 
					SharedPreferencesUtil.getLoginBean(getActivity()).getImgPath())
			.doShare(getActivity());
			break;
		case R.id.ll_service:
			if(SharedPreferencesUtil.getString(getActivity(),
					"key_ser_phone", "").length()==0){
			PhoneDailog dialog=new PhoneDailog(getActivity(), "4000000000");
			dialog.show();
			}else{
				// Refreshes the shown number from preferences before opening the phone dialog with
				// the same value, so a number saved after initViews also appears on the page.
				tvService.setText(SharedPreferencesUtil
						.getString(getActivity(), "key_ser_phone",
								"")+"");
				PhoneDailog dialog=new PhoneDailog(getActivity(), SharedPreferencesUtil
						.getString(getActivity(), "key_ser_phone",
								"")+"");
				dialog.show();
			}
			break;
		case R.id.ll_standard:
			startActivityForCla(StandardActivity.class);
			break;
		case R.id.ll_about:
			startActivityForCla(AboutActivity.class);
			break;
		case R.id.ll_agreement:
			startActivityForCla(AgreementActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the profile or price screen returns 1, this page reloads and, when
		// FirstFragment.instance exists, asks it to refetch its teacher info too so both headers
		// match.
		if (requestCode == 1 && resultCode == 1) {
			loadData();
			if(FirstFragment.instance!=null){
				FirstFragment.instance.getTeacherInfo();
			}
		}
		if(requestCode == 2 && resultCode == 2){
			if(SharedPreferencesUtil.getString(getActivity(),
					"key_answer_style", "1").equals("1")){//表示选择的是音频
				tvAnswerStyle.setText(getResources().getString(R.string.text_answter_voice));
			}else{//表示选择的是视频
				tvAnswerStyle.setText(getResources().getString(R.string.text_answter_vedio));
			}
		}
		// The base call runs after this fragment's own handling in every case.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Starts the screen through the host activity, so no result reaches onActivityResult here;
	 * rows that need a reply use startActivityForResult instead.
	 */
	public void startActivityForCla(Class cla){
		Intent in=new Intent();
		in.setClass(getActivity(), cla);
		getActivity().startActivity(in);
	}
}
