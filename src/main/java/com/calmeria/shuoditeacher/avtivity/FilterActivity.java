/*
 * Tag selection screen. onCreate requests the teacher's tags from tag/teacherTagList. On success,
 * initFilterView groups the tags from the cached login bean by description (getMyList) and adds
 * one row view per group. The first group gets a multi-select FilterView_MoreTag, whose callback
 * swaps lists in listMoreList; each later group gets a single-select FilterView, whose callback
 * swaps one code in listString. The title bar's confirm button calls getTagCode to join these
 * selections into tagCode, then getTagSet to post it to tagSet/save; the screen closes on success.
 * If no login bean is cached, the user is sent to LoginActivity instead.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.LoginInfoBean;
import com.calmeria.shuoditeacher.bean.MyTagBean;
import com.calmeria.shuoditeacher.bean.TagBean;
import com.calmeria.shuoditeacher.div.FilterView;
import com.calmeria.shuoditeacher.div.FilterView_MoreTag;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FilterActivity extends BaseActivity {

	/**
	 * 组件声明
	 */
	private SZTitleBar titleBar;
	private LinearLayout ll_parent;

	/**
	 * 数据声明
	 */
	private List<TagBean> list;
	/**
	 * Selections from the multi-select row. The callback removes oldtag by list equality (the
	 * first stored list with the same elements) and then appends the new list.
	 */
	private List<List<String>> listMoreList;

	/**
	 * Tags parsed from the teacherTagList reply, handed to every row view.
	 */
	private List<TagBean> listTeacherList;
	private List<MyTagBean> myList;

	private String tagCode = "";

	/**
	 * Codes picked in the single-select rows. Each callback removes the first entry equal to the
	 * old code and appends the new one, so the order follows the order of the picks.
	 */
	private List<String> listString;
	private List<String> listAll;
	int RESULT_OK = 1;
	private String defalutSelect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);

		list = new ArrayList<TagBean>();
		listMoreList = new ArrayList<List<String>>();
		listTeacherList = new ArrayList<TagBean>();
		myList = new ArrayList<MyTagBean>();
		listString = new ArrayList<String>();
		listAll = new ArrayList<String>();
		initView();
		// Only the request starts here; rows are built when it returns. initTitlebar runs before
		// any callback can be delivered on the main thread, so titleBar is already set when
		// onSuccess uses it.
		getTeacherTagList();
		initTitlebar();

	}

	private void initView() {
	}

	private void initTitlebar() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources().getString(
				R.string.activity_filter_text_title));
		titleBar.setRightTextButton(getResources().getString(
				R.string.activity_filter_sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTagCode(listString, listMoreList);
				getTagSet();
			}
		});
	}

	/**
	 * 把筛选出来的列表用filterView添加到界面
	 * 
	 * @param listTeacherList
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void initFilterView(List<TagBean> listTeacherList) {
		// The grouped rows come from the cached login bean; the request's reply only feeds the row
		// views.
		LoginInfoBean bean = SharedPreferencesUtil.getLoginBean(this);
		if (bean == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		list = bean.getTagList();
		getMyList(list);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		// Clearing first means a repeated call does not stack duplicate rows.
		ll_parent.removeAllViews();
		for (int i = 0; i < this.myList.size(); i++) {
			// Only the first group, in the order getMyList first met each description, is
			// multi-select.
			if (i == 0) {
				FilterView_MoreTag moreView = new FilterView_MoreTag(mContext,
						listTeacherList, myList.get(i).getTagList(), myList
								.get(i).getTagTitle(),
						new FilterView_MoreTag.onMoreListener() {

							@Override
							public void setOnclickText(String title,
									List<String> newCode, List<String> oldtag,
									String name, String name1) {
								listMoreList.remove(oldtag);
								listMoreList.add(newCode);

							}
						});
				ll_parent.addView(moreView);
			} else {
				FilterView view = new FilterView(mContext, listTeacherList,
						myList.get(i).getTagList(), myList.get(i).getTagTitle(),
						new FilterView.onListener() {

							@Override
							public void setOnclickText(String title,
									String newCode, String oldCode,
									String newName, String oldName) {
								listString.remove(oldCode);
								listString.add(newCode);
								listAll.remove(oldName);
								listAll.add(newName);

							}
						});
				ll_parent.addView(view);
			}
		}
	}

	/**
	 * 把选中的标签编码拼接成逗号分隔的字符串
	 */
	private void getTagCode(List<String> listString,
			List<List<String>> listmore) {
		// Built anew on each confirm, also after a failed save.
		tagCode = "";
		// Example: listString [a, "", b] gives "a," then skips "" and ends with b as "a,b". Then
		// listMoreList [[x, y]] adds ",x,y," for a final "a,b,x,y,". Empty codes are skipped.
		if (listString != null && listString.size() != 0) {
			tagCode = listString.get(0);
			if (listString.size() > 1) {
				if (!tagCode.equals("")) {
					tagCode += ",";
				}
				for (int i = 1; i < listString.size(); i++) {
					// Only the last index is added without a trailing comma. If the last code is
					// empty, the comma after the previous code stays, so [a, b, ""] gives "a,b,".
					if (i > listString.size() - 2) {
						if (!listString.get(i).equals("")) {
							tagCode += listString.get(i);
							break;
						}

					}
					if (!listString.get(i).equals("")) {
						tagCode += (listString.get(i) + ",");
					}
				}

			}

		}
		// The only call passes the non-null field, so a comma is always added here: with no picks
		// at all, tagCode is just ",". The loop reads the field listMoreList, which is the same
		// list that was passed in.
		if (listmore != null) {
			tagCode += ",";
			for (int i = 0; i < listMoreList.size(); i++) {
				for (String code : listMoreList.get(i)) {
					Log.v("bbbbbbbbbbbbbb", code + "");
					tagCode += (code + ",");
				}
			}
		}
	}

	/**
	 * 保存标签并提交到服务器
	 */
	private void getTagSet() {
		String actionID = "tagSet/save";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getToken(mContext));
		// tagCode must already be built by getTagCode; the confirm click calls the two in that
		// order.
		paramsMap.put("tagCode", tagCode);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						showToast(getResources().getString(
								R.string.tag_save_success));
						// The screen closes only on success, so the selections stay in place to
						// retry after an error.
						FilterActivity.this.finish();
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
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	/**
	 * 请求数据，获取我的标签信息
	 */
	private void getTeacherTagList() {
		String actionID = "tag/teacherTagList";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getToken(mContext));

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// The field is replaced with the parsed reply before the rows are built
						// from it.
						listTeacherList = HttpUtil.getResultBeans(result,
								TagBean.class);
						initFilterView(listTeacherList);
					} else {
						// If the server refuses the request, the confirm button is hidden so
						// nothing can be saved without rows; after a network failure it stays
						// visible, but no rows are built.
						titleBar.hideRightTextButton();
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
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	/**
	 * Groups tags by getDescription in first-seen order, one MyTagBean per distinct description.
	 * For example, tags 1, 2 and 3 with descriptions A, B and A give group A holding tags 1 and 3,
	 * then group B holding tag 2.
	 */
	private void getMyList(List<TagBean> list2) {
		myList.clear();
		for (int i = 0; i < list2.size(); i++) {
			// The first tag always starts a new group; each later tag is compared against the
			// existing group titles and, if none matches, starts a new group.
			if (myList.size() != 0) {
				boolean isAdd = false;
				for (int j = 0; j < myList.size(); j++) {
					if (myList.get(j).getTagTitle()
							.equals(list2.get(i).getDescription())) {
						myList.get(j).getTagList().add(list2.get(i));
						isAdd = true;
					}
				}
				if (!isAdd) {
					MyTagBean bean = new MyTagBean();
					bean.setTagTitle(list2.get(i).getDescription());
					bean.setTagList(new ArrayList<TagBean>());
					bean.getTagList().add(list2.get(i));
					myList.add(bean);
				}
			} else {
				MyTagBean bean = new MyTagBean();
				bean.setTagTitle(list2.get(i).getDescription());
				bean.setTagList(new ArrayList<TagBean>());
				bean.getTagList().add(list2.get(i));
				myList.add(bean);
			}
		}
	}
}
