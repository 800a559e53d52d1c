/*
 * Lets the user pick one of two gender options in a dimmed dialog that is 90 percent of the screen
 * wide. onCreate inflates the layout, calls initView to bind the views, fills the title and both
 * labels from the constructor values, and then wires the listeners. Tapping a row restyles both
 * rows so one looks chosen, and the choice lives only in that look. Save shows a short toast and
 * closes, while cancel or a tap outside just closes.
 */
package com.calmeria.shuoditeacher.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.shuoditeacher.R;

public class GenderDialogView extends Dialog {

    /**
     * All these view fields stay null until initView runs after the content view is set.
     */
    private Button btn_save, btn_cancel;
    private LinearLayout llMale, llFemale;
    private TextView tv_title, tv_male, tv_female;
    private ImageView imgMale, imgFemale;
    private Context context;
    private String title;
    private String maleText, femaleText;

    /**
     * 点击监听事件
     */
    public View.OnClickListener listener;

    public GenderDialogView(Context context, String title, String maleText, String femaleText) {
        super(context, R.style.commonDialog);
        this.context = context;
        this.title = title;
        this.maleText = maleText;
        this.femaleText = femaleText;
    }

    /**
     * Must run after setContentView, because findViewById searches the dialog's content view;
     * onCreate calls the two in that order.
     */
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_female = (TextView) findViewById(R.id.tv_gender_female);
        tv_male = (TextView) findViewById(R.id.tv_gender_male);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
        imgMale = (ImageView) findViewById(R.id.imgMale);
        imgFemale = (ImageView) findViewById(R.id.imgFemale);
        llFemale = (LinearLayout) findViewById(R.id.llFemale);
        llMale = (LinearLayout) findViewById(R.id.llMale);
    }

    /**
     * Silences the lint check on casting the getSystemService result to WindowManager.
     */
    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popdialog_gender);
        setCanceledOnTouchOutside(true);
        initView();
        // The texts are set after initView because the TextViews are null before it.
        tv_title.setText(title);
        tv_male.setText(maleText);
        tv_female.setText(femaleText);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // e.g. a 720 px wide screen gives a 648 px dialog; the 0.6 dim takes effect through
        // FLAG_DIM_BEHIND below.
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Each row listener restyles both rows: its own label turns black with the green tick, the
        // other turns gray with the plain icon, so repeated taps still leave one row marked.
        // Before the first tap the look is whatever the layout sets.
        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_female.setTextColor(context.getResources().getColor(R.color.black));
                tv_male.setTextColor(context.getResources().getColor(R.color.color_text_gray));
                imgFemale.setImageResource(R.drawable.myaccount_icon_yes_green);
                imgMale.setImageResource(R.drawable.myaccount_icon_no);
            }
        });
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_male.setTextColor(context.getResources().getColor(R.color.black));
                tv_female.setTextColor(context.getResources().getColor(R.color.color_text_gray));
                imgMale.setImageResource(R.drawable.myaccount_icon_yes_green);
                imgFemale.setImageResource(R.drawable.myaccount_icon_no);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast and closes; the row choice is not read here.
                Toast.makeText(context, "保存中..", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
