/*
 * Shows the teacher's wallet: a total balance, a paged list of bill entries and a title-bar action
 * for withdrawing money. loadData resets to page 1 and calls myBills. myBills posts the token and
 * page number and, on success, appends the returned bills to listBill and stores the next page and
 * whether more pages exist. Scrolling to the footer calls myBills for the next page.
 * Pull-to-refresh, or a successful withdrawal in takeBills, starts over through loadData.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.adapter.AccountAdapter;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.BillBean;
import com.calmeria.shuoditeacher.bean.BillListBean;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.dlg.TakeMoneyDialogView;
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

public class MyWalletActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private TextView tvAllAccount, tvNoData;
	private ListView lv;
	private TakeMoneyDialogView takeDialog;
	private AccountAdapter adapter;
	private List<BillBean> listBill;
	/**
	 * pageNo is the next page to request, kept as text because it goes straight into the request
	 * map. allAccount holds the total from the latest non-empty bill response and stays null until
	 * one arrives.
	 */
	private String pageNo = "1", allAccount;
	private int lastVisibleIndex;
	private View footView;
	private ProgressBar foot_pbar;
	private TextView foot_text;
	/**
	 * Set from the server's hasnext flag after each page; the scroll listener only requests
	 * another page while it is true.
	 */
	private boolean hasMore = false;
	private SwipeRefreshLayout swipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		listBill = new ArrayList<BillBean>();
		adapter = new AccountAdapter(this);
		initView();
		initTitle();
		loadData();
		setScrollListener();
	}

	private void initView() {
		tvAllAccount = (TextView) findViewById(R.id.tvAllAccount);
		tvNoData = (TextView) findViewById(R.id.tvNoBillData);
		footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer_view, null);
		footView.setEnabled(false);
		foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
		foot_text = (TextView) footView.findViewById(R.id.loading_text);
		lv = (ListView) findViewById(R.id.lv);
		// The footer is added after the bills, so with n bills its position is n; both the click
		// and scroll handlers rely on that.
		lv.addFooterView(footView);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent, final View v, int index, long id) {
				// Position listBill.size() is the footer row, e.g. position 10 when 10 bills fill
				// positions 0 to 9, so taps on it are ignored.
				if (index == listBill.size()) {
					return;
				}

			}
		});
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipe.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			public void onRefresh() {
				// Stops the swipe spinner at once; progress for the reload is shown by showLoading
				// inside myBills.
				swipe.setRefreshing(false);
				loadData();
			}
		});
	}

	private void initTitle() {
		titleBar = (SZTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(this);
		titleBar.setTitle(getResources()
				.getString(R.string.fragment_my_text_mywallet));
		titleBar.setRightTextButton(getResources().getString(R.string.fragment_my_text_take), new View.OnClickListener() {

			public void onClick(View v) {
				// A new dialog is built on every tap and handed the current balance text; its
				// buttons either close it or submit the entered amount through takeBills.
				takeDialog = new TakeMoneyDialogView(mContext, allAccount,
						new View.OnClickListener() {

							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tvCancel:
									takeDialog.dismiss();
									break;
								case R.id.btnTakeSure:
									takeBills(takeDialog.getEditMoney()
											.getText().toString());
									break;
								}

							}
						});
				// The dialog is only shown when the balance converts to a positive number;
				// otherwise a toast reports there is nothing to withdraw.
				if (UIUtil.StringToInt(allAccount) > 0) {
					takeDialog.show();
				} else {
					showToast(getResources().getString(R.string.no_bill_use));
				}
			}
		});
	}

	public void loadData() {
		// Clearing before the request makes the first page's response replace the shown bills
		// rather than extend them.
		pageNo = "1";
		listBill.clear();
		myBills();
	}

	private void myBills() {
		String actionID = "teacher/myBills";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token",
				SharedPreferencesUtil.getString(this, "key_login_token", ""));
		paramsMap.put("pageNo", pageNo);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						BillListBean bean = (BillListBean) HttpUtil
								.getResultBean(result, BillListBean.class);
						if (bean == null) {
							titleBar.hideRightTextButton();
							lv.setVisibility(View.GONE);
						} else {
						// A non-empty page updates the balance and appends the bills; an empty
						// page hides the list and the withdraw button and shows the no-data text.
						if (bean.getResultList() != null && bean.getResultList().size() != 0) {
							titleBar.showRightTextButton();
							lv.setVisibility(View.VISIBLE);
							allAccount = bean.getTotalAmount();
							tvAllAccount.setText("￥" + bean.getTotalAmount());
							tvNoData.setVisibility(View.GONE);
							listBill.addAll(bean.getResultList());
							adapter.setData(listBill);
							if (bean.isHasnext()) {
								// The next page number arrives as text and is passed through an
								// int, e.g. "2" becomes 2 and then "2", for the next myBills call.
								pageNo = UIUtil.StringToInt(bean.getNextpage()) + "";
								hasMore = true;
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText(getResources().getString(
										R.string.get_data_upglide_more));
							} else {
								hasMore = false;
								foot_pbar.setVisibility(View.GONE);
								foot_text.setText(getResources().getString(
										R.string.get_data_no_more));
							}
						} else {
							titleBar.hideRightTextButton();
							tvNoData.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}
						}
					} else {
						showToast(result.getMessage());
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(
						R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	private void takeBills(String money) {
		String actionID = "teacher/withdrawApp";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token",
				SharedPreferencesUtil.getString(this, "key_login_token", ""));
		// The amount is sent as the text typed in the dialog.
		paramsMap.put("drawAmount", money);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil.getHttpResult(responseBody);
					if (result.isSuccess()) {
						showToast(getResources().getString(R.string.take_money_success));
						// After a withdrawal the list and balance are reloaded from page 1, so the
						// total reflects the server's new amount.
						loadData();
						takeDialog.dismiss();
					} else {
						showToast(result.getMessage());
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				hideLoading();
				showToast(getResources().getString(
						R.string.get_data_unsuccess));
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);
	}

	// 判断是否滑动到底部
	public void setScrollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// On idle the real last visible position replaces the value onScroll kept;
					// with 10 bills the footer is position 10, so equality means the footer is in
					// view.
					lastVisibleIndex = view.getLastVisiblePosition();
					if (listBill.size() != 0 && lastVisibleIndex == listBill.size()) {
						if (hasMore) {
							// The request goes out first, then the footer shows the spinner and
							// loading text until the response sets it to more or no more.
							myBills();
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

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Tracks the last visible row while scrolling; the idle handler above overwrites
				// it before using it.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
}
