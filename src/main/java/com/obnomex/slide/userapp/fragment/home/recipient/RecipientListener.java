package com.obnomex.slide.userapp.fragment.home.recipient;

import com.obnomex.slide.userapp.model.recipientlist.Recipient;

/** Told by AddRecipientLocalFragment of the recipient it filled in. */
public interface RecipientListener {
    void onRecipientAdded(Recipient recipient);

    void setRefreshRequired(boolean refreshRequired);
}
