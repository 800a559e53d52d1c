/*
 * Shows the signed-in teacher's profile summary (name, total teaching hours, avatar, gender icon
 * and a five-star rating) and opens other screens from its buttons. onCreateView binds the views
 * and then calls getTeacherInfo, which posts the stored login token and fills the views from a
 * successful reply. The head image stays disabled until such a reply, because its click hands the
 * loaded bean to the profile screen. Pull-to-refresh, loadData and a matching result from the
 * profile screen all rerun the same request. A static instance field exposes the fragment to other
 * code, and a return from the profile screen also asks ThirdFragment.instance to reload.
 */
package com.calmeria.shuoditeacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.FilterActivity;
import com.calmeria.shuoditeacher.avtivity.InstroductionActivity;
import com.calmeria.shuoditeacher.avtivity.MyDIMActivity;
import com.calmeria.shuoditeacher.avtivity.MyWalletActivity;
import com.calmeria.shuoditeacher.avtivity.RecordVoiceActivity;
import com.calmeria.shuoditeacher.avtivity.UserInfosActivity;
import com.calmeria.shuoditeacher.base.BaseFragment;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.bean.TeacherInfoBean;
import com.calmeria.shuoditeacher.div.ImageBtn;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class FirstFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mMainView;
    private boolean isFirst;
    private ImageView img1, img2, img3, img4, img5;
    private TextView tvName, tvAlltime;
    private ImageView imgBg, imgHead;
    private ImageView imgGender;
    /**
     * Last profile parsed from a successful reply; null before the first one, and passed to the
     * profile screen.
     */
    private TeacherInfoBean bean;
    private ImageBtn imgWenzi, imgVoice, imgDIM, imgMywallet, imgMyTag;
    private SwipeRefreshLayout swipe;
    private LoginInfoBean beanLogin;
    /**
     * Assigned in onCreateView, so it holds the fragment whose view was created last and stays
     * null until then.
     */
    public static FirstFragment instance;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_first, container, false);
        context = getActivity();
        instance = this;
        initViews(inflater);
        getTeacherInfo();
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by the head-image click, together with result code 1 triggers
        // the reload of this fragment and of ThirdFragment if one exists.
        if (requestCode == 1 && resultCode == 1) {
            getTeacherInfo();
            if (ThirdFragment.instance != null) {
                ThirdFragment.instance.loadData();
            }
        }
    }

    private void initViews(LayoutInflater inflater) {
        img1 = (ImageView) mMainView.findViewById(R.id.img1);
        img2 = (ImageView) mMainView.findViewById(R.id.img2);
        img3 = (ImageView) mMainView.findViewById(R.id.img3);
        img4 = (ImageView) mMainView.findViewById(R.id.img4);
        img5 = (ImageView) mMainView.findViewById(R.id.img5);
        imgBg = (ImageView) mMainView.findViewById(R.id.imgBg);
        imgGender = (ImageView) mMainView.findViewById(R.id.imgGender);
        tvName = (TextView) mMainView.findViewById(R.id.tvName);
        tvAlltime = (TextView) mMainView.findViewById(R.id.tvTime);
        imgHead = (ImageView) mMainView.findViewById(R.id.imgHead);
        // Kept disabled until getTeacherInfo succeeds, so the profile screen is never started with
        // a null bean.
        imgHead.setEnabled(false);
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("info", bean);
                intent.setClass(getActivity(), UserInfosActivity.class);
                // Request code 1 is matched in onActivityResult to reload after the profile screen
                // returns.
                startActivityForResult(intent, 1);
            }
        });
        imgVoice = (ImageBtn) mMainView.findViewById(R.id.imgVoice);
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForCla(RecordVoiceActivity.class);
            }
        });
        imgWenzi = (ImageBtn) mMainView.findViewById(R.id.imgWenzi);
        imgWenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForCla(InstroductionActivity.class);
            }
        });
        imgMywallet = (ImageBtn) mMainView.findViewById(R.id.imgMywallet);
        imgMywallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForCla(MyWalletActivity.class);
            }
        });
        imgDIM = (ImageBtn) mMainView.findViewById(R.id.imgDIM);
        imgDIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, MyDIMActivity.class);
                startActivity(i);
            }
        });
        imgMyTag = (ImageBtn) mMainView.findViewById(R.id.imgMyTag);
        imgMyTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, FilterActivity.class);
                startActivity(i);
            }
        });
        swipe = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeFirst);
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The layout calls this anonymous listener, not the fragment's own onRefresh; both end in
        // loadData.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the request's progress is shown by
                // showLoading inside getTeacherInfo instead.
                swipe.setRefreshing(false);
                loadData();
            }
        });
    }

    /**
     * 获取老师信息
     */
    public void getTeacherInfo() {
        // Posts the token saved under key_login_token, or an empty string if none is saved, to
        // teacher/myDetail.
        String actionID = "teacher/myDetail";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getString(getActivity(), "key_login_token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // With a null body, or once the fragment is detached, the loading indicator is
                // hidden and nothing else changes.
                if (responseBody != null && isAdded()) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    // A reply that parses but reports failure only shows its message as a toast
                    // and leaves the current views and bean as they were.
                    if (result.isSuccess()) {
                        imgHead.setEnabled(true);
                        bean = (TeacherInfoBean) HttpUtil.getResultBean(result, TeacherInfoBean.class);
                        // Missing fields get defaults: no hours shows 0.0 and no nickname shows an
                        // empty name.
                        if (bean.getTolTeachHours() == null) {
                            tvAlltime.setText("0.0");
                        } else {
                            tvAlltime.setText(bean.getTolTeachHours());
                        }
                        if (bean.gettNickname() == null) {
                            tvName.setText("");
                        } else {
                            tvName.setText(bean.gettNickname());
                        }
                        // Without a picture path the avatar follows the sex value: one that
                        // converts to 1 picks nan_1, and any other value picks nv_1.
                        if (bean.gettPicPath() == null) {
                            if (UIUtil.StringToInt(bean.gettSex()) == 1) {
                                imgHead.setImageResource(R.drawable.nan_1);
                            } else {
                                imgHead.setImageResource(R.drawable.nv_1);
                            }
                        } else {
                            ImageLoaderUtil.loadImg(bean.gettPicPath(), imgHead);
                        }
                        // A missing score means 0 stars; e.g. a score of 3 converts to 3 and
                        // lights the first three stars.
                        if (bean.getCriticismScore() == null) {
                            getStar(0);
                        } else {
                            getStar(UIUtil.StringToInt(bean.getCriticismScore()));
                        }
                        // Same rule as the fallback avatar: a sex value of 1 gets
                        // teacher_icon_nan, and every other value gets teacher_icon_nv.
                        if (UIUtil.StringToInt(bean.gettSex()) == 1) {
                            imgGender.setImageResource(R.drawable.teacher_icon_nan);
                        } else {
                            imgGender.setImageResource(R.drawable.teacher_icon_nv);
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                // hideLoading runs whether or not the fragment is attached, but the toast needs it
                // attached.
                if (isAdded()) {
                    showToast("数据获取失败，请重试！");
                }
            }
        };
        // Called before the post; each callback hides it again, so the indicator does not outlive
        // the request.
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * 进入新Activity，无参数
     *
     * @param cla
     */
    private void startActivityForCla(Class cla) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cla);
        startActivity(intent);
    }

    /**
     * Skips the request when the fragment is not attached, since getTeacherInfo reads the token
     * through getActivity.
     */
    public void loadData() {
        if (isAdded()) {
            getTeacherInfo();
        }
    }

    /**
     * Runs only where the fragment itself is set as the listener; the swipe layout here uses its
     * own listener.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Each getStar helper lights its own star after calling the one below it, so getStarFour
     * lights stars 1 to 4.
     */
    private void getStarOne() {
        img1.setImageResource(R.drawable.teacher_icon_star);
    }

    private void getStarSecond() {
        getStarOne();
        img2.setImageResource(R.drawable.teacher_icon_star);
    }

    private void getStarThree() {
        getStarSecond();
        img3.setImageResource(R.drawable.teacher_icon_star);
    }

    private void getStarFour() {
        getStarThree();
        img4.setImageResource(R.drawable.teacher_icon_star);
    }

    /**
     * 根据获取的老师等级调整图标
     *
     * @param star 获取的等级
     */
    public void getStar(int star) {
        // All five are greyed first, so a lower rating after a higher one clears the extra stars;
        // e.g. 2 after 5 leaves img3 to img5 grey.
        for (ImageView img : new ImageView[]{img1, img2, img3, img4, img5}) {
            img.setImageResource(R.drawable.teacher_icon_stargrey);
        }
        switch (star) {
            case 1:
                getStarOne();
                break;
            case 2:
                getStarSecond();
                break;
            case 3:
                getStarThree();
                break;
            case 4:
                getStarFour();
                break;
            // Five has no helper of its own: getStarFour lights stars 1 to 4 and img5 is set here.
            case 5:
                getStarFour();
                img5.setImageResource(R.drawable.teacher_icon_star);
                break;
            // Any value outside 1 to 5, including 0 and negatives, leaves all five stars grey.
            default:
                break;
        }
    }
}
