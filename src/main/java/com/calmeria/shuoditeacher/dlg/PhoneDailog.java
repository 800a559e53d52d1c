/*
 * Dialog in the commonDialog style showing one phone number. Its views are built in onCreate,
 * which runs when the dialog is first shown, so the number must already be given to the
 * constructor.
 */
package com.calmeria.shuoditeacher.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;

/**
 * Offers the service phone: play dials it through the phone app, cancel closes the dialog.
 */
public class PhoneDailog extends Dialog {
    private Context context;
    private String phone;

    public PhoneDailog(Context context, String phone) {
        super(context, R.style.commonDialog);
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_phone);
        ((TextView) findViewById(R.id.tv_dialog_phone)).setText(phone);
        findViewById(R.id.btn_phong_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to press call. Example: phone "123" becomes the URI "tel:123".
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                // Dismissed at once, so returning from the dialer finds the dialog gone.
                dismiss();
            }
        });
        findViewById(R.id.btn_phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
