/*
 * Lets the user pick one of two font options in a radio group and apply it with the select button.
 * The radio listener only records the choice in selectedFont. applySelectedFont stores the choice,
 * sets the session's unicode flag, then either changes the activity's language or recreates the
 * activity, and finally saves the language in the session. Pressing select with nothing chosen
 * shakes the title instead. setLanguageCode must be called before the user can apply, since that
 * code is passed on and saved.
 */
package com.obnomex.slide.userapp.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.Layout;
import com.obnomex.slide.userapp.AppResources.anim;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;

import pasca.common.lib.helper.LoadingCompound;

/* Class : FontCheckerFragment
 * Allows the users to choose language font
 * */
public class FontCheckerFragment extends AuthFragment {

    /* UI Variables */
    private View rootView;
    private LoadingCompound loading;
    private Toolbar toolbar;
    private TextView titleView;
    private RadioGroup fontGroup;
    private AppCompatButton selectButton;
    private RadioButton unicodeButton, zawgyiButton;

    /**
     * Language code handed to the activity and stored in the session when a font is applied.
     */
    private String languageCode;
    private MeTabFragment host;
    /**
     * Null until a radio button is checked; applySelectedFont treats null as no choice.
     */
    private String selectedFont = null;

    //region Constructor
    public FontCheckerFragment() {
        // Required empty public constructor
    }
    //endregion

    //region Set Language Code
    public void setLanguageCode(String language){
        this.languageCode = language;
    }
    //endregion

    //region Set Host
    public void setHost(MeTabFragment host){
        this.host = host;
    }
    //endregion

    //region Fragment Overrides
    public void initViews(){
        //Find UI
        toolbar = (Toolbar)rootView.findViewById(Id.toolbar);
        // Back goes through the inherited backClickListener.
        AppUtils.setupToolbar(getActivity(),toolbar,backClickListener,this,false);
        loading = (LoadingCompound)rootView.findViewById(Id.ld);

        selectButton = (AppCompatButton)rootView.findViewById(Id.btnSelected);
        fontGroup = (RadioGroup)rootView.findViewById(Id.rgContainer);
        unicodeButton = (RadioButton)rootView.findViewById(Id.rbUni);
        zawgyiButton = (RadioButton)rootView.findViewById(Id.rbZg);
        titleView = (TextView)rootView.findViewById(Id.tvTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(Layout.fragment_font_checker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceViews) {
        super.onViewCreated(view, savedInstanceViews);

        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Myanamr Font Checker");

        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(RadioGroup group, int checkedId) {
                 // Any other checked id leaves selectedFont as it was.
                 if (checkedId == Id.rbUni){
                     selectedFont = "unicode";
                 }else if (checkedId == Id.rbZg){
                     selectedFont = "zawgyi";
                 }
             }
         });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelectedFont();
            }
        });
        ViewHelper.getInstance(getActivity()).applyStyle(new View[]{selectButton});
    }
    //endregion

    //region Callbacks
    private void applySelectedFont(){

        // Null means nothing is picked yet, so the else branch shakes the title as a prompt.
        if (selectedFont != null){

            UserPrefs.getInstance((Context) getActivity()).setFont(selectedFont);
            // == matches because selectedFont is only ever assigned the two string literals above,
            // and identical literals share one interned instance.
            if (selectedFont == "unicode"){
                SessionHelper.getInstance(getActivity()).setUnicodeEnabled(true);

                // When the value from a_2.b() differs from languageCode ignoring case, the
                // activity's a is called with the code; otherwise the activity is recreated.
                // Either way, the language is stored afterwards.
                if (!com.akexorcist.localizationactivity.a_2.b().equalsIgnoreCase(languageCode)){
                    getBaseActivity().a(languageCode);
                }else {
                    getBaseActivity().recreate();
                }
                SessionHelper.getInstance(getActivity()).setLanguage(languageCode);
            }else{
                // Same steps as the unicode branch, except that the flag is set to false.
                SessionHelper.getInstance(getActivity()).setUnicodeEnabled(false);

                if (!com.akexorcist.localizationactivity.a_2.b().equalsIgnoreCase(languageCode)){
                    getBaseActivity().a(languageCode);
                }else {
                    getBaseActivity().recreate();
                }
                SessionHelper.getInstance(getActivity()).setLanguage(languageCode);
            }
        }else{
            Animation shake = AnimationUtils.loadAnimation(getActivity(), anim.shake);
            titleView.startAnimation(shake);
        }
    }
    //endregion
}
