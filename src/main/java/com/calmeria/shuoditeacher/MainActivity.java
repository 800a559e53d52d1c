/*
 * Hosts three tab fragments switched by a bottom tab bar, and keeps a service bound for as long as
 * the activity lives. onCreate stores the activity in a static field, binds the service, then
 * calls initViews. initViews builds the fragment list in tab order, adds the first fragment and
 * sets currentTabIndex to 0. A tab click hides the current fragment, adds the target fragment on
 * its first visit, and shows it. Added fragments stay in the fragment manager while hidden.
 * Pressing back twice within one second finishes the activity.
 */
package com.calmeria.shuoditeacher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.calmeria.shuoditeacher.base.BaseFragment;
import com.calmeria.shuoditeacher.base.BaseFragmentActivity;
import com.calmeria.shuoditeacher.div.BottomTableItemClick;
import com.calmeria.shuoditeacher.div.BottomTablet;
import com.calmeria.shuoditeacher.fragment.FirstFragment;
import com.calmeria.shuoditeacher.fragment.SecondFragment;
import com.calmeria.shuoditeacher.fragment.ThirdFragment;
import com.calmeria.shuoditeacher.service.OnOffLineService;
import com.calmeria.shuoditeacher.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Set to the running activity in onCreate, before anything else runs there.
     */
    public static MainActivity instance = null;
    private BottomTablet mBottomTab;

    /**
     * Index into mFragList of the fragment now shown; tab indexes and list positions must agree.
     */
    private int currentTabIndex;//当前选中的索引

    private BaseFragment mFirstFragment;
    private BaseFragment mSecondFragment;
    private BaseFragment mThirdFragment;

    /**
     * List position is the tab index: 0 is the first fragment, 1 the second, 2 the third.
     */
    private List<BaseFragment> mFragList = new ArrayList<BaseFragment>();
    private FragmentTransaction trx;
    public Handler mHandler = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always only shows the toast.
     */
    long firstTime = 0;
    /**
     * Held so that onDestroy unbinds the same connection that onCreate bound.
     */
    private ServiceConnection connection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are made anew in initViews, so a saved state's fragments are not
        // restored beside them.
        super.onCreate(null);
        instance = this;
        setContentView(R.layout.activity_main);
        // BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds it. The
        // connection callbacks below only log.
        Intent intent=new Intent(this, OnOffLineService.class);
        bindService(intent, connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d("wqtest","service--onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d("wqtest","service--onServiceConnected");
            }
        }, BIND_AUTO_CREATE);

        initViews();
    }

    private void initViews() {

        mBottomTab = (BottomTablet) findViewById(R.id.tab_bottom);
        mFirstFragment = new FirstFragment();
        mSecondFragment = new SecondFragment();
        mThirdFragment = new ThirdFragment();

        mFragList.clear();
        mFragList.add(mFirstFragment);
        mFragList.add(mSecondFragment);
        mFragList.add(mThirdFragment);

        mBottomTab.setListener(new BottomTableItemClick() {
            @Override
            public void onItemClick(int index) {
                // Tapping the tab already selected skips the transaction.
                if (currentTabIndex != index) {

                    trx = getSupportFragmentManager()
                            .beginTransaction();
                    // The old fragment is only hidden, not removed, so its views and state survive
                    // until its tab is picked again.
                    trx.hide(mFragList.get(currentTabIndex));
                    // A fragment is added only on its first visit; adding it again would fail
                    // because it is already in the manager.
                    if (!mFragList.get(index).isAdded()) {
                        trx.add(R.id.fragment_container,
                                mFragList.get(index));
                    }
                    // commitAllowingStateLoss lets the switch go through even after the state is
                    // saved, at the cost of losing it if that state is restored.
                    trx.show(mFragList.get(index)).commitAllowingStateLoss();
                }
                currentTabIndex = index;
            }
        });


        // 默认选中首页
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mFirstFragment)
                .commit();
        // Matches the fragment just added, so the first tab click hides mFirstFragment.
        currentTabIndex = 0;

    }

    @Override
    protected void onDestroy() {
        // connection was assigned inside the bindService call in onCreate, so it is set here.
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        long afterTime = System.currentTimeMillis();
        // Example: presses at 5000 and 5600 ms. The first sets firstTime to 5000 and shows the
        // toast; the second is 600 ms later, not over 1000, so it finishes.
        if((afterTime-firstTime)>1000){
            firstTime = afterTime;
            Toast.makeText(mContext,getResources().getString(R.string.text_exit),Toast.LENGTH_SHORT).show();
        }else{
            finish();
        }
    }
}
