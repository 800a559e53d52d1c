/*
 * Shows the teacher's lesson records as a paged list. loadData clears listLesson, resets pageNo to
 * 1 and calls LessonRecordList, which posts the token and page number. A successful response
 * appends that page's records, hands the list to the adapter and records whether a next page
 * exists and its number. Reaching the footer while more pages exist requests the next page, and
 * pull-to-refresh starts over through loadData.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.adapter.PracticeRecordAdapter;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.LessonRecordBean;
import com.calmeria.shuoditeacher.bean.LessonRecordListBean;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.calmeria.shuoditeacher.util.UIUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 上课记录
 */
public class RecordActivity extends BaseActivity {
	private SZTitleBar titlebar;
	private TextView tvNoData, tvBanlance;
	private ListView lv;
	private PracticeRecordAdapter adapter;
	private List<LessonRecordBean> listLesson;
	/**
	 * pageNo is the page the next request asks for; it is an int here and becomes text only when
	 * the request map is built.
	 */
	private int lastVisibleIndex, pageNo = 1;
	private View footView;
	private ProgressBar foot_pbar;
	private TextView foot_text;
	/**
	 * Mirrors the server's hasnext flag; it defaults to false until the first page arrives, so no
	 * paging happens before then.
	 */
	private boolean hasMore;
	private SwipeRefreshLayout swipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		listLesson = new ArrayList<LessonRecordBean>();
		initView();
		initTitlebar();
		setScrollListener();
		loadData();
	}

	private void initView() {
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer_view, null);
		footView.setEnabled(false);
		foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
		foot_text = (TextView) footView.findViewById(R.id.loading_text);
		adapter = new PracticeRecordAdapter(this);
		lv = (ListView) findViewById(R.id.lv);
		// The footer sits after the records, at position listLesson.size(), which the scroll check
		// compares against.
		lv.addFooterView(footView);
		lv.setAdapter(adapter);
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipe.setColorSchemeResources(
			android.R.color.holo_blue_bright,
			android.R.color.holo_green_light,
			android.R.color.holo_orange_light,
			android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Stops the swipe spinner immediately; the request made by loadData shows its own
				// loading indicator via showLoading.
				swipe.setRefreshing(false);
				loadData();
			}
		});
	}

	private void loadData() {
		// Clearing first makes the reloaded first page replace what was listed.
		listLesson.clear();
		pageNo = 1;
		LessonRecordList();
	}

	private void initTitlebar() {
		titlebar = (SZTitleBar) findViewById(R.id.titlebar);
		titlebar.setLeftClickFinish(this);
		titlebar.setTitle(getResources().getString(
				R.string.activity_record_text_title));
	}

	private void LessonRecordList() {
		String actionID = "teacher/lessonRecord";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", SharedPreferencesUtil.getToken(this));
		paramsMap.put("pageNo", pageNo + "");

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						// A null data field counts as no records: the list is hidden and the
						// no-data text is shown.
						if (result.getData() == null) {
							tvNoData.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							tvNoData.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							LessonRecordListBean bean = (LessonRecordListBean) HttpUtil
									.getResultBean(result,
											LessonRecordListBean.class);
							listLesson.addAll(bean.getResultList());
							adapter.setData(listLesson);
							if (bean.isHasnext()) {
								hasMore = true;
								// The next page arrives as text, e.g. "3", and is stored as 3 for
								// the following request.
								pageNo = UIUtil
										.StringToInt(bean.getNextpage());
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText(getResources().getString(
										R.string.get_data_upglide_more));
							} else {
								hasMore = false;
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText(getResources().getString(
										R.string.get_data_no_more));
							}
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
				showToast(getResources()
						.getString(R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	// 判断是否滑动到底部
	public void setScrollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// On idle the real last visible position is read; with 8 records the footer is
					// position 8, so a match means the user has scrolled to the footer.
					lastVisibleIndex = view.getLastVisiblePosition();
					if (listLesson.size() != 0
							&& listLesson.size() == lastVisibleIndex) {
						if (hasMore) {
							// The request is sent before the footer switches to its loading state;
							// the response handler later sets the footer text again.
							LessonRecordList();
							foot_pbar.setVisibility(View.VISIBLE);
							foot_text.setText(getResources().getString(
									R.string.get_data_has_more));
						} else {
							foot_pbar.setVisibility(View.GONE);
							foot_text.setText(getResources().getString(
									R.string.get_data_no_more));
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Tracks the last visible row during scrolling; the idle handler replaces it
				// before the footer check.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
}
