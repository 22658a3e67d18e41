/*
 * Shows a title-less yes/no dialog on a transparent window background and reports the user's
 * answer to the IntCallback passed at construction. onCreate wires three clickable views to this
 * dialog as their click listener. onClick sends ACCEPT for the OK button or DECLINE for the no
 * control and then dismisses the dialog. The terms link instead opens a web page in another app,
 * leaving the dialog open and the callback uncalled. The page address is chosen from
 * AppConfig.appType, with a default used when the type matches none of the listed values.
 */
package com.obnomex.slide.userapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.IntCallback;

public class ContactPermissionDialog extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    private Button okButton;
    public IntCallback listener;

    /**
     * These are the values handed to the listener's onIntValue, so receivers compare the int they
     * get against these fields.
     */
    public static int ACCEPT = 1;
    public static int DECLINE = 2;

    public ContactPermissionDialog(Context context,IntCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws
        // when the feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(AppResources.Layout.dialog_contact_permission);
        // Replacing the default window background with a transparent one lets only the layout's
        // own drawing show around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton = (Button) findViewById(AppResources.Id.btnOk);

        // The decline control is a TextView, wired to the same click handler as the button but not
        // kept in a field.
        TextView btnNo = (TextView) findViewById(AppResources.Id.btn_no);

        okButton.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        findViewById(AppResources.Id.terms_conditions).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null and is called before dismiss, so it runs while the dialog
        // is still showing.
        if (v.getId() == AppResources.Id.btnOk) {
            listener.onIntValue(ACCEPT);
            ContactPermissionDialog.this.dismiss();
        }else if (v.getId() == AppResources.Id.btn_no) {
            listener.onIntValue(DECLINE);
            ContactPermissionDialog.this.dismiss();
        }else if (v.getId() == AppResources.Id.terms_conditions){
            // Terms page depends on the app variant
            String url = "https://company.example/terms";
            // Each listed appType replaces the default address; any other value, for example 4,
            // keeps the default page.
            if (AppConfig.appType == 3) {
                url = "https://company.example/partner1terms";
            }
            else if (AppConfig.appType == 6) {
                url = "https://company.example/partner2terms";
            }
            else if (AppConfig.appType == 8) {
                url = "https://company.example/partner3terms";
            }
            else if (AppConfig.appType == 9) {
                url = "https://company.example/partner4terms";
            }
            else if (AppConfig.appType == 10) {
                url = "https://company.example/partner5terms";
            }
            else if (AppConfig.appType == 11) {
                url = "https://company.example/partner6terms";
            }
            else if (AppConfig.appType == 12) {
                url = "https://company.example/partner7terms";
            }
            // An ACTION_VIEW intent with a web Uri lets the system pick an app to show the page,
            // launched from the Context given to the constructor.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

}
