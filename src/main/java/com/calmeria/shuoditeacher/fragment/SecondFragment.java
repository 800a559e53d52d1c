/*
 * Shows stored push messages as a list, newest first, and opens a detail screen for a tapped row.
 * onCreateView inflates the layout and builds the adapter. initViews then loads rows from the
 * local pushDB.db store through getMessageList before binding the adapter, and initTitleBar sets
 * the title. getMessageList trims the store to the latest 100 entries and toggles an empty-state
 * text. Tapping a row copies its date, name and description texts into an Intent for
 * MessageActivity.
 */
package com.calmeria.shuoditeacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeria.shuoditeacher.MyApplication;
import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.adapter.MessageAdapter;
import com.calmeria.shuoditeacher.avtivity.MessageActivity;
import com.calmeria.shuoditeacher.base.BaseFragment;
import com.calmeria.shuoditeacher.bdpush.PushMessage;
import com.calmeria.shuoditeacher.db.FinalDb;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondFragment extends BaseFragment {
	private ListView lv;
	private MessageAdapter adapter;
	private View mMainView;
	private Context context;
	private SZTitleBar titlebar;
	private List<PushMessage> listData = new ArrayList<PushMessage>();
	private TextView tvNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_second, container, false);
		context = getActivity();
		// The adapter must exist before initViews runs, because getMessageList hands it the loaded
		// rows.
		adapter = new MessageAdapter(context);
		initViews(inflater);
		initTitleBar();
		return mMainView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(final LayoutInflater inflater) {
		tvNoData = (TextView) mMainView.findViewById(R.id.tvNoMsgData);
		lv = (ListView) mMainView.findViewById(R.id.lv);
		// tvNoData must already be found above, since getMessageList sets its visibility.
		getMessageList();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras come from the texts shown in the tapped row, not from listData.
				TextView tvDate=(TextView) view.findViewById(R.id.tvDate);
				TextView tvName=(TextView) view.findViewById(R.id.tvName);
				TextView tvDesc=(TextView) view.findViewById(R.id.tvDesc);
				Intent in=new Intent();
				in.putExtra("date", tvDate.getText().toString());
				in.putExtra("name", tvName.getText().toString());
				in.putExtra("desc", tvDesc.getText().toString());
				in.setClass(context, MessageActivity.class);
				// Started through the host activity, so no result comes back to this fragment.
				getActivity().startActivity(in);
			}
		});
	}

	private void getMessageList() {
		listData.clear();
		FinalDb db = FinalDb.create(getActivity(), "pushDB.db");
		// Rows come back ordered by the time column, and the loop below walks them from the end.
		List<PushMessage> resultList = db.findAll(PushMessage.class, "time");
		int count = resultList.size();
		 LogUtil.d("wqtest", "getMessagelist---size:" +count);
		int visited = 0;
		// newest first; keep the latest 100 messages and delete the rest
		for (int i = count - 1; i > -1; i--) {
			PushMessage pmsg = resultList.get(i);
			// visited counts rows already visited, so only the first 100 from the end are shown. With
			// 130 rows, indices 129 to 30 are kept and 29 to 0 are deleted.
			if (visited > 99) {
				// Deletes through a store opened on the application context rather than through
				// db; a deleted row is removed from the database and never added to listData.
				FinalDb.create(MyApplication.getInstance(), "pushDB.db").delete(pmsg);
			} else {
				listData.add(pmsg);
			}
			visited++;
		}
		// When nothing was kept, the adapter gets no new data and only the empty-state text shows.
		if (listData.size() == 0) {
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			adapter.setAdapterData(listData);
			tvNoData.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		titlebar = (SZTitleBar) mMainView.findViewById(R.id.titilebar);
		titlebar.setTitle(context.getResources().getString(R.string.home_messagetext));
		titlebar.setLeftSideVisible(View.GONE);
	}

}
