/*
 * Declares an empty abstract AuthFragment subclass that adds no members.
 */
package com.obnomex.slide.userapp.fragment.account;

import com.obnomex.slide.userapp.fragment.AuthFragment;

public abstract class BaseWalletFragment extends AuthFragment {
}
