/*
 * Fragment counterpart of BaseActivity's helpers: the toast and the loading dialog both act on
 * getActivity(), so they need the fragment to be attached to an activity when called.
 */
package com.calmeria.shuoditeacher.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.calmeria.shuoditeacher.util.UIUtil;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public void showLoading() {
        UIUtil.showWaitDialog(getActivity());
    }

    public void hideLoading() {
        UIUtil.dismissDlg();
    }

    public void showToast(String tipMsg) {
        Toast.makeText(getActivity(), tipMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }
}
