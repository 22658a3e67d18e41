/*
 * Drives a remittance comparison screen: the user picks source and destination currencies, types
 * either the amount to send or the amount to receive, may filter by collection method and delivery
 * time, and gets a sortable list of provider payment modes. When no configuration is held yet,
 * setup is a chain of server calls (user profile, then collection options and companies, then the
 * service list) that ends in building the currency spinners. A search posts the currencies and
 * filters as a configuration request, and its response becomes the list. The direction, both
 * amounts, the list indices and the filter object are shared fields that savePreferences stores in
 * the session.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemitStatusFragment2;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedRecyclerView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.FilterMultiRemit;
import com.obnomex.slide.userapp.model.MultiRemcoPreferences;
import com.obnomex.slide.userapp.model.collection_option.Attribute;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.collection_option.DeliveryTime;
import com.obnomex.slide.userapp.model.collection_option.PaymentModeGroup;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.deliverymode.DeliveryModeList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.multi_remittance.FilterOption;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittance_service_v2.RemittanceServiceV2;
import com.obnomex.slide.userapp.model.remittance_service_v2.Result_;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.userprofilelist.UserProfileList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import me.grantland.widget.AutofitHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Hosted inside homeTabFragment, which receives every screen opened from here through
 * pushChildFragment; each push in this class also sets navigatedAway so the delayed focus tasks in
 * loadCurrencyLists skip their work. Network work goes through the inner ApiTask callbacks started
 * by loadData, and local work goes through AsyncTask instances whose work step runs off the main
 * thread while finish runs on it.
 */
public class MultiRemitLandingFragment extends AuthFragment {

	// CHAT RELATED
	public boolean fromChat = false;
	/**
	 * Receives every child screen pushed from here and is popped on back; navigation and
	 * onVerificationSkipped dereference it without a null check, so it has to be set before any of
	 * them run.
	 */
	private HomeTabFragment homeTabFragment;
	/**
	 * Logged-in user whose status string decides whether the profile is fetched again on entry and
	 * whether a chosen mode goes to verification first; ProfileCallback replaces it with the
	 * session copy carrying the refreshed status.
	 */
	private NewUserLogin userLogin;

	/**
	 * Restored from the stored preferences in onViewCreated; its currency codes, group code,
	 * delivery time, provider ids and payment attributes become request parameters in loadData,
	 * and the collection-method listener inserts and removes entries in its filter option list.
	 */
	private FilterMultiRemit filterMultiRemit; // what is selected
	/**
	 * Either injected through the setter or filled by ServiceListCallback; its from and to
	 * currency-code pairs are the source of the selectable currencies, and loadCashOutModes looks
	 * up the matching service id in it.
	 */
	private RemittanceServiceV2 remittanceService; // remittance services
	/**
	 * Built anew by each loadCashOutModes run over the filtered mode list; proceedToCashOut,
	 * openSelectRecipient and recalculate index into its payment modes with selectedModeIndex or
	 * expandedIndex and read it without a null check.
	 */
	private RemittancePartnerAdapter partnerAdapter;
	/**
	 * Session snapshot read at startup; the generic delayed focus task in loadCurrencyLists checks
	 * its saved source amount to choose between focusing the amount field and opening the
	 * destination list.
	 */
	private MultiRemcoPreferences preferences;

	/**
	 * Combined country-currency codes copied from the selected list entries by performSearch; the
	 * configuration request is sent only when both are non-null, so nothing is requested before
	 * the first search has run.
	 */
	private String fromCurrencyCode;
	private String toCurrencyCode;
	/**
	 * Currency code of the selected source entry, set in loadCurrencyLists; loadCashOutModes
	 * compares it with each service's from-country code when choosing the transaction id to save.
	 */
	private String fromCurrency;
	private String toCurrency;
	/**
	 * Amount text with thousands commas removed, e.g. "1,250.50" becomes "1250.50"; recalculate
	 * parses it and the adapter receives the parsed value, and while pendingReload is set
	 * recalculate keeps the previous text instead of reading the field.
	 */
	private String fromAmountText;
	private String toAmountText;
	private String selectedColMode;
	private String selectedDeliveryTime;

	/**
	 * Temporary set used only to drop repeated source codes; its iteration order is unspecified,
	 * which is why fromCurrencyList is sorted afterwards.
	 */
	private Set<String> currencySet;
	/**
	 * Distinct source codes of the service list; loadCurrencyLists appends to it and then replaces
	 * it with the deduplicated set, so repeated loads do not make it grow.
	 */
	private ArrayList<String> fromCodes = new ArrayList<String>();
	private ArrayList<String> toCodes = new ArrayList<String>();
	/**
	 * Short and long spinner adapters over the same lists; the long ones get
	 * setShowCodeOnly(false) and their spinners carry the real selection listeners, while the
	 * short spinners forward touches to them.
	 */
	private CountryCurrencyAdapter fromCountryAdapter;
	private CountryCurrencyAdapter toCountryAdapter;
	private CountryCurrencyAdapter fromCountryLongAdapter;
	private CountryCurrencyAdapter toCountryLongAdapter;
	private PaymentModeList paymentModeList;
	/**
	 * Session copies read in the startup background task; the currency list turns a combined code
	 * into an entry, and the country list supplies that entry's country name and flag URL.
	 */
	private CountryCurrency countryCurrencies;
	private CountryList countryList;
	private EwalletBalance ewalletBalance;
	private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
	/**
	 * Entries for the selected source and destination; they are used to round and format amounts,
	 * to show limits in the source currency and to pick bank options for the destination country.
	 */
	private com.obnomex.slide.userapp.model.countrycurrency.Result fromCountryCurrency;
	private com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency;
	/**
	 * Null until the first configuration response; while it is null the startup finish starts the
	 * profile chain and the finish of loadCurrencyLists does not build the result list.
	 */
	private RemittanceConfigV2 remittanceConfig;
	/**
	 * Set by RemittanceCompanyCallback, or taken from the session copy when
	 * CollectionOptionsCallback finds it still null; its results decide which modes survive
	 * filtering and which companies are marked verified.
	 */
	private RemittanceCompany remittanceCompany;
	/**
	 * Collection options whose payment mode groups and delivery times fill the two dropdowns;
	 * dropdown positions map to these lists shifted by one because of the leading "All" entry.
	 */
	private CollectionOptions collectionOptions;
	private UserProfileList userProfileList;
	private ProfileItem profileItem;


	/**
	 * First entry of the latest delivery-mode response; showDeliveryInfoDialog reads its fee and
	 * average delivery time, and openSelectRecipient hands it on when it is set.
	 */
	private com.obnomex.slide.userapp.model.deliverymode.Result deliveryModeResult;
	/**
	 * Bank picker row, made visible only when the collection method "Bank Transfer" is chosen.
	 */
	private LinearLayout bankLayout;

	public void setHomeTabFragment(HomeTabFragment homeTabFragment) {
		this.homeTabFragment = homeTabFragment;
	}

	public void setUserLogin(NewUserLogin userLogin) {
		this.userLogin = userLogin;
	}

	/**
	 * Returns the live filter object, the same instance the dropdown listeners change and
	 * savePreferences stores, not a copy.
	 */
	public FilterMultiRemit getFilterMultiRemit() {
		return filterMultiRemit;
	}

	public void setRemittanceService(RemittanceServiceV2 remittanceService) {
		this.remittanceService = remittanceService;
	}

	public void setFromChat(boolean fromChat) {
		this.fromChat = fromChat;
	}

	/**
	 * Inflated in onCreateView; bindViews looks up every view from it and so must not run before
	 * inflation.
	 */
	private View rootView;
	private WaveSwipeRefreshLayout swipeRefresh;
	private LoadingCompound loadingView;
	private Toolbar toolbar;
	private TextView statusText;
	private TextView resultText;
	private TextView resultText2;
	private TextView sortedText;
	/**
	 * Amount fields; onVerificationSkipped sets both to null, and the delayed runnables check
	 * fromAmountEdit for null before use because they may fire after that.
	 */
	private EditText fromAmountEdit;
	private EditText toAmountEdit;

	/**
	 * Each short spinner forwards a touch to its long twin, and the long spinner's selection
	 * listener writes the chosen position back to the short one, so both show the same index.
	 */
	private Spinner fromCurrencySpinner;
	private Spinner fromCurrencyLongSpinner;
	private Spinner toCurrencySpinner;
	private Spinner toCurrencyLongSpinner;
	/**
	 * Read-only dropdowns: touchListener opens their list on touch, and their item listeners turn
	 * a pick into filter fields and saved indices.
	 */
	private ClearableAutoCompleteTextViewAsDropDown colModeDropdown;
	private ClearableAutoCompleteTextViewAsDropDown deliveryTimeDropdown;
	private ClearableEditText bankEdit;
	private ExpandedRecyclerView recyclerView;
	private LinearLayout listContainer;
	private LinearLayout section1;
	private LinearLayout section2;
	private LinearLayout filterLayout;
	private LinearLayout searchLayout;
	private LinearLayout fromAmountLayout;
	private LinearLayout toAmountLayout;
	private ScrollView scrollView;

	private AppCompatButton searchButton;

	/**
	 * Request kinds dispatched by loadData; each one picks the endpoint, HTTP method and callback
	 * class.
	 */
	private final int requestServiceList = 101;
	private final int requestRemittanceConfig = 102;
	private final int requestRemittanceCompany = 103;
	private final int requestCollectionOptions = 104;
	private final int requestUserProfile = 105;
	private final int requestDeliveryMode = 106;
	private final int requestProfile = 107;

	/**
	 * View tags read back by the focus and click listeners; those listeners cast getTag() to
	 * Integer and switch on it, so every view given one of them needs an Integer tag first.
	 */
	private final int fromAmountTag = 10011;
	private final int toAmountTag = 10022;
	private final int statusTag = 220011;
	private final int bankTag = 330011;
	private final int extraTag = 440022;
	private final int filterTag = 998800;

	/**
	 * Tags that let the single touchListener tell the collection-method dropdown from the
	 * delivery-time dropdown.
	 */
	private final int colModeTouchTag = 20001;
	private final int deliveryTimeTouchTag = 20002;

	/**
	 * When true, the next recalculate consumes it and requests the configuration again instead of
	 * reading the amount text; startup sets it before loadCurrencyLists, and that method's finish
	 * clears it if it is still set.
	 */
	public boolean pendingReload = false;
	/**
	 * Blocks the generic delayed auto-focus in loadCurrencyLists finish and in the destination
	 * spinner listener; startup sets it when a configuration is already held, and appType 3 sets
	 * it after scheduling its own focus.
	 */
	public boolean focusHandled = false;
	/**
	 * Set by every push of another screen; the delayed focus tasks in loadCurrencyLists skip their
	 * work while it is set, and loadCashOutModes uses it to restore the previously expanded row.
	 */
	public boolean navigatedAway = false;
	/**
	 * When set, loadCurrencyLists finish runs performSearch instead of building the list, and
	 * loadCashOutModes clears it and skips re-expanding the previous row.
	 */
	public boolean pendingSearch = false;

	// HIDE AND SHOW OPTION
	public boolean payAtStoreEnabled = true;
	/**
	 * Both flags are derived at startup from the stored filter options of typeFilter 4, and when
	 * both would be off they are both turned on again; together they decide when loadCashOutModes
	 * records that a home-collection mode is present.
	 */
	public boolean homePickupEnabled = true;

	// LIST
	private ArrayList<String> colModeNames;
	/**
	 * Dropdown texts with "All" at index 0; for a real entry at position p the backing object sits
	 * at p - 1 in paymentModeGroups or deliveryTimes.
	 */
	private ArrayList<String> deliveryTimeNames;
	/**
	 * Source entries sorted by country name; fromCurrencyIndex and the source spinners index into
	 * this list, and toCurrencyList is rebuilt for the selected entry whenever the source changes.
	 */
	private ArrayList<com.obnomex.slide.userapp.model.countrycurrency.Result> fromCurrencyList = new ArrayList<com.obnomex.slide.userapp.model.countrycurrency.Result>();
	private ArrayList<com.obnomex.slide.userapp.model.countrycurrency.Result> toCurrencyList = new ArrayList<com.obnomex.slide.userapp.model.countrycurrency.Result>();
	/**
	 * Groups in the same order as colModeNames minus the leading "All"; the restore loop in
	 * populateDropdowns reads codes from it by position.
	 */
	private ArrayList<PaymentModeGroup> paymentModeGroups;
	private ArrayList<DeliveryTime> deliveryTimes;
	/**
	 * Null until the first list is built; the currency listeners use that null state to show the
	 * entry section again, and a non-null value at the start of loadCashOutModes marks that a list
	 * existed before.
	 */
	private ArrayList<CashOutPaymentMode> cashOutModes;

	// TAGS
	private final int sortRecommended = 0;
	/**
	 * sortMode holds one of these; the adapter is called with 103 for recommended, 101 for best
	 * value and 102 for delivery time, both in loadCashOutModes and in the sort dialog.
	 */
	private final int sortBestValue = 1;
	private final int sortDeliveryTime = 2;

	private final int layoutRes = R.layout.fragment_multi_remit_landing;
	private final int sortingDialogLayout = R.layout.multiremco_sorting_dialog;
	private final int homeCollectionDialogLayout = R.layout.homecollection_info_dialog;
	private final int verificationDialogLayout = R.layout.verification_membership_remittance;
	private final int payAtStoreLayout = R.layout.payatstore_dialog;
	private final int listItemLayout = android.R.layout.simple_list_item_1;
	private final int loadingTextId = R.string.loading_the_best_rates;
	private final int enterAmountTextId = R.string.please_enter_the_amount;
	private final int showErrorTextId = R.string.show_error;
	private final int noServicesTextId = R.string.no_remittance_services_found;
	private final int sortByTextId = R.string.sort_by;
	private final int deliveryTimeTextId = R.string.delivery_time;
	private final int bestValueTextId = R.string.best_value;
	private final int searchFoundTextId = R.string.search_remittance_services_found;
	private final int selectBankTextId = R.string.select_bank_optional;
	private final int sortByNoSpaceTextId = R.string.sort_by_no_space;
	private final int lowestHighestTextId = R.string.lowest_highest_value;
	private final int recommendedTextId = R.string.recommended;
	private final int shortestLongestTextId = R.string.shortest_to_longest_delivery_time;
	private final int scheduleDateTextId = R.string.schedule_date_new_line;
	private final int closeTextId = R.string.close;
	private final int cancelTextId = R.string.cancel;
	private final int viewStoresTextId = R.string.view_stores;
	private final int proceedOrderTextId = R.string.proceed_to_order;
	private final int kindlyProceedTextId = R.string.kindly_proceed_to_SIR_stores_to_send_money_overseas;

