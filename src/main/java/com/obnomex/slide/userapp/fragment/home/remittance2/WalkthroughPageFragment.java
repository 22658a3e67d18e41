/*
 * Shows one walkthrough page, whose pageId is set by WalkthroughPagerAdapter before the view is
 * created. The id is stored as the root view's tag, which ParallaxPageTransformer reads, and it
 * also picks which mockup image is shown over the primary-colour background.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;

public class WalkthroughPageFragment extends AuthFragment {

    private View rootView;
    private RelativeLayout rootLayout;
    private ImageView logoImage, mockupImage, rightIconImage, leftIconImage;
    private int pageId;

    /**
     * Must be called before onCreateView, because the tag is set there. An unset id stays 0 and
     * matches no case below.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(AppResources.Layout.fragment_walkthrough, container, false);
        // The int is autoboxed to an Integer, so the transformer's (int) cast of the tag succeeds.
        rootView.setTag(pageId);

        return rootView;
    }

    private void bindViews() {

        rootLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.rlroot);
        logoImage = (ImageView) rootView.findViewById(AppResources.Id.ivLogo);
        mockupImage = (ImageView) rootView.findViewById(AppResources.Id.ivMockUp);
        rightIconImage = (ImageView) rootView.findViewById(AppResources.Id.ivIconRight);
        leftIconImage = (ImageView) rootView.findViewById(AppResources.Id.ivIconLeft);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        rootLayout.setBackgroundColor(getActivity().getResources().getColor(AppResources.ColorRes.slideprimarycolor));

        // Ids 9001 to 9005 each show a mockup image and hide the logo. Any other id leaves both
        // views as the layout defines them.
        switch (pageId) {
            case 9001:
                mockupImage.setVisibility(View.VISIBLE);
                mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas1);
                logoImage.setVisibility(View.GONE);
                break;
            case 9002:
                mockupImage.setVisibility(View.VISIBLE);
                mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas2);
                logoImage.setVisibility(View.GONE);
                break;
            case 9003:
                mockupImage.setVisibility(View.VISIBLE);
                mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas3);
                logoImage.setVisibility(View.GONE);
                break;
            case 9004:
                mockupImage.setVisibility(View.VISIBLE);
                // Flavors 1 and 6 to 12 get the fourth image. Every other flavor gets the fifth
                // image here, the same image page 9005 shows.
                if ((AppConfig.appFlavor == 1 || AppConfig.appFlavor == 6
                        || AppConfig.appFlavor == 7 || AppConfig.appFlavor == 8
                        || AppConfig.appFlavor == 11 || AppConfig.appFlavor == 12
                        || AppConfig.appFlavor == 10 || AppConfig.appFlavor == 9)) {
                    mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas4);
                } else {
                    mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas5);
                }
                logoImage.setVisibility(View.GONE);
                break;
            case 9005:
                mockupImage.setVisibility(View.VISIBLE);
                mockupImage.setImageResource(AppResources.DrawableRes.walkthrough_sendoverseas5);
                logoImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
