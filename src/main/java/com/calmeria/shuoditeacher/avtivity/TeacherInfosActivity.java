/*
 * Shows a teacher profile: onCreate inflates the layout, then initView, initTagView and initBanner
 * look up views, register this activity as their click listener, and fill in a tag row, one rating
 * view per tag, and an image banner. onClick dispatches by view id: the head image opens another
 * instance of this activity, back finishes, and attention toggles isGuanzhu and swaps its icon.
 * llTonghua and llMorepingjia have no case there, so their clicks reach only super.onClick.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.banner.BannerRollingPager;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.PingjiaView;
import com.calmeria.shuoditeacher.div.TagView;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfosActivity extends BaseActivity{
    
    
    private LinearLayout llParent;
    private ImageView imgBack,imgAttention,imgHead,imgGender;
    private TextView tvName,tvPingjia,tvPrice,tvDesc,tvTime;
    // 评价容器
    private LinearLayout ll_pingjiaView;
    private List<String> bannerDatas;
    private LinearLayout llTonghua,llMorepingjia;
    /**
     * This is a plain field, so it starts false on every new instance of the activity, and the
     * attention icon state is not kept when the activity is recreated.
     */
    boolean isGuanzhu;
    private BannerRollingPager banner;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherinfos);
        initView();
        initTagView();
        initBanner();
    }
    
    private void initView() {
		llTonghua = (LinearLayout)findViewById(R.id.ll_Tonghua);
		// Passing this as the listener relies on BaseActivity handling View clicks. All these
		// clicks arrive in onClick below.
		llTonghua.setOnClickListener(this);
		llMorepingjia = (LinearLayout)findViewById(R.id.llMorePingjia);
		llMorepingjia.setOnClickListener(this);
		tvDesc = (TextView)findViewById(R.id.tvDesc);
		tvName = (TextView)findViewById(R.id.tvName);
		tvPingjia = (TextView)findViewById(R.id.tvPingjia);
		tvTime = (TextView)findViewById(R.id.tvTime);
		
		imgGender = (ImageView)findViewById(R.id.imgGender);
		imgHead = (ImageView)findViewById(R.id.imgHead);
		imgHead.setOnClickListener(this);
	}
    /**
     * 标签
     */
    private void initTagView() {
        //  标签
        List<String> tagsList = new ArrayList<String>();
        tagsList.add("英式发音");
        tagsList.add("法文");
        tagsList.add("韩语");
        
        
        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgAttention = (ImageView)findViewById(R.id.imgAttention);
        imgAttention.setOnClickListener(this);
        llParent = (LinearLayout)findViewById(R.id.llParent);
        // Clearing the container first means a repeated call replaces the tag view instead of
        // stacking a second one.
        llParent.removeAllViews();
        TagView tagView= new TagView(this, tagsList);
        llParent.addView(tagView);
        
        
        // 评价类型容器，每个标签添加一个评价
        ll_pingjiaView = (LinearLayout)findViewById(R.id.ll_pingjiaView);
        ll_pingjiaView.removeAllViews();
        // One PingjiaView is added per tag, so the three tags above produce three rating views.
        // The loop depends only on the list size, not on the tag text.
        for (int i = 0; i < tagsList.size(); i++) {
			PingjiaView pingjiaView = new PingjiaView(mContext);
			ll_pingjiaView.addView(pingjiaView);
		}
        
    }
    
    private void initBanner() {
		 
		bannerDatas = new ArrayList<String>();
		banner = (BannerRollingPager)findViewById(R.id.banner);
		banner.setAD_H2W_RATIO(557.0f);
		
		bannerDatas.add("http://img5.imgtn.bdimg.com/it/u=3580210867,3098509580&fm=21&gp=0.jpg");
		bannerDatas.add("http://img5.imgtn.bdimg.com/it/u=3580210867,3098509580&fm=21&gp=0.jpg");
		bannerDatas.add("http://img5.imgtn.bdimg.com/it/u=3580210867,3098509580&fm=21&gp=0.jpg");
		bannerDatas.add("http://img5.imgtn.bdimg.com/it/u=3580210867,3098509580&fm=21&gp=0.jpg");
		// The list holds four entries, all the same address, so the banner gets four identical
		// items.
		banner.setBannerList(bannerDatas);
	}
    
    @Override
    public void onClick(View v) {
    	// The base class's click handling runs first, then this activity dispatches on the view
    	// id.
    	super.onClick(v);
    	switch (v.getId()) {
    	case R.id.imgHead:
    		// This starts a new TeacherInfosActivity on top of the current one, so each tap on the
    		// head image adds another screen to the back stack.
    		startActivity(new Intent(mContext, TeacherInfosActivity.class));
    		break;
    	case R.id.imgBack:
    		finish();
    		break;
    	case R.id.imgAttention:
    		// This is a two-state toggle. When false, it shows the hover icon and becomes true;
    		// when true, it restores the plain icon and becomes false.
    		if (!isGuanzhu) {
				imgAttention.setImageResource(R.drawable.teacher_icon_hoverguanzhu);
				isGuanzhu = true;
			}else {
				imgAttention.setImageResource(R.drawable.teacher_icon_guanzhu);
				isGuanzhu = false;
			}
    		break;

		default:
			break;
		}
    }
   
}
