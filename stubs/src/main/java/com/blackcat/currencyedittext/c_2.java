// Stand-in for the currency edit text's listener: what AutoCompleteAmountCurrencyTextView reports about the amount.
package com.blackcat.currencyedittext;

public interface c_2 {
    /** The amount was committed. */
    void b();

    /** The text changed. */
    void c();

    /** Below the minimum. */
    void d();

    /** Above the maximum. */
    void e();

    /** Within the limits. */
    void f();
}
