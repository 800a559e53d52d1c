/*
 * Shows a name-edit prompt prefilled with the current value and, on confirm, writes the entered
 * text straight into a TextView the caller passed in, so nothing is returned. The constructor only
 * stores values. onCreate sizes and dims the window and then calls initView to bind views and
 * listeners, so the stored fields are first read when the dialog is shown.
 */
package com.calmeria.shuoditeacher.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.shuoditeacher.R;

public class ChangedNameDialogView extends Dialog {
    private Context context;
    private String name;
    private String title;
    /**
     * Shown as-is in tvLength; the real input cap comes from text_length.
     */
    private String length;
    /**
     * Chooses what confirm does; only the value changedName makes the confirm button act.
     */
    private String flag;
    private int text_length;

    private TextView tvTitle;
    private TextView tvLength;
    private EditText edNewName;
    private Button btnChanged;
    private TextView tvCancel;
    /**
     * Caller's view that receives the confirmed name; it is the dialog's only output.
     */
    private TextView tvName;

    public ChangedNameDialogView(Context context, String name, String title, String length, int text_length, String flag, TextView tvName) {
        super(context, R.style.commonDialog);
        this.context = context;
        this.name = name;
        this.title = title;
        this.length = length;
        this.flag = flag;
        this.text_length = text_length;
        this.tvName = tvName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_changed_name);
        setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90 percent of the screen width, e.g. 1080 px gives 972 px; dimAmount 0.6 only
        // shows because FLAG_DIM_BEHIND is added below.
        lp.width = (int) (outMetrics.widthPixels * 0.9);
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Concatenating with an empty string turns a null value into the text null instead of
        // throwing.
        tvTitle.setText(title + "");
        tvLength = (TextView) findViewById(R.id.tvLength);
        tvLength.setText(length + "");
        edNewName = (EditText) findViewById(R.id.edNewname);
        edNewName.setText(name + "");
        // Moves the cursor after the prefilled text so typing appends to it.
        edNewName.setSelection(edNewName.getText().toString().length());
        // The filter is set after the prefill, so it limits later edits to text_length characters
        // but does not trim a longer prefilled name.
        edNewName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(text_length)});
        btnChanged = (Button) findViewById(R.id.btnChaned);
        btnChanged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "explain" mode does nothing here; only "changedName" applies the new name
                if (!flag.equals("explain") && flag.equals("changedName")) {
                    // Empty input shows a toast and keeps the dialog open; text of only spaces
                    // passes this check.
                    if (edNewName.getText().toString().length() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.nickName_null), Toast.LENGTH_SHORT).show();
                    } else {
                        tvName.setText("" + edNewName.getText().toString());
                        dismiss();
                    }
                }
            }
        });
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
