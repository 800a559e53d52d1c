/*
 * Builds the withdrawal window in onCreate: it dims what is behind, widens itself to most of the
 * screen and shows the balance after a prefix string. The caller reads the typed amount through
 * getEditMoney when its listener sees btnTakeSure. Neither button dismisses the dialog, so the
 * listener must.
 */
package com.calmeria.shuoditeacher.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

/**
 * Withdrawal dialog: shows the balance it was handed and takes an amount. Cancel and confirm both
 * go to the caller's listener, which tells them apart by id (tvCancel, btnTakeSure).
 */
public class TakeMoneyDialogView extends Dialog {
    private Context context;
    private String allAccount;
    private View.OnClickListener listener;

    private TextView tvRemain;
    private EditText edMoney;
    private TextView tvCancel;
    private Button btnTakeSure;

    public TakeMoneyDialogView(Context context, String allAccount, View.OnClickListener listener) {
        super(context, R.style.commonDialog);
        this.context = context;
        this.allAccount = allAccount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_take_money);
        setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: on a 1080-pixel-wide screen the dialog is 972 pixels wide.
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        // On a scale from 0 (no dimming) to 1 (black). FLAG_DIM_BEHIND below turns the dimming on.
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tvRemain = (TextView) findViewById(R.id.tvRemain);
        // The balance appears exactly as the caller passed it, with no formatting.
        tvRemain.setText(context.getResources().getString(R.string.dialog_take_money_remain) + allAccount);
        edMoney = (EditText) findViewById(R.id.edMoney);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(listener);
        btnTakeSure = (Button) findViewById(R.id.btnTakeSure);
        btnTakeSure.setOnClickListener(listener);
    }

    /**
     * Null until the dialog has been shown, since the field is set in onCreate.
     */
    public EditText getEditMoney() {
        return edMoney;
    }
}
