/*
 * Abstract AuthFragment that subclasses extend so they can accept the user's login and a
 * HomeTabFragment callback.
 */
package com.obnomex.slide.userapp.fragment.home;

import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.model.userlogin.UserLogin;

public abstract class LoginAwareFragment extends AuthFragment {

    public abstract void setUserLogin(UserLogin userLogin);
    public abstract void setCallback(HomeTabFragment root);
}