	private LinearLayout optionsLayout;
	private LinearLayout rootLayout;

	/**
	 * Toolbar back action; it takes the same exit path as onVerificationSkipped.
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			onVerificationSkipped();
		}
	};
	/**
	 * Leaves this screen. Opened from chat, it broadcasts the chat-list action, pops itself and
	 * refreshes the home screen one second later; otherwise it drops the amount fields and pops.
	 */
	@Override
	public void onVerificationSkipped() {
		if (fromChat) {
			Intent intent = new Intent("GO_TO_CHAT_LIST_TRIGGERED");
			this.homeTabFragment.getActivity().sendBroadcast(intent);
			homeTabFragment.popChildFragment();

			// The refresh is posted with a 1000 ms delay, so it runs after the pop call has
			// returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					getBaseActivity().refreshHomeFragment();
				}
			}, 1000);
		}
		else {
			// Nulling the fields lets pending delayed runnables that check fromAmountEdit for null
			// skip their work after the pop.
			fromAmountEdit = null;
			toAmountEdit = null;
			homeTabFragment.popChildFragment();

		}

	}
	/**
	 * Returning true consumes the done action after starting a search; any other action returns
	 * false and keeps its default handling.
	 */
	TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() { // Captures keyboard done action
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				performSearch();
				return true;
			}
			return false;
		}
	};

	View.OnKeyListener keyListener = new View.OnKeyListener() { // Captures enter key
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN of Enter starts a search, so one key press triggers one search
			// rather than one for the down and one for the up event.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
				performSearch();
				return true;
			}
			return false;
		}
	};
	/**
	 * Starts a search: with at least one amount present it puts the result texts into a loading
	 * state, copies the selected currency codes into the filter and requests the configuration,
	 * whose callback then builds the list or shows the empty state. The keyboard is hidden first
	 * in every case.
	 */
	public void performSearch() {
		AppUtils.hideKeyboard(getActivity());
		// Both fields empty: only a message is shown and nothing is requested.
		if (AppUtils.isEmptyText(fromAmountEdit) && AppUtils.isEmptyText(toAmountEdit)) {
			AppUtils.showMessage(getActivity(),getString(enterAmountTextId));
		}
		else {


			try {
				resultText.setText(loadingTextId);
				resultText.setVisibility(View.VISIBLE);
				resultText2.setVisibility(View.GONE);
				sortedText.setText("");
				sortingText.setVisibility(View.GONE);
				// Throws IndexOutOfBoundsException while a currency list is empty or the index is
				// beyond its end; the catch below then skips the request, and the loading text set
				// above stays shown.
				fromCurrencyCode = fromCurrencyList.get(fromCurrencyIndex).getCode();
				toCurrencyCode = toCurrencyList.get(toCurrencyIndex).getCode();
				// LOAD ALL DATA
				filterMultiRemit.setFrom_country_currency_code(fromCurrencyCode);
				filterMultiRemit.setTo_country_currency_code(toCurrencyCode);
				loadData(requestRemittanceConfig);

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reacts to focus changes of the two amount fields and the bank field, chosen by the view tag.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch ((Integer) v.getTag()) {
			case fromAmountTag:
				if (hasFocus) {
					try {
						// When the source field gains focus after the destination field was
						// driving, the destination text and value are reset to zero before the
						// source takes over.
						if (!direction.equalsIgnoreCase("from")) {
							toAmountEdit.setText("");
							toAmount = 0.0;
						}
						// x % 1 == 0 detects a whole number, which is shown without decimals:
						// 250.0 becomes "250", while 250.5 goes through formatAmount with two
						// decimals.
						if ( fromAmount  % 1 == 0) {
							fromAmountEdit.setText(String.valueOf((int) fromAmount));
						}
						else {
							try {
								fromAmountEdit.setText(AppUtils.formatAmount(fromCountryCurrency,fromAmount, 2, true));
							}
							catch (NumberFormatException e) {
								fromAmountEdit.setText(String.valueOf(fromAmount));
							}
						}

						fromAmountEdit.setSelection( fromAmountEdit.getText().length() );

						// A zero amount shows an empty field rather than "0".
						if ( fromAmount  == 0 ) {
							fromAmountEdit.setText("");
						}
						// Marks the source field as driving: recalculate, pull to refresh and the
						// currency listeners now derive the destination amount from it.
						direction = "from";
						AppUtils.toggleKeyboard(getActivity(), fromAmountEdit);
						fromAmountEdit.setCursorVisible(true);
						// Both fields end empty and the result adapter is detached, so focusing an
						// amount field starts a new entry; the previous values stay in fromAmount
						// and toAmount until recalculate runs.
						fromAmountEdit.setText("");
						toAmountEdit.setText("");
						recyclerView.setAdapter(null);
						// CHANGE BG COLOR
						fromAmountLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.slide_primary_color));
						fromHeaderAmount.setTextColor( ContextCompat.getColor(getActivity(), R.color.white ));
						fromAmountEdit.setTextColor( ContextCompat.getColor(getActivity(), R.color.white ));
						setCursorColor( fromAmountEdit, ContextCompat.getColor(getActivity(), R.color.white ));

						toAmountLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						toHeaderAmount.setTextColor( ContextCompat.getColor(getActivity(), R.color.Gray) );
						toAmountEdit.setTextColor( ContextCompat.getColor(getActivity(), R.color.Black) );
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case toAmountTag:
				if (hasFocus) {
					try {
						// Mirror of the source case: when the source was driving, its text and
						// value are reset to zero before the destination takes over.
						if (!direction.equalsIgnoreCase("to")) {
							fromAmountEdit.setText("");
							fromAmount = 0.0;
						}
						if ( toAmount % 1 == 0) {
							toAmountEdit.setText(String.valueOf((int) toAmount));
						}
						else {
							try {
								toAmountEdit.setText(AppUtils.formatAmount(toCountryCurrency,toAmount, 2, true));

							}
							catch (Exception e ) {
								toAmountEdit.setText(String.valueOf(toAmount));
							}
						}

						toAmountEdit.setSelection(toAmountEdit.getText().length());
						if ( toAmount == 0 ) {
							toAmountEdit.setText("");
						}

						// Marks the destination field as driving, so the source amount is now
						// derived by dividing by the display rate.
						direction = "to";
						AppUtils.toggleKeyboard(getActivity(), toAmountEdit);
						toAmountEdit.setCursorVisible(true);
						fromAmountEdit.setText("");
						toAmountEdit.setText("");
						recyclerView.setAdapter(null);
						// CHANGE BG COLOR
						fromAmountLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						fromHeaderAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
						fromAmountEdit.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));


						toAmountLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.slide_primary_color));
						toHeaderAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
						toAmountEdit.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
						setCursorColor( toAmountEdit, ContextCompat.getColor(getActivity(), R.color.white));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// The bank field uses its placeholder text as a hint: on focus the text is cleared if
			// it equals the placeholder, and on blur an empty field gets the placeholder back.
			case bankTag:
				if (hasFocus) {
					if ( !AppUtils.isEmpty(bankEdit.getText().toString())) {
						if (bankEdit.getText().toString().equalsIgnoreCase( getString(selectBankTextId)) ) {
							bankEdit.setText("");
						}
					}
				}
				else {
					if ( AppUtils.isEmpty(bankEdit.getText().toString())) {
						bankEdit.setText(getString(selectBankTextId));
					}
				}
				break;
			default:
				break;
			}
		}
	};
	// CHANGE CURSOR COLOR
	public static void setCursorColor(EditText editText, int color) {
		// Recolours the text cursor through reflection on private TextView and editor fields: the
		// cursor drawable resource is loaded, tinted with SRC_IN so only its shape is kept, and
		// stored as a two-element array on the editor. Any failure, such as a field missing on the
		// running platform, is swallowed and the cursor keeps its default colour.
		try {


			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);

			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);

			Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			Drawable[] drawables = {drawable, drawable};

			Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
			fCursorDrawable.setAccessible(true);
			fCursorDrawable.set(editor, drawables);
		}
		catch (Exception e) {  }
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
			case statusTag:
				showRemitStatus(false);
				break;
			case filterTag:
				openFilter();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the list of whichever dropdown was touched; returning true consumes the event so the
	 * view's own touch handling does not run, and the list is prepared and shown again for each
	 * touch event received.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			boolean result = false;
			switch ((Integer) view.getTag()) {
			case colModeTouchTag:
				colModeDropdown.prepareDropDown();
				colModeDropdown.showDropDown(); // OPEN UP DROPDOWN
				result = true;
				break;
			case deliveryTimeTouchTag:
				deliveryTimeDropdown.prepareDropDown();
				deliveryTimeDropdown.showDropDown(); // OPEN UP DROPDOWN
				result = true;
				break;
			default:
				break;
			}
			return result;
		}
	};

	/**
	 * Looks up every view from rootView, sets their first visibility state and wires the refresh
	 * gesture and both sort labels; it must run after onCreateView has inflated rootView.
	 */
	private void bindViews() {
		swipeRefresh = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.waveSwipeRefreshLayout);
		swipeRefresh.setWaveARGBColor(255, 255, 255, 255);
		// Pull to refresh clears the derived amount, the one the user did not type, and runs the
		// search again.
		swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (direction.equalsIgnoreCase("from")) {
					toAmountEdit.setText("");
					toAmount = 0;
				}
				else {
					fromAmountEdit.setText("");
					fromAmount = 0;
				}
				performSearch(); AppUtils.hideKeyboard(getActivity());
			}
		});

		this.loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

		this.toolbar = (android.support.v7.widget.Toolbar)rootView.findViewById(R.id.toolbar);
		this.statusText = (TextView) rootView.findViewById(R.id.tvStatus);
		this.resultText = (TextView) rootView.findViewById(R.id.tvResult);
		// AutofitHelper shrinks the text size so long values stay inside the view width.
		AutofitHelper.create(resultText);
		this.resultText2 = (TextView) rootView.findViewById(R.id.tvResult2);
		this.sortedText = (TextView) rootView.findViewById(R.id.tvSorted);
		sortedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSortDialog();
			}
		});
		this.sortingText = (TextView) rootView.findViewById(R.id.tvSorting);
		sortingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSortDialog();
			}
		});
		this.fromAmountEdit = (EditText) rootView.findViewById(R.id.edtFromAmount);
		AutofitHelper.create(fromAmountEdit);
		fromAmountEdit.setCursorVisible(true);
		this.toAmountEdit = (EditText) rootView.findViewById(R.id.edtToAmount);
		AutofitHelper.create(toAmountEdit);
		this.fromCurrencySpinner = (Spinner) rootView.findViewById(R.id.spFromCurrency);
		fromCurrencyLongSpinner = (Spinner)rootView.findViewById(R.id.spFromCurrencyLong);
		fromCurrencySpinner.getBackground().setColorFilter(getResources().getColor(R.color.slide_primary_color), PorterDuff.Mode.SRC_ATOP);
		this.toCurrencySpinner = (Spinner) rootView.findViewById(R.id.spToCurrency);
		toCurrencyLongSpinner = (Spinner)rootView.findViewById(R.id.spToCurrencyLong);
		toCurrencySpinner.getBackground().setColorFilter(getResources().getColor(R.color.slide_primary_color), PorterDuff.Mode.SRC_ATOP);
		this.colModeDropdown = (ClearableAutoCompleteTextViewAsDropDown)rootView.findViewById(R.id.actColMode);
		colModeDropdown.setEnoughToFilter(true);
		colModeDropdown.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
		colModeDropdown.refreshDrawableState();
		this.deliveryTimeDropdown = (ClearableAutoCompleteTextViewAsDropDown)rootView.findViewById(R.id.actDelTime);
		deliveryTimeDropdown.setEnoughToFilter(true);
		deliveryTimeDropdown.setColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
		deliveryTimeDropdown.refreshDrawableState();
		this.bankEdit = (ClearableEditText) rootView.findViewById(R.id.etBank);
		this.recyclerView = (ExpandedRecyclerView) rootView.findViewById(R.id.recyclerView);
		listContainer = (LinearLayout) rootView.findViewById(R.id.llListContainer);
		// Start state: only the entry section is visible; the list container and results section
		// appear once a list or the empty state is shown.
		listContainer.setVisibility(View.GONE);
		section2 = (LinearLayout) rootView.findViewById(R.id.llSection2);
		section2.setVisibility(View.GONE);
		section1 = (LinearLayout) rootView.findViewById(R.id.llSection1);
		section1.setVisibility(View.VISIBLE);
		bankLayout = (LinearLayout) rootView.findViewById(R.id.llBank);

		searchLayout = (LinearLayout) rootView.findViewById(R.id.llSearch);
		filterLayout = (LinearLayout) rootView.findViewById(R.id.llFilter);
		optionsLayout = (LinearLayout) rootView.findViewById(R.id.LLOption);

		bankLayout = (LinearLayout) rootView.findViewById(R.id.llBank);
		fromAmountLayout = (LinearLayout) rootView.findViewById(R.id.LLFromAmount);
		toAmountLayout = (LinearLayout) rootView.findViewById(R.id.LLToAmount);

		fromHeaderAmount = (TextView) rootView.findViewById(R.id.tvFromHeaderAmount);
		toHeaderAmount = (TextView) rootView.findViewById(R.id.tvToHeaderAmount);
		searchButton = (AppCompatButton) rootView.findViewById(R.id.btnSearch);
		scrollView = (ScrollView) rootView.findViewById(R.id.sv);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);

		AppUtils.setupRootLayout(getActivity(), rootLayout);
		AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this);
	}
	@Override
	public void A() {
		super.A();
	}
	@Override
	public void z() {
		super.z();
	}
	private TextView sortingText;
	/**
	 * Only inflates the layout without attaching it to the container; all setup happens in
	 * onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutRes, container, false);
		return rootView;
	}
	/**
	 * Wires the listeners, refreshes an unverified user's profile, then restores preferences and
	 * session data in the background; its finish either starts the server chain or rebuilds the
	 * dropdowns and currency lists from data already held.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews();

		// Tags are set before the listeners are attached because the listeners cast getTag() to
		// Integer.
		fromAmountEdit.setTag(fromAmountTag);
		fromAmountEdit.setOnFocusChangeListener(focusListener);
		toAmountEdit.setTag(toAmountTag);
		toAmountEdit.setOnFocusChangeListener(focusListener);
		bankEdit.setTag(bankTag);
		bankEdit.setOnFocusChangeListener(focusListener);
		statusText.setTag(statusTag);
		statusText.setOnClickListener(clickListener);
		filterLayout.setTag(filterTag);
		filterLayout.setOnClickListener(clickListener);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL ,false);
		recyclerView.setLayoutManager(linearLayoutManager);

		toAmountEdit.setOnEditorActionListener(editorListener);
		fromAmountEdit.setOnEditorActionListener(editorListener);
		fromAmountEdit.setOnKeyListener(keyListener);
		toAmountEdit.setOnKeyListener(keyListener);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				performSearch();
			}
		});

		// FIRST LOAD
		if (userLogin != null) {
			// An unverified user's status is fetched again, and ProfileCallback writes the fresh
			// status into the session login.
			if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified")) {
				loadData(requestProfile);
			}
		}



		// Preference and session reads happen in work, off the main thread; finish runs on the
		// main thread once they are done.
		AppUtils.executeTask(new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showLoading();
			}
			@Override
			protected void onPostExecute(Object o) {
				finish((Void) o);
			}
			@Override
			protected Object doInBackground(Object[] objects) {
				return work((Void[])objects);
			}
			protected Void work(Void... params) {
				try {
					preferences = SessionHelper.getInstance(getActivity()).getMultiRemcoPreferences();
					try {

						// The pay-at-store and home-pickup flags come from filter options of
						// typeFilter 4, matched by their exact names ignoring case; an option that
						// throws is skipped without stopping the loop.
						filterMultiRemit = preferences.getFilterMultiRemit();
						for (FilterOption option : filterMultiRemit.getFilterOptionList()) {
							try {
								// collection method options
								if (option.getTypeFilter() == 4) {
									if (option.getName().equalsIgnoreCase("Pay at Store")) {
										if (option.isChecked()) {
											payAtStoreEnabled = true;
										}
										else {
											payAtStoreEnabled = false;
										}
									}
									if (option.getName().equalsIgnoreCase("Pay by Home Pickup")) {
										if (option.isChecked()) {
											homePickupEnabled = true;
										}
										else {
											homePickupEnabled = false;
										}
									}
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Both methods off is treated the same as both on.
						if (!homePickupEnabled && !payAtStoreEnabled) {
							payAtStoreEnabled = true;
							homePickupEnabled = true;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					// Restores the dropdown and currency indices and the driving direction; a null
					// direction falls back to "from".
					deliveryTimeIndex = preferences.getSelectedDelTimeInt();

					colModeIndex = preferences.getSelectedColModeInt();
					toCurrencyIndex = preferences.getToCurrencySelection();
					fromCurrencyIndex = preferences.getFromCurrencySelection();
					direction = preferences.getDirectionCalc();
					if (direction == null) {
						direction = "from";
					}

					// Only the driving amount is restored and the other is zeroed, to be derived
					// again from the display rate.
					if (direction.equalsIgnoreCase("from")) {
						fromAmount = preferences.getFromAmountWithDisplayRate();
						toAmount = 0;
					}
					else {
						toAmount = preferences.getToAmountWithDisplayRate();
						fromAmount = 0;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}


				countryList = SessionHelper.getInstance(getActivity()).getCountryList();
				countryCurrencies = SessionHelper.getInstance(getActivity()).getCountryCurrency();
				ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();
				ewalletResult = AppUtils.getEwalletBalance((Context) getActivity());
				paymentModeList = SessionHelper.getInstance(getActivity()).getPaymentModeList();
				return null;
			}
			// If the configuration is not held yet, the profile request starts the chain of
			// collection options and companies, then service list, then currency lists. Otherwise
			// the dropdowns and currency lists are rebuilt from held data with pendingReload and
			// focusHandled set, so the first recalculate requests the configuration again and the
			// generic delayed auto-focus stays off.
			protected void finish(Void result) {
				super.onPostExecute(result);
				loadingView.hideLoading();

				try {
					// A positive restored source amount is put back as plain double text, e.g.
					// 100.0 shows as "100.0".
					if ( fromAmount > 0 ) {
						fromAmountEdit.setText(String.valueOf(fromAmount));
					}
					if (remittanceConfig == null) {
						loadData(requestUserProfile);
					}
					else {
						try {
							populateDropdowns();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						try {
							pendingReload = true;
							focusHandled = true;
							loadCurrencyLists();

						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Pushes the remittance status screen with page type 102 when called for a result and 103
	 * otherwise; the status text calls it with false.
	 */
	private void showRemitStatus(boolean fromResult) {
		RemitStatusFragment2 multiRemitLandingFragment = new RemitStatusFragment2();
		multiRemitLandingFragment.setHost(homeTabFragment);
		multiRemitLandingFragment.setUserLogin(userLogin);
		if (fromResult) {
			multiRemitLandingFragment.setPageType(102);
		}
		else {
			multiRemitLandingFragment.setPageType(103);
		}
		multiRemitLandingFragment.checkOtpCountdown(this);
		homeTabFragment.pushChildFragment(multiRemitLandingFragment);



		navigatedAway = true;
	}
	/**
	 * Reads the stored preferences in the background, then pushes the filter screen with the held
	 * options, companies, configuration and destination entry.
	 */
	private void openFilter() {
		AppUtils.executeTask(new AsyncTask() {

			MultiRemcoPreferences prefs;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showLoading();
			}

			@Override
			protected void onPostExecute(Object o) {
				finish((Void) o);
			}

			@Override
			protected Object doInBackground(Object[] objects) {
				return work((Void[])objects);
			}
			protected Void work(Void... voids) {

				prefs = SessionHelper.getInstance(getActivity()).getMultiRemcoPreferences();
				return null;
			}
			protected void finish(Void result) {
				super.onPostExecute(result);
				loadingView.hideLoading();
				FilterFragment filterFragment = new FilterFragment();
				filterFragment.setHomeFragment(homeTabFragment);
				filterFragment.setNewUserLogin(userLogin);
				filterFragment.setCollectionOptions(collectionOptions);
				filterFragment.setRemittanceCompany(remittanceCompany);
				filterFragment.setRemittanceConfig(remittanceConfig);
				filterFragment.setCurrencyResult(toCountryCurrency);
				filterFragment.checkOtpCountdown(MultiRemitLandingFragment.this);
				filterFragment.setPreferences(prefs);
				homeTabFragment.pushChildFragment(filterFragment);
				navigatedAway = true;
			}
		});
	}

	/**
	 * Removes the first filter option of type 55 and stops there; nothing changes if none exists.
	 */
	public void removeSectionOption() {

		if (filterMultiRemit.getFilterOptionList() != null) {

			for (int i = 0; i < filterMultiRemit.getFilterOptionList().size(); i++) {
				try {
					// section option
					if (filterMultiRemit.getFilterOptionList().get(i).getType() == 55) {
						filterMultiRemit.getFilterOptionList().remove(i);
						return;
					}
				}
				catch (Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Removes every filter option of type 66. Removing at j shifts the next item into j, which the
	 * inner loop then steps over, so the pass is repeated once per original element: for [66, 66,
	 * x] the first pass leaves [66, x] and the second leaves [x].
	 */
	public void removeBankOptions() {
		if (filterMultiRemit.getFilterOptionList() != null) {

			int size = filterMultiRemit.getFilterOptionList().size();
			for (int i = 0; i < size; i ++) {
				for (int j = 0 ; j < filterMultiRemit.getFilterOptionList().size(); j++) {
					try {
						// bank option
						if (filterMultiRemit.getFilterOptionList().get(j).getType() == 66) {
							filterMultiRemit.getFilterOptionList().remove(j);
						}
					}
					catch (Exception e ) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Turns a comma-separated text into lines: each comma becomes a line break and the text after
	 * it starts with a space, e.g. "A,B,C" gives "A\n B\n C". The loop ends only through the
	 * exception thrown when no comma is left; an empty text gives "", and a null text makes the
	 * first indexOf throw, which also returns "".
	 */
	public String formatMultiline(String address) {
		// BREAK THE STRING AT EVERY COMMA
		int startCheck = 1;
		String newAddress = "";
		String originalAddress = address;
		while (startCheck != 0) {
			try {
				if (originalAddress.indexOf(",") == 0) {
					originalAddress = originalAddress.substring(1);
					newAddress = newAddress + " ";
					continue;
				}
				if (originalAddress.indexOf(",") == -1) {
					newAddress = newAddress + originalAddress;
					throw new Exception(getString(showErrorTextId));
				}
				newAddress = newAddress + originalAddress.substring(0, originalAddress.indexOf(","));
				newAddress = newAddress + "\n";
				originalAddress = originalAddress.substring(originalAddress.indexOf(","), originalAddress.length());
			}
			catch (Exception e) {
				startCheck = 0;

			}
		}
		return newAddress;
	}

	private int fromCurrencyIndex = 0;
	private int toCurrencyIndex = 0;
	private int expandedIndex = 0;
	private int selectedModeIndex = 0;
	private int colModeIndex = 0;
	private int deliveryTimeIndex = 0;

	/**
	 * Fills both dropdowns from collectionOptions, each with a leading "All", attaches their
	 * listeners, then works out the shown entries from the codes stored in the filter.
	 * collectionOptions must be loaded first; with it null the first loop throws to the caller.
	 */
	private void populateDropdowns() {
		this.colModeNames = new ArrayList<>();
		this.deliveryTimeNames = new ArrayList<>();
		this.paymentModeGroups = new ArrayList<>();
		this.deliveryTimes = new ArrayList<>();
		colModeNames.add("All");
		deliveryTimeNames.add("All");
		for (PaymentModeGroup group : collectionOptions.getResult().getPaymentModeGroup()) {


			try {
				colModeNames.add(group.getName());
				paymentModeGroups.add(group);
			}
			catch (Exception e ) {
				e.printStackTrace();
			}
		}
		for (DeliveryTime time :collectionOptions.getResult().getDeliveryTime()) {
			deliveryTimeNames.add(time.getDisplayName());
			deliveryTimes.add(time);
		}




		ArrayAdapter adapter = new ArrayAdapter(getActivity(), listItemLayout, colModeNames);
		colModeDropdown.setAdapter(adapter);
		// The tag and the shared touchListener make a touch open the list instead of editing text.
		colModeDropdown.setTag(colModeTouchTag);
		colModeDropdown.setOnTouchListener(touchListener);
		colModeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				selectedColMode = colModeNames.get(position);
				colModeIndex = position;
				if (selectedColMode.equalsIgnoreCase("Cash Pickup")) {

					// For "Cash Pickup" the bank row is hidden and, unless a type 66 entry exists
					// already, one bank option per bank code of the destination country is
					// inserted into the filter options after the group's own entry; the type 55
					// section marker is then removed.
					bankLayout.setVisibility(View.GONE);
					try {

						boolean hasCash = false;
						// check if there is something already present if yes don't add again
						for (int i = 0; i < filterMultiRemit.getFilterOptionList().size(); i++) {

							try {
								if (filterMultiRemit.getFilterOptionList().get(i).getType() == 66) {
									hasCash = true;
									break;
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}

						}
						if (!hasCash) {
							// The group's entry is read at position - 1, which relies on the
							// filter option list starting with the groups in dropdown order;
							// position 1 reads index 0.
							int index = position - 1; // first entry is "All"
							Attribute attribute = filterMultiRemit.getFilterOptionList().get(index).getPaymentModeGroup().getAttribute();

							for (int i = 0; i < attribute.getBankCode().getValue().size(); i++) {
								try {

									if (attribute.getBankCode().getValue().get(i).getCountryCode().equalsIgnoreCase(toCountryCurrency.getCountryCode())) {
										FilterOption filterOption = new FilterOption();
										filterOption.setType(66);
										filterOption.setName(attribute.getBankCode().getValue().get(i).getValue());
										filterOption.setChecked(false);
										filterOption.setUrl(attribute.getBankCode().getValue().get(i).getImageUrl().getUrl().getM());
										// Each bank is inserted right after the previous one and
										// index moves along, so banks keep their server order:
										// with the group at 2, two banks land at 3 and 4.
										filterMultiRemit.getFilterOptionList().add(index + 1, filterOption);
										index = index + 1;

									}

								}
								catch (Exception e ) {
									e.printStackTrace();
								}

							}
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
					removeSectionOption();
				}
				else if (selectedColMode.equalsIgnoreCase("Bank Transfer")) {
					// Only "Bank Transfer" shows the bank row; every other method hides it.
					bankLayout.setVisibility(View.VISIBLE);
				}
				else {
					bankLayout.setVisibility(View.GONE);
				}

				// "All" clears the group code, so the configuration request carries no
				// payment_group_code.
				if (position == 0) {
					filterMultiRemit.setPayment_group_code(null);
					colModeIndex = 0;
					savePreferences();
				}
				else {
					try {
						// A real group is stored as a one-element JSON array string of its code,
						// the same form the restore loop below compares against.
						JSONArray array = new JSONArray();
						array.put(collectionOptions.getResult().getPaymentModeGroup().get(position - 1).getCode());
						filterMultiRemit.setPayment_group_code(array.toString());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					try {


							// This runs for every pick other than "All", including "Cash Pickup"
							// after the branch above: a type 55 section marker is added at
							// position + 1 when none exists, and then every type 66 bank option is
							// removed.
							boolean hasSection = false;
							// check if there is something already present if yes don't add again
							for (int i = 0; i < filterMultiRemit.getFilterOptionList().size(); i++) {

								try {
									if (filterMultiRemit.getFilterOptionList().get(i).getType() == 55) {
										hasSection = true;
										break;
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}

							}
							if (!hasSection) {

								FilterOption filterOption = new FilterOption();
								filterOption.setType(55);
								filterMultiRemit.getFilterOptionList().add(position + 1, filterOption);
							}
						removeBankOptions();
					}
					catch (Exception e ) {
						e.printStackTrace();
					}


					// Saved after the filter change; the changed filter reaches the server only
					// with the next search.
					savePreferences();
				}
			}
		});
		colModeDropdown.setText(colModeNames.get(colModeIndex));

		ArrayAdapter deliveryTimeAdapter = new ArrayAdapter(getActivity(), listItemLayout, deliveryTimeNames);
		deliveryTimeDropdown.setAdapter(deliveryTimeAdapter);
		deliveryTimeDropdown.setTag(deliveryTimeTouchTag);
		deliveryTimeDropdown.setOnTouchListener(touchListener);
		deliveryTimeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Delivery-time pick: "All" clears delivery_time and stores index 0; a real entry
			// stores its code as a one-element JSON array string and saves.
			public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
				selectedDeliveryTime = deliveryTimeNames.get(position);
				// For a real pick the saved index is position - 1, e.g. position 2 stores 1; when
				// the dropdowns are rebuilt the restore loop below recomputes the index from the
				// saved delivery_time code.
				deliveryTimeIndex = position - 1;
				if (position == 0) {

					filterMultiRemit.setDelivery_time(null);
					deliveryTimeIndex = 0;
					savePreferences();
				}
				else {
					try {
						JSONArray array = new JSONArray();
						array.put(collectionOptions.getResult().getDeliveryTime().get(position - 1).getCode());
						filterMultiRemit.setDelivery_time(array.toString());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					savePreferences();
				}


			}
		});
		deliveryTimeDropdown.setText(deliveryTimeNames.get(deliveryTimeIndex));


		// check if some stuff already present

		int groupIndex = 0;
		// Restores the shown group: the saved payment_group_code is compared with each group's
		// code wrapped the same way, and a match at groupIndex sets colModeIndex to groupIndex + 1
		// because of the leading "All". A null saved code throws inside the try and that group is
		// skipped.
		outsideLoop :for (PaymentModeGroup group : collectionOptions.getResult().getPaymentModeGroup()) {
			JSONArray array = new JSONArray();
			try {
				array.put(paymentModeGroups.get(groupIndex).getCode());

				if (filterMultiRemit.getPayment_group_code().equalsIgnoreCase(array.toString())) {
					colModeIndex = groupIndex + 1;
					colModeDropdown.setText(paymentModeGroups.get(groupIndex).getName());
					break outsideLoop;
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			groupIndex = groupIndex + 1;
		}
		int timeIndex = 0;

		// Same restore for delivery time; the text shown is the matched entry's display name.
		outsideLoop2: for (DeliveryTime time :collectionOptions.getResult().getDeliveryTime()) {
			JSONArray array = new JSONArray();

			try {
				array.put(deliveryTimes.get(timeIndex).getCode());
				if (filterMultiRemit.getDelivery_time().equalsIgnoreCase(array.toString())) {
					deliveryTimeIndex = timeIndex + 1;
					deliveryTimeDropdown.setText(deliveryTimes.get(timeIndex).getDisplayName());
					break outsideLoop2;
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			timeIndex = timeIndex + 1;
		}
		// Index 0 means "All" in both dropdowns.
		if (deliveryTimeIndex == 0) {
			deliveryTimeDropdown.setText("All");
		}
		if (colModeIndex == 0) {
			colModeDropdown.setText("All");
		}
	}

	/**
	 * Stores the current filter, indices, amounts and direction in the session preferences. The
	 * fields are read when the background work runs, not when this is called, so a change made in
	 * between is what gets saved.
	 */
	public void savePreferences() {
		AppUtils.executeTask(new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				return work((Void[])objects);
			}
			protected Void work(Void... voids) {
				try {
					MultiRemcoPreferences prefs = SessionHelper.getInstance(getActivity()).getMultiRemcoPreferences();
					prefs.setFilterMultiRemit(filterMultiRemit);
					prefs.setSelectedDelTimeInt(deliveryTimeIndex);
					prefs.setSelectedColModeInt(colModeIndex);
					prefs.setFromCurrencySelection(fromCurrencyIndex);
					prefs.setToCurrencySelection(toCurrencyIndex);
					prefs.setFromAmountWithDisplayRate(fromAmount);
					prefs.setToAmountWithDisplayRate(toAmount);
					prefs.setDirectionCalc(direction);
					SessionHelper.getInstance(getActivity()).setMultiRemcoPreferences(prefs);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	// 101 = show delivery info, 102 = continue to recipient, 103 = fetch only
	private int deliveryRequestType = 101;

	/**
	 * Continues with the selected mode: a provider with home collection first loads its delivery
	 * mode with request type 102, whose callback then opens the recipient screen; any other
	 * provider goes straight there.
	 */
	public void proceedToCashOut() {

		// CHECK WHETHER THIS SERVICE PROVIDER OFFERS HOME COLLECTION
		CashOutPaymentMode cashOutPaymentMode = partnerAdapter.getPaymentModes().get(selectedModeIndex);
		if (cashOutPaymentMode.getParentInfo().isHomeCollectionEnabled()) {
			// get delivery info
			deliveryRequestType = 102;
			homeCollectionId = partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().getId();
			loadData(requestDeliveryMode);
		}
		else {
			// PROCEED OTHERWISE
			openSelectRecipient();
		}
	}
	/**
	 * Pushes the recipient screen with the configuration, companies, currencies, direction,
	 * provider id, selected mode and both amounts.
	 */
	public void openSelectRecipient() {



		SelectRecipientFragment selectRecipientFragment =  new SelectRecipientFragment();
		selectRecipientFragment.setRemittanceConfig(remittanceConfig);
		selectRecipientFragment.setRemittanceCompany(remittanceCompany);
		selectRecipientFragment.setFragmentHost(homeTabFragment);
		selectRecipientFragment.setUserLogin(userLogin);
		selectRecipientFragment.setSourceCountry(toCountryCurrency);
		selectRecipientFragment.setTargetCountry(fromCountryCurrency);
		selectRecipientFragment.setCollectionOptions(collectionOptions);
		selectRecipientFragment.setCalcDirection(direction);
		selectRecipientFragment.setServiceProviderId(partnerAdapter.getPaymentModes().get(selectedModeIndex).getCompanyInfo().getServiceProviderId());
		if (direction.equalsIgnoreCase("from")) {
			// get received amount
			selectRecipientFragment.setSendAmount(partnerAdapter.getFromAmount());
			// Typing the source amount: receive amount = send amount × display rate, rounded in
			// the destination currency, e.g. 100 × 1.35 = 135.00.
			selectRecipientFragment.setReceiveAmount(AppUtils.roundAmount(toCountryCurrency, partnerAdapter.getFromAmount() * partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().getDisplayRate(), 2, true));
		}
		else {
			// Typing the destination amount: send amount = receive amount ÷ display rate, not
			// rounded here, e.g. 135 ÷ 1.35 = 100.
			selectRecipientFragment.setSendAmount(partnerAdapter.getToAmount() / partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().getDisplayRate());
			selectRecipientFragment.setReceiveAmount( partnerAdapter.getToAmount());
		}
		selectRecipientFragment.setCashOutPaymentMode(partnerAdapter.getPaymentModes().get(selectedModeIndex));
		selectRecipientFragment.checkOtpCountdown(this);
		// CHECK WHETHER AVAILABLE HOME COLLECTION FOR THIS PROVIDER
		if (partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().isHomeCollectionEnabled()) {
			// A held delivery mode goes along; without one, a delivery-mode request of type 102 is
			// started as well.
			if (deliveryModeResult != null) {
				selectRecipientFragment.setDeliveryMode(deliveryModeResult);
			}
			else {
				// need to load
				if (partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().isHomeCollectionEnabled()) {
					deliveryRequestType = 102;
					homeCollectionId = partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().getId();
					loadData(requestDeliveryMode);
				}
			}
		}
		homeTabFragment.pushChildFragment(selectRecipientFragment);
		navigatedAway = true;
	}

	/**
	 * Amounts in source and destination currency, 0 meaning not set; displayRate is the expanded
	 * mode's rate that converts source into destination.
	 */
	double fromAmount = 0;
	double toAmount = 0;
	double displayRate = 0;

	private int sortMode = sortRecommended;

	/**
	 * Parent id of the mode whose delivery mode is requested; it is sent as item_id and is part of
	 * the cache key.
	 */
	private String homeCollectionId = null;
	/**
	 * "from" when the user types the amount to send and "to" when typing the amount to receive;
	 * every recalculation derives the other amount from this side.
	 */
	private String direction = "from";

	/**
	 * Shows the results section with the no-services text, hides the list and the entry section,
	 * and zeroes both amounts and fields.
	 */
	public void showEmptyResults() {
		AppUtils.hideKeyboard(getActivity());
		listContainer.setVisibility(View.GONE);
		section1.setVisibility(View.GONE);
		section2.setVisibility(View.VISIBLE);
		toAmountEdit.setText("");
		fromAmount = 0;
		fromAmountEdit.setText("");
		toAmount = 0;
		showNoResults();
		scrollView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.White));
	}
	/**
	 * Builds the result list in three steps: a background pass saves the id of the service
	 * matching the chosen currencies; a second task gathers, filters and deduplicates the modes of
	 * the configuration; its finish builds the adapter, sets amounts and sort order, and restores
	 * the expanded row.
	 */
	public void loadCashOutModes() {
		scrollView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_transparent));
		listContainer.setVisibility(View.VISIBLE);
		section2.setVisibility(View.VISIBLE);
		AppUtils.hideKeyboard(getActivity());
		AppUtils.executeTask(new AsyncTask(){
			@Override
			protected Object doInBackground(Object[] params) {
				return work((Void[])params);
			}
			@Override
			protected void onPostExecute(Object o) {
				finish((Void) o);
			}

			protected Void work(Void... voids) {
				try {
					// The first service whose from-country code equals fromCurrency and whose
					// destination code equals the destination entry's code has its id saved; later
					// matches are ignored.
					for (Result_ result : remittanceService.getResult().getResult()) {

						if (result.getFromCountryCode().equalsIgnoreCase(fromCurrency) && result.getToCountryCurrencyCode().equalsIgnoreCase(toCountryCurrency.getCode()) ) {
							SessionHelper.getInstance(getActivity()).saveTransactionId(result.getId());
							break;
						}



					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void finish(Void params) {
				super.onPostExecute(params);
				// Started with execute directly rather than through AppUtils.executeTask.
				new AsyncTask() {

					private boolean wasExpanded = false;
					private boolean hasHomeCollection = false;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// A non-null list here means one was shown before; the flag later decides
						// whether the previous selection is expanded again.
						if ( cashOutModes != null ) {
							wasExpanded = true;
						}
						loadingView.showLoading();
						// The list is replaced on the main thread before work runs, so the
						// background pass fills a fresh list.
						cashOutModes = new ArrayList<>();
					}
					@Override
					protected void onPostExecute(Object o) {
						finish((Void) o);
					}
					@Override
					protected Object doInBackground(Object[] objects) {
						return work((Void[])objects);
					}
					protected Void work(Void... params) {

						// REMITTANCE LANDING PAGE CASH OUT MODES FETCHING
						try {
							for (com.obnomex.slide.userapp.model.remittance_config_v2.Result result : remittanceConfig.getResult()) {
								for (CashOutPaymentMode mode : result.getCashOutPaymentMode()) {

									// Each mode is linked to its parent configuration and both
									// currency entries; later steps read the parent through
									// getParentInfo.
									mode.setParentInfo(result);
									mode.setFromCountryCurency(fromCountryCurrency);
									mode.setToCountryCurrency(toCountryCurrency);

									com.obnomex.slide.userapp.model.remittancecompany.Result company = null;
									try {
										company = AppUtils.findCompany(mode.getParentInfo().getServiceProviderId(), remittanceCompany);
									}
									catch (Exception e) {
										e.printStackTrace();
									}

									// Both branches of this company and appType test take the same
									// steps.
									if ( company != null && (AppConfig.appType != 8 && AppConfig.appType != 10 && AppConfig.appType != 11 && AppConfig.appType != 12 && AppConfig.appType != 9 || company.getCompanyCode().equalsIgnoreCase("sir") || company.getCompanyCode().equalsIgnoreCase("gpl")) ) {

										// Every path adds the mode; hasHomeCollection becomes true
										// only when home pickup is on, pay at store is off and the
										// parent has home collection enabled.
										if (!homePickupEnabled && payAtStoreEnabled) {
											cashOutModes.add(mode);
										}
										else if (!homePickupEnabled || payAtStoreEnabled) {
											cashOutModes.add(mode);
										}else {
											if (mode.getParentInfo().isHomeCollectionEnabled()) {
												cashOutModes.add(mode);
												hasHomeCollection = true;
											}
											else {
												cashOutModes.add(mode);
											}

										}

									}

									else {

										// show normally
										if (!homePickupEnabled && payAtStoreEnabled) {
											cashOutModes.add(mode);
										}
										else if (!homePickupEnabled || payAtStoreEnabled) {
											cashOutModes.add(mode);
										}else {
											if (mode.getParentInfo().isHomeCollectionEnabled()) {
												cashOutModes.add(mode);
												hasHomeCollection = true;
											}
											else {
												cashOutModes.add(mode);
											}

										}

									}



								}
							}
							// remove modes whose provider is not a known company
							int size = cashOutModes.size();
							// Drops modes whose provider id matches no company. Removing at j
							// shifts the next item into j, which the inner loop then steps over,
							// so the pass is repeated once per original element.
							for (int i = 0; i < size;i++) {

								for (int j = 0; j < cashOutModes.size(); j++) {
									boolean found = false;
									for (com.obnomex.slide.userapp.model.remittancecompany.Result result : remittanceCompany.getResult()) {
										if (cashOutModes.get(j).getParentInfo().getServiceProviderId().equalsIgnoreCase(result.getServiceProviderId())) {
											found = true;
										}
									}
									if ( !found ) {
										cashOutModes.remove(j);
									}
								}
							}
							// Keeps one mode per combination of corporate service id, payment code
							// and direction, the first one met; a comparison that throws counts as
							// no match.
							ArrayList<CashOutPaymentMode> finalCashOut = new ArrayList<>();
							int modeCount = cashOutModes.size();
							for (int i = 0 ; i < modeCount; i++) {

								for (int j = 0; j < cashOutModes.size(); j++) {

									boolean isUnique = true;

									for (int k = 0; k < finalCashOut.size(); k++) {
										try {
											if ( cashOutModes.get(j).getCorporateServiceId().equalsIgnoreCase(finalCashOut.get(k).getCorporateServiceId()) && cashOutModes.get(j).getPaymentCode().equalsIgnoreCase(finalCashOut.get(k).getPaymentCode()) && cashOutModes.get(j).getDirection().equalsIgnoreCase(finalCashOut.get(k).getDirection()) ) {

												isUnique = false;
											}
										}
										catch (Exception e ) {
											e.printStackTrace();
										}

									}
									if (isUnique) {
										finalCashOut.add(cashOutModes.get(j));
									}

								}

							}
							cashOutModes = finalCashOut;
							// With appType 3 only the modes of the company whose name contains the
							// checked substring are kept; otherwise exactly those modes are
							// removed. If several companies match, the last one found is used; if
							// none does, the id stays null, so appType 3 removes every mode and
							// other types remove none.
							if (AppConfig.appType == 3) {
								int sizeList = cashOutModes.size();
								String nameBNI = null;
								for (com.obnomex.slide.userapp.model.remittancecompany.Result result : remittanceCompany.getResult()) {
									if (result.getName().contains("BNI")) {
										nameBNI = result.getServiceProviderId();
									}
								}
								for (int i = 0 ; i < sizeList;i++ )  {
									for (int j = 0 ; j < cashOutModes.size(); j++) {
										boolean isBNI = false;
										if ( cashOutModes.get(j).getParentInfo().getServiceProviderId().equalsIgnoreCase(nameBNI)) {
											isBNI = true;
										}
										if ( isBNI ) {
											// KEEP AS IS
										}
										else {
											cashOutModes.remove(j); // remove others
										}
									}
								}
							}
							else {
								int sizeList = cashOutModes.size();
								String nameBNI = null;
								for (com.obnomex.slide.userapp.model.remittancecompany.Result result : remittanceCompany.getResult()) { if (result.getName().contains("BNI")) {
									nameBNI = result.getServiceProviderId();
								}

								}
								for (int i = 0 ; i < sizeList; i++)  {
									for (int j = 0 ; j < cashOutModes.size(); j++) {
										boolean isBNI = false;
										if ( cashOutModes.get(j).getParentInfo().getServiceProviderId().equalsIgnoreCase(nameBNI)) {
											isBNI = true;
										}

										if ( isBNI ) {
											cashOutModes.remove(j);
										}
										else {

										}
									}
								}
							}
						}
						catch (Exception e ) {
							e.printStackTrace();
						}

						return null;
					}
					protected void finish(Void params) {
						super.onPostExecute(params);
						loadingView.hideLoading();
						// When a home-collection mode is present and the session has no saved flag
						// yet, a delivery-mode request of type 103 is made for the first mode; its
						// callback only sets the flag.
						if (hasHomeCollection) {
							AppUtils.executeTask(new AsyncTask() {

								private boolean hasFlag = false;
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}
								@Override
								protected void onPostExecute(Object o) {
									finish((Void) o);
								}
								@Override
								protected Object doInBackground(Object[] objects) {
									return work((Void[])objects);
								}
								protected Void work(Void... params) {
									hasFlag = SessionHelper.getInstance(getActivity()).isHomeCollectionSaved();
									return null;
								}
								protected void finish(Void params) {
									super.onPostExecute(params);
									// check whether had home collection flag exist
									if (!hasFlag) {
										try {
											homeCollectionId = partnerAdapter.getPaymentModes().get(0).getParentInfo().getId();
											deliveryRequestType = 103;
											loadData(requestDeliveryMode);
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
						try {
							// No modes leads through the catch to the no-results text; the adapter
							// below is still built over the empty list.
							if (cashOutModes.size() == 0 ) {
								throw new Exception(getString(showErrorTextId));
							}
							// E.g. five modes show "5" followed by the found text.
							resultText.setText( cashOutModes.size() + getString(searchFoundTextId) );
							resultText2.setVisibility(View.VISIBLE);
							sortingText.setVisibility(View.VISIBLE);
							updateSortLabel();
						}
						catch (Exception e) {
							showNoResults();
						}
						try {



							partnerAdapter = new RemittancePartnerAdapter(getActivity(), remittanceConfig, remittanceCompany, cashOutModes, paymentModeList, collectionOptions);
							// Expanding a row makes that row's index the expandedIndex and
							// recalculates with its display rate.
							partnerAdapter.setExpandListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppUtils.hideKeyboard(getActivity());
									AppUtils.executeTask(new AsyncTask() {
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											loadingView.showLoading();
										}
										@Override
										protected void onPostExecute(Object o) {
											finish((Void) o);
										}
										@Override
										protected Object doInBackground(Object[] objects) {
											return work((Void[])objects);
										}
										protected Void work(Void... params) {
											int count = 0;
											// The first mode with the expand flag wins; if none is
											// expanded the index keeps its old value.
											for (CashOutPaymentMode mode : partnerAdapter.getPaymentModes()) {
												if (mode.isExpand()) {
													expandedIndex = count;
													break;
												}
												count = count + 1;
											}


											return null;
										}
										protected void finish(Void params) {
											super.onPostExecute(params);
											loadingView.hideLoading();
											recalculate(false);
										}
									});
								}
							});
							// A home-collection tap on the expanded row requests its delivery mode
							// with type 101, which shows the fee and schedule dialog.
							partnerAdapter.setHomeCollectionClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppUtils.hideKeyboard(getActivity());
									AppUtils.executeTask(new AsyncTask() {
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											loadingView.showLoading();
										}
										@Override
										protected void onPostExecute(Object o) {
											finish((Void) o);
										}
										@Override
										protected Object doInBackground(Object[] objects) {
											return work((Void[])objects);
										}
										protected Void work(Void... params) {

											int count = 0;
											for (CashOutPaymentMode mode : partnerAdapter.getPaymentModes()) {
												if (mode.isExpand()) {
													selectedModeIndex = count;
													break;
												}
												count = count + 1;
											}


											return null;
										}
										protected void finish(Void params) {
											super.onPostExecute(params);
											loadingView.hideLoading();
											// homeCollectionId is set before the request because
											// loadData reads it for item_id and the cache key.
											homeCollectionId = partnerAdapter.getPaymentModes().get(selectedModeIndex).getParentInfo().getId();

											deliveryRequestType = 101;

											loadData(requestDeliveryMode);
										}
									});
								}
							});
							// Detail tap: validateAmount returns true when out of limits, after
							// showing the limit message, and nothing more happens. Otherwise the
							// expanded mode is selected; a company name containing the checked
							// marker opens the company dialog, an unverified user goes to
							// verification, and anyone else continues to proceedToCashOut.
							partnerAdapter.setDetailClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppUtils.hideKeyboard(getActivity());

									if (validateAmount()) {

									}
									else {



										AppUtils.executeTask(new AsyncTask() {
											@Override
											protected void onPreExecute() {
												super.onPreExecute();
												loadingView.showLoading();
											}
											@Override
											protected void onPostExecute(Object o) {
												finish((Void) o);
											}
											@Override
											protected Object doInBackground(Object[] objects) {
												return work((Void[])objects);
											}
											protected Void work(Void... params) {

												int count = 0;
												for (CashOutPaymentMode mode : partnerAdapter.getPaymentModes()) {
													if (mode.isExpand()) {
														selectedModeIndex = count;
														break;
													}
													count = count + 1;
												}


												return null;
											}
											protected void finish(Void params) {
												super.onPostExecute(params);
												loadingView.hideLoading();


												if (partnerAdapter.getPaymentModes().get(selectedModeIndex).getCompanyInfo().getName().contains( "SIR") ) {
													showCompanyInfoDialog(partnerAdapter.getPaymentModes().get(selectedModeIndex).getCompanyInfo());
												}
												else {
													if ( userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("unverified") ) {
														KycVerificationFragment2 kycFragment = new KycVerificationFragment2();
														kycFragment.setHomeRouter(homeTabFragment);
														kycFragment.setUserLogin(userLogin);
														try {
															if (AppConfig.appType != 1 ) {
																kycFragment.setRegistrationText( getString(R.string.complete_the_following_form_to_signup_for) + " " + String.format(getString(R.string.services_kyc), getString(R.string.remittance_small)));
															}
															else {
																kycFragment.setRegistrationText( getString(R.string.complete_the_following_form_to_signup_for) + " " + getString(R.string.slidesg_services_));
															}
														}
														catch (Exception e) {
															e.printStackTrace();
														}
														kycFragment.setSourceType(109);
														kycFragment.setMode(1);
														kycFragment.setMultiRemitFragment(MultiRemitLandingFragment.this);
														homeTabFragment.pushChildFragment(kycFragment);
														navigatedAway = true;
													}
													else {
														proceedToCashOut();
													}
												}
											}
										});
									}
								}
							});
							// This first recalculate fills fromAmountText or toAmountText, which
							// the adapter then receives as its basis amount.
							recalculate(true);
							partnerAdapter.setAmountBasis(direction);
							if (direction.equalsIgnoreCase("from")) {
								// Parses the text left by recalculate; a null or bad text throws
								// into the catch below, leaving the adapter unattached.
								partnerAdapter.setFromAmount(Double.parseDouble(fromAmountText));
								partnerAdapter.setToAmount(0);

							} else {
								partnerAdapter.setFromAmount(0);
								partnerAdapter.setToAmount(Double.parseDouble(toAmountText));

							}
							if (sortMode == sortRecommended) {
								partnerAdapter.sortPaymentModes(103);
							}
							else if (sortMode == sortBestValue) {
								partnerAdapter.sortPaymentModes(101);
							}
							else if (sortMode == sortDeliveryTime) {
								partnerAdapter.sortPaymentModes(102);
							}
							recyclerView.setAdapter(partnerAdapter);
							// For appType 3, after one second the empty source field takes focus,
							// and on the first list only the llRoot child of what c(0) returns is
							// clicked once, then the keyboard is hidden.
							if (AppConfig.appType == 3) {
								try {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (fromAmountEdit != null) {
												if (AppUtils.isEmptyText(fromAmountEdit)) {
													if (fromAmountEdit != null) {
														fromAmountEdit.requestFocus();
													}
													fromAmountEdit.setCursorVisible(true);
												}
											}


											if (!initialFocusDone) {
												initialFocusDone = true;
												if (recyclerView.c(0) != null) {
													recyclerView.c(0).itemView.findViewById(R.id.llRoot).performClick();

												}
												AppUtils.hideKeyboard(getActivity());

												if (fromAmountEdit != null) {
													fromAmountEdit.setCursorVisible(false);
												}

											}

										}
									}, 1000);

								}
								catch (Exception e) {
									e.printStackTrace();
								}

							}
							// The rate of the expanded mode becomes displayRate, and recalculate
							// runs again so both fields reflect it.
							displayRate = partnerAdapter.getPaymentModes().get(expandedIndex).getParentInfo().getDisplayRate();
							recalculate(true);
							section1.setVisibility(View.GONE);
							if (pendingSearch) {
								pendingSearch = false;
							}
							else {
								// Coming back from another screen to a rebuilt list, only the mode
								// at selectedModeIndex is expanded again.
								if (wasExpanded && navigatedAway) {
									for (int i = 0; i < partnerAdapter.getPaymentModes().size(); i++) {
										partnerAdapter.getPaymentModes().get(i).setExpand(false);
									}

									partnerAdapter.getPaymentModes().get(selectedModeIndex).setExpand(true);
									partnerAdapter.notifyDataSetChanged();
								}

							}


						}
						catch (Exception e) {

							if (pendingSearch) {
								pendingSearch = false;
							}
						}
					}
				}.execute(new Void[0]);



			}
		});

	}
	private TextView fromHeaderAmount;
	private TextView toHeaderAmount;
	public void showNoResults() {
		resultText.setText(noServicesTextId);
		resultText.setVisibility(View.VISIBLE);
		resultText2.setText("");
		sortedText.setText("");
		resultText2.setVisibility(View.GONE);
		sortingText.setVisibility(View.GONE);
	}
	/**
	 * Shows the result line and writes the label of the current sort mode.
	 */
	public void updateSortLabel() {
		resultText.setVisibility(View.VISIBLE);
		if (sortMode == sortBestValue) {
			resultText2.setText(sortByTextId);
			sortedText.setText(bestValueTextId);
		}
		else if (sortMode == sortRecommended) {
			resultText2.setText(sortByTextId);
			sortedText.setText(recommendedTextId);
		}
		else {
			resultText2.setText(sortByTextId);
			sortedText.setText(deliveryTimeTextId);
		}
	}
	/**
	 * Derives the other amount from the driving one with the expanded mode's display rate, then
	 * writes both fields formatted and saves. From the source: "1,000" becomes 1000, and rate 0.75
	 * gives 750.00. From the destination: 750 ÷ 0.75 gives 1000.00. A value at or below zero shows
	 * the empty state and returns without saving.
	 */
	public void recalculate(boolean recalculateFromZero) {
		// recalculate according to currency
		cashOutResult = null;
		try {
			// Without an adapter or an expanded mode this throws and displayRate keeps its
			// previous value.
			cashOutResult = partnerAdapter.getPaymentModes().get(expandedIndex).getParentInfo();
			displayRate = cashOutResult.getDisplayRate();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (direction.equalsIgnoreCase("from")) {
			try {
				// With pendingReload set, the configuration is requested again and the previous
				// fromAmountText is reused; if none was stored yet, parsing throws and the amounts
				// stay as they were.
				if (pendingReload) {
					pendingReload = false;
					loadData(requestRemittanceConfig);
				}
				else {
					fromAmountText = fromAmountEdit.getText().toString();
					fromAmountText = fromAmountText.replaceAll(",", "");
				}
				fromAmount = AppUtils.roundAmount(fromCountryCurrency, Double.parseDouble(fromAmountText), 2, true);
				if ( fromAmount <= 0 ) {
					showEmptyResults();
					return;
				}
				// A zero rate leaves toAmount as it was.
				if (displayRate != 0) {
					toAmount = AppUtils.roundAmount(toCountryCurrency, Double.parseDouble(fromAmountText) * displayRate, 2, true);
				}
			}
			catch (Exception e) {
				try {
					e.printStackTrace();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			try {
				// Moves focus off the amount fields, so the next tap on one fires the focus
				// listener again.
				rootLayout.requestFocus();
				// A zero amount shows as an empty field.
				if (fromAmount == 0)  {
					fromAmountEdit.setText( "");
					fromAmount = 0;
				}
				else {
					fromAmountEdit.setText(AppUtils.formatAmount(fromCountryCurrency,fromAmount, 2, true) );
				}
				if (toAmount == 0 ) {
					toAmountEdit.setText( "" );
					toAmount = 0;
				}
				else {
					toAmountEdit.setText( AppUtils.formatAmount(toCountryCurrency,toAmount, 2, true) );
				}
				savePreferences();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (direction.equalsIgnoreCase("to")) {
			try {

				if (pendingReload) {
					pendingReload = false;
					loadData(requestRemittanceConfig);
				}
				else {
					toAmountText = toAmountEdit.getText().toString();
					toAmountText = toAmountText.replaceAll(",", "");
				}

				toAmount = AppUtils.roundAmount(toCountryCurrency, Double.parseDouble(toAmountText), 2, true);
				if ( toAmount <= 0 ) {
					showEmptyResults();
					return;
				}
				if (displayRate != 0) {
					// E.g. 750 at rate 0.75 gives 1000.00 in the source currency; a zero rate
					// leaves fromAmount unchanged instead of dividing by zero.
					fromAmount = AppUtils.roundAmount(fromCountryCurrency, Double.parseDouble(toAmountText) / displayRate, 2, true);
				}
			}
			catch (Exception e ) {
				try {
					e.printStackTrace();
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			try {
				if (fromAmount == 0) {
					fromAmountEdit.setText("");
					fromAmount = 0;
				}
				else {
					fromAmountEdit.setText(AppUtils.formatAmount(fromCountryCurrency,fromAmount, 2, true) );
				}
				if (toAmount == 0) {
					toAmountEdit.setText("");
					toAmount = 0;
				}
				else {
					toAmountEdit.setText(AppUtils.formatAmount(toCountryCurrency,toAmount, 2, true) );
				}
				savePreferences();
			}
			catch (Exception e ) {
				e.printStackTrace();
			}
		}
	}
	// validate; returns true when the amount is outside the limits
	private boolean validateAmount() {
		// Limits are in the source currency. A field holding commas is taken as formatted output
		// and fromAmount is used instead, e.g. "1,200.00" uses 1200.0; an empty field keeps the
		// earlier text. A parse failure or a missing cashOutResult returns false, which callers
		// treat as within limits.
		boolean amountValid = true;
		if (!AppUtils.isEmptyText(fromAmountEdit)) {
			if (fromAmountEdit.getText().toString().contains(",")) {
				fromAmountText = String.valueOf(fromAmount);
			}
			else {
				fromAmountText = fromAmountEdit.getText().toString();
			}
		}
		try {
			// Below the minimum or above the maximum, the same range message is shown with both
			// limits and the currency code in capitals.
			if (Double.parseDouble(fromAmountText) < Double.parseDouble(cashOutResult.getMinLimit())) {
				AppUtils.showMessage(getActivity(), String.format(getString(R.string.oops_please_send_from) + " %s %s to %s %s",
						cashOutResult.getMinLimit(), fromCountryCurrency.getCurrencyCode().toUpperCase(),
						cashOutResult.getMaxLimit(), fromCountryCurrency.getCurrencyCode().toUpperCase()));
			}
			else if (Double.parseDouble(fromAmountText) > Double.parseDouble(cashOutResult.getMaxLimit())) {
				AppUtils.showMessage(getActivity(), String.format(getString(R.string.oops_please_send_from) + " %s %s to %s %s",
						cashOutResult.getMinLimit(), fromCountryCurrency.getCurrencyCode().toUpperCase(),
						cashOutResult.getMaxLimit(), fromCountryCurrency.getCurrencyCode().toUpperCase()));
			}
			else {
				// AMOUNT NOW VALID
				fromAmountEdit.setText( AppUtils.formatAmount(fromCountryCurrency,fromAmount, 2, true) );
				toAmountEdit.setText(AppUtils.formatAmount(toCountryCurrency,toAmount, 2, true) );
				// Within limits both fields are reformatted and the result is false.
				amountValid  = false;
			}
		}
		catch (Exception e) {
			amountValid = false;
		}
		return amountValid;
	}

	/**
	 * Builds the source currency list in the background: distinct source codes of the service list
	 * are matched to currency entries, named and flagged from the country list and sorted by
	 * country name, and the e-wallet currency becomes the selected source when present. finish
	 * sets the source adapters, schedules focus, wires the source spinners and shows the list if a
	 * configuration is held.
	 */
	public void loadCurrencyLists() {
		AppUtils.executeTask(new AsyncTask() {
			@Override
			protected void onPostExecute(Object o) {
				finish((Void) o);
			}
			@Override
			protected Object doInBackground(Object[] objects) {
				return work((Void[])objects);
			}
			protected Void work(Void... voids) {
				try {
					SessionHelper.getInstance(getActivity()).saveRemittanceService(remittanceService);
					for (Result_ result_ : remittanceService.getResult().getResult()) {
						String fromCode = result_.getFromCountryCurrencyCode().toString();
						fromCodes.add(fromCode);
					}
					// REMOVE DUPLICATES
					currencySet = new HashSet<String>(fromCodes);
					// A set removes repeated codes; the list is then rebuilt from it in the set's
					// unspecified order, which the sort below replaces.
					currencySet = new HashSet<String>(fromCodes);
					fromCodes = new ArrayList<>();
					for (String s : currencySet) {
						fromCodes.add(s);
					}
					fromCurrencyList = new ArrayList<>();
					// ADD FROM
					for (String s : fromCodes) {
						// FIND CURRENCY ENTRY WITH THIS
						try {
							for (com.obnomex.slide.userapp.model.countrycurrency.Result entry : countryCurrencies.getResult()) {
								try {
									if (s.equalsIgnoreCase(entry.getCode())) {
										// find country name
										for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
											try {
												if (entry.getCountryCode().equalsIgnoreCase(result.getCode())) {
													if ( result.getFlagImageUrl() != null) {
														entry.setFlagImageUrl(result.getFlagImageUrl());
													}
													try {
														// contains keeps one entry from being added twice
														// when several country rows lead to it.
														if (!fromCurrencyList.contains(entry)) {
															String countryName = result.getName();
															entry.setCountryName(countryName);
															fromCurrencyList.add(entry);
														}
													}
													catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
											catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
					// Case-insensitive by country name; a missing name makes the comparison count
					// as equal.
					Collections.sort(fromCurrencyList , new Comparator() {
						@Override
						public int compare(Object first, Object second) {
							return compareResults((com.obnomex.slide.userapp.model.countrycurrency.Result) first, (com.obnomex.slide.userapp.model.countrycurrency.Result) second);
						}
						public int compareResults(com.obnomex.slide.userapp.model.countrycurrency.Result first, com.obnomex.slide.userapp.model.countrycurrency.Result second) {
							int result = 0;
							try {
								result = first.getCountryName().toLowerCase().compareTo(second.getCountryName().toLowerCase());

							}
							catch (Exception e) {

							}
							return  result;
						}
					});
					// The last entry matching the e-wallet currency code becomes
					// fromCurrencyIndex, replacing the restored one; with no match the restored
					// index stays.
					for (com.obnomex.slide.userapp.model.countrycurrency.Result result : fromCurrencyList ) {
						if (AppUtils.getEwalletBalance((Context) getActivity()).getCountryCurrencyCode().equalsIgnoreCase(result.getCode())) {
							fromCurrencyIndex = fromCurrencyList.indexOf(result);
						}

					}
					// An index past the end throws here and skips populateCurrencySpinners.
					fromCurrency = fromCurrencyList.get(fromCurrencyIndex).getCurrencyCode();


					// Called on the background thread; it sets the selected entries there and
					// hands the spinner work to the main thread.
					populateCurrencySpinners();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void finish(Void result) {
				super.onPostExecute(result);
				try {
					fromCountryAdapter = new CountryCurrencyAdapter(getActivity(), fromCurrencyList);
					fromCountryLongAdapter = new CountryCurrencyAdapter(getActivity(), fromCurrencyList);
					fromCountryLongAdapter.setShowCodeOnly(false);
					fromCurrencySpinner.setAdapter(fromCountryAdapter);
					fromCurrencyLongSpinner.setAdapter(fromCountryLongAdapter);
					loadingView.hideLoading();
					// A pending reload skips every scheduled focus and is cleared instead.
					if (!pendingReload) {

						// appType 3 selects the "SG-SGD" source and "ID-IDR" destination after one
						// second unless the user has navigated away, then focuses the source field
						// when it is driving.
						if (AppConfig.appType == 3) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										if (!navigatedAway) {
											for (int i = 0 ; i < fromCurrencySpinner.getAdapter().getCount(); i++) {
												if (((CountryCurrencyAdapter)fromCurrencySpinner.getAdapter()).getCurrency(i).getCode().equalsIgnoreCase("SG-SGD") ) {
													fromCurrencyIndex = i;
												}
											}
											for (int i = 0 ; i < toCurrencySpinner.getAdapter().getCount(); i++) {
												if (((CountryCurrencyAdapter)toCurrencySpinner.getAdapter()).getCurrency(i).getCode().equalsIgnoreCase("ID-IDR") ) {

													toCurrencyIndex = i;
												}
											}
											// CHOOSE SGD -sgd and IDR - idr
											fromCurrencySpinner.setSelection(fromCurrencyIndex);
											fromCurrencyLongSpinner.setSelection(fromCurrencyIndex);
											toCurrencySpinner.setVisibility(View.VISIBLE);

											toCurrencySpinner.setSelection(toCurrencyIndex);
											toCurrencyLongSpinner.setSelection(toCurrencyIndex);

											if (direction.equalsIgnoreCase("from")) {
												if (fromAmountEdit != null) {
													fromAmountEdit.requestFocus();
												}

												fromAmountEdit.setCursorVisible(true);
											}
										}
									}
									catch (Exception e ) {
										e.printStackTrace();
									}

								}
							}, 1000);

							focusHandled = true;

						}

						// Otherwise, one second later and only while still on this screen: a saved
						// source amount focuses the source field when it is driving; without one,
						// the long destination spinner opens for app types other than 3.
						if (!focusHandled) {

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										if (!navigatedAway ) {

											if (preferences.getFromAmountWithDisplayRate() != 0 ) {

												if (direction.equalsIgnoreCase("from")) {
													if (fromAmountEdit != null) {
														fromAmountEdit.requestFocus();
													}

												}
											}
											else {

												if (AppConfig.appType != 3) {
													toCurrencyLongSpinner.performClick();

												}
											}

										}
									}
									catch (Exception e ) {
										e.printStackTrace();
									}

								}
							}, 1000);


						}
					}
					else {
						pendingReload = false;
					}

					fromCurrencySpinner.setSelection(fromCurrencyIndex);
					fromCurrencyLongSpinner.setSelection(fromCurrencyIndex);
					// A touch down on the short source spinner opens the long one instead and is
					// consumed.
					fromCurrencySpinner.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							boolean result = false;
							if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
								fromCurrencyLongSpinner.performClick();
								result = true;
							}
							return result;
						}
					});


					// Source change: both spinners and fromCurrencyIndex follow, the destination
					// list is rebuilt, the derived amount is cleared and recalculate runs with the
					// current rate.
					fromCurrencyLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							try {
								fromCurrencySpinner.setSelection(i);
								fromCurrencyIndex = i;
								populateCurrencySpinners();
								// While no list has ever been built, a currency change returns to
								// the entry section and detaches the adapter.
								if (cashOutModes == null) {
									section1.setVisibility(View.VISIBLE);
									section2.setVisibility(View.GONE);
									recyclerView.setAdapter(null);
								}
								savePreferences();

								if (direction.equalsIgnoreCase("from")) {
									toAmountEdit.setText("");
									toAmount = 0;
								}
								else {
									fromAmountEdit.setText("");
									fromAmount = 0;
								}

								recalculate(false);
							}
							catch (Exception e ) {
								e.printStackTrace();
							}

							AppUtils.hideKeyboard(getActivity());
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// With a configuration held, a pending search runs now; otherwise the list is
				// rebuilt from the held configuration.
				if (remittanceConfig != null) {
					if (pendingSearch) {
						performSearch();
						AppUtils.hideKeyboard(getActivity());
					}
					else {
						try {
							loadCashOutModes();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						AppUtils.hideKeyboard(getActivity());
					}
				}
			}
		});
	}
	private boolean initialFocusDone = false;

	/**
	 * Rebuilds toCurrencyList from every service whose source code equals the selected source,
	 * matching codes to named, flagged currency entries and sorting by country name; appType 3
	 * leaves out entries with country code "BD".
	 */
	private void populateToCurrencies() {
		try {
			// FROM HERE
			toCodes = new ArrayList<String>();
			for (int i = 0 ; i < remittanceService.getResult().getResult().size(); i++ ) {
				if (fromCountryCurrency.getCode().equalsIgnoreCase(remittanceService.getResult().getResult().get(i).getFromCountryCurrencyCode())) {
					toCodes.add(remittanceService.getResult().getResult().get(i).getToCountryCurrencyCode());
				}
			}
			toCurrencyList  = new ArrayList<>();
			for (String s : toCodes) {
				// FIND CURRENCY ENTRY WITH THIS
				for (com.obnomex.slide.userapp.model.countrycurrency.Result entry : countryCurrencies.getResult()) {
					try {
						if (s.equalsIgnoreCase(entry.getCode())) {
							// find country name
							for (com.obnomex.slide.userapp.model.countrylist.Result result : countryList.getResult()) {
								try {
									if (entry.getCountryCode().equalsIgnoreCase(result.getCode())) {
										if ( result.getFlagImageUrl() != null) {
											entry.setFlagImageUrl(result.getFlagImageUrl());
										}
										try {
											if (!toCurrencyList.contains(entry)) {
												String countryName = result.getName();
												entry.setCountryName(countryName);


												if (AppConfig.appType == 3) {
													if ( !entry.getCountryCode().equalsIgnoreCase("BD")) {
														toCurrencyList.add(entry);
													}
												}
												else {
													toCurrencyList.add(entry);
												}

											}
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Collections.sort(toCurrencyList , new Comparator() {
				@Override
				public int compare(Object first, Object second) {
					return compareResults((com.obnomex.slide.userapp.model.countrycurrency.Result) first, (com.obnomex.slide.userapp.model.countrycurrency.Result) second);
				}
				public int compareResults(com.obnomex.slide.userapp.model.countrycurrency.Result first, com.obnomex.slide.userapp.model.countrycurrency.Result second) {
					int result = 0;
					try {
						result = first.getCountryName().toLowerCase().compareTo(second.getCountryName().toLowerCase());

					}
					catch (Exception e) {

					}
					return  result;
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private com.obnomex.slide.userapp.model.remittance_config_v2.Result cashOutResult;

	/**
	 * Sets the selected source and destination entries and rebuilds the destination list on the
	 * calling thread, then creates the destination adapters and listeners on the main thread. A
	 * destination index beyond the new list throws before that, leaving the old destination entry
	 * and adapters in place.
	 */
	private void populateCurrencySpinners() {

		try {
			fromCountryCurrency = fromCurrencyList.get(fromCurrencyIndex);
			populateToCurrencies();
			toCountryCurrency = toCurrencyList.get(toCurrencyIndex);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toCountryAdapter = new CountryCurrencyAdapter(getActivity(), toCurrencyList);
					toCountryLongAdapter = new CountryCurrencyAdapter(getActivity(), toCurrencyList);
					toCountryLongAdapter.setShowCodeOnly(false);
					toCurrencySpinner.setAdapter(toCountryAdapter);
					toCurrencyLongSpinner.setAdapter(toCountryLongAdapter);
					toCurrencySpinner.setSelection(toCurrencyIndex);
					toCurrencyLongSpinner.setSelection(toCurrencyIndex);
					toCurrency = toCurrencyList.get(toCurrencyIndex).getCurrencyCode();
					toCurrencySpinner.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							boolean result = false;
							if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
								// For appType 3 the touch is consumed without opening the long
								// spinner.
								if (AppConfig.appType != 3) {
									toCurrencyLongSpinner.performClick();
								}
								result = true;
							}
							return result;
						}
					});
					// Destination change: the entry and index follow, the derived amount is
					// cleared, and a new search starts if the driving field holds text; otherwise
					// the source field gets focus after one second unless focusHandled is set.
					toCurrencyLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
							try {
								toCurrencySpinner.setSelection(i);


								// The destination list is rebuilt again before indexing, so
								// position i reads the current list.
								populateToCurrencies();


								toCountryCurrency = toCurrencyList.get(i);
								toCurrencyIndex = i;

								if (cashOutModes == null) {
									section1.setVisibility(View.VISIBLE);
									section2.setVisibility(View.GONE);
									recyclerView.setAdapter(null);
								}
								savePreferences();
								if (direction.equalsIgnoreCase("from")) {
									toAmountEdit.setText("");
									toAmount = 0;
								}
								else {
									fromAmountEdit.setText("");
									fromAmount = 0;
								}
								// After the clear only the driving field can still hold text, so
								// these checks tell whether the user entered an amount.
								if (!AppUtils.isEmptyText(fromAmountEdit)) {
									performSearch();
								}
								else if (!AppUtils.isEmptyText(toAmountEdit)) {
									performSearch();
								}
								else {
									if (!focusHandled) {

										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												try {
													if (direction.equalsIgnoreCase("from")) {
														if (fromAmountEdit != null) {
															fromAmountEdit.requestFocus();
														}
														fromAmountEdit.setCursorVisible(true);
													}
												}
												catch (Exception e ) {
													e.printStackTrace();
												}

											}
										}, 1000);

									}
								}

							}
							catch (Exception e ) {
								e.printStackTrace();
							}
							// Runs after every selection, even when the steps above threw.
							recalculate(true);

							AppUtils.hideKeyboard(getActivity());
							if (AppUtils.isEmptyText(fromAmountEdit) && AppUtils.isEmptyText(toAmountEdit)) {
								if (fromAmountEdit != null) {
									fromAmountEdit.requestFocus();
								}
								fromAmountEdit.setCursorVisible(true);
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sort dialog: the radio matching sortMode starts checked; a pick dismisses the dialog, stores
	 * the mode, updates the label and resorts the current adapter without a new request.
	 */
	private void showSortDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(sortingDialogLayout, null, false);
		final RadioButton recommendedButton = (RadioButton) view.findViewById(R.id.btn);
		final RadioButton lowestCostButton = (RadioButton) view.findViewById(R.id.btn3);
		final RadioButton fastestButton = (RadioButton) view.findViewById(R.id.btn2);
		TextView titleText = (TextView) view.findViewById(R.id.tvContent);
		recommendedButton.setText(recommendedTextId);
		titleText.setText(sortByNoSpaceTextId);
		lowestCostButton.setText(lowestHighestTextId);
		fastestButton.setText(shortestLongestTextId);
		if (sortMode == sortBestValue) {
			lowestCostButton.setChecked(true);
			fastestButton.setChecked(false);
			recommendedButton.setChecked(false);
		}
		else if (sortMode == sortRecommended) {
			lowestCostButton.setChecked(false);
			fastestButton.setChecked(false);
			recommendedButton.setChecked(true);
		}
		else {
			lowestCostButton.setChecked(false);
			fastestButton.setChecked(true);
			recommendedButton.setChecked(false);
		}
		final Dialog dialog = new Dialog(getActivity(), R.style.RemcoDialog);
		dialog.setContentView( view );
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(10, 10, 10, 10);
		window.setGravity(Gravity.CENTER); // Gravity
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		dialog.setTitle("");
		lowestCostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				sortMode = sortBestValue;
				updateSortLabel();

				partnerAdapter.sortPaymentModes(101);
				fastestButton.setChecked(false);
				lowestCostButton.setChecked(true);
				recommendedButton.setChecked(false);
			}
		});
		fastestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				sortMode = sortDeliveryTime;
				updateSortLabel();

				partnerAdapter.sortPaymentModes(102);
				fastestButton.setChecked(true);
				lowestCostButton.setChecked(false);
				recommendedButton.setChecked(false);
			}
		});
		recommendedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				sortMode = sortRecommended;
				updateSortLabel();

				partnerAdapter.sortPaymentModes(103);
				fastestButton.setChecked(false);
				lowestCostButton.setChecked(false);
				recommendedButton.setChecked(true);
			}
		});
		dialog.show();
	}

	/**
	 * Shows the held delivery mode: its average delivery time split into lines by formatMultiline
	 * and its per-item fee formatted in the source currency; either value shows "-" when it cannot
	 * be read.
	 */
	private void showDeliveryInfoDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(homeCollectionDialogLayout, null, false);
		Button closeButton = (Button) view.findViewById(R.id.btn);
		TextView feeText = (TextView) view.findViewById(R.id.tvFee);
		TextView scheduleDateText = (TextView) view.findViewById(R.id.tvScheduleDate);
		try {
			scheduleDateText.setText( getString(scheduleDateTextId) + formatMultiline(deliveryModeResult.getAvgDeliveryTime()));
		}
		catch (Exception e) {
			scheduleDateText.setText( getString(scheduleDateTextId) + "-" );
		}
		try {
			feeText.setText( AppUtils.formatCurrency( fromCountryCurrency.getLanguageCode(), fromCountryCurrency.getCountryCode(), fromCountryCurrency.getCurrencyCode(),
					Double.parseDouble(deliveryModeResult.getFeePerItem())
			));
		}
		catch (Exception e) {
			feeText.setText( "-" );
		}

		closeButton.setText(closeTextId);
		closeButton.setTextColor(getResources().getColor(R.color.White) );
		closeButton.setBackgroundResource(R.color.PinkHot);
		final Dialog dialog = new Dialog(getActivity(), R.style.RemcoDialog);
		dialog.setContentView( view );
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(10, 10, 10, 10);
		window.setGravity(Gravity.CENTER); // Gravity
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Company dialog with logo, name, UEN and licence number; cancel closes it, view stores opens
	 * the store page for the company code, and proceed continues with proceedToCashOut.
	 */
	private void showCompanyInfoDialog(final com.obnomex.slide.userapp.model.remittancecompany.Result company) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(verificationDialogLayout, null, false);
		Button cancelButton = (Button) view.findViewById(R.id.btn2);
		Button viewStoresButton = (Button) view.findViewById(R.id.btn);
		Button proceedButton = (Button) view.findViewById(R.id.btn3);
		TextView messageText  = (TextView) view.findViewById(R.id.tvContent);

		ImageView logoImage = (ImageView)view.findViewById(R.id.ivCompany);
		TextView companyName = (TextView)view.findViewById(R.id.tv1);
		TextView companyUEN = (TextView)view.findViewById(R.id.tv2);
		TextView masLicense = (TextView)view.findViewById(R.id.tv3);
		try {

			ImageLoader2.loadImage(getActivity(), company.getLogo().getUrl().getO(), logoImage);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {

			companyName.setText(company.getName());
			companyUEN.setText( "UEN : " + company.getUen() );
			masLicense.setText( "MAS Remittance Licence RA " + company.getMasLicenseNo() );
		}
		catch (Exception e ) {
			e.printStackTrace();
		}
		messageText.setText(getString(kindlyProceedTextId));

		cancelButton.setText(cancelTextId);
		cancelButton.setTextColor( ContextCompat.getColor(getActivity(), R.color.Black) );
		cancelButton.setBackgroundResource(R.color.LightGray);
		viewStoresButton.setText(viewStoresTextId);
		viewStoresButton.setTextColor( ContextCompat.getColor(getActivity(), R.color.White) );
		viewStoresButton.setBackgroundResource(R.color.slide_primary_color);
		proceedButton.setText( proceedOrderTextId );
		proceedButton.setTextColor(getResources().getColor(R.color.White) );
		proceedButton.setBackgroundResource(R.color.PinkHot);
		final Dialog dialog = new Dialog(getActivity(), R.style.RemcoDialog);
		dialog.setContentView( view );
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(10, 10, 10, 10);
		window.setGravity(Gravity.CENTER); // Gravity
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		dialog.setTitle("");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		viewStoresButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (company != null) {
					showStoreDialog(company.getCompanyCode());
				}

			}
		});
		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				proceedToCashOut();

			}
		});
		dialog.show();
	}

	/**
	 * Shows the store page for a company code in a dialog web view with JavaScript and DOM storage
	 * on and caching off. The fragment is added as the "MyApp" script object, and after each page
	 * load a script call to MyApp.resizeTheProduct passes the body height.
	 */
	private void showStoreDialog(String code) {

		final Dialog dialog = new Dialog(getActivity(), R.style.RemcoDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(payAtStoreLayout, null, false);

		final LoadingCompound loading = (LoadingCompound)view.findViewById(R.id.ld);
		loading.showLoading();


		Button closeButton = (Button) view.findViewById(R.id.btn);
		final WebView storeWebView = (WebView)view.findViewById(R.id.wvStore);
		storeWebView.setFocusable(true);
		storeWebView.setFocusableInTouchMode(true);
		storeWebView.getSettings().setJavaScriptEnabled(true);
		storeWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		storeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		storeWebView.getSettings().setDomStorageEnabled(true);
		storeWebView.getSettings().setDatabaseEnabled(true);

		WebSettings webSettings = storeWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		storeWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		storeWebView.setScrollbarFadingEnabled(false);
		storeWebView.getSettings().setUseWideViewPort(false);
		storeWebView.getSettings().setLoadWithOverviewMode(true);
		storeWebView.setBackgroundColor(Color.TRANSPARENT);

		try {
			storeWebView.loadUrl("https://stores.example/" + code);
		}
		catch (Exception e) {

		}


		storeWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url){
				loading.hideLoading();
				final String javascript = "javascript:MyApp.resizeTheProduct(document.body.getBoundingClientRect().height)";
				storeWebView.loadUrl(javascript);
				super.onPageFinished(view, url);
			}
		});
		try {
			storeWebView.addJavascriptInterface(this, "MyApp");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		closeButton.setText(getString(R.string.request_detail_close_request_close));
		closeButton.setTextColor(getResources().getColor(R.color.White) );
		closeButton.setBackgroundResource(R.color.PinkHot);
		dialog.setContentView( view );
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(10, 10, 10, 10);
		window.setGravity(Gravity.CENTER); // Gravity
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts the request for one kind: each branch creates its callback, sets endpoint, method,
	 * context and auth headers, and starts it, and the result arrives in the callback's
	 * onResponse. Unknown kinds do nothing.
	 */
	public void loadData(int type) {

		if (type == requestServiceList) {
			ServiceListCallback callback = new ServiceListCallback();
			callback.setUrl(ApiClient.getInstance(getActivity()).getServiceListV2Url(), getBaseActivity());
			callback.setMethod("get");
			callback.setContext(getActivity());
			callback.setCache(getActivity(), true, "getServiceV2List", 86400); // cache = true
			callback.setShowProgress(false);
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
		else if (type == requestRemittanceCompany) {
			RemittanceCompanyCallback callback = new RemittanceCompanyCallback();
			callback.setUrl(ApiClient.getInstance(getBaseActivity()).getRemittanceCompanyUrl(), getBaseActivity());
			callback.setMethod("get");
			callback.setContext(getBaseActivity());
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
		else if (type == requestRemittanceConfig ) {
			// No request is made until performSearch has set both codes.
			if (fromCurrencyCode != null && toCurrencyCode != null ) {

				try {
					RemittanceConfigCallback callback = new RemittanceConfigCallback();
					callback.setUrl(ApiClient.getInstance(getActivity()).getRemittanceConfigUrl(), getBaseActivity());
					callback.setMethod("post");
					callback.setContext(getActivity());
					callback.addParam("from_country_currency_code", filterMultiRemit.getFrom_country_currency_code());
					callback.addParam("to_country_currency_code", filterMultiRemit.getTo_country_currency_code());
					// Provider ids, group code and delivery time are sent only when non-empty and
					// not the empty JSON array "[]".
					if (!AppUtils.isEmpty(filterMultiRemit.getService_provider_id()) && !filterMultiRemit.getService_provider_id().equalsIgnoreCase("[]")) {
						callback.addParam("service_provider_id", filterMultiRemit.getService_provider_id());
					}
					if (!AppUtils.isEmpty(filterMultiRemit.getPayment_group_code()) && !filterMultiRemit.getPayment_group_code().equalsIgnoreCase("[]")) {
						callback.addParam("payment_group_code", filterMultiRemit.getPayment_group_code());
					}
					if (!AppUtils.isEmpty(filterMultiRemit.getDelivery_time()) && !filterMultiRemit.getDelivery_time().equalsIgnoreCase("[]")) {
						callback.addParam("delivery_time", filterMultiRemit.getDelivery_time());
					}
					if (!AppUtils.isEmpty(filterMultiRemit.getPayment_attribute())) {

						try {
							if (!filterMultiRemit.getPayment_attribute().equalsIgnoreCase("[]")) {

								// drop attributes without any value
								JSONArray array = new JSONArray();
								// Payment attributes whose "value" array is empty are dropped and
								// the pruned array is stored back, e.g.
								// [{"value":[]},{"value":["x"]}] keeps only the second; nothing is
								// sent when none remain.
								JSONArray paymentAttributes = new JSONArray(filterMultiRemit.getPayment_attribute());
								for (int i = 0 ; i < paymentAttributes.length(); i++) {

									try {
										JSONObject object = paymentAttributes.getJSONObject(i);
										if (!object.getJSONArray("value").toString().equalsIgnoreCase("[]")) {
											array.put(object);

										}
									}
									catch (Exception e ) {
										e.printStackTrace();
									}

								}
								filterMultiRemit.setPayment_attribute(array.toString());
								if (!filterMultiRemit.getPayment_attribute().equalsIgnoreCase("[]")) {

									callback.addParam("payment_attribute", filterMultiRemit.getPayment_attribute());
								}
							}
						}
						catch (Exception e ) {
							e.printStackTrace();
						}
					}
					callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
					callback.start();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (type == requestCollectionOptions) {
			CollectionOptionsCallback callback = new CollectionOptionsCallback();
			callback.setUrl(ApiClient.getInstance(getActivity()).getCollectionOptionsUrl(), getBaseActivity());
			callback.setMethod("get");
			callback.setContext(getActivity());
			callback.setCache(getActivity(), true, "getCollectionOptions", 86400);
			callback.setShowProgress(false);
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
		else if (type == requestUserProfile) {
			UserProfileCallback callback = new UserProfileCallback();
			callback.setUrl(ApiClient.getInstance(getActivity()).getUserProfileUrl(),getBaseActivity());
			callback.setMethod("get");
			callback.setContext(getActivity());
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
		else if (type == requestDeliveryMode ) {
			DeliveryModeCallback callback = new DeliveryModeCallback();
			callback.setUrl(ApiClient.getInstance(getActivity()).getDeliveryModeUrl(), getBaseActivity());
			callback.setContext(getActivity());
			callback.setRequestType(deliveryRequestType);
			callback.setMethod("get");
			callback.addParam("module_code", "RMT");
			callback.addParam("item_id", homeCollectionId);
			// The cache key includes the item id, so each provider's delivery mode is cached
			// separately.
			callback.setCache(getActivity(), true, "getDeliveryRequestRMT" + homeCollectionId, 86400); // cache = true
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
		else if (type == requestProfile) {
			ProfileCallback callback = new ProfileCallback();
			callback.setUrl(getApiManager().getProfileUrl(),getBaseActivity());
			callback.setMethod("get");
			callback.setContext(getActivity());
			callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
			callback.start();
		}
	}
	/**
	 * On a valid profile response, the session login is reloaded in the background and its status
	 * is replaced with the profile's status; userLogin then points to that session object.
	 */
	public class ProfileCallback extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(ApiResponse response) {
			loadingView.hideLoading();
			// isResponseValid gets this fragment as its handler here, while the other callbacks
			// pass a ForceUpdateCallback whose onFailure logs the user out.
			if (AppUtils.isResponseValid(response, getActivity(), MultiRemitLandingFragment.this)) {

				try {
					Gson gson = new GsonBuilder().create();
					profileItem = gson.fromJson(response.body, ProfileItem.class);

					AppUtils.executeTask(new AsyncTask() {
						boolean pendingLogin = true;
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}
						@Override
						protected void onPostExecute(Object o) {
							finish((Void) o);
						}
						@Override
						protected Object doInBackground(Object[] objects) {
							return work((Void[])objects);
						}
						protected Void work(Void... params) {
							try {
								userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
								userLogin.getResult().getUser().setUserStatus(profileItem.getResult().getUserStatus());
								pendingLogin = false;

							}
							catch (Exception e ) {
								e.printStackTrace();
							}

							return null;
						}
						protected void finish(Void result) {
							super.onPostExecute(result);
						}
					});

				}
				catch (Exception e ) {


				}
			}

		}
	}

	/**
	 * Service list: a valid response with status 4002 starts loadCurrencyLists; anything else
	 * clears the service, shows the error, returns to the home screen and shows a message.
	 */
	private class ServiceListCallback extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}
		@Override
		protected void onResponse(ApiResponse response) {
			try {

				if (!AppUtils.isResponseValid(response, getActivity(), MultiRemitLandingFragment.this)) {
					try {
						remittanceService = null;
						loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
						getBaseActivity().showHomeFragment();
						AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {

					Gson gson = new GsonBuilder().create();
					remittanceService = gson.fromJson(response.body, RemittanceServiceV2.class);
					if (remittanceService.getStatusCode() != 4002) {
						throw new Exception(  getResources().getString( showErrorTextId) );
					} else {
						loadCurrencyLists();
					}
				}
			} catch (Exception e) {
				try {
					remittanceService = null;
					loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
					getBaseActivity().showHomeFragment();
					AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
				} catch (Exception e2) {
					e2.printStackTrace();
				}



			}
		}
	}

	/**
	 * Delivery mode: status 10100 stores the first result and acts by request type; 101 shows the
	 * info dialog, 102 opens the recipient screen and 103 only stores the session flag. Errors
	 * show a message except for type 103.
	 */
	private class DeliveryModeCallback extends ApiTask {
		private int requestType = 101;
		public void setRequestType(int type ) {
			this.requestType = type;
		}
		@Override
		protected void onStart() {
			loadingView.showLoading();
		}
		@Override
		protected void onResponse(ApiResponse response) {

			try {
				loadingView.hideLoading();
				if (AppUtils.isResponseValid(response, getActivity(), new ForceUpdateCallback() {
					@Override
					public void onFailure() {
						AppUtils.logout((SuperMainActivity) getActivity());
					}

					@Override
					public void onNoUpdate() {
					}

					@Override
					public void onUpdateResult(ForceUpdate forceUpdate) {
					}
				})) {

					Gson gson = new GsonBuilder().create();
					DeliveryModeList deliveryModeList = gson.fromJson(response.body, DeliveryModeList.class);

					if (deliveryModeList.getStatusCode() != 10100) {

						throw new Exception( getActivity().getString( showErrorTextId) );
					}
					else {
						// An empty result list throws here and ends in the error path.
						deliveryModeResult = deliveryModeList.getResult().get(0);

						if (requestType == 101) {
							showDeliveryInfoDialog();
						}
						else if (requestType == 102) {
							openSelectRecipient();
						}
						else if (requestType == 103) {
							// remember that the home collection info was fetched
							AppUtils.executeTask(new AsyncTask() {

								@Override
								protected Object doInBackground(Object[] objects) {
									return work((Void[])objects);
								}
								protected Void work(Void... params) {

									SessionHelper.getInstance(getActivity()).setHomeCollectionSaved(true);
									return null;
								}

							});
						}
					}

				}
			} catch (Exception e) {
				if (requestType != 103) {
					try {
						AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * User profile: status 4154 loads collection options and companies; a thrown error clears the
	 * profile list and loads both anyway, while a response rejected by isResponseValid loads
	 * neither.
	 */
	private class UserProfileCallback extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}
		@Override
		protected void onResponse(ApiResponse response) {

			try {

				loadingView.hideLoading();
				if (AppUtils.isResponseValid(response, getActivity(), new ForceUpdateCallback() {
					@Override
					public void onFailure() {
						AppUtils.logout((SuperMainActivity) getActivity());
					}

					@Override
					public void onNoUpdate() {
					}

					@Override
					public void onUpdateResult(ForceUpdate forceUpdate) {
					}
				})) {

					Gson gson = new GsonBuilder().create();
					userProfileList = gson.fromJson(response.body, UserProfileList.class);

					if (userProfileList.getStatusCode() != 4154) {

						throw new Exception( getActivity().getString( showErrorTextId ) );
					} else {
						loadData(requestCollectionOptions);
						loadData(requestRemittanceCompany);
					}
				}
			}
			catch (Exception e) {
				userProfileList = null;
				// STILL GO TO THE LIST REGARDLESS
				loadData(requestRemittanceCompany);
				loadData(requestCollectionOptions);
			}
		}
	}
	private class CollectionOptionsCallback extends ApiTask {

		/**
		 * No loading indicator is shown for this request.
		 */
		@Override
		protected void onStart() {

		}
		@Override
		protected void onResponse(ApiResponse response) {

			try {

				try {
					if (AppUtils.isResponseValid(response, getActivity(), new ForceUpdateCallback() {
						@Override
						public void onFailure() {
							AppUtils.logout((SuperMainActivity) getActivity());
						}

						@Override
						public void onNoUpdate() {
						}

						@Override
						public void onUpdateResult(ForceUpdate forceUpdate) {
						}
					})) {

						Gson gson = new GsonBuilder().create();
						collectionOptions = gson.fromJson(response.body, CollectionOptions.class);

						// Only status 2107 counts as success. The dropdowns are rebuilt at once,
						// then remittanceCompany is read from the session in the background and
						// fills the field only if it is still empty.
						if (collectionOptions.getStatusCode() != 2107) {

							throw new Exception( getActivity().getString( showErrorTextId ) );
						} else {
							populateDropdowns();
							AppUtils.executeTask(new AsyncTask() {
								private RemittanceCompany savedCompany;
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}
								@Override
								protected void onPostExecute(Object o) {
									finish((Void) o);
								}
								@Override
								protected Object doInBackground(Object[] objects) {
									return work((Void[])objects);
								}
								protected Void work(Void... params) {
									savedCompany = SessionHelper.getInstance(getActivity()).getRemittanceCompany();

									return null;
								}
								protected void finish(Void result) {
									super.onPostExecute(result);
									if (remittanceCompany == null) {
										remittanceCompany = savedCompany;
									}
								}
							});

						}
					}
				}
				catch (Exception e) {

					loadingView.showError("",AppUtils.getErrorMessage(getActivity(), response));
					AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
				}

			}
			catch (Exception e ) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Companies: with status 4313, each company is marked verified when a profile for its provider
	 * has status "verified", the list is saved to the session, and then the service list is
	 * requested.
	 */
	private class RemittanceCompanyCallback extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}
		@Override
		protected void onResponse(ApiResponse response) {

			try {

				try {
					if (AppUtils.isResponseValid(response, getActivity(), new ForceUpdateCallback() {
						@Override
						public void onFailure() {
							AppUtils.logout((SuperMainActivity) getActivity());
						}

						@Override
						public void onNoUpdate() {
						}

						@Override
						public void onUpdateResult(ForceUpdate forceUpdate) {
						}
					})) {

						Gson gson = new GsonBuilder().create();
						remittanceCompany = gson.fromJson(response.body, RemittanceCompany.class);

						if (remittanceCompany.getStatusCode() != 4313) {

							throw new Exception( getActivity().getString( showErrorTextId) );
						} else {
							AppUtils.executeTask(new AsyncTask() {
								@Override
								protected void onPostExecute(Object o) {
									finish((Void) o);
								}
								@Override
								protected Object doInBackground(Object[] objects) {
									return work((Void[])objects);
								}
								protected Void work(Void... params) {

									// mark the companies the user is verified with
									for (int i = 0 ; i< remittanceCompany.getResult().size(); i++) {
										try {
											// When several profiles share a provider id, the last
											// one decides.
											for (com.obnomex.slide.userapp.model.userprofilelist.Result userProfile : userProfileList.getResult()) {
												if (remittanceCompany.getResult().get(i).getServiceProviderId().equalsIgnoreCase(userProfile.getRemittanceCompany().getServiceProviderId()) ) {

													if ( userProfile.getUserStatus().equalsIgnoreCase("verified") ) {
														remittanceCompany.getResult().get(i).setVerified(true);
													}
													else {
														remittanceCompany.getResult().get(i).setVerified(false);

													}
												}

											}

										}
										catch (Exception e) {
											// A missing profile list throws here, so every company
											// ends unverified.
											remittanceCompany.getResult().get(i).setVerified(false); // mark as unverified
										}
									}
									SessionHelper.getInstance(getActivity()).saveRemittanceCompany(remittanceCompany);
									return null;
								}
								protected void finish(Void result) {
									super.onPostExecute(result);
									loadingView.hideLoading();
									loadData(requestServiceList);

								}
							});

						}
					}
				}
				catch (Exception e) {
					loadingView.hideLoading();
					loadingView.showError("",AppUtils.getErrorMessage(getActivity(), response));
					AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));
				}

			}
			catch (Exception e ) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Configuration: status 4003 shows the empty state, 4201 builds the list, and anything else
	 * shows the error message; the loading view and the refresh spinner stop on every response.
	 */
	private class RemittanceConfigCallback extends ApiTask {

		@Override
		protected void onStart() {
			loadingView.showLoading();
		}
		@Override
		protected void onResponse(ApiResponse response) {

			loadingView.hideLoading();
			swipeRefresh.setRefreshing(false);
			if (!AppUtils.isResponseValid(response, getActivity(), MultiRemitLandingFragment.this)) {

			}
			else {
				try {
					Gson gson = new GsonBuilder().create();
					remittanceConfig = gson.fromJson(response.body, RemittanceConfigV2.class);
					if ( remittanceConfig.getStatusCode() == 4003 ) {
						// EMPTY MODE LIST
						showEmptyResults();
					}
					else if (remittanceConfig.getStatusCode() == 4201) {
						// CASH OUT
						loadCashOutModes();
					}
					else {
						throw new Exception(  getResources().getString( showErrorTextId ) );
					}

				} catch (Exception e) {

					loadingView.hideLoading();
					try {

						AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(getActivity(), response));

					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}
}
