/*
 * Notifies listeners when a LoanMedium is selected or when it is deselected.
 */
package com.obnomex.slide.userapp.callbacks;

import com.obnomex.slide.userapp.model.medialisting.LoanMedium;

public interface LoanMediumCallback
{
	void onSelect(LoanMedium loanMedium);
	void onDeselect(LoanMedium loanMedium);
}
