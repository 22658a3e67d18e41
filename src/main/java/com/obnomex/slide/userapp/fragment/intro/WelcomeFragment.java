/*
 * Runs the intro screen: a ViewPager of welcome pages with a custom page transformer, plus login
 * and get-started buttons. initViews binds the views and sets the background. On Lollipop and
 * later it also saves the window's status-bar colour before switching it to the primary colour,
 * and both buttons put that saved colour back before leaving. Login hands off to
 * AppUtils.showLogin, while get started pushes a SignUpFragment that receives this fragment's
 * navigator. Each page selection goes through updateIndicator, which tracks the current page and
 * toggles the matching indicator views.
 */
package com.obnomex.slide.userapp.fragment.intro;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.SignUpFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

public class WelcomeFragment extends AuthFragment {

  /**
   * Index of the page whose indicator is enabled; reset to 0 in onViewCreated.
   */
  private int currentPage;
  /**
   * Status-bar colour in effect before the welcome colour was applied; only recorded on Lollipop
   * and later.
   */
  private int savedStatusBarColor;
  private ViewPager viewPager;
  private LinearLayout footerLayout;
  private RelativeLayout rootLayout;
  private TextView loginButton;
  private TextView getStartedButton;
  private ImageView logoView;
  /**
   * Handed on to the sign-up fragment; null unless setNavigator was called.
   */
  private HomeTabFragment navigator;

  private WelcomePagerAdapter pagerAdapter;
  private ImageView[] pageIndicators;

  private View rootView;

  public void setNavigator(HomeTabFragment navigator) {
    this.navigator = navigator;
  }

  /**
   * Binds the views from rootView, so it must run after onCreateView has inflated the layout and
   * before anything in onViewCreated touches viewPager or the buttons.
   */
  private void initViews() {
    viewPager = (ViewPager) rootView.findViewById(AppResources.Id.viewPager);
    footerLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLFooter);
    rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.root);
    loginButton = (TextView) rootView.findViewById(AppResources.Id.tvLogin);
    getStartedButton = (TextView) rootView.findViewById(AppResources.Id.tvGetStarted);
    logoView = (ImageView) rootView.findViewById(AppResources.Id.ivLogo);

    RelativeLayout root = (RelativeLayout) rootView.findViewById(AppResources.Id.root);

    try {
      // A failure to set the background is logged, and setup carries on.
      root.setBackgroundResource(AppResources.DrawableRes.bg_welcome);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The current colour has to be read before it is overwritten, or the buttons would have
      // nothing to restore; these window calls exist only from Lollipop on.
      savedStatusBarColor = getActivity().getWindow().getStatusBarColor();
      getActivity().getWindow().setStatusBarColor(getResources().getColor(AppResources.ColorRes.slide_primary_color));
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(AppResources.Layout.fragment_welcome_pager, container, false);
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Relies on onViewCreated having created pagerAdapter; a new adapter is built each time a new
    // view is created.
    pagerAdapter.clear();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews();

    pagerAdapter = new WelcomePagerAdapter(getContext());
    // With reverseDrawingOrder set to false, pages draw in their normal order under the custom
    // transformer.
    viewPager.setPageTransformer(false, new PageTransformer());
    viewPager.setAdapter(pagerAdapter);

    // Sized to the adapter's page count, so page indices double as array indices.
    pageIndicators = new ImageView[pagerAdapter.getCount()];
    // indicator views are not created
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
    }
    this.currentPage = 0;

    // Only page selection matters here; the scroll callbacks are left empty.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int i) {
        updateIndicator(i);
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });

    loginButton.setOnClickListener(new View.OnClickListener() {
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)@Override public void onClick(View v) {
        // Restores the colour saved in initViews before leaving, so the next screen does
        // not keep the welcome colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getActivity().getWindow().setStatusBarColor(savedStatusBarColor);
        }
        AppUtils.showLogin(((SuperMainActivity) getActivity()));
        AppUtils.trackEvent(getActivity(),  "Application","Show Login","From Welcome Screen.");
      }
    });

    getStartedButton.setOnClickListener(new View.OnClickListener() {
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)@Override public void onClick(View v) {
        // Restores the saved colour, as the login button does, before sign-up takes over the
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getActivity().getWindow().setStatusBarColor(savedStatusBarColor);
        }
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setHomeFragment(navigator);
        getBaseActivity().pushFragment(signUpFragment);
        AppUtils.trackEvent(getActivity(),  "Application","Show Signup","From Welcome Screen.");
      }
    });
  }

  /**
   * Returns at once for an index outside the array or equal to the current page; with 3
   * indicators, newPage 3 fails the check 3 > 2. Otherwise it enables the new indicator, disables
   * the old one and moves currentPage. Any exception is logged, and currentPage keeps its old
   * value.
   */
  private void updateIndicator(int newPage){

    try{
      //validation
      if(newPage < 0 || newPage > this.pageIndicators.length-1 || this.currentPage == newPage){return;}

      //update current
      pageIndicators[newPage].setEnabled(true);
      pageIndicators[this.currentPage].setEnabled(false);
      this.currentPage = newPage;
    }catch(Exception e){
      e.printStackTrace();
    }

  }
}
