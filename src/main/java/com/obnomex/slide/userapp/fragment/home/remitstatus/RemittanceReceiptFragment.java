/*
 * Shows one transaction's receipt as a list of typed rows and keeps a plain-text copy of it. Once
 * the view exists and the network is up, a background task reads currencies, payment modes and
 * country, province and city lists from the session. A POST request for the transaction's detail
 * then runs with the stored id. The response callback parses the body with Gson and picks one of
 * four layouts: delivery, pending order, international or local. Each layout rebuilds the row
 * list, hands it to a new RemittanceListAdapter and fills the text fields that buildReceiptText
 * joins, so the setters must run before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.StringRes;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.remittance.RemittanceListAdapter;
import com.obnomex.slide.userapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.RemittanceList;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;
import com.obnomex.slide.userapp.model.remittance.Receipt.CollectionAddress;
import com.obnomex.slide.userapp.model.remittance.Receipt.CollectionInfo;
import com.obnomex.slide.userapp.model.remittance.Receipt.Item;
import com.obnomex.slide.userapp.model.remittance.Receipt.Payment;
import com.obnomex.slide.userapp.model.remittance.Receipt.Remittance;
import com.obnomex.slide.userapp.model.remittance.Receipt.ShippingAddress;
import com.obnomex.slide.userapp.model.remittance.Receipt.Transaction;
import com.obnomex.slide.userapp.model.remittance.Receipt.TransactionHistoryDetail;
import com.obnomex.slide.userapp.model.remittance_local_detail.RemittanceLocalDetail;
import com.obnomex.slide.userapp.model.remittance_local_detail.TransactionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * The host must call setTransactionId and setReceiptMode before the view is created, because
 * onViewCreated reads receiptMode at once and starts the chain that posts transactionId.
 * setCallback matters only for the delivery layout. All receipt state lives in fields that the
 * layout methods overwrite as they add rows.
 */
public class RemittanceReceiptFragment extends AuthFragment
{
	/**
	 * Each string from here through totalDiscountLine holds the text of one row, or a section
	 * title, copied at the moment a layout method adds that row. This lets buildReceiptText
	 * rebuild the receipt as text without walking items. A field is written only when its row is
	 * built, so a layout that skips a section leaves the earlier value in place.
	 */
	String breakdownSection;
	String breakdownItem;
	String subtotalLine;
	String chargesSection;
	String feeLine;
	String totalChargesLine;
	String discountSection;
	String discountNameLine;
	String totalDiscountLine;
	/**
	 * Compared case-insensitively with pending_payment in onViewCreated to pick the Order or
	 * receipt title. If it was never set, the comparison throws, the exception is caught there,
	 * and the layout's own title text stays.
	 */
	public String receiptMode;
	/**
	 * These three lists are read from the session in loadSessionData and turn the country,
	 * province and city codes of a shipping or collection address into names. A null list makes
	 * the address lookup throw, which drops only the address row.
	 */
	private CountryList countryList;
	private Province provinceList;
	private City cityList;
	/**
	 * Text blocks gathered for buildReceiptText. The delivery layout sets only summaryText. The
	 * local layout stores its single party block in recipientDetails and its header in
	 * recipientSection. So paidBySection and senderDetails are filled only by the international
	 * and pending layouts.
	 */
	String senderDetails,recipientDetails,summaryText,paidBySection,recipientSection;

	// Controls
	private View rootView;


	private Toolbar toolbar;
	private ListView listView;
	private LoadingCompound loadingView;
	private TextView toolbarTitle;
	private TextView titleView;

	// Params
	private int flowType = 1;
	private boolean autoLoad = true;
	/**
	 * The raw API response from the last onResult call. showLocalReceipt reads its JSON again to
	 * reach the collection option string directly.
	 */
	private ApiResponse response;
	/**
	 * Rows for the list view. Each layout method replaces this with a new list at its start and
	 * hands it to a new adapter at its end.
	 */
	private ArrayList<RemittanceList> items;

	// Currencies used for formatting amounts
	private CountryCurrency currencyList;
	/**
	 * Currency records matched by code from currencyList. currency is the one passed to every
	 * formatCurrency call, so it must be set before any amount is formatted. fromCurrency and
	 * toCurrency are the two sides of a remittance, and currency is chosen from them.
	 */
	private com.obnomex.slide.userapp.model.countrycurrency.Result currency,fromCurrency, toCurrency;

