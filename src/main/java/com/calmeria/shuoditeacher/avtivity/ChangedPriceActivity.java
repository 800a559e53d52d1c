/*
 * Lets a teacher set a new teaching price. The allowed range is taken from the text of a label in
 * the form "min~max". On confirm, the entered price is parsed and compared with both ends, and
 * only a value inside the range is posted with the login token to teacher/priceEdit. A successful
 * reply shows a message, sets result code 1 and closes the screen; server messages and network
 * failures are shown as toasts.
 */
package com.calmeria.shuoditeacher.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.div.SZTitleBar;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ChangedPriceActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private EditText ed_price;
    private Button btn_sure;
    /**
     * Its text is both shown to the user and parsed in onClick as the price limits, so it must
     * keep the "min~max" form.
     */
    private TextView tvPriceLimits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changed_price);
        initView();
        initTitle();
    }

    private void initView() {
        tvPriceLimits = (TextView) findViewById(R.id.tvPriceLimits);
        ed_price = (EditText) findViewById(R.id.ed_price);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    private void initTitle() {
        titleBar = (SZTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getResources().getString(R.string.fragment_my_text_changedPrice));
    }

    /**
     * 修改价格网络请求
     */
    private void ChangedPrice() {
        String actionID = "teacher/priceEdit";
        Map<String, String> paramsMap = new HashMap<>();
        // The price is sent as the raw entered text, not as the parsed number.
        paramsMap.put("teachPrice", ed_price.getText().toString());
        paramsMap.put("token", SharedPreferencesUtil.getString(this, "key_login_token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // A success callback with no body only hides the loading indicator.
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast(getResources().getString(R.string.change_price_success));
                        // Result 1 is set only on success; a server error leaves the screen open
                        // with the result unset.
                        setResult(1);
                        finish();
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
        // Loading is shown before the post, and both callbacks hide it before anything else.
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_sure) {
            String price = ed_price.getText().toString();
            // Splitting "10~50" gives "10" and "50". The bounds are inclusive, so 10 and 50 are
            // accepted while 9.5 and 50.1 are refused with the out-of-limits toast.
            String[] prices = tvPriceLimits.getText().toString().split("~");
            String minPrice = prices[0];
            String maxPrice = prices[1];

            // An empty field skips parsing and shows the same enter-a-price prompt as unparsable
            // input.
            if (price.length() != 0) {
                try {
                    // Any parse failure, whether of the entered price or of either bound, jumps to
                    // the catch and shows the enter-a-price prompt.
                    if (Double.parseDouble(price) < Double.parseDouble(minPrice)) {
                        showToast(getResources().getString(R.string.activity_changedPrice_text_outLitmits));
                    } else if (Double.parseDouble(price) > Double.parseDouble(maxPrice)) {
                        showToast(getResources().getString(R.string.activity_changedPrice_text_outLitmits));
                    } else {
                        ChangedPrice();
                    }
                } catch (NumberFormatException e) {
                    // such as "." alone: no price was entered
                    showToast(getResources().getString(R.string.activity_changedPrice_text_newPrice));
                }
            } else {
                showToast(getResources().getString(R.string.activity_changedPrice_text_newPrice));
            }
        }
    }
}
