/*
 * When the inherited a() callback runs, this service starts RegistrationIntentService with an
 * explicit intent that carries no extras.
 */
package com.obnomex.slide.userapp.service;

import android.content.Intent;

import com.google.android.gms.iid.b_2;

public class MyInstanceIDListenerService extends b_2 {

    @Override
    public void a() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

    }
}