	private NewUserLogin userLogin;
	/**
	 * Parsed detail from the last response, or null after a status code other than 9092.
	 * fetchReceipt reads it to decide whether to cache. This matters only on a later fetch, since
	 * it is null before the first response.
	 */
	private TransactionHistoryDetail historyDetail;
	/**
	 * Local-format parse of the same body. showLocalReceipt reads the remark from this field
	 * rather than from its parameter; on every call path in onResult the two are the same object.
	 */
	private RemittanceLocalDetail localDetail;
	private PaymentModeList paymentModes;
	public void setAutoLoad(boolean b) { autoLoad = b; }
	private HomeTabFragment homeTab;
	/**
	 * Set through setCallback. onResult takes the delivery layout only when this is non-null and
	 * flowType is 2.
	 */
	private TransactionsTabFragment callback;
	/**
	 * transactionId is posted as the transactionID parameter and appended to the cache key in
	 * fetchReceipt. In every layout the two formatted strings receive the same formatted total
	 * payable.
	 */
	private String transactionId,formattedAmount,formattedTotal;
	public void setListener(HomeTabFragment homeTabFragment)
	{
		homeTab = homeTabFragment;
	}
	public void setCallback(TransactionsTabFragment transactionsTab)
	{
		callback = transactionsTab;
	}
	/**
	 * Must be called before the view is created, since the fetch starts from onViewCreated. A null
	 * id is still concatenated into the cache key as the text null.
	 */
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}



	// Constants
	private final int requestCode = 99;
	/**
	 * Total payable text for buildReceiptText. The international, pending and local_cashin layouts
	 * set it. The delivery layout and other local types leave it as it was, and buildReceiptText
	 * appends it even when null, giving the text null.
	 */
	String totalPayableLine=null;


	/**
	 * Looks up every view in rootView, so it can only run after onCreateView has inflated the
	 * layout. onViewCreated calls it first because the title, loading and list views are used
	 * right after.
	 */
	public void bindViews()
	{
		toolbar = (Toolbar) rootView.findViewById(Id.toolbar);
		// toolbarBackListener is an instance field initialised at construction, so it is already
		// set when this runs.
		AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, false);
		titleView = (TextView)rootView.findViewById(AppResources.Id.tvTitle);
		toolbarTitle = (TextView)rootView.findViewById(AppResources.Id.tbTitle);
		loadingView = (LoadingCompound) rootView.findViewById(Id.ld);
		listView = (ListView) rootView.findViewById(Id.listv);

		// The "my" locale needs the custom style on the toolbar title
		if (com.akexorcist.localizationactivity.a_2.b().compareToIgnoreCase("my") == 0)
		{
			ViewHelper.getInstance(getActivity()).applyStyle(toolbarTitle);
		}
	}
	/**
	 * Back arrow handler. It hands the press to the host activity's onBackPressed, so the fragment
	 * is left the same way as with the system back key.
	 */
	View.OnClickListener toolbarBackListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			getBaseActivity().onBackPressed();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false because the fragment manager adds the returned view
		// itself. The view is kept in rootView for bindViews.
		rootView = inflater.inflate(AppResources.Layout.receiptfragment_layout, container, false);
		return rootView;
	}

	public void setReceiptMode(String receiptMode)
	{
		this.receiptMode = receiptMode;
	}
	/**
	 * Runs the start sequence in a fixed order: bind views, set the title from receiptMode, then
	 * either load session data and fetch, or show the no-connection message. The network is
	 * checked only here and nothing retries, so an offline start leaves only that message.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews();
		try{
			if ((receiptMode).equalsIgnoreCase("pending_payment"))
			{
				titleView.setText(getString(AppResources.StringRes.Order));

			}
			else
			{
				titleView.setText(getString(StringRes.receipt));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (AppUtils.isNetworkAvailable(getActivity()))
		{
			loadSessionData();
		}
		else
		{
			loadingView.showMessage("", getString(AppResources.StringRes.no_connection));
		}
	}

	/**
	 * Reads the session objects on a background thread and starts the fetch only in onPostExecute,
	 * on the main thread. This way every layout method can count on currencyList and the address
	 * lists having been read. The loading view is shown before and hidden after, and the fetch
	 * callback shows it again.
	 */
	private void loadSessionData()
	{

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				loadingView.showLoading();
			}

			@Override
			protected Void doInBackground(Void... params)
			{

				// currencyList is iterated by every layout method. If the session holds none, the
				// first layout call throws, and onResult's fallbacks end with the generic error
				// message.
				currencyList = SessionHelper.getInstance(getActivity()).getCountryCurrency();
				userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
				paymentModes = SessionHelper.getInstance(getActivity()).getPaymentModeList();
				countryList = SessionHelper.getInstance(getActivity()).getCountryList();
				provinceList = SessionHelper.getInstance(getActivity()).getProvince();
				cityList = SessionHelper.getInstance(getActivity()).getCity();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				super.onPostExecute(aVoid);
				loadingView.hideLoading();
				// requestCode is 99, the only value fetchReceipt acts on.
				fetchReceipt(requestCode);
			}
		};
		AppUtils.executeTask(task);
	}

	/**
	 * Builds the delivery layout. It adds an order summary row, then a home pickup section with
	 * customer, type, delivery id, time and address, then a charges section, a total payable row
	 * and the payment description rows. Any exception thrown outside the inner try blocks leaves
	 * this method and lands in onResult's catch, which then tries the local format.
	 */
	private void showDeliveryReceipt(TransactionHistoryDetail response)
	{
		items = new ArrayList<RemittanceList>();
		ArrayList<Payment> payment = response.getResult().getPayment();
		Transaction transaction = response.getResult().getTransaction();
		response.getResult().getTransactionItems();


		// All three currency fields take the same record, since this transaction carries one
		// currency code. The loop has no break, so a later duplicate code wins. If nothing
		// matches, the fields keep their earlier values, and while still null the first
		// formatCurrency call throws.
		for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyList.getResult())
		{
			if ((result.getCode()).compareToIgnoreCase(transaction.getCountryCurrencyCode()) == 0)
			{
				currency = result;
				fromCurrency = result;
				toCurrency = result;
			}
		}

		// Each known item type overwrites its variable instead of adding to it, so two payment_fee
		// items count only the later one. Types other than the five below are ignored. A net
		// amount that Double.parseDouble cannot read throws out of the method.
		double serviceAmount = 0;
		double serviceFee = 0;
		double paymentFee = 0;
		double discount = 0;
		double deliveryFee = 0;
		String serviceFeeText = null;
		String paymentFeeText = null;
		String deliveryFeeText = null;

		for (Item item : transaction.getItems())
		{

			if ((item.getItemType()).compareToIgnoreCase("corporate_service") == 0)
			{
				AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount()));
				serviceAmount = Double.parseDouble(item.getNetAmount());
				if (!CommonHelper.isNullOrBlank(item.getDescription()))
				{
					item.getDescription();
				}
			}
			else if ((item.getItemType()).compareToIgnoreCase("payment_fee") == 0)
			{
				paymentFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				paymentFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("corporate_service_fee") == 0)
			{
				serviceFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("discount") == 0)
			{
				item.getDescription();
				AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount()));
				discount = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("delivery") == 0)
			{
				deliveryFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				deliveryFee = Double.parseDouble(item.getNetAmount());
			}

		}
		// Total charges are the three fees only, with neither the service amount nor the discount.
		// A service fee of 3, a payment fee of 1.5 and a delivery fee of 5 give 9.5.
		String totalCharges = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), serviceFee + paymentFee + deliveryFee);
		// The discount is added with its own sign, so a net amount of -10 lowers the total. A
		// service amount of 100, fees of 3, 1.5 and 5, and a discount of -10 give 99.5.
		double totalPayable = serviceAmount + serviceFee + paymentFee + discount + deliveryFee;
		// Order details
		RemittanceList orderDetail = new RemittanceList();
		// Type numbers select the row layout in RemittanceListAdapter. This type 4 row carries the
		// amount, ids and date at the top of the receipt.
		orderDetail.setType(4);
		formattedAmount = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		orderDetail.setAmount(formattedAmount);
		formattedTotal = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		String remitIdLabel = getString(StringRes.remitId);
		remitIdLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(remitIdLabel) : remitIdLabel;
		// The delivery id is read here, before the null check on deliveryInfo further down. A
		// response without delivery info therefore throws at this line, and no row of this layout
		// is shown.
		orderDetail.setRemitId(remitIdLabel + " " + response.getResult().getDeliveryInfo().getDelivery().getDeliveryTransactionID());
		String transactionIdLabel = getString(StringRes.transactionid);
		transactionIdLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(transactionIdLabel) : transactionIdLabel;
		orderDetail.setTrxid(transactionIdLabel + " " + transaction.getTransactionID());
		// The server time text is parsed with the yyyy-MM-dd HH:mm:ss pattern and reformatted as
		// dd MMM yyyy, h:mm a. That text is then handed to convertToLocalTime with the same
		// display pattern.
		orderDetail.setTrxdate(AppUtils.convertToLocalTime(CommonHelper.formatDateTime(
				CommonHelper.parseDateTime(
						transaction.getCreatedAt(),
						"yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"),
				"dd MMM yyyy, h:mm a"));
		// The delivery summary holds the amount, transaction id and date only. The remit id set
		// above is not part of it.
		summaryText = orderDetail.getAmount()+"\n"+
				orderDetail.getTrxid()+"\n"+
				orderDetail.getTrxdate();
		items.add(orderDetail);
		// One try covers the whole pickup and charges block. An exception in it stops adding rows
		// at that point but keeps those already added, and the method goes on to the grand total.
		try
		{
			if(response.getResult().getDeliveryInfo()!=null)
			{
				RemittanceList pickupHeader = new RemittanceList();
				pickupHeader.setType(13);
				pickupHeader.setSection(getString(StringRes.home_pickup));
				items.add(pickupHeader);

				// CustomerName
				RemittanceList customerNameRow = new RemittanceList();
				customerNameRow.setType(1);
				customerNameRow.setDetailLeftSide(getString(StringRes.customer_name));
				customerNameRow.setDetailRightSide(response.getResult().getDeliveryInfo().getShippingAddress().getName());
				items.add(customerNameRow);

				RemittanceList transactionTypeRow = new RemittanceList();
				transactionTypeRow.setType(1);
				transactionTypeRow.setDetailLeftSide(getString(StringRes.transaction_type));
				// Because toString is called on the description, a null description throws and
				// ends the pickup block before the delivery id row.
				transactionTypeRow.setDetailRightSide(transaction.getDescription().toString());
				items.add(transactionTypeRow);

				RemittanceList statusOrder = new RemittanceList();
				statusOrder.setType(1);
				statusOrder.setDetailLeftSide(getString(StringRes.transaction_id));
				statusOrder.setDetailRightSide(response.getResult().getDeliveryInfo().getDelivery().getDeliveryTransactionID());
				items.add(statusOrder);

				// The delivery time has its own try, so a missing or unreadable updatedAt drops
				// just this row.
				try
				{
					String time = AppUtils.convertToLocalTime(response.getResult().getDeliveryInfo().getDelivery().getUpdatedAt().toString(),
							"yyyy-MM-dd HH:mm:ss");

					RemittanceList statusTime = new RemittanceList();
					statusTime.setType(1);
					statusTime.setDetailLeftSide(getString(StringRes.delivery_time));
					statusTime.setDetailRightSide(time);
					items.add(statusTime);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Turns the address codes into names using the session lists. The country match
				// supplies countryCode, which the province search needs. Provinces are matched by
				// country and cities by the address's province code. Each break leaves only the
				// innermost loop, so the outer scan continues.
				try
				{
					ShippingAddress address = response.getResult().getDeliveryInfo().getShippingAddress();
					String countryName = null;
					String provinceName = null;
					String cityName = null;
					String countryCode = null;
					for (com.obnomex.slide.userapp.model.countrylist.Result country : countryList.getResult())
					{

						if (country.getCode().equalsIgnoreCase(address.getCountryCode()))
						{
							countryName = country.getName();
							countryCode = country.getCode();
							break;
						}
					}
					// Get Province Name
					for (com.obnomex.slide.userapp.model.province.Result province : provinceList.getResult())
					{
						// If no country matched, countryCode is null, compareToIgnoreCase throws,
						// and the catch drops only the address row.
						if ((province.getCountryCode()).compareToIgnoreCase(countryCode) == 0)
						{
							for (ProvinceList provinceData : province.getProvinceList())
							{
								if ((provinceData.getCode()).compareToIgnoreCase(address.getProvince()) == 0)
								{
									provinceName = provinceData.getName();
									provinceData.getCode();
									break;
								}
							}
						}
					}
					// Get City Name
					for (com.obnomex.slide.userapp.model.city.Result city : cityList.getResult())
					{
						if ((city.getProvinceCode()).compareToIgnoreCase(address.getProvince()) == 0)
						{
							for (CityList cityData : city.getCityList())
							{
								if ((cityData.getCode()).compareToIgnoreCase(address.getCity()) == 0)
								{
									cityName = cityData.getName();
									break;
								}
							}
						}
					}
					// Address, province, city, country & postal code
					String finalFullAddress = null;
					String address1 = address.getAddress();
					// Names that were not found stay null and appear as the text null. Address A
					// in province P and city C with no country match gives "A, P, C, null ". A
					// postal code is appended after the trailing space.
					finalFullAddress = address1 + ", " + provinceName + ", " + cityName + ", " + countryName + " ";
					if (!AppUtils.isEmpty(address.getPostalCode()))
					{
						String postalCode = address.getPostalCode();
						finalFullAddress = finalFullAddress + postalCode;
					}
					RemittanceList deliveryAddress = new RemittanceList();
					deliveryAddress.setType(1);
					deliveryAddress.setDetailLeftSide(getString(StringRes.delivery_address));
					deliveryAddress.setDetailRightSide(finalFullAddress);
					items.add(deliveryAddress);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Charges Section
				RemittanceList chargesHeader = new RemittanceList();
				chargesHeader.setType(15);
				chargesHeader.setSection(getResources().getString(StringRes.charges));
				chargesSection = chargesHeader.getSection();
				items.add(chargesHeader);

				// An empty payment list throws at get(0), and the empty catch leaves the row out.
				// Code EWA is matched case-insensitively and shown as the wallet label instead of
				// the payment mode name.
				try{
					RemittanceList paymentModeRow = new RemittanceList();
					paymentModeRow.setType(1);

					paymentModeRow.setDetailLeftSide(getString(StringRes.payment_mode));
					if(payment.get(0).getPaymentCode().equalsIgnoreCase("EWA")){
						paymentModeRow.setDetailRightSide(getString(StringRes.slide)+" Wallet");
					}else{
						paymentModeRow.setDetailRightSide(payment.get(0).getPaymentModeName());

					}
					items.add(paymentModeRow);
				}catch (Exception e){

				}
				// Payment mode fee, skipped when empty or zero
				if (!CommonHelper.isNullOrBlank(paymentFeeText))
				{
					// The test is strictly greater than zero, so a negative fee is hidden too, yet
					// the hidden amount is still part of totalCharges and totalPayable. The row's
					// text also goes into feeLines, which decides whether buildReceiptText prints
					// the charges part.
					if (paymentFee > 0)
					{
						final RemittanceList paymentFeeRow = new RemittanceList();
						paymentFeeRow.setType(1);

						paymentFeeRow.setDetailLeftSide(getString(StringRes.payment_mode_fee));
						paymentFeeRow.setDetailRightSide(paymentFeeText);
						feeLine = paymentFeeRow.getDetailLeftSide() + " " + paymentFeeRow.getDetailRightSide();
						feeLines.add(feeLine);


						items.add(paymentFeeRow);
					}

				}
				// The payment fee rule applies here too: the delivery fee row appears only for a
				// delivery item whose amount is above zero.
				if (!CommonHelper.isNullOrBlank(deliveryFeeText))
				{
					if (deliveryFee > 0)
					{
						final RemittanceList deliveryFeeRow = new RemittanceList();
						deliveryFeeRow.setType(1);

						deliveryFeeRow.setDetailLeftSide(getString(StringRes.delivery_fee));
						deliveryFeeRow.setDetailRightSide(deliveryFeeText);
						feeLine = deliveryFeeRow.getDetailLeftSide() + " " + deliveryFeeRow.getDetailRightSide();
						feeLines.add(feeLine);

						items.add(deliveryFeeRow);
					}

				}
				try
				{
					if (!CommonHelper.isNullOrBlank(serviceFeeText))
					{
						if (serviceFee > 0)
						{
							final RemittanceList serviceFeeRow = new RemittanceList();
							serviceFeeRow.setType(1);

							serviceFeeRow.setDetailLeftSide(getString(StringRes.service_mode_fee));
							serviceFeeRow.setDetailRightSide(serviceFeeText);
							feeLine = serviceFeeRow.getDetailLeftSide() + " " + serviceFeeRow.getDetailRightSide();
							feeLines.add(feeLine);

							items.add(serviceFeeRow);
						}
					}


				} catch (Exception e){

				}



				// The total charges row is added whenever delivery info exists, even when every
				// fee row was skipped. The text version prints it only if feeLines is non-empty.
				RemittanceList totalChargesRow = new RemittanceList();
				totalChargesRow.setType(2);
				totalChargesRow.setDetailLeftSide(getString(StringRes.total_charges));
				totalChargesRow.setDetailRightSide(totalCharges);
				totalChargesLine = totalChargesRow.getDetailLeftSide() + " " + totalChargesRow.getDetailRightSide();
				items.add(totalChargesRow);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}



		// Grand Total Section Create Header
		RemittanceList grandTotalHeader = new RemittanceList();
		grandTotalHeader.setType(0);
		grandTotalHeader.setSection("");
		grandTotalHeader.setNeedChangeBackground(true);
		grandTotalHeader.setColor(p().getColor(android.R.color.white));
		items.add(grandTotalHeader);

		try{

			RemittanceList total = new RemittanceList();
			// This layout uses type 18 for the total row, where the international, pending and
			// local layouts use type 5. Only the row is added; totalPayableLine is not set here.
			total.setType(18);
			total.setDetailLeftSide(getString(StringRes.total_payable));
			total.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
					currency.getCurrencyCode(), totalPayable));
			items.add(total);

		}catch (Exception e){
			e.printStackTrace();
		}


		// Reads two JSON array strings from the first payment: description1 holds title and value
		// objects, and description2 holds value objects. A description1 that is not a JSON array,
		// or an empty payment list, throws to the outer catch, which drops every row of this
		// block, the spacer included.
		try{
			JSONArray jsonArr1=null,jsonArr2=null;
			String paymentDescription = response.getResult().getPayment().get(0).getDescription1();

			if(!CommonHelper.isNullOrBlank(paymentDescription)){
				// Each pass overwrites paymentDescription, so only the last element's title and value survive.
				// An array of two objects titled A and B with values 1 and 2 gives "B 2". An empty
				// array leaves paymentDescription as "".
				jsonArr1 = new JSONArray(paymentDescription);
				paymentDescription = "";
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = jsonArr1.getJSONObject(i);
					paymentDescription = jsonObj.getString("title").toString()+" "+jsonObj.getString("value").toString();
				}
			}

			String paymentId = response.getResult().getPayment().get(0).getDescription2();
			if(!CommonHelper.isNullOrBlank(paymentId)){
				// Same pattern: only the last element's value is kept. An empty array leaves paymentId
				// unchanged as the raw text "[]", which is why the check below tests for "[]".
				jsonArr2 = new JSONArray(paymentId);
				for (int i = 0; i < jsonArr2.length(); i++) {
					JSONObject jsonObj = jsonArr2.getJSONObject(i);
					paymentId = jsonObj.getString("value").toString();
				}
			}

			// This spacer is added before the branch below, so it stays even when the description
			// rows fail.
			RemittanceList spacerBeforeDescription = new RemittanceList();
			spacerBeforeDescription.setType(0);
			spacerBeforeDescription.setSection("");
			spacerBeforeDescription.setNeedChangeBackground(true);
			spacerBeforeDescription.setColor(p().getColor(android.R.color.white));
			items.add(spacerBeforeDescription);
			try
			{
				// These throws only route control to the catch branch. A blank payment code,
				// flowType 1 or 5, or a code containing BT all lead to the separate-rows form.
				// With flowType at its initial value of 1, the first condition holds whatever the
				// payment code.
				if(CommonHelper.isNullOrBlank(response.getResult().getPayment().get(0).getPaymentCode()) || flowType == 5 ||flowType == 1)
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				else if(response.getResult().getPayment().get(0).getPaymentCode().contains("BT"))
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				RemittanceList descriptionRow = new RemittanceList();
				descriptionRow.setType(7);
				descriptionRow.setColor(android.R.color.darker_gray);
				// The combined form is used when paymentId is non-blank and is not the raw text of
				// an empty array. Description "Ref 5" and id "77" give "Ref 5", a line break, then
				// "ID : 77".
				if(!CommonHelper.isNullOrBlank(paymentId)&&!paymentId.equalsIgnoreCase("[]")){
					SpannableString s= new SpannableString(paymentDescription+"\n"+"ID : "+paymentId);
					descriptionRow.setTextdetail(s);
				}else{
					SpannableString s= new SpannableString(paymentDescription);
					descriptionRow.setTextdetail(s);
				}
				items.add(descriptionRow);

				RemittanceList spacerAfterDescription = new RemittanceList();
				spacerAfterDescription.setType(0);
				spacerAfterDescription.setSection("");
				spacerAfterDescription.setNeedChangeBackground(true);
				spacerAfterDescription.setColor(p().getColor(android.R.color.white));
				items.add(spacerAfterDescription);
			}
			catch (Exception e){

				// Show both payment descriptions as separate messages
				try
				{
					// The description and the id each get their own type 7 row, with a spacer
					// after each. An empty description2 array leaves the raw text [] in the id
					// row. An exception part way keeps the rows already added.
					RemittanceList descriptionRow = new RemittanceList();
					descriptionRow.setType(7);
					descriptionRow.setColor(android.R.color.darker_gray);
					descriptionRow.setTextdetail(new SpannableString(paymentDescription));
					items.add(descriptionRow);

					RemittanceList spacerAfterDescription = new RemittanceList();
					spacerAfterDescription.setType(0);
					spacerAfterDescription.setSection("");
					spacerAfterDescription.setNeedChangeBackground(true);
					spacerAfterDescription.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterDescription);


					RemittanceList idRow = new RemittanceList();
					idRow.setType(7);
					idRow.setColor(android.R.color.darker_gray);
					idRow.setTextdetail(new SpannableString(paymentId));
					items.add(idRow);

					RemittanceList spacerAfterId = new RemittanceList();
					spacerAfterId.setType(0);
					spacerAfterId.setSection("");
					spacerAfterId.setNeedChangeBackground(true);
					spacerAfterId.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterId);

				}
				catch (Exception b)
				{
					b.printStackTrace();
				}
			}
		}catch (Exception e){
			// Payment descriptions could not be read; they are left out
		}


		// A new adapter over the fresh list replaces the old one, and the text fields are then
		// joined by buildReceiptText.
		RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		buildReceiptText();
	}
	/**
	 * Lines for the breakdown and charges parts of the text receipt. The layout methods append to
	 * them as rows are added, and buildReceiptText prints whatever the lists hold.
	 */
	ArrayList<String> breakdownLines = new ArrayList<>();
	ArrayList<String> feeLines = new ArrayList<>();
	/**
	 * Builds the international layout: order summary, status progress, optional collection
	 * reference, paid-by sender panel, pay-to recipient panel, breakdown, subtotal, optional home
	 * delivery, charges, optional discount, total payable, footer and payment description rows. A
	 * missing field outside the small try blocks throws to onResult's catch.
	 */
	private void showInternationalReceipt(TransactionHistoryDetail response)
	{
		items = new ArrayList<RemittanceList>();
		Remittance remittance = response.getResult().getRemittance();
		ArrayList<Payment> payment = response.getResult().getPayment();
		Transaction transaction = response.getResult().getTransaction();
		response.getResult().getTransactionItems();

		// Because of the else-if, a record whose code matches both the from and the to code sets
		// only fromCurrency. Cashin shows amounts in the from currency and cashout in the to
		// currency. Any other type keeps the previous currency, which is null on a first render,
		// so the first formatting call then throws.
		for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyList.getResult())
		{
			if ((result.getCode()).compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0)
			{
				fromCurrency = result;
			}
			else if ((result.getCode()).compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0)
			{
				toCurrency = result;
			}
		}
		if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashin") == 0)
		{
			currency = fromCurrency;
		}
		else if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashout") == 0)
		{
			currency = toCurrency;
		}
		String serviceAmountText = null;
		double serviceAmount = 0;
		double paymentFee = 0;
		double serviceFee = 0;
		double discount = 0;

		String paymentFeeText = null;
		String serviceFeeText = null;
		String discountText = null;

		String breakdownJson = null;
		String discountName = null;


		// The item rules match the delivery layout, except that there is no delivery item. The
		// corporate_service description, when non-blank, is kept as breakdownJson for the
		// breakdown rows.
		for (Item item : transaction.getItems())
		{
			if ((item.getItemType()).compareToIgnoreCase("corporate_service") == 0)
			{
				serviceAmountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceAmount = Double.parseDouble(item.getNetAmount());
				if (!CommonHelper.isNullOrBlank(item.getDescription()))
				{
					breakdownJson = item.getDescription();
				}
			}
			else if ((item.getItemType()).compareToIgnoreCase("payment_fee") == 0)
			{
				paymentFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				paymentFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("corporate_service_fee") == 0)
			{
				serviceFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("discount") == 0)
			{
				discountName = item.getDescription();
				discountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				discount = Double.parseDouble(item.getNetAmount());
			}

		}
		String totalCharges = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), serviceFee + paymentFee));
		// Same rule as the delivery total, with serviceAmount holding the corporate_service amount here.
		// Service 100, service fee 5, payment fee 2, discount -10 gives 97. Charges are serviceFee
		// + paymentFee = 7.
		double totalPayable = serviceAmount + serviceFee + paymentFee + discount;
		// Order details
		RemittanceList orderDetail = new RemittanceList();
		orderDetail.setType(4);
		formattedAmount = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		orderDetail.setAmount(formattedAmount);
		formattedTotal = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		// Unlike the delivery and local layouts, these labels are used without the unicode check.
		orderDetail.setRemitId(getString(StringRes.remitId) + " " + remittance.getRemittanceID());
		orderDetail.setTrxid(getString(StringRes.transactionid) + " " + transaction.getTransactionID());
		orderDetail.setTrxdate(AppUtils.convertToLocalTime(CommonHelper.formatDateTime(
				CommonHelper.parseDateTime(
						transaction.getCreatedAt(),
						"yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"),
				"dd MMM yyyy, h:mm a"));
		// This summary has four lines: amount, remit id, transaction id and date.
		summaryText = orderDetail.getAmount()+"\n"+
				orderDetail.getRemitId()+"\n"+
				orderDetail.getTrxid()+"\n"+
				orderDetail.getTrxdate();
		items.add(orderDetail);
		// Status Text Section
		RemittanceList statusSection = new RemittanceList();
		statusSection.setType(0);
		statusSection.setSection(getResources().getString(StringRes.status));
		items.add(statusSection);

		String status = remittance.getStatus();
		RemittanceList centerProgress = new RemittanceList();

		// The status row comes from buildStatusItem. A null remittance status throws there and
		// ends the render.
		RemittanceList statusProgress = buildStatusItem(status);
		items.add(statusProgress);
		// The collection reference section appears only when the PIN is non-null and not empty. It
		// is a type 0 header plus a type 19 row that holds the PIN in its amount field. The try
		// keeps a failure here from stopping the rest.
		try{
			if(remittance.getPinNumber()!=null){
				if(!AppUtils.isEmpty(remittance.getPinNumber())){
					// Collection Ref No Section
					RemittanceList colRefHeader = new RemittanceList();
					colRefHeader.setType(0);
					colRefHeader.setSection(getString(StringRes.col_ref_no));
					items.add(colRefHeader);

					RemittanceList pinRow = new RemittanceList();
					pinRow.setType(19);
					pinRow.setColor(android.R.color.darker_gray);
					pinRow.setAmount(remittance.getPinNumber());

					items.add(pinRow);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Paid by Text Section
		RemittanceList paidBySection = new RemittanceList();
		paidBySection.setType(12);
		paidBySection.setSection(getResources().getString(StringRes.paid_by));
		this.paidBySection = paidBySection.getSection();
		items.add(paidBySection);

		// Sender detail panel
		RemittanceList sender = new RemittanceList();
		sender.setType(10);
		String senderName = remittance.getSender().getName();
		String senderAddress = AppUtils.getCountryName(getActivity(), remittance.getSender().getHostAddress().getCountry());
		String senderPhone = "+" + remittance.getSender().getMobileNo().getDialingCode() + " " + remittance.getSender().getMobileNo().getMobileNumber();
		String senderAccount = String.format(getString(StringRes.slide_account_id), getString(StringRes.slide)) + remittance.getSender().getAccountID();
		String senderIdType = getString(StringRes.identification_type) + ": " + remittance.getSender().getIdType();
		String senderIdNumber = getString(StringRes.identification_number) + ": " + AppUtils.maskNumber(remittance.getSender().getHostIdentityCard());
		String senderNationality = remittance.getSender().getNationality();
		String senderStreet = remittance.getSender().getHostAddress().getAddress();
		String senderPurpose = getString(StringRes.purpose) + ": " + remittance.getRecipient().getRemittancePurpose();
		if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashin") == 0)
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone + "\n" + senderAccount + "\n" + senderIdType + "\n" + senderIdNumber + "\n" + senderNationality + "\n" + senderStreet + "\n" + senderPurpose);
		}
		else if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashout") == 0)
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone);
		}
		else
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone);
		}
		senderDetails = sender.getDetailLeftSide();
		items.add(sender);

		// Recipient Section
		CollectionInfo collectionInfo = null;
		// collectionInfo stays null when the recipient has none. The payment code lookup a few
		// lines down then throws, ending this layout.
		if (remittance.getRecipient().getCollectionInfo() != null)
		{
			collectionInfo = remittance.getRecipient().getCollectionInfo();
		}

		// Recipient Section Create Header
		RemittanceList recipientHeader = new RemittanceList();
		recipientHeader.setType(13);
		recipientHeader.setSection(getString(StringRes.pay_to));
		this.recipientSection = recipientHeader.getSection();
		items.add(recipientHeader);

		String recipientName = remittance.getRecipient().getFullName();
		String recipientAlias = remittance.getRecipient().getRecipientAlias();
		String recipientCountry = AppUtils.getCountryName(getActivity(), remittance.getRecipient().getResidentialCountry());
		String recipientMobile = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();

		if(remittance.getRecipient().getAccountID()!=null){
			remittance.getRecipient().getAccountID();
		}

		String recipientIdNumber = "";
		if(remittance.getRecipient().getIdNumber()!=null){
			recipientIdNumber = remittance.getRecipient().getIdNumber();
		}

		String recipientRelationship = remittance.getRecipient().getRelationshipToSender();
		String collectionModeName = AppUtils.getPaymentModeName(getActivity(), collectionInfo.getPaymentCode());
		String paymentModeLine="";

		if (payment != null)
		{
			paymentModeLine = getString(StringRes.payment_mode) + ": " + payment.get(0).getPaymentModeName();
		}
		String recipientAccountNumber = null;
		String holderName = null;
		String recipientBankName = null;
		// The option is a JSON object string. Keys are read in order: account_no, bank_name,
		// bank_code, account_holder_name. A missing key throws at that point and keeps the earlier
		// values, so an option with only account_no gives the account number with null bank and
		// holder names, which the defaults below then fill.
		if (collectionInfo.getOption() != null)
		{
			try
			{
				JSONObject jsonObject = null;
				String option = null;
				if (collectionInfo.getOption() != null)
				{
					option = collectionInfo.getOption();
					jsonObject = new JSONObject(option);
					recipientAccountNumber = jsonObject.getString("account_no");
					recipientBankName = jsonObject.getString("bank_name");
					jsonObject.getString("bank_code");
					holderName = jsonObject.getString("account_holder_name");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
			}
		}

		if (recipientBankName == null)
		{

			recipientBankName = getString(AppResources.StringRes.bankaccount)+": ";
		}

		// holderName goes to RecipientDetails2 as extraInfo, where an empty value adds nothing.
		if (holderName == null)
		{
			holderName = "";
		}
		RemittanceList recipient = new RemittanceList();
		recipient.setType(11);
		String maskedAccountNumber = AppUtils.maskNumber(recipientAccountNumber);
		// accountId is passed as an empty string, so the account line of the recipient text always
		// ends in a dash here.
		RecipientDetails2 recipientInfo = new RecipientDetails2(recipientName, recipientAlias, recipientCountry, recipientMobile,recipientIdNumber, "", recipientRelationship,collectionModeName,maskedAccountNumber , holderName);
		recipient.setDetailLeftSide(recipientInfo.toString());
		recipientDetails = recipient.getDetailLeftSide();
		items.add(recipient);

		RemittanceList breakdownSection = new RemittanceList();
		breakdownSection.setType(14);
		breakdownSection.setSection(getString(StringRes.breakdown));
		this.breakdownSection = breakdownSection.getSection();
		items.add(breakdownSection);
		try
		{
			// Breakdown Item by Key/Value
			if (!CommonHelper.isNullOrBlank(breakdownJson))
			{

				// breakdownJson must be a JSON array of objects with title and value. A bad entry ends
				// the loop, but the rows already added stay.
				JSONArray jsonArr = new JSONArray(breakdownJson);
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					RemittanceList breakdownItem = new RemittanceList();
					breakdownItem.setType(1);
					breakdownItem.setDetailLeftSide(jsonObj.getString("title"));
					breakdownItem.setDetailRightSide(jsonObj.getString("value"));
					this.breakdownItem = breakdownItem.getDetailLeftSide()+"  "+breakdownItem.getDetailRightSide();
					breakdownLines.add(this.breakdownItem);
					items.add(breakdownItem);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Subtotal
		RemittanceList subtotalRow = new RemittanceList();
		subtotalRow.setType(2);
		subtotalRow.setDetailLeftSide(getString(StringRes.subtotal));
		if (!CommonHelper.isNullOrBlank(serviceAmountText))
		{
			subtotalRow.setDetailRightSide(serviceAmountText);
		}
		String subtotalText = subtotalRow.getDetailLeftSide() + " " + subtotalRow.getDetailRightSide();
		subtotalLine = subtotalText;
		items.add(subtotalRow);
		// The delivery section appears only when the remittance has home collection data. The time
		// is converted before the status check, so an unreadable updatedAt drops the time row even
		// for a completed delivery. Other statuses never show it.
		try{
			if(remittance.getHomeCollection()!=null){
				// Delivery Section
				RemittanceList deliveryHeader = new RemittanceList();
				deliveryHeader.setType(13);
				deliveryHeader.setSection(getString(StringRes.delivery));
				items.add(deliveryHeader);

				RemittanceList deliveryModeRow = new RemittanceList();
				deliveryModeRow.setType(1);
				deliveryModeRow.setDetailLeftSide(getString(StringRes.delivery_mode));
				deliveryModeRow.setDetailRightSide(response.getResult().getRemittance().getHomeCollection().getDeliveryModeName());
				items.add(deliveryModeRow);

				RemittanceList deliveryIdRow = new RemittanceList();
				deliveryIdRow.setType(1);
				deliveryIdRow.setDetailLeftSide(getString(StringRes.delivery_id));
				deliveryIdRow.setDetailRightSide(remittance.getHomeCollection().getDeliveryID());
				items.add(deliveryIdRow);
				try
				{
					String time = AppUtils.convertToLocalTime(remittance.getHomeCollection().getUpdatedAt().toString(),
							"yyyy-MM-dd HH:mm:ss");
					if(remittance.getHomeCollection().getStatus().equalsIgnoreCase("completed"))
					{
						RemittanceList statusTime = new RemittanceList();
						statusTime.setType(1);
						statusTime.setDetailLeftSide(getString(StringRes.delivery_time));
						statusTime.setDetailRightSide(time);
						items.add(statusTime);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Charges Section
		RemittanceList chargesHeader = new RemittanceList();
		chargesHeader.setType(15);
		chargesHeader.setSection(getResources().getString(StringRes.charges));
		String chargesSection = chargesHeader.getSection();
		this.chargesSection = chargesSection;
		items.add(chargesHeader);

		// As in the delivery layout, an empty payment list drops this row silently.
		try{
			RemittanceList paymentModeRow = new RemittanceList();
			paymentModeRow.setType(1);

			paymentModeRow.setDetailLeftSide(getString(StringRes.payment_mode));
			if(payment.get(0).getPaymentCode().equalsIgnoreCase("EWA")){
				paymentModeRow.setDetailRightSide(getString(StringRes.slide)+" Wallet");
			}else{
				paymentModeRow.setDetailRightSide(payment.get(0).getPaymentModeName());

			}
			items.add(paymentModeRow);
		}catch (Exception e){

		}
		// Payment mode fee, skipped when empty or zero
		if (!CommonHelper.isNullOrBlank(paymentFeeText))
		{
			// Shown only for a payment_fee item above zero. The line is also stored in feeLine and
			// feeLines for the text receipt.
			if (paymentFee > 0)
			{
				final RemittanceList paymentFeeRow = new RemittanceList();
				paymentFeeRow.setType(1);

				paymentFeeRow.setDetailLeftSide(getString(StringRes.payment_mode_fee));
				paymentFeeRow.setDetailRightSide(paymentFeeText);
				String paymentFeeLine = paymentFeeRow.getDetailLeftSide() + " " + paymentFeeRow.getDetailRightSide();
				this.feeLine = paymentFeeLine;
				feeLines.add(paymentFeeLine);

				items.add(paymentFeeRow);
			}

		}

		try
		{
			if (!CommonHelper.isNullOrBlank(serviceFeeText))
			{
				if (serviceFee > 0)
				{
					final RemittanceList serviceFeeRow = new RemittanceList();
					serviceFeeRow.setType(1);

					serviceFeeRow.setDetailLeftSide(getString(StringRes.service_mode_fee));
					serviceFeeRow.setDetailRightSide(serviceFeeText);
					String serviceFeeLine = serviceFeeRow.getDetailLeftSide() + " " + serviceFeeRow.getDetailRightSide();
					this.feeLine = serviceFeeLine;
					feeLines.add(serviceFeeLine);

					items.add(serviceFeeRow);
				}
			}

		}catch(Exception e){}

		RemittanceList totalChargesRow = new RemittanceList();
		totalChargesRow.setType(2);
		totalChargesRow.setDetailLeftSide(getString(StringRes.total_charges));
		totalChargesRow.setDetailRightSide(totalCharges);
		this.totalChargesLine = totalChargesRow.getDetailLeftSide() + " " + totalChargesRow.getDetailRightSide();
		items.add(totalChargesRow);
		// Discount Section Create Header
		if (!CommonHelper.isNullOrBlank(discountText))
		{
			// The discount section appears only when a discount item exists. It holds the item's
			// description as the discount name, which is null if there is none, and the formatted
			// amount. buildReceiptText tests discountNameLine to decide whether to print this
			// part.
			RemittanceList discountHeader = new RemittanceList();
			discountHeader.setType(16);
			discountHeader.setSection(getResources().getString(StringRes.discount));
			items.add(discountHeader);
			this.discountSection = discountHeader.getSection();

			RemittanceList discountRow = new RemittanceList();
			discountRow.setType(1);
			discountRow.setDetailLeftSide(getString(StringRes.discount_name));

			discountRow.setDetailRightSide(discountName);

			String discountNameText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
			this.discountNameLine = discountNameText;

			items.add(discountRow);
			discountRow = new RemittanceList();
			discountRow.setType(2);
			discountRow.setDetailLeftSide(getString(StringRes.total_discount));

			discountRow.setDetailRightSide(discountText);

			String totalDiscountText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
			this.totalDiscountLine = totalDiscountText;

			items.add(discountRow);
		}

		// Grand Total Section Create Header
		RemittanceList grandTotalHeader = new RemittanceList();
		grandTotalHeader.setType(17);
		grandTotalHeader.setSection("");
		grandTotalHeader.setNeedChangeBackground(true);
		grandTotalHeader.setColor(p().getColor(android.R.color.white));
		items.add(grandTotalHeader);

		// Type 5 total row, showing the sum computed near the top, formatted in currency.
		RemittanceList totalPayableRow = new RemittanceList();
		totalPayableRow.setType(5);
		totalPayableRow.setDetailLeftSide(getString(StringRes.totalpayable));
		totalPayableRow.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable));
		String totalPayableText = totalPayableRow.getDetailLeftSide() + " " + totalPayableRow.getDetailRightSide();
		totalPayableLine = totalPayableText;
		items.add(totalPayableRow);

		// The footer row is always added. A company with a non-empty footer shows that footer
		// parsed as HTML. No company shows the declaration string parsed as HTML. A company with
		// an empty footer leaves the row without text.
		RemittanceList footerRow = new RemittanceList();
		footerRow.setType(7);

		if (remittance.getRemittanceCompany()!= null)
		{
			if(!AppUtils.isEmpty(remittance.getRemittanceCompany().getReceiptFooter())){
				footerRow.setTextdetail(Html.fromHtml(remittance.getRemittanceCompany().getReceiptFooter()));
			}

		}
		else
		{
			footerRow.setTextdetail(Html.fromHtml(getString(AppResources.StringRes.receiptdeclaration)));
		}
		items.add(footerRow);

		// Parses the first payment's description1 and description2 as the delivery layout does,
		// with the same rule that only each array's last element is kept.
		try{
			JSONArray jsonArr1=null,jsonArr2=null;
			String paymentDescription = response.getResult().getPayment().get(0).getDescription1();

			if(!CommonHelper.isNullOrBlank(paymentDescription)){
				jsonArr1 = new JSONArray(paymentDescription);
				paymentDescription = "";
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = jsonArr1.getJSONObject(i);
					paymentDescription = jsonObj.getString("title").toString()+" "+jsonObj.getString("value").toString();
				}
			}

			String paymentId = response.getResult().getPayment().get(0).getDescription2();
			if(!CommonHelper.isNullOrBlank(paymentId)){
				jsonArr2 = new JSONArray(paymentId);
				for (int i = 0; i < jsonArr2.length(); i++) {
					JSONObject jsonObj = jsonArr2.getJSONObject(i);
					paymentId = jsonObj.getString("value").toString();
				}
			}

			RemittanceList spacerBeforeDescription = new RemittanceList();
			spacerBeforeDescription.setType(0);
			spacerBeforeDescription.setSection("");
			spacerBeforeDescription.setNeedChangeBackground(true);
			spacerBeforeDescription.setColor(p().getColor(android.R.color.white));
			items.add(spacerBeforeDescription);
			try
			{
				if(CommonHelper.isNullOrBlank(response.getResult().getPayment().get(0).getPaymentCode()) || flowType == 5 ||flowType == 1)
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				else if(response.getResult().getPayment().get(0).getPaymentCode().contains("BT"))
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				RemittanceList descriptionRow = new RemittanceList();
				descriptionRow.setType(7);
				descriptionRow.setColor(android.R.color.darker_gray);
				if(!CommonHelper.isNullOrBlank(paymentId)&&!paymentId.equalsIgnoreCase("[]")){
					SpannableString s= new SpannableString(paymentDescription+"\n"+"ID : "+paymentId);
					descriptionRow.setTextdetail(s);
				}else{
					SpannableString s= new SpannableString(paymentDescription);
					descriptionRow.setTextdetail(s);
				}
				items.add(descriptionRow);

				RemittanceList spacerAfterDescription = new RemittanceList();
				spacerAfterDescription.setType(0);
				spacerAfterDescription.setSection("");
				spacerAfterDescription.setNeedChangeBackground(true);
				spacerAfterDescription.setColor(p().getColor(android.R.color.white));
				items.add(spacerAfterDescription);
			}
			catch (Exception e){

				// Show both payment descriptions as separate messages
				try
				{

					// When AppConfig.buildType is 3, the description and id rows are left out
					// here, but both spacers are still added.
					if(AppConfig.buildType != 3)
					{
						RemittanceList descriptionRow = new RemittanceList();
						descriptionRow.setType(7);
						descriptionRow.setColor(android.R.color.darker_gray);
						descriptionRow.setTextdetail(new SpannableString(paymentDescription));
						items.add(descriptionRow);
					}

					RemittanceList spacerAfterDescription = new RemittanceList();
					spacerAfterDescription.setType(0);
					spacerAfterDescription.setSection("");
					spacerAfterDescription.setNeedChangeBackground(true);
					spacerAfterDescription.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterDescription);


					if(AppConfig.buildType != 3)
					{
						RemittanceList idRow = new RemittanceList();
						idRow.setType(7);
						idRow.setColor(android.R.color.darker_gray);
						idRow.setTextdetail(new SpannableString(paymentId));
						items.add(idRow);
					}


					RemittanceList spacerAfterId = new RemittanceList();
					spacerAfterId.setType(0);
					spacerAfterId.setSection("");
					spacerAfterId.setNeedChangeBackground(true);
					spacerAfterId.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterId);

				}
				catch (Exception b)
				{
					b.printStackTrace();
				}
			}
		}catch (Exception e){
			// Payment descriptions could not be read; they are left out
		}


		RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		buildReceiptText();
	}
	/**
	 * Holds the recipient fields for the international layout and turns them into the multi-line
	 * panel text. It is an inner class because toString calls the fragment's getString, so it must
	 * only be used while the fragment is attached.
	 */
	private class RecipientDetails2
	{
		String name;
		String alias;
		String countryName;
		String phone;
		String idNumber;
		String accountId;
		String relationship;
		String collectionMode;
		String bankAccount;
		String extraInfo;

		public RecipientDetails2(String name, String alias, String countryName, String phone, String idNumber, String accountId,String relationship,String collectionMode,String bankAccount,String extraInfo)
		{
			this.name = name;
			this.alias = alias;
			this.countryName = countryName;
			this.phone = phone;
			this.idNumber = idNumber;
			this.accountId = accountId;
			this.relationship =relationship;
			this.collectionMode = collectionMode;
			this.bankAccount = bankAccount;
			this.extraInfo = extraInfo;

		}

		@Override
		public String toString()
		{
			// Name, alias, country and phone are always written, each on its own line, so a null
			// value appears as the text null. The account line is always present: the label
			// resource formatted with a second string resource, then the account id or a dash.
			// With accountId "" and label L, the line is "L -".
			String text = "";
			text += name+"\n";
			text += alias+"\n";
			text += countryName+"\n";
			text += phone+"\n";
			if(!AppUtils.isEmpty(accountId)){
				text += String.format(getString(AppResources.StringRes.slide_account_id_lbl), getString(AppResources.StringRes.slide))+ accountId+"\n";
			}else{
				text += String.format(getString(AppResources.StringRes.slide_account_id_lbl), getString(AppResources.StringRes.slide))+ " -"+"\n";
			}

			// The id number, collection mode and bank account lines are added only when their
			// value is non-empty. The relationship line is always added.
			if(!AppUtils.isEmpty(idNumber)){
				text += getString(AppResources.StringRes.id_number)+" "+ idNumber+"\n";
			}

			String relationshipLabel= getString(AppResources.StringRes.relationship_to_sender);
			text += relationshipLabel+" "+relationship+"\n";
			if(!AppUtils.isEmpty(collectionMode)){

				String collectionModeLabel= getString(AppResources.StringRes.col_mode);
				text += collectionModeLabel+" "+collectionMode+"\n";
			}

			if(!AppUtils.isEmpty(bankAccount)){
				text += getString(AppResources.StringRes.bankaccount)+": "+bankAccount+"\n";
			}

			// extraInfo, the account holder name, is appended last without a trailing line break.
			if(!AppUtils.isEmpty(extraInfo)){
				text += extraInfo;
			}



			return text;
		}
	}


	// Builds a plain text version of the receipt
	private String buildReceiptText()
	{
		// Joins the stored texts in receipt order: summary, blank line, paid-by title and sender
		// block, recipient title and block, breakdown, subtotal, charges with fee lines and total
		// charges, discount, then total payable. The summary, sender and recipient blocks,
		// breakdown, charges and discount are skipped when empty. paidBySection, recipientSection,
		// subtotalLine and totalPayableLine are always appended, so an unset one becomes the text
		// null.
		String textFormat ="";
		if(!CommonHelper.isNullOrBlank(this.summaryText)){
			textFormat += this.summaryText+"\n";
		}
		textFormat +="\n";
		textFormat += this.paidBySection+"\n" ;
		if(!CommonHelper.isNullOrBlank(this.senderDetails)){
			textFormat +=  this.senderDetails+"\n";
		}
		textFormat += "\n"+this.recipientSection+"\n";
		if(!CommonHelper.isNullOrBlank(this.recipientDetails)){
			textFormat +=  this.recipientDetails+"\n";
		}
		// For summary S, paid-by P, sender D, recipient title R with block X, no breakdown,
		// subtotal Sub, one fee line F, total charges T, charges title C, no discount and total
		// Tot, the lines are S, empty, P, D, empty, R, X, Sub, empty, C, F, T, empty, Tot.
		if(!this.breakdownLines.isEmpty()){
			textFormat +=  "\n"+this.breakdownSection+"\n" ;
			for (String s: breakdownLines){
				textFormat += s+"\n" ;
			}
		}
		textFormat +=this.subtotalLine+"\n" ;
		if(!this.feeLines.isEmpty()){
			textFormat += "\n"+ this.chargesSection+"\n" ;
			for (String s: feeLines){
				textFormat += s+"\n";
			}
			textFormat +=this.totalChargesLine+"\n" ;
		}
		if(!CommonHelper.isNullOrBlank( this.discountNameLine)){

			textFormat += "\n"+ this.discountSection+"\n" ;
			textFormat +=this.discountNameLine+"\n" ;
			textFormat +=this.totalDiscountLine+"\n" ;
		}

		textFormat += "\n"+this.totalPayableLine;

		return textFormat;
	}

	// Build Big Status List Item
	// Params: String
	private RemittanceList buildStatusItem(String status)
	{
		// Lowercasing first lets the switch accept any letter case, and a null status throws here.
		// Every case gives a type 8 row with four image slots and an empty right side. The label
		// is a string resource for initial, pending_payment and pending_collection, and the
		// capitalised status text otherwise.
		status = status.toLowerCase();
		RemittanceList centerProgress = new RemittanceList();
		switch(status){

			// Highlighted slots use the pink drawables. Initial puts the pink pending image in the
			// first slot, while processing puts it in the second. The order of the images differs
			// between cases, so each case sets all four.
			case "initial":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.pending_pink);
				centerProgress.setImageButton2(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);

				centerProgress.setDetailLeftSide(getString(StringRes.slide_status_processing));
				centerProgress.setDetailRightSide("");
				break;

			case "pending_payment":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.store_pink);
				centerProgress.setImageButton2(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);
				centerProgress.setDetailLeftSide(getString(StringRes.slide_status_pending_pay));
				centerProgress.setDetailRightSide("");
				break;

			// Cancelled, rejected and any unlisted status show all four images grey. Only the
			// label differs, built from the status text, so an unknown value such as on_hold is
			// shown as capitalizeWords returns it.
			case "cancelled":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);

				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");
				break;

			case "processing":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.pending_pink);
				centerProgress.setImageButton3(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);
				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");
				break;

			case "delivering":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.delivering_pink);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);
				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");
				break;
			// pending_collection highlights the same delivering image as delivering and differs
			// only in its label resource.
			case "pending_collection":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.delivering_pink);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);

				centerProgress.setDetailLeftSide(getString(StringRes.slide_status_available_for_collection));
				centerProgress.setDetailRightSide("");
				break;
			// collected is the only case that highlights the approved image, in the fourth slot.
			case "collected":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_pink);
				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");
				break;
			case "rejected":
				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);
				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");

				break;
			default:

				centerProgress.setType(8);
				centerProgress.setImageButton(AppResources.DrawableRes.pending_grey);
				centerProgress.setImageButton2(AppResources.DrawableRes.delivering_grey);
				centerProgress.setImageButton3(AppResources.DrawableRes.store_grey);
				centerProgress.setImageButton4(AppResources.DrawableRes.approved_grey);
				centerProgress.setDetailLeftSide(AppUtils.capitalizeWords(status));
				centerProgress.setDetailRightSide("");

				break;
		}
		return centerProgress;
	}

	/**
	 * Sets up and starts the detail request. Only requestCode 99 does anything; other codes fall
	 * to the empty default. flowType 2 uses the delivery detail URL, and every other value uses
	 * the transaction history URL.
	 */
	private void fetchReceipt(int requestCode)
	{

		switch (requestCode)
		{
			case 99:

				TransactionDetailCallback task = new TransactionDetailCallback();
				if (flowType == 1)
				{
					task.setUrl(getApiManager().getTransactionHistoryDetailUrl(), getBaseActivity());
				}
				else if(flowType == 2)
				{
					task.setUrl(getApiManager().getDeliveryDetailUrl(), getBaseActivity());
				}
				else
				{
					task.setUrl(getApiManager().getTransactionHistoryDetailUrl(), getBaseActivity());
				}
				// Every request is a POST with the app's headers and authentication required,
				// carrying only the transactionID parameter.
				task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
				task.setMethod("post");
				task.setContext(getActivity());
				// Caching is skipped only when an earlier parse left an international remittance
				// that is not yet collected, whose status can still change between fetches. On the
				// first fetch historyDetail is null, so the else branch caches, and a failure
				// while reading it also caches. The lifetime 60*60*24*365 is 31536000. The key is
				// the fixed prefix plus transactionId, whichever URL is used.
				try
				{
					if(historyDetail != null &&historyDetail.getResult().getRemittance().getIsInternational()){
						if((historyDetail.getResult().getRemittance().getStatus()).compareToIgnoreCase("collected")==0){
							task.setCache(getActivity(), true, "getTransactionHistoryDetail"+transactionId, 60*60*24*365);
						}
					}else{
						task.setCache(getActivity(), true, "getTransactionHistoryDetail"+transactionId, 60*60*24*365);
					}
				}
				catch (Exception e)
				{
					task.setCache(getActivity(), true, "getTransactionHistoryDetail"+transactionId, 60*60*24*365);
					e.printStackTrace();
				}
				task.addParam("transactionID",transactionId);
				task.setAuthRequired(true);
				task.start();
				break;

			default:
				break;
		}
	}

	/**
	 * Request callbacks for the detail fetch. Loading is shown on start and hidden on finish and
	 * on result, and onResult picks the layout.
	 */
	private class TransactionDetailCallback extends ApiTask
	{
		@Override
		protected void onStart()
		{
			loadingView.showLoading();
		}

		@Override
		protected void onFinish()
		{
			super.onFinish();
			loadingView.hideLoading();
		}

		@Override
		protected void onResult(ApiResponse result)
		{
			// Stored first because showLocalReceipt reads the raw JSON of this field.
			response = result;
			loadingView.hideLoading();
			loadingView.hideError();

			// A null result only clears the loading and error views, leaving the screen without
			// rows or message.
			if (result != null)
			{
				try
				{
					// message is the fallback shown if every parse path fails. A null or literal
					// "null" text from getErrorMessage is replaced with the unable-to-find string.
					String message = AppUtils.getErrorMessage(getActivity(), result);
					if (message == null || message.equalsIgnoreCase("null"))
					{
						message = getActivity().getString(StringRes.slide_err_unable_to_find);
					}

					Gson gson = new GsonBuilder().create();
					try
					{
						// Only status code 9092 continues. Any other code copies a non-blank
						// server message into message, clears historyDetail and throws on purpose,
						// so the catch below retries the body in the local format. A null message
						// makes toString throw, which reaches the same catch.
						historyDetail = gson.fromJson(result.body, TransactionHistoryDetail.class);
						if (historyDetail.getStatusCode() != 9092)
						{
							// Use the server's message if any
							if (!CommonHelper.isNullOrBlank(historyDetail.getMessage().toString()))
							{
								message = historyDetail.getMessage().toString();
							}
							historyDetail = null;
							throw new Exception(getResources().getString(AppResources.StringRes.show_error));
						}

						// The delivery layout needs both flowType 2 and a callback set through
						// setCallback. Otherwise the remittance's international flag decides.
						if (flowType == 2 && callback != null)
						{
							showDeliveryReceipt(historyDetail);
							return;
						}
						// An international remittance whose transaction status is pending, in any
						// letter case, gets the pending order layout, and every other
						// international one gets the international receipt. Each layout returns at
						// once, so the local parse below runs only for non-international
						// remittances.
						if (historyDetail.getResult().getRemittance().getIsInternational())
						{
							if ((historyDetail.getResult().getTransaction().getStatus()).equalsIgnoreCase("pending"))
							{
								showPendingReceipt(historyDetail);
								return;
							}
							showInternationalReceipt(historyDetail);
							return;
						}

						// The same body is parsed again with the local model, which has its own
						// status code and message, and they are checked the same way.
						localDetail = gson.fromJson(result.body, RemittanceLocalDetail.class);
						if (localDetail.getStatusCode() != 9092)
						{
							if (!CommonHelper.isNullOrBlank(localDetail.getMessage().toString()))
							{
								message = localDetail.getMessage().toString();
							}
							localDetail = null;
							throw new Exception(getResources().getString(AppResources.StringRes.show_error));
						}
						showLocalReceipt(localDetail);
					}
					catch (Exception e)
					{
						try
						{
							localDetail = gson.fromJson(result.body, RemittanceLocalDetail.class);
							if (localDetail.getStatusCode() == 9092)
							{
								showLocalReceipt(localDetail);
								return;
							}
							if (!CommonHelper.isNullOrBlank(localDetail.getMessage().toString()))
							{
								message = localDetail.getMessage().toString();
							}
							localDetail = null;
							throw new Exception(getResources().getString(AppResources.StringRes.show_error));
						}
						catch (Exception g)
						{
							// localDetail is non-null here only when the local parse worked but
							// something later threw, such as showLocalReceipt itself or a null
							// message. A 9092 status then tries showLocalReceipt once more. Any
							// other code, or a second failure, throws to the outer catch, which
							// shows the generic error. When localDetail is null, message is shown
							// in the loading view.
							if (localDetail != null)
							{
								if (localDetail.getStatusCode() == 9092)
								{
									showLocalReceipt(localDetail);
									return;
								}
								localDetail = null;
								throw new Exception(getResources().getString(AppResources.StringRes.show_error));
							}

							if ((!CommonHelper.isNullOrBlank(message)))
							{
								loadingView.showMessage("", message);
							}
							else
							{

								loadingView.showMessage("", "");
							}
						}
					}
				}
				catch (Exception e)
				{
					// Last fallback: the generic error string. If getString itself fails, for
					// example with the fragment detached, nothing is shown.
					try
					{
						loadingView.showMessage("", getString(StringRes.show_error));
					}
					catch (Exception g)
					{
					}
				}
			}
		}
	}

	/**
	 * Builds the local layout. Every local transaction gets the order summary, a party header and
	 * block, and an optional text message. Only local_cashin adds breakdown, subtotal, charges,
	 * discount, total payable and the merchant remarks, so other types end after the message rows.
	 */
	private void showLocalReceipt(RemittanceLocalDetail response)
	{
		items = new ArrayList<RemittanceList>();
		com.obnomex.slide.userapp.model.remittance_local_detail.Remittance remittance = response.getResult().getRemittance();
		ArrayList<com.obnomex.slide.userapp.model.remittance_local_detail.Payment> payment = (ArrayList) response.getResult().getPayment();
		com.obnomex.slide.userapp.model.remittance_local_detail.Transaction transaction = response.getResult().getTransaction();
		ArrayList<TransactionItem> transactionItems = (ArrayList) response.getResult().getTransactionItems();

		// Both loops compare against the from currency code, so fromCurrency and toCurrency
		// receive the same record, and currency is set to it. If no code matches, the values from
		// an earlier render remain, and a null currency throws at the first formatting call.
		for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyList.getResult())
		{
			if ((result.getCode()).compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0)
			{
				fromCurrency = result;
			}
		}
		for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyList.getResult())
		{
			if ((result.getCode()).compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0)
			{
				toCurrency = result;
			}
		}
		currency = fromCurrency;
		String serviceAmountText = null;
		double serviceAmount = 0;
		double paymentFee = 0;
		double serviceFee = 0;
		double discount = 0;

		String serviceFeeText = null;
		String discountText = null;

		String breakdownJson = null;
		String discountName = null;


		for (com.obnomex.slide.userapp.model.remittance_local_detail.Item item : transaction.getItems())
		{
			if ((item.getItemType()).compareToIgnoreCase("corporate_service") == 0)
			{
				serviceAmountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceAmount = Double.parseDouble(item.getNetAmount());
				if (!CommonHelper.isNullOrBlank(item.getDescription()))
				{
					breakdownJson = item.getDescription();
				}
			}
			else if ((item.getItemType()).compareToIgnoreCase("payment_fee") == 0)
			{
				AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount()));
				// In this layout the payment fee gets no row and no fee line, but its amount still
				// counts in totalCharges and totalPayable.
				paymentFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("corporate_service_fee") == 0)
			{
				serviceFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("discount") == 0)
			{
				discountName = item.getDescription();
				discountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				discount = Double.parseDouble(item.getNetAmount());
			}

		}
		String totalCharges = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), serviceFee + paymentFee));
		// The same sum as the other layouts, written in another order. A payment fee of 1, a
		// service amount of 50, a service fee of 2 and a discount of -5 give 48.
		double totalPayable = paymentFee + (serviceAmount + serviceFee) + discount;
		// Order details
		RemittanceList orderDetail = new RemittanceList();
		orderDetail.setType(4);
		formattedAmount = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		orderDetail.setAmount(formattedAmount);
		formattedTotal = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		String remitIdLabel = getString(StringRes.remitId);
		remitIdLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(remitIdLabel) : remitIdLabel;
		orderDetail.setRemitId(remitIdLabel + remittance.getRemittanceID());
		String transactionIdLabel = getString(StringRes.transactionid);
		transactionIdLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(transactionIdLabel) : transactionIdLabel;
		orderDetail.setTrxid(transactionIdLabel + transaction.getTransactionID());
		orderDetail.setTrxdate(AppUtils.convertToLocalTime(CommonHelper.formatDateTime(
				CommonHelper.parseDateTime(
						transaction.getCreatedAt(),
						"yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"),
				"dd MMM yyyy, h:mm a"));
		// Four-line summary: amount, remit id, transaction id and date.
		summaryText = orderDetail.getAmount()+"\n"+
				orderDetail.getRemitId()+"\n"+
				orderDetail.getTrxid()+"\n"+
				orderDetail.getTrxdate();
		items.add(orderDetail);



		String merchantName ="";
		String hostTid ="";
		JSONObject collection=null,optionJson=null;
		String stan ="";
		try{
			// Reads the collection option straight from the raw response JSON along the path
			// result, remittance, recipient, collectionInfo, option. The option is itself a JSON
			// object string holding merchant_name, stan and host_tid. Any failure before
			// optionJson is built leaves it null, which later picks the alias and phone forms and
			// hides the merchant rows.
			String result = this.response.getJson().toString();
			JSONObject jsonObject = new JSONObject(result);
			collection	= jsonObject.getJSONObject("result").getJSONObject("remittance").getJSONObject("recipient").getJSONObject("collectionInfo");
			optionJson = new JSONObject(collection.getString("option"));
			merchantName =optionJson.getString("merchant_name");
			stan = optionJson.getString("stan");
			// A missing key stops the parse with the later strings left as "", while optionJson
			// is already set. The rows below can then show empty merchant, STAN or host values.
			hostTid = optionJson.getString("host_tid");

		}catch (Exception e){
			e.printStackTrace();
		}

		RemittanceList statusSection = new RemittanceList();
		statusSection.setType(13);


		// local_cashin uses the pay-to title and every other local type the paid-by title. Either
		// way the title goes into recipientSection, not paidBySection.
		if ((response.getResult().getTransaction().getTransactionTypeCode()).equalsIgnoreCase("local_cashin"))
		{
			String section = getString(StringRes.pay_to);
			// When the session reports unicode disabled, the title passes through ViewHelper's
			// encode before display. This layout repeats that check for most of its labels.
			section = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(section) : section;
			statusSection.setSection(section);
		}
		else
		{
			String section = getString(StringRes.paid_by);
			section = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(section) : section;
			statusSection.setSection(section);
		}



		this.recipientSection = statusSection.getSection();
		items.add(statusSection);


		String recipientAlias = remittance.getRecipient().getRecipientAlias();
		String recipientPhone = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();
		String recipientAccount;
		// Either branch yields the formatted label followed by the account id or a dash, so the
		// text is never empty.
		if (remittance.getRecipient().getAccountID() != null)
		{
			recipientAccount = String.format(getString(AppResources.StringRes.slide_account_id_lbl), getString(AppResources.StringRes.slide)) + " " + remittance.getRecipient().getAccountID();

		}
		else
		{
			recipientAccount = String.format(getString(AppResources.StringRes.slide_account_id_lbl), getString(AppResources.StringRes.slide)) + " - ";
		}
		String collectionmode = String.format(getString(StringRes.collection_mode_slide_wallet), getString(StringRes.slide));


		RemittanceList sender = new RemittanceList();
		sender.setType(11);

		String orderStatus = response.getResult().getTransaction().getStatus();


		if ((response.getResult().getTransaction().getTransactionTypeCode()).equalsIgnoreCase("local_cashin"))
		{
			// recipientAccount is always built from the formatted label above, so this check decides
			// the branch taken for local_cashin.
			if(!recipientAccount.isEmpty()){
				// A local_cashin receipt thus shows the recipient's alias, phone and wallet
				// collection mode, one per line, with a trailing line break.
				sender.setDetailLeftSide(recipientAlias+"\n"+recipientPhone+"\n"+collectionmode+"\n");
			}else{
				try{
					if(!CommonHelper.isNullOrBlank(recipientAccount)){
						if(optionJson!=null){
							// The merchant form joins merchant name, STAN and order status.
							// Merchant M, stan 12 and status paid give M, then "STAN : 12", then
							// "Status : paid", each followed by a line break.
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(recipientAlias+"\n"+recipientPhone+"\n"+collectionmode+"\n");
						}
					}else if(collection!=null&&collection.has("option")){
						if(optionJson!=null){
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(recipientAlias+"\n"+recipientPhone+"\n"+collectionmode+"\n");
						}
					}else{
						if(optionJson!=null){
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(recipientAlias+"\n"+collectionmode+"\n");
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		else
		{

			// For types other than local_cashin, the block describes the sender, read from the
			// same remittance.
			String senderName = response.getResult().getRemittance().getSender().getName();
			String senderPhone = "+" + response.getResult().getRemittance().getSender().getMobileNo().getDialingCode() + " " + response.getResult().getRemittance().getSender().getMobileNo().getMobileNumber();
			// With the non-empty account text, this shows the sender name and phone on two lines.
			if(!recipientAccount.isEmpty()){
				sender.setDetailLeftSide(senderName+"\n"+senderPhone);
			}else{
				try{
					if(!CommonHelper.isNullOrBlank(recipientAccount)){
						if(optionJson!=null){
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(senderName+"\n"+senderPhone);
						}
					}else if(collection!=null&&collection.has("option")){
						if(optionJson!=null){
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(senderName+"\n"+senderPhone);
						}
					}else{
						if(optionJson!=null){
							sender.setDetailLeftSide(merchantName+"\n"+"STAN"+" : "+stan+"\n"+"Status"+" : "+orderStatus+"\n");
						}else{
							sender.setDetailLeftSide(senderName);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		// The block is stored as recipientDetails whichever side it describes, matching the header
		// kept in recipientSection.
		this.recipientDetails = sender.getDetailLeftSide();
		items.add(sender);

		try{
			// Read from the localDetail field. A null field or transaction throws into the catch,
			// and only the message section is lost. The remark shows as a type 11 row under a type
			// 13 header.
			if(!CommonHelper.isNullOrBlank(localDetail.getResult().getTransaction().getRemark())){
				// Text message section
				RemittanceList textMessageHeader = new RemittanceList();
				textMessageHeader.setType(13);
				String section = getString(StringRes.slide_text_message);
				section = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(section) : section;
				textMessageHeader.setSection(section);
				items.add(textMessageHeader);


				RemittanceList remark = new RemittanceList();
				remark.setType(11);
				remark.setDetailLeftSide(localDetail.getResult().getTransaction().getRemark());
				items.add(remark);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		// Only local_cashin gets the money sections below. For other types the breakdown,
		// subtotal, charges, discount and total text fields keep any earlier values.
		if ((response.getResult().getTransaction().getTransactionTypeCode()).equalsIgnoreCase("local_cashin"))
		{
			// Breakdown Section
			RemittanceList headerBreakdown = new RemittanceList();
			headerBreakdown.setType(14);
			String section = getString(StringRes.breakdown);
			section = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(section) : section;
			headerBreakdown.setSection(section);
			// This assigns the field, since this method declares no local variable of that name.
			breakdownSection = headerBreakdown.getSection();
			items.add(headerBreakdown);
			try
			{
				// Breakdown Item by Key/Value
				if (!CommonHelper.isNullOrBlank(breakdownJson))
				{

					JSONArray jsonArr = new JSONArray(breakdownJson);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						RemittanceList breakdownItem = new RemittanceList();
						breakdownItem.setType(1);
						breakdownItem.setDetailLeftSide(jsonObj.getString("title"));
						breakdownItem.setDetailRightSide(jsonObj.getString("value"));
						this.breakdownItem = breakdownItem.getDetailLeftSide()+"  "+breakdownItem.getDetailRightSide();
						this.breakdownLines.add(this.breakdownItem);
						items.add(breakdownItem);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Subtotal
			RemittanceList subtotalRow = new RemittanceList();
			subtotalRow.setType(2);
			String subtotalLabel = getString(StringRes.subtotal);
			subtotalLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(subtotalLabel) : subtotalLabel;
			subtotalRow.setDetailLeftSide(subtotalLabel);
			if (!CommonHelper.isNullOrBlank(serviceAmountText))
			{
				subtotalRow.setDetailRightSide(serviceAmountText);
			}
			String subtotalText = subtotalRow.getDetailLeftSide() + " " + subtotalRow.getDetailRightSide();
			this.subtotalLine = subtotalText;
			items.add(subtotalRow);

			// Charges Section
			RemittanceList chargesHeader = new RemittanceList();
			chargesHeader.setType(15);
			String sectionCharges = getString(StringRes.charges);
			sectionCharges = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectionCharges) : sectionCharges;
			chargesHeader.setSection(sectionCharges);
			chargesSection = chargesHeader.getSection();
			items.add(chargesHeader);

			try{
				RemittanceList paymentModeRow = new RemittanceList();
				paymentModeRow.setType(1);

				String sectionpayment = getString(StringRes.payment_mode);
				sectionpayment = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectionpayment) : sectionpayment;

				paymentModeRow.setDetailLeftSide(sectionpayment);
				if(payment.get(0).getPaymentCode().equalsIgnoreCase("EWA")){
					paymentModeRow.setDetailRightSide(getString(StringRes.slide)+" Wallet");
				}else{
					paymentModeRow.setDetailRightSide(payment.get(0).getPaymentModeName());

				}
				items.add(paymentModeRow);
			}catch (Exception e){

			}


			try
			{
				// In this layout only the service fee gets a row. A zero or negative fee is hidden
				// but still counted.
				if (!CommonHelper.isNullOrBlank(serviceFeeText))
				{
					if (serviceFee > 0)
					{
						final RemittanceList serviceFeeRow = new RemittanceList();
						serviceFeeRow.setType(1);

						String sectionservice = getString(StringRes.service_mode_fee);
						sectionservice = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectionservice) : sectionservice;

						serviceFeeRow.setDetailLeftSide(sectionservice);
						serviceFeeRow.setDetailRightSide(serviceFeeText);
						String serviceFeeLine = serviceFeeRow.getDetailLeftSide() + " " + serviceFeeRow.getDetailRightSide();
						this.feeLine = serviceFeeLine;
						feeLines.add(serviceFeeLine);
						items.add(serviceFeeRow);
					}
				}

			}catch(Exception e){}



			RemittanceList totalChargesRow = new RemittanceList();
			totalChargesRow.setType(2);
			String sectiontotal = getString(StringRes.total_charges);
			sectiontotal = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectiontotal) : sectiontotal;
			totalChargesRow.setDetailLeftSide(sectiontotal);
			totalChargesRow.setDetailRightSide(totalCharges);
			this.totalChargesLine = totalChargesRow.getDetailLeftSide() + " " + totalChargesRow.getDetailRightSide();
			items.add(totalChargesRow);

			// Discount Section Create Header
			if (!CommonHelper.isNullOrBlank(discountText))
			{
				RemittanceList discountHeader = new RemittanceList();
				discountHeader.setType(16);

				String sectiondiscount = getString(StringRes.discount);
				sectiondiscount = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectiondiscount) : sectiondiscount;

				discountHeader.setSection(sectiondiscount);
				items.add(discountHeader);
				this.discountSection = discountHeader.getSection();
				RemittanceList discountRow = new RemittanceList();
				discountRow.setType(1);

				String sectiondiscountname = getString(StringRes.discount_name);
				sectiondiscountname = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectiondiscountname) : sectiondiscountname;
				discountRow.setDetailLeftSide(sectiondiscountname);

				discountRow.setDetailRightSide(discountName);

				String discountNameText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
				this.discountNameLine = discountNameText;

				items.add(discountRow);
				discountRow = new RemittanceList();
				discountRow.setType(2);
				String sectiontotaldis = getString(StringRes.total_discount);
				sectiontotaldis = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectiontotaldis) : sectiontotaldis;
				discountRow.setDetailLeftSide(sectiontotaldis);

				discountRow.setDetailRightSide(discountText);

				String totalDiscountText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
				this.totalDiscountLine = totalDiscountText;

				items.add(discountRow);
			}

			// Grand Total Section Create Header
			RemittanceList grandTotalHeader = new RemittanceList();
			grandTotalHeader.setType(17);
			grandTotalHeader.setSection("");
			grandTotalHeader.setNeedChangeBackground(true);
			grandTotalHeader.setColor(p().getColor(android.R.color.white));
			items.add(grandTotalHeader);


			RemittanceList totalPayableRow = new RemittanceList();
			totalPayableRow.setType(5);
			String sectiontotalpay = getString(StringRes.totalpayable);
			sectiontotalpay = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(sectiontotalpay) : sectiontotalpay;
			totalPayableRow.setDetailLeftSide(sectiontotalpay);
			totalPayableRow.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
					currency.getCurrencyCode(), totalPayable));
			String totalPayableText = totalPayableRow.getDetailLeftSide() + " " + totalPayableRow.getDetailRightSide();
			this.totalPayableLine = totalPayableText;
			items.add(totalPayableRow);



			// The remarks section with the Merchant ID row appears only when the option JSON was
			// parsed. hostTid can still be empty when the host_tid key was missing.
			if (optionJson != null)
			{
				try
				{
					//Remarks
					RemittanceList remarksHeader = new RemittanceList();
					remarksHeader.setType(13);

					String remarksLabel = getString(StringRes.remarks);
					remarksLabel = !SessionHelper.getInstance(getActivity()).isUnicodeEnabled() ? ViewHelper.getInstance(getActivity()).encode(remarksLabel) : remarksLabel;
					remarksHeader.setSection(remarksLabel);


					items.add(remarksHeader);

					RemittanceList merchantIdRow = new RemittanceList();
					merchantIdRow.setType(1);
					merchantIdRow.setDetailLeftSide("Merchant ID");
					merchantIdRow.setDetailRightSide(hostTid);
					items.add(merchantIdRow);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}


		RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		buildReceiptText();
	}

	/**
	 * Builds the order layout for an international remittance whose transaction is pending. It
	 * follows the international layout but retitles the screen, labels the id as an order id,
	 * flags the summary as pending payment and skips the collection reference section. It also
	 * composes the recipient text inline and adds the collection address to the delivery section.
	 */
	private void showPendingReceipt(TransactionHistoryDetail response)
	{
		// Overrides the title chosen in onViewCreated, whatever receiptMode was.
		titleView.setText(getString(StringRes.order));
		items = new ArrayList<RemittanceList>();
		Remittance remittance = response.getResult().getRemittance();
		ArrayList<Payment> payment = response.getResult().getPayment();
		Transaction transaction = response.getResult().getTransaction();
		response.getResult().getTransactionItems();

		for (com.obnomex.slide.userapp.model.countrycurrency.Result result : currencyList.getResult())
		{
			if ((result.getCode()).compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0)
			{
				fromCurrency = result;
			}
			else if ((result.getCode()).compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0)
			{
				toCurrency = result;
			}
		}
		// The currency choice matches the international layout: cashin uses the from side, cashout
		// the to side, and other types keep the previous currency.
		if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashin") == 0)
		{
			currency = fromCurrency;
		}
		else if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashout") == 0)
		{
			currency = toCurrency;
		}
		String serviceAmountText = null;
		double serviceAmount = 0;
		double paymentFee = 0;
		double serviceFee = 0;
		double discount = 0;

		String paymentFeeText = null;
		String serviceFeeText = null;
		String discountText = null;

		String breakdownJson = null;
		String discountName = null;


		for (Item item : transaction.getItems())
		{
			if ((item.getItemType()).compareToIgnoreCase("corporate_service") == 0)
			{
				serviceAmountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceAmount = Double.parseDouble(item.getNetAmount());
				if (!CommonHelper.isNullOrBlank(item.getDescription()))
				{
					breakdownJson = item.getDescription();
				}
			}
			else if ((item.getItemType()).compareToIgnoreCase("payment_fee") == 0)
			{
				paymentFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				paymentFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("corporate_service_fee") == 0)
			{
				serviceFeeText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				serviceFee = Double.parseDouble(item.getNetAmount());
			}
			else if ((item.getItemType()).compareToIgnoreCase("discount") == 0)
			{
				discountName = item.getDescription();
				discountText = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
						currency.getCurrencyCode(), Double.parseDouble(item.getNetAmount())));
				discount = Double.parseDouble(item.getNetAmount());
			}

		}
		String totalCharges = (AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), serviceFee + paymentFee));
		double totalPayable = serviceAmount + serviceFee + paymentFee + discount;
		// Order details
		RemittanceList orderDetail = new RemittanceList();
		orderDetail.setType(4);
		formattedAmount = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		orderDetail.setAmount(formattedAmount);
		formattedTotal = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable);
		String orderIdLabel = getString(StringRes.Order_id);
		orderDetail.setRemitId(orderIdLabel + ": " + transaction.getTransactionID());
		orderDetail.setTrxdate(AppUtils.convertToLocalTime(CommonHelper.formatDateTime(
				CommonHelper.parseDateTime(
						transaction.getCreatedAt(),
						"yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"),
				"dd MMM yyyy, h:mm a"));
		orderDetail.setPendingPayment(true);
		// The order id and the trimmed date are concatenated with no line break between them, and
		// there is no transaction id line. With id T1 and date D, the summary is the amount, a
		// line break, then the order id label, ": T1", and D directly after it.
		summaryText = orderDetail.getAmount()+"\n"+
				orderDetail.getRemitId()+
				orderDetail.getTrxdate().trim();
		items.add(orderDetail);
		// Status Text Section
		RemittanceList statusSection = new RemittanceList();
		statusSection.setType(0);
		statusSection.setSection(getResources().getString(StringRes.status));
		items.add(statusSection);


		String status = remittance.getStatus();
		RemittanceList centerProgress = new RemittanceList();

		RemittanceList statusProgress = buildStatusItem(status);
		items.add(statusProgress);


		// Paid by Text Section
		RemittanceList paidBySection = new RemittanceList();
		paidBySection.setType(12);
		paidBySection.setSection(getResources().getString(StringRes.paid_by));
		this.paidBySection = paidBySection.getSection();
		items.add(paidBySection);

		// Sender detail panel
		RemittanceList sender = new RemittanceList();
		sender.setType(10);
		String senderName = remittance.getSender().getName();
		String senderAddress = AppUtils.getCountryName(getActivity(), remittance.getSender().getHostAddress().getCountry());
		String senderPhone = "+" + remittance.getSender().getMobileNo().getDialingCode() + " " + remittance.getSender().getMobileNo().getMobileNumber();
		String senderAccount = String.format(getString(StringRes.slide_account_id), getString(StringRes.slide)) + remittance.getSender().getAccountID();
		String senderIdType = getString(StringRes.identification_type) + ": " + remittance.getSender().getIdType();
		String senderIdNumber = getString(StringRes.identification_number) + ": " + AppUtils.maskNumber(remittance.getSender().getHostIdentityCard());
		String senderNationality = remittance.getSender().getNationality();
		String senderStreet = remittance.getSender().getHostAddress().getAddress();
		String senderPurpose = getString(StringRes.purpose) + ": " + remittance.getRecipient().getRemittancePurpose();
		if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashin") == 0)
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone + "\n" + senderAccount + "\n" + senderIdType + "\n" + senderIdNumber + "\n" + senderNationality + "\n" + senderStreet + "\n" + senderPurpose);
		}
		else if ((transaction.getTransactionTypeCode()).compareToIgnoreCase("cashout") == 0)
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone);
		}
		else
		{
			sender.setDetailLeftSide(senderName + "\n" + senderAddress + "\n" + senderPhone);
		}
		senderDetails = sender.getDetailLeftSide();
		items.add(sender);

		// Recipient Section
		CollectionInfo collectionInfo = null;
		if (remittance.getRecipient().getCollectionInfo() != null)
		{
			collectionInfo = remittance.getRecipient().getCollectionInfo();
		}

		// Recipient Section Create Header
		RemittanceList recipientHeader = new RemittanceList();
		recipientHeader.setType(13);
		String section = getString(StringRes.pay_to);
		recipientHeader.setSection(section);
		recipientSection = recipientHeader.getSection();
		items.add(recipientHeader);

		String recipientName = remittance.getRecipient().getFullName();
		String recipientAlias = remittance.getRecipient().getRecipientAlias();
		String recipientCountry = AppUtils.getCountryName(getActivity(), remittance.getRecipient().getResidentialCountry());
		String recipientMobile = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();
		// Always the formatted label plus the account id or a dash, so it is never empty, which
		// the recipient branches below rely on.
		String accountIDEndPoint;
		if(remittance.getRecipient().getAccountID()!=null){
			accountIDEndPoint = String.format(getString(StringRes.slide_account_id_lbl), getString(StringRes.slide)) + " " + remittance.getRecipient().getAccountID();
		}else{
			accountIDEndPoint = String.format(getString(StringRes.slide_account_id_lbl), getString(StringRes.slide))+" - ";
		}

		String recipientIdLine = "";
		if(remittance.getRecipient().getIdNumber()!=null){
			recipientIdLine = getString(StringRes.id_number)+ " "+remittance.getRecipient().getIdNumber();
		}else{
			recipientIdLine ="";
		}




		// Unlike RecipientDetails2, these lines carry their labels here, and a null relationship
		// shows as the text null after the label.
		String recipientRelationship = getString(StringRes.relationship_to_sender)+ " "+remittance.getRecipient().getRelationshipToSender();
		// A recipient without collectionInfo throws here, ending this layout.
		String collectionModeName = getString(StringRes.col_mode)+ " "+AppUtils.getPaymentModeName(getActivity(), collectionInfo.getPaymentCode());
		String paymentModeLine="";

		if (payment != null)
		{
			paymentModeLine = getString(StringRes.payment_mode) + ": " + payment.get(0).getPaymentModeName();
		}
		String recipientAccountNumber = null;
		String holderName = null;
		String recipientBankName = null;
		String optionText = null;
		// Parses the option as the international layout does, but keeps the raw text in
		// optionText, which decides the recipient form below.
		if (collectionInfo.getOption() != null)
		{
			try
			{
				JSONObject jsonObject = null;
				if (collectionInfo.getOption() != null)
				{
					optionText = collectionInfo.getOption();
					jsonObject = new JSONObject(optionText);
					recipientAccountNumber = jsonObject.getString("account_no");
					recipientBankName = jsonObject.getString("bank_name");
					jsonObject.getString("bank_code");
					holderName = jsonObject.getString("account_holder_name");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
			}
		}

		if (recipientBankName == null)
		{
			// The default keeps the label and colon, so when the option had no bank name, the bank
			// line reads as the bank account label followed by the masked number.
			recipientBankName = getString(AppResources.StringRes.bankaccount)+": ";
		}

		if (holderName == null)
		{
			holderName = "";
		}


		RemittanceList recipientRow = new RemittanceList();
		recipientRow.setType(11);
		// A non-empty option text picks the full form: id, account, relationship, collection mode,
		// bank name with masked account number, and holder name. Otherwise, because
		// accountIDEndPoint is never blank, the second form, without the collection details, is
		// used.
		if(!accountIDEndPoint.isEmpty()&&!AppUtils.isEmpty(optionText)){
			recipientRow.setDetailLeftSide(recipientName + "\n" + recipientAlias + "\n" + recipientCountry + "\n" + recipientMobile + "\n" + recipientIdLine + "\n" + accountIDEndPoint + "\n" + recipientRelationship + "\n" + collectionModeName +"\n"+ recipientBankName +" "+ AppUtils.maskNumber(recipientAccountNumber) + "\n" + holderName);

		}else if(!CommonHelper.isNullOrBlank(accountIDEndPoint)){
			recipientRow.setDetailLeftSide(recipientName + "\n" + recipientAlias + "\n" + recipientCountry + "\n" + recipientMobile + "\n" + recipientIdLine + "\n" + accountIDEndPoint + "\n" + recipientRelationship);
		}else{
			if(collectionInfo.getOption()!=null){
				if(!CommonHelper.isNullOrBlank(accountIDEndPoint)){
					recipientRow.setDetailLeftSide(recipientName + "\n" + recipientAlias + "\n" + recipientCountry + "\n" + recipientMobile + "\n" + recipientRelationship + "\n" + collectionModeName +"\n"+recipientBankName +" "+ AppUtils.maskNumber(recipientAccountNumber) + "\n" + holderName);
				}else{
					recipientRow.setDetailLeftSide(recipientName + "\n" + recipientAlias + "\n" + recipientCountry + "\n" + recipientMobile + "\n" + recipientIdLine + "\n" + accountIDEndPoint + "\n" + recipientRelationship + "\n" + collectionModeName +"\n"+recipientBankName +" "+ AppUtils.maskNumber(recipientAccountNumber) + "\n" + holderName);
				}
			}else{
				recipientRow.setDetailLeftSide(recipientName + "\n" + recipientAlias + "\n" + recipientCountry + "\n" + recipientMobile + "\n" + recipientRelationship);
			}

		}
		this.recipientDetails = recipientRow.getDetailLeftSide();
		items.add(recipientRow);

		// Breakdown Section
		RemittanceList headerBreakdown = new RemittanceList();
		headerBreakdown.setType(14);
		section = getString(StringRes.breakdown);
		headerBreakdown.setSection(section);
		breakdownSection = headerBreakdown.getSection();
		items.add(headerBreakdown);
		try
		{
			// Breakdown Item by Key/Value
			if (!CommonHelper.isNullOrBlank(breakdownJson))
			{

				JSONArray jsonArr = new JSONArray(breakdownJson);
				for (int i = 0; i < jsonArr.length(); i++)
				{
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					RemittanceList breakdownItem = new RemittanceList();
					breakdownItem.setType(1);
					breakdownItem.setDetailLeftSide(jsonObj.getString("title"));
					breakdownItem.setDetailRightSide(jsonObj.getString("value"));
					this.breakdownItem = breakdownItem.getDetailLeftSide()+"  "+breakdownItem.getDetailRightSide();
					breakdownLines.add(this.breakdownItem);
					items.add(breakdownItem);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Subtotal
		RemittanceList subtotalRow = new RemittanceList();
		subtotalRow.setType(2);
		subtotalRow.setDetailLeftSide(getString(StringRes.subtotal));
		if (!CommonHelper.isNullOrBlank(serviceAmountText))
		{
			subtotalRow.setDetailRightSide(serviceAmountText);
		}
		String subtotalText = subtotalRow.getDetailLeftSide() + " " + subtotalRow.getDetailRightSide();
		subtotalLine = subtotalText;
		items.add(subtotalRow);
		try{
			// Home collection adds delivery mode, delivery id, a time row shown only when
			// completed, and the collection address.
			if(remittance.getHomeCollection()!=null){
				// Delivery Section
				RemittanceList deliveryHeader = new RemittanceList();
				deliveryHeader.setType(13);

				section = getString(StringRes.delivery);
				deliveryHeader.setSection(section);
				items.add(deliveryHeader);

				RemittanceList deliveryModeRow = new RemittanceList();
				deliveryModeRow.setType(1);
				deliveryModeRow.setDetailLeftSide(getString(StringRes.delivery_mode));
				deliveryModeRow.setDetailRightSide(response.getResult().getRemittance().getHomeCollection().getDeliveryModeName());
				items.add(deliveryModeRow);

				RemittanceList deliveryIdRow = new RemittanceList();
				deliveryIdRow.setType(1);
				deliveryIdRow.setDetailLeftSide(getString(AppResources.StringRes.delivery_id));
				deliveryIdRow.setDetailRightSide(remittance.getHomeCollection().getDeliveryID());
				items.add(deliveryIdRow);
				try
				{
					String time = AppUtils.convertToLocalTime(remittance.getHomeCollection().getUpdatedAt().toString(),
							"yyyy-MM-dd HH:mm:ss");
					if(remittance.getHomeCollection().getStatus().equalsIgnoreCase("completed"))
					{
						RemittanceList statusTime = new RemittanceList();
						statusTime.setType(1);
						statusTime.setDetailLeftSide("Delivery Time");
						statusTime.setDetailRightSide(time);
						items.add(statusTime);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Resolves the collection address codes to names the same way the delivery layout
				// does for its shipping address. Unresolved names appear as null, and a failure
				// drops only this row.
				try
				{
					CollectionAddress collectionAddress = remittance.getHomeCollection().getCollectionAddress();
					String countryName = null;
					String provinceName = null;
					String cityName = null;
					String countryCode = null;
					for (com.obnomex.slide.userapp.model.countrylist.Result country : countryList.getResult())
					{

						if (country.getCode().equalsIgnoreCase(collectionAddress.getCountryCode()))
						{
							countryName = country.getName();
							countryCode = country.getCode();
							break;
						}
					}
					// Get Province Name
					for (com.obnomex.slide.userapp.model.province.Result province : provinceList.getResult())
					{
						if ((province.getCountryCode()).compareToIgnoreCase(countryCode) == 0)
						{
							for (ProvinceList provinceData : province.getProvinceList())
							{
								if ((provinceData.getCode()).compareToIgnoreCase(collectionAddress.getProvince()) == 0)
								{
									provinceName = provinceData.getName();
									provinceData.getCode();
									break;
								}
							}
						}
					}
					// Get City Name
					for (com.obnomex.slide.userapp.model.city.Result city : cityList.getResult())
					{
						if ((city.getProvinceCode()).compareToIgnoreCase(collectionAddress.getProvince()) == 0)
						{
							for (CityList cityData : city.getCityList())
							{
								if ((cityData.getCode()).compareToIgnoreCase(collectionAddress.getCity()) == 0)
								{
									cityName = cityData.getName();
									break;
								}
							}
						}
					}
					// Address, province, city, country & postal code
					String finalFullAddress = null;
					String address1 = collectionAddress.getAddress();
					finalFullAddress = address1 + ", " + provinceName + ", " + cityName + ", " + countryName + " ";
					if (!AppUtils.isEmpty(collectionAddress.getPostalCode()))
					{
						String postalCode = collectionAddress.getPostalCode();
						finalFullAddress = finalFullAddress + postalCode;
					}
					RemittanceList collectionAddressRow = new RemittanceList();
					collectionAddressRow.setType(1);
					collectionAddressRow.setDetailLeftSide(getString(StringRes.delivery_address));
					collectionAddressRow.setDetailRightSide(finalFullAddress);
					items.add(collectionAddressRow);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// Charges Section
		RemittanceList chargesHeader = new RemittanceList();
		chargesHeader.setType(15);
		chargesHeader.setSection(getResources().getString(StringRes.charges));
		String chargesSection = chargesHeader.getSection();
		this.chargesSection = chargesSection;
		items.add(chargesHeader);

		try{
			RemittanceList paymentModeRow = new RemittanceList();
			paymentModeRow.setType(1);

			paymentModeRow.setDetailLeftSide(getString(StringRes.payment_mode));
			if(payment.get(0).getPaymentCode().equalsIgnoreCase("EWA")){
				paymentModeRow.setDetailRightSide(getString(StringRes.slide)+" Wallet");
			}else{
				paymentModeRow.setDetailRightSide(payment.get(0).getPaymentModeName());

			}
			items.add(paymentModeRow);
		}catch (Exception e){

		}
		// Payment mode fee, skipped when empty or zero
		if (!CommonHelper.isNullOrBlank(paymentFeeText))
		{
			if (paymentFee > 0)
			{
				final RemittanceList paymentFeeRow = new RemittanceList();
				paymentFeeRow.setType(1);

				paymentFeeRow.setDetailLeftSide(getString(StringRes.payment_mode_fee));
				paymentFeeRow.setDetailRightSide(paymentFeeText);
				String paymentFeeLine = paymentFeeRow.getDetailLeftSide() + " " + paymentFeeRow.getDetailRightSide();
				this.feeLine = paymentFeeLine;
				feeLines.add(paymentFeeLine);

				items.add(paymentFeeRow);
			}

		}

		try
		{
			if (!CommonHelper.isNullOrBlank(serviceFeeText))
			{
				if (serviceFee > 0)
				{
					final RemittanceList serviceFeeRow = new RemittanceList();
					serviceFeeRow.setType(1);

					serviceFeeRow.setDetailLeftSide(getString(StringRes.service_mode_fee));
					serviceFeeRow.setDetailRightSide(serviceFeeText);
					String serviceFeeLine = serviceFeeRow.getDetailLeftSide() + " " + serviceFeeRow.getDetailRightSide();
					this.feeLine = serviceFeeLine;
					feeLines.add(serviceFeeLine);

					items.add(serviceFeeRow);
				}
			}

		}catch(Exception e){}

		RemittanceList totalChargesRow = new RemittanceList();
		totalChargesRow.setType(2);
		totalChargesRow.setDetailLeftSide(getString(StringRes.total_charges));
		totalChargesRow.setDetailRightSide(totalCharges);
		this.totalChargesLine = totalChargesRow.getDetailLeftSide() + " " + totalChargesRow.getDetailRightSide();
		items.add(totalChargesRow);
		// Discount Section Create Header
		if (!CommonHelper.isNullOrBlank(discountText))
		{
			RemittanceList discountHeader = new RemittanceList();
			discountHeader.setType(16);
			discountHeader.setSection(getResources().getString(StringRes.discount));
			items.add(discountHeader);
			this.discountSection = discountHeader.getSection();
			RemittanceList discountRow = new RemittanceList();
			discountRow.setType(1);
			discountRow.setDetailLeftSide(getString(StringRes.discount_name));

			discountRow.setDetailRightSide(discountName);

			String discountNameText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
			this.discountNameLine = discountNameText;

			items.add(discountRow);
			discountRow = new RemittanceList();
			discountRow.setType(2);
			discountRow.setDetailLeftSide(getString(StringRes.total_discount));

			discountRow.setDetailRightSide(discountText);

			String totalDiscountText = discountRow.getDetailLeftSide() + " " + discountRow.getDetailRightSide();
			this.totalDiscountLine = totalDiscountText;

			items.add(discountRow);
		}

		// Grand Total Section Create Header
		RemittanceList grandTotalHeader = new RemittanceList();
		grandTotalHeader.setType(17);
		grandTotalHeader.setSection("");
		grandTotalHeader.setNeedChangeBackground(true);
		grandTotalHeader.setColor(p().getColor(android.R.color.white));
		items.add(grandTotalHeader);

		RemittanceList totalPayableRow = new RemittanceList();
		totalPayableRow.setType(5);
		totalPayableRow.setDetailLeftSide(getString(StringRes.totalpayable));
		totalPayableRow.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
				currency.getCurrencyCode(), totalPayable));
		String totalPayableText = totalPayableRow.getDetailLeftSide() + " " + totalPayableRow.getDetailRightSide();
		this.totalPayableLine = totalPayableText;
		items.add(totalPayableRow);

		RemittanceList footerRow = new RemittanceList();
		footerRow.setType(7);
		// With a company present but an empty footer, the row is added with no text, as in the
		// international layout.
		if (remittance.getRemittanceCompany() != null)
		{
			if(!AppUtils.isEmpty(remittance.getRemittanceCompany().getReceiptFooter())){
				footerRow.setTextdetail(Html.fromHtml(remittance.getRemittanceCompany().getReceiptFooter()));
			}

		}
		else
		{
			footerRow.setTextdetail(Html.fromHtml(getString(AppResources.StringRes.receiptdeclaration)));
		}
		items.add(footerRow);

		// Parses the payment descriptions as the international layout does, but in the fallback
		// both the description and id rows are added whatever the build type.
		try{
			JSONArray jsonArr1=null,jsonArr2=null;
			String paymentDescription = response.getResult().getPayment().get(0).getDescription1();

			if(!CommonHelper.isNullOrBlank(paymentDescription)){
				jsonArr1 = new JSONArray(paymentDescription);
				paymentDescription = "";
				for (int i = 0; i < jsonArr1.length(); i++) {
					JSONObject jsonObj = jsonArr1.getJSONObject(i);
					paymentDescription = jsonObj.getString("title").toString()+" "+jsonObj.getString("value").toString();
				}
			}

			String paymentId = response.getResult().getPayment().get(0).getDescription2();
			if(!CommonHelper.isNullOrBlank(paymentId)){
				jsonArr2 = new JSONArray(paymentId);
				for (int i = 0; i < jsonArr2.length(); i++) {
					JSONObject jsonObj = jsonArr2.getJSONObject(i);
					paymentId = jsonObj.getString("value").toString();
				}
			}

			RemittanceList spacerBeforeDescription = new RemittanceList();
			spacerBeforeDescription.setType(0);
			spacerBeforeDescription.setSection("");
			spacerBeforeDescription.setNeedChangeBackground(true);
			spacerBeforeDescription.setColor(p().getColor(android.R.color.white));
			items.add(spacerBeforeDescription);
			try
			{
				if(CommonHelper.isNullOrBlank(response.getResult().getPayment().get(0).getPaymentCode()) || flowType == 5 ||flowType == 1)
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				else if(response.getResult().getPayment().get(0).getPaymentCode().contains("BT"))
				{
					throw new Exception(getString(AppResources.StringRes.show_error));
				}
				RemittanceList descriptionRow = new RemittanceList();
				descriptionRow.setType(7);
				descriptionRow.setColor(android.R.color.darker_gray);
				if(!CommonHelper.isNullOrBlank(paymentId)&&!paymentId.equalsIgnoreCase("[]")){
					SpannableString s= new SpannableString(paymentDescription+"\n"+"ID : "+paymentId);
					descriptionRow.setTextdetail(s);
				}else{
					SpannableString s= new SpannableString(paymentDescription);
					descriptionRow.setTextdetail(s);
				}
				items.add(descriptionRow);

				RemittanceList spacerAfterDescription = new RemittanceList();
				spacerAfterDescription.setType(0);
				spacerAfterDescription.setSection("");
				spacerAfterDescription.setNeedChangeBackground(true);
				spacerAfterDescription.setColor(p().getColor(android.R.color.white));
				items.add(spacerAfterDescription);
			}
			catch (Exception e){

				// Show both payment descriptions as separate messages
				try
				{
					RemittanceList descriptionRow = new RemittanceList();
					descriptionRow.setType(7);
					descriptionRow.setColor(android.R.color.darker_gray);
					descriptionRow.setTextdetail(new SpannableString(paymentDescription));
					items.add(descriptionRow);

					RemittanceList spacerAfterDescription = new RemittanceList();
					spacerAfterDescription.setType(0);
					spacerAfterDescription.setSection("");
					spacerAfterDescription.setNeedChangeBackground(true);
					spacerAfterDescription.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterDescription);


					RemittanceList idRow = new RemittanceList();
					idRow.setType(7);
					idRow.setColor(android.R.color.darker_gray);
					idRow.setTextdetail(new SpannableString(paymentId));
					items.add(idRow);

					RemittanceList spacerAfterId = new RemittanceList();
					spacerAfterId.setType(0);
					spacerAfterId.setSection("");
					spacerAfterId.setNeedChangeBackground(true);
					spacerAfterId.setColor(p().getColor(android.R.color.white));
					items.add(spacerAfterId);

				}
				catch (Exception b)
				{
					b.printStackTrace();
				}
			}
		}catch (Exception e){
			// Payment descriptions could not be read; they are left out
		}


		// The same ending as the other layouts: a new adapter on the fresh rows, then the text
		// rebuild.
		RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		buildReceiptText();
	}

}
