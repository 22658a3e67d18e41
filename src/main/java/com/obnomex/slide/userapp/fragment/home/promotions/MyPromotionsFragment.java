/*
 * Lists promotions fetched page by page from the API and lets the user submit a promo code. After
 * the views are found and listeners attached, loadPromotions posts page and limit through
 * LoadPromotionsTask, whose onPostExecute parses the body with Gson into PromotionList. Page 1
 * replaces the list and later pages append to it. Scrolling to the bottom while idle requests the
 * next page until a short page marks the end. ApplyPromoCodeTask submits a code: on status 3684 it
 * resets to page 1 and reloads, and on any other status it shows the server message. Both tasks
 * share loadingView and the page counter.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.promotion.PromotionList;
import com.obnomex.slide.userapp.model.promotion.Result;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class MyPromotionsFragment extends AuthFragment {

    private View rootView;
    private EditText promoCodeInput;
    private AppCompatButton applyButton;
    private HomeTabFragment homeListener;
    private PromotionAdapter promoAdapter;
    private LoadingCompound loadingView;
    private ListView couponList;
    private LinearLayout facebookButton;
    private TextView headerText, messageText, morePromoText;
    /**
     * Replaced by the parsed results list on page 1 and appended to on later pages;
     * PromotionAdapter keeps this same list object, so appends show after notifyDataSetChanged.
     */
    private List<Result> promotions = new ArrayList<>();

    /**
     * Last values reported by onScroll, read by onScrollStateChanged to tell whether the last row
     * is on screen.
     */
    private int visibleItemCount, firstVisibleItem;
    /**
     * Set once a later page returns fewer than 10 results, which stops scroll loads; only a page-1
     * load clears it again.
     */
    private boolean lastPageReached;

    /**
     * 1-based number of the page last requested; raised before a scroll load and lowered again
     * when that load fails.
     */
    private int page = 1;

    public void setHomeListener(HomeTabFragment homeListener) {
        this.homeListener = homeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.mypromotionsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews finds the views that setupListeners attaches
        // listeners to, and the first load needs loadingView.
        initViews();
        setupListeners();

        AppUtils.trackScreen(getActivity(),"Screen: Home");

        // The first load asks for page 1, since page starts at 1.
        loadPromotions();
    }

    public void initViews() {
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        promoCodeInput = (EditText) rootView.findViewById(AppResources.Id.etPromoCode);
        // AllCaps upper-cases typed letters, so the code sent to the server is in capitals.
        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        promoCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        promoCodeInput.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BebasNeue.otf"));
        applyButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnAdd);

        morePromoText = (TextView) rootView.findViewById(AppResources.Id.tvMorePromo);

        // The button starts disabled with the faded background; the text watcher set in
        // setupListeners enables it once the field holds non-blank text.
        applyButton.setEnabled(false);
        applyButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);

        messageText = (TextView) rootView.findViewById(AppResources.Id.tvMessage);
        headerText = (TextView) rootView.findViewById(AppResources.Id.tvHeader);

        couponList = (ListView) rootView.findViewById(AppResources.Id.lvCoupon);
        couponList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once scrolling stops at the end of the list
                if ((scrollState == SCROLL_STATE_IDLE) && (promoAdapter.getCount() <= visibleItemCount + firstVisibleItem)) {
                    // The check above passes when the last row is on screen: with 10 rows, first
                    // visible 6 and 4 visible, 10 <= 6 + 4, so page 2 is requested unless the last
                    // page was reached.
                    if (!lastPageReached) {
                        page = page + 1;
                        loadPromotions();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                firstVisibleItem = firstVisible;
                visibleItemCount = visibleCount;
            }
        });

        facebookButton = (LinearLayout) rootView.findViewById(AppResources.Id.llLike);

        // ViewHelper styling is applied only when a_2.b() equals "my", ignoring case.
        if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0) {
            ViewHelper.getInstance(getActivity()).applyStyle(applyButton, messageText, headerText, morePromoText);
        }


    }

    private void setupListeners() {

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with an empty field do nothing; otherwise the keyboard is hidden before
                // the request and the event is tracked after it starts.
                if (!AppUtils.isEmpty(promoCodeInput.getText().toString())) {
                    AppUtils.hideKeyboard(getActivity());
                    applyPromoCode();
                    AppUtils.trackEvent(getActivity(), "Promotion", "Apply Promo Code", "");
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The view intent is limited to the com.android.chrome package, and the page
                // opened depends on whether AppConfig.environment is 1.
                intent.setPackage("com.android.chrome");
                intent.setData(AppConfig.environment == 1 ? Uri.parse("http://www.facebook.com/acmeapp") : Uri.parse("https://www.facebook.com/Example-Bank-Branch-000000000000000/"));
                startActivity(intent);
                AppUtils.trackEvent(getActivity(), "Users", "Follow Acme on Facebook", "");
            }
        });

        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty here, so the button stays disabled and
                // faded.
                if (editable.toString().trim().length() > 0) {
                    applyButton.setEnabled(true);
                    applyButton.setBackgroundResource(AppResources.ColorRes.slide_primary_color);
                } else {
                    applyButton.setEnabled(false);
                    applyButton.setBackgroundResource(AppResources.ColorRes.pink_transparent20);
                }
            }
        });

        promoCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener()

        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // DONE always hides the keyboard and consumes the action, even with nothing to
                // apply; any other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());
                    if (!AppUtils.isEmpty(promoCodeInput.getText().toString())) {
                        applyPromoCode();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void loadPromotions() {
        LoadPromotionsTask loadPromotionsTask = new LoadPromotionsTask();
        loadPromotionsTask.setUrl(getApiManager().getPromotionListUrl(), getBaseActivity());
        loadPromotionsTask.setMethod("post");
        loadPromotionsTask.setContext(getActivity());
        loadPromotionsTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        // Asks for 10 results per page; onPostExecute treats fewer than 10 as the last page, so
        // both numbers must change together.
        loadPromotionsTask.addParam("page", page);
        loadPromotionsTask.addParam("limit", 10);
        loadPromotionsTask.start();
    }


    private class LoadPromotionsTask extends ApiTask {
        @Override
        protected void onPreExecute() {
            // The loading view is shown for the request and hidden first thing in onPostExecute,
            // before any parsing.
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            loadingView.hideLoading();

            try {
                if (apiResponse != null) {
                    Gson gson = new GsonBuilder().create();
                    PromotionList resEvent = gson.fromJson(apiResponse.body, PromotionList.class);
                    // Only status 3684 is treated as a usable list; any other status goes to the
                    // else branch below.
                    if (resEvent.getStatusCode() == 3684) {
                        couponList.setVisibility(View.VISIBLE);
                        // Page 1 replaces the data and always clears lastPageReached, whatever its
                        // size; later pages append, and e.g. 7 results on page 3 set
                        // lastPageReached and stop further loads.
                        if (page == 1) {
                            promotions.clear();
                            promotions = resEvent.getResults();
                            lastPageReached = false;
                        } else {
                            promotions.addAll(resEvent.getResults());

                            if (resEvent.getResults().size() < 10) {
                                lastPageReached = true;
                            }else{
                                lastPageReached = false;
                            }
                        }

                        // A new adapter is built only for page 1, because promotions now points at
                        // a new list; later pages change that same list, so a refresh is enough.
                        if (page == 1) {
                            promoAdapter = new PromotionAdapter(getActivity(), promotions, AppResources.Layout.promotion_item);
                            couponList.setAdapter(promoAdapter);
                        } else {
                            promoAdapter.notifyDataSetChanged();
                        }

                        // The header shows only when at least one promotion is loaded.
                        if (promotions != null && promotions.size() != 0) {
                            headerText.setVisibility(View.VISIBLE);
                        } else {
                            headerText.setVisibility(View.GONE);
                        }
                    } else {
                        // Stepping page back lets the next scroll to the bottom request the same
                        // page again, e.g. a failed page 3 leaves page at 2, so the retry asks for
                        // 3 again; if nothing has loaded yet, the list loses its adapter.
                        if (page > 1) {
                            page = page - 1;
                        }
                        if (promotions.isEmpty()) {
                            couponList.setAdapter(null);
                        }
                    }

                } else if (page > 1) {
                    // A null response also steps the page back so the same page is retried.
                    page = page - 1;
                }
            } catch (Exception ex) {
                // Parse or view errors are only printed, and page is left as it is.
                ex.printStackTrace();

            }
        }
    }

    private void applyPromoCode() {
        ApplyPromoCodeTask applyPromoCodeTask = new ApplyPromoCodeTask();
        applyPromoCodeTask.setUrl(getApiManager().getApplyPromoCodeUrl(), getBaseActivity());
        applyPromoCodeTask.setMethod("post");
        applyPromoCodeTask.setContext(getActivity());
        // The code is trimmed before sending, so surrounding spaces never reach the server.
        applyPromoCodeTask.addParam("promo_code", promoCodeInput.getText().toString().trim());
        applyPromoCodeTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        applyPromoCodeTask.start();
    }


    private class ApplyPromoCodeTask extends ApiTask {

        @Override
        protected void onPreExecute() {
            loadingView.showLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            loadingView.hideLoading();

            try {
                if (apiResponse != null) {
                    Gson gson = new GsonBuilder().create();
                    PromotionList resEvent = gson.fromJson(apiResponse.body, PromotionList.class);
                    // On status 3684 the message is hidden and the list reloads from page 1; any
                    // other status shows the server's message text.
                    if (resEvent.getStatusCode() == 3684) {
                        messageText.setVisibility(View.GONE);
                        page = 1;
                        loadPromotions();
                    } else {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(resEvent.getMessage());
                    }

                }

            } catch (Exception ex) {

            }

        }

    }
}
