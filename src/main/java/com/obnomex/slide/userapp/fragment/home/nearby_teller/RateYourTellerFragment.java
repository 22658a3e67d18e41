/*
 * Lets the user rate someone with a star bar, pick feedback phrases that depend on the star value,
 * add free text, and post it all to the server. A rating change refills the option labels from one
 * of three message sets and clears every pick. Tapping a label toggles its flag in selectedFlags,
 * which shares its indexes with optionViews. On Done, the picked label texts and the remark text
 * are joined into one remark and sent with the rating and the profile id from the launching
 * intent. The screen closes only when the parsed reply carries one specific status code.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.nearbyteller.RateUser;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

public class RateYourTellerFragment extends Activity implements View.OnClickListener {

    private int layoutId = AppResources.Layout.nearbyteller_fragment_rate_your_teller;

    private Toolbar toolbar;

    private RatingBar ratingBar;

    private TextView tellerName, optionOne, optionTwo, optionThree, optionFour;

    private ImageView userPhoto;

    private Button doneButton;

    private LoadingCompound loading;

    private ClearableEditText remarks;

    private String userProfileId;

    /**
     * One flag per option label, 1 when picked and 0 otherwise; index i always refers to
     * optionViews[i].
     */
    private int[] selectedFlags = new int[4];

    private TextView[] optionViews = new TextView[4];

    /**
     * Stays -1 until the first rating callback, so that first callback always refreshes the
     * labels; -1 is also what gets sent if Done is tapped before any rating.
     */
    private int currentRating = -1;

    /**
     * Each message set has three entries, so showMessages only touches labels 0 to 2 and never
     * changes the fourth label's text or visibility.
     */
    private final int[] badRatingMessages = new int[]{
            AppResources.StringRes.bad_service,
            AppResources.StringRes.late,
            AppResources.StringRes.slow_response
    };

    /**
     * The 0 entry hides the third label for a three-star rating.
     */
    private final int[] averageRatingMessages = new int[]{
            AppResources.StringRes.average_service,
            AppResources.StringRes.average_response,
            0
    };

    private final int[] goodRatingMessages = new int[]{
            AppResources.StringRes.good_servicce,
            AppResources.StringRes.on_time,
            AppResources.StringRes.fast_response
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // getStringExtra gives null when the extra is absent, and that value is passed on to the
        // request unchanged.
        userProfileId = getIntent().getStringExtra("user_profile_id");

        // initViews has to run first because setListeners attaches listeners to the fields it
        // fills.
        initViews();
        setListeners();
    }

    /**
     * Walks the given array by index: a nonzero id shows its label with that text, and a 0 hides
     * the label and empties it; for averageRatingMessages, labels 0 and 1 are shown and label 2 is
     * hidden.
     */
    private void showMessages(int[] messageStringIds) {
        for (int i = 0; i < messageStringIds.length; i++) {
            if (messageStringIds[i] != 0) {
                optionViews[i].setVisibility(View.VISIBLE);
                optionViews[i].setText(messageStringIds[i]);
            }
            else {
                optionViews[i].setVisibility(View.INVISIBLE);
                optionViews[i].setText("");
            }
        }
    }

    /**
     * isSelected holds the state from before the flip, so a picked label turns black with flag 0
     * and an unpicked one turns pink with flag 1.
     */
    private void toggleOption(View v, int index) {
        boolean isSelected = v.isSelected();
        v.setSelected(!isSelected);
        if (isSelected) {
            ((TextView)v).setTextColor(getResources().getColor(AppResources.ColorRes.Black));
            selectedFlags[index] = 0;
        }
        else {
            ((TextView)v).setTextColor(getResources().getColor(AppResources.ColorRes.pink));
            selectedFlags[index] = 1;
        }
    }

    /**
     * Empty hook run just before finish, both on back navigation and after a successful submit.
     */
    public void onBeforeFinish(){}

    private void initViews() {
        toolbar = (Toolbar) findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBeforeFinish();

                finish();
            }
        });


        ratingBar = (RatingBar) findViewById(AppResources.Id.ratingbar);
        tellerName = (TextView) findViewById(AppResources.Id.tv_teller_name);
        userPhoto = (ImageView) findViewById(AppResources.Id.user_photo);
        doneButton = (Button) findViewById(AppResources.Id.btn_done);
        remarks = (ClearableEditText) findViewById(AppResources.Id.etRemarks);

        loading = (LoadingCompound) findViewById(AppResources.Id.ld);

        optionOne = (TextView) findViewById(AppResources.Id.tv_one);
        optionTwo = (TextView) findViewById(AppResources.Id.tv_two);
        optionThree = (TextView) findViewById(AppResources.Id.tv_three);
        optionFour = (TextView) findViewById(AppResources.Id.tv_four);

        // This order fixes the index mapping that selectedFlags, showMessages and the toggle
        // indexes in onClick all rely on.
        optionViews[0] = optionOne;
        optionViews[1] = optionTwo;
        optionViews[2] = optionThree;
        optionViews[3] = optionFour;
    }

    private void setListeners() {
        ratingBar.setOnRatingChangeListener(new RatingBar.a_2() {
            @Override
            public void a(int rating) {

                // So that lazy clicking won't affect the variables below
                if (currentRating != rating) {

                    // Ratings up to 2 use the bad set, exactly 3 the average set, and 4 or more
                    // the good set; for example, 4 stars fill the labels from goodRatingMessages.
                    if (rating <= 2) {
                        showMessages(badRatingMessages);
                    }
                    else if (rating == 3) {
                        showMessages(averageRatingMessages);
                    }
                    else if (rating >= 4) {
                        showMessages(goodRatingMessages);
                    }

                    // Clears all picks so that a choice made under the old message set is not
                    // submitted with the new label texts.
                    for (int i = 0; i < selectedFlags.length; i++) {
                        selectedFlags[i] = 0;

                        optionViews[i].setSelected(false);
                        optionViews[i].setTextColor(getResources().getColor(AppResources.ColorRes.Black));
                    }

                    currentRating = rating;
                }

            }
        });

        doneButton.setOnClickListener(this);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Done submits, and each option label toggles at its fixed index from 0 to 3.
        if (id == AppResources.Id.btn_done) {
            submitRating();
        }

        else if (id == AppResources.Id.tv_one) {
            toggleOption(v, 0);
        }

        else if (id == AppResources.Id.tv_two) {
            toggleOption(v, 1);
        }

        else if (id == AppResources.Id.tv_three) {
            toggleOption(v, 2);
        }

        else if (id == AppResources.Id.tv_four) {
            toggleOption(v, 3);
        }


    }

    private void submitRating() {

        SubmitRateTask task = new SubmitRateTask();
        task.setUrl(ApiClient.getInstance(this).getRateUserUrl(), (OkHttpProvider) null);
        task.setMethod("post");
        task.addParam("user_profile_id", userProfileId);
        task.addParam("rate", currentRating);

        // Each picked label's current text is appended with a trailing dot, then the remark text;
        // labels 0 and 2 reading "A" and "B" with remark "ok" give "A.B.ok".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                buffer.append(optionViews[i].getText().toString() + ".");
            }
        }
        buffer.append(remarks.getText().toString());

        task.addParam("remark", buffer.toString());
        task.setContext(this);
        task.setHeaders(AppUtils.getHeaders((Context) this));
        task.setTimeout(120);

        task.start();

    }

    private class SubmitRateTask extends ApiTask {

        @Override
        protected void onStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {
            // Hidden before any other check, so the indicator also goes away when the response is
            // null or its status does not match.
            loading.hideLoading();

            if (apiResponse != null) {
                Gson gson = new GsonBuilder().create();

                AppUtils.log(RateYourTellerFragment.this, "rate your teller : " + apiResponse.body);

                // When the status code differs, the screen stays open and keeps the user's rating,
                // picks and remark.
                RateUser rateResult = gson.fromJson(apiResponse.body, RateUser.class);

                if (rateResult.getStatus_code() == 13028) {
                    onBeforeFinish();
                    finish();
                }
            }
        }
    }
}
