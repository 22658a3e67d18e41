/*
 * Shows one address form field as a summary line and opens an AddressFragment when the user wants
 * to pick an address. Creating the view starts a load task on this fragment's single-thread
 * executor. Its background step reads the country, province and city lists from SessionHelper,
 * turns the held address codes into names and stores a formatted summary on the held
 * ConsolidateAddress. Its post step re-enables the field, shows that summary and, when editable,
 * wires touch and focus to open the picker. The holder and the label, required and editable flags
 * must be set before the view is created, because they are read only during that load.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.AddressFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.ConsolidateAddress;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicAddressFragment extends AuthFragment {


    /**
     * Registers the listener that is told when the background load starts and ends; with none set,
     * those notifications are skipped.
     */
    public void setBus(AddressCallback callback) {
    this.callback = callback;
    }
    /**
     * Lets a host react to the load; onLoadStart fires from the pre-execute step and onLoadEnd
     * from the post-execute step.
     */
    public interface AddressCallback {

        void onLoadStart();
        void onLoadEnd();

    }

    private AddressCallback callback;


    /**
     * One worker thread per fragment instance; it is shut down in onDestroy and is not rebuilt
     * anywhere in this class.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only read and written through its getter and setter; the summary built during loading goes
     * onto the held address, not into this field.
     */
    private String addressSummary;
    private HomeTabFragment parentListener;

    private String label;
    private boolean required = false;

    private View rootView;
    private final int layoutRes = AppResources.Layout.dynamicaddressfragment_layout;
    private ClearableEditText addressInput;
    private TextView labelView;
    private AppUtils.LoadTask loadTask;
    /**
     * Read in findViews and again after loading to decide whether the field accepts input and
     * opens the picker; the input is forced off while the load runs, whatever this flag says.
     */
    private boolean editable;
    /**
     * These three lists are filled in the background step and later handed unchanged to every
     * AddressFragment this field opens.
     */
    private CountryList countries;
    private Province province;
    private City city;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }



    public String getAddressSummary() {
        return this.addressSummary;
    }

    public void setAddressSummary(String addressSummary) {
        this.addressSummary = addressSummary;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Returns the current holder; after a new selection this is a different object than before,
     * because updateAddress replaces it.
     */
    public AddressHolder getAddressHolder() {
        return this.addressHolder;
    }
    public void setAddressHolder(AddressHolder addressHolder) {
        this.addressHolder = addressHolder ;
    }

    /**
     * Wraps the selected ConsolidateAddress; getAddress returns it unchanged.
     */
    public static class AddressHolder {

       private ConsolidateAddress address;

        public ConsolidateAddress getAddress() {
            return address;
        }
        public void setAddress(ConsolidateAddress address) {
            this.address = address;
        }
    }
    /**
     * Null until set or until an address is picked; while it is null, no summary is built and the
     * field text is left untouched.
     */
    private AddressHolder addressHolder;
    //**** Setter ****//

    public void setParentListener(HomeTabFragment listener) {
        this.parentListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Must run after onCreateView has inflated rootView; it applies the editable flag once, before
     * the load disables the input again.
     */
    public void findViews() {
        addressInput = (ClearableEditText) rootView.findViewById(AppResources.Id.et);
        labelView = (TextView) rootView.findViewById(AppResources.Id.ti);
        addressInput.setEnabled(editable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    /**
     * Builds a new load task each time the view is created and runs it on the instance executor;
     * the post step relies on the lists stored by the background step.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();

        loadTask = new AppUtils.LoadTask(o());
        loadTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {

            @Override
            public void onPreExecute() {
                // Disabled for the duration of the load so the picker cannot open before the lists
                // it needs have been read.
                addressInput.setEnabled(false);
                if (callback != null) {
                    callback.onLoadStart();
                }
                if(!AppUtils.isEmpty(label)) {
                    // A required field gets the label followed by a red asterisk through
                    // Html.fromHtml; an empty label leaves labelView as the layout defined it.
                    if(required) {
                        labelView.setText(Html.fromHtml(label + "<font color='#FF0000'>*</font>"));
                    }else {
                        labelView.setText(label);
                    }
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // A list that has no entry matching a held code simply leaves the
                    // corresponding name at "-".
                    countries = SessionHelper.getInstance(o()).getCountryList();
                    province = SessionHelper.getInstance(o()).getProvince();
                    city = SessionHelper.getInstance(o()).getCity();

                    // Each part starts as "-" so that an unmatched code or an empty value still
                    // fills its slot in the summary.
                    String countryName = "-";
                    String provinceName = "-";
                    String cityName = "-";
                    String address = "-";

                    // Resolve country, province and city names for the consolidated address
                    if (addressHolder != null) {
                        // Country codes are compared ignoring case and the first match wins, so
                        // "ab" and "AB" resolve to the same name.
                        for (com.obnomex.slide.userapp.model.countrylist.Result result : countries.getResult()) {
                            if (result.getCode().compareToIgnoreCase(addressHolder.getAddress().getCountryCode()) == 0) {
                                countryName = result.getName();
                                break;
                            }
                        }
                        // Only province groups whose country code matches are searched; the break
                        // leaves just the inner list, so a later group with the same country code
                        // can overwrite provinceName.
                        for (com.obnomex.slide.userapp.model.province.Result result : province.getResult()) {
                            if (result.getCountryCode().compareToIgnoreCase(addressHolder.getAddress().getCountryCode()) == 0) {
                                List<ProvinceList> provinceLists = result.getProvinceList();
                                for (ProvinceList p : provinceLists) {
                                    if (p.getCode().compareToIgnoreCase(addressHolder.getAddress().getProvinceCode()) == 0) {
                                        provinceName = p.getName();
                                        break;
                                    }
                                }
                            }
                        }
                        // City groups are chosen by province code alone, and as with provinces, a
                        // later matching group can overwrite cityName.
                        for (com.obnomex.slide.userapp.model.city.Result result : city.getResult()) {
                            if (result.getProvinceCode().compareToIgnoreCase(addressHolder.getAddress().getProvinceCode()) == 0) {
                                List<CityList> cityLists = result.getCityList();
                                for (CityList c : cityLists) {
                                    if (c.getCode().compareToIgnoreCase(addressHolder.getAddress().getCityCode()) == 0) {
                                        cityName = c.getName();
                                        break;
                                    }
                                }
                            }
                        }

                        // Worked example: address "Main St 5", province "P", city "C", country "N"
                        // and postal code "123" give "Main St 5, P, C, N 123"; with nothing
                        // resolved and an empty address and postal code the result is "-, -, -, -
                        // -".
                        address = AppUtils.isEmpty(addressHolder.getAddress().getAddress()) ? "-" : addressHolder.getAddress().getAddress();
                        address += ", " + provinceName + ", " + cityName + ", " + countryName;
                        String postalCode = AppUtils.isEmpty(addressHolder.getAddress().getPostalCode()) ? "-" : addressHolder.getAddress().getPostalCode();
                        address += " " + postalCode;

                        // Stored on the ConsolidateAddress object owned by the holder, so any code
                        // holding that same address object sees the summary too.
                        addressHolder.getAddress().setConsolidateAddress(address);
                    }

                } catch (Exception e) {
                    // Any failure, such as a holder without an address, is logged here and leaves
                    // the summary as it was.
                    AppUtils.logException(o(), e);
                }

            }

            @Override
            public void onPostExecute() {
                if (callback != null) {
                    callback.onLoadEnd();
                }
                // Restores the caller's editable choice after the load had disabled the field.
                addressInput.setEnabled(editable);
                if (editable) {
                    // Returning true for every event consumes the touch, so the text field never
                    // handles it itself; the picker opens only on ACTION_UP, so one tap opens it
                    // once.
                    addressInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                AddressFragment addressFragment = new AddressFragment();
                                addressFragment.setCountryList(countries);
                                addressFragment.setProvince(province);
                                addressFragment.setCity(city);
                                // On selection the holder is replaced and the field shows the
                                // chosen address's own consolidated text, which is not recomputed
                                // here.
                                addressFragment.setContainerSaver(new AddressSelectListener() {
                                    @Override
                                    public void onAddressSelected(ConsolidateAddress address) {
                                        updateAddress(address);
                                        addressInput.setText(addressHolder.getAddress().getConsolidateAddress());
                                    }
                                });
                                addressFragment.setMode(107);
                                if (addressHolder != null) {
                                    addressFragment.setConsolidateAddress(addressHolder.getAddress());
                                }
                                // The keyboard is hidden both before and after the picker is
                                // pushed; nothing is pushed when no parent listener is set.
                                AppUtils.hideKeyboard(getBaseActivity());
                                if (parentListener != null) {
                                    parentListener.pushChildFragment(addressFragment);
                                }
                                AppUtils.hideKeyboard(getBaseActivity());
                            }
                            return true;
                        }
                    });
                    // Covers the field gaining focus without a tap, for example through
                    // requestInputFocus; it builds the same picker as the touch path.
                    addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                AddressFragment addressFragment = new AddressFragment();
                                addressFragment.setCountryList(countries);
                                addressFragment.setProvince(province);
                                addressFragment.setCity(city);
                                addressFragment.setContainerSaver(new AddressSelectListener() {
                                    @Override
                                    public void onAddressSelected(ConsolidateAddress address) {
                                        updateAddress(address);
                                        addressInput.setText(addressHolder.getAddress().getConsolidateAddress());
                                    }
                                });
                                addressFragment.setMode(107);
                                if (addressHolder != null) {
                                    addressFragment.setConsolidateAddress(addressHolder.getAddress());
                                }
                                AppUtils.hideKeyboard(getBaseActivity());
                                if (parentListener != null) {
                                    parentListener.pushChildFragment(addressFragment);
                                }
                                AppUtils.hideKeyboard(getBaseActivity());
                            }
                        }
                    });
                }
                // Failures while setting the text, for example a holder whose address is null, are
                // ignored and the field keeps its current text.
                if(addressHolder != null) {
                    try {
                        addressInput.setText(addressHolder.getAddress().getConsolidateAddress());
                    } catch (Exception e) {
                        // not able to setText
                    }
                }
                // A read-only field also loses its clear button, so its text cannot be wiped.
                if (!editable) {
                    addressInput.hideClearButton();
                }
            }
        });
        AppUtils.executeTask(loadTask, executor);

    }

    /**
     * Stops the executor before the superclass teardown; under ExecutorService rules, tasks
     * already queued may still finish but no new ones are accepted.
     */
    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Returns true without checking anything when the field is not required; otherwise the result
     * comes from the validator chain built on addressInput.
     */
    public boolean validate() {
        boolean res = true;
        if(required) {
            com.throrinstudio.android.common.libs.validator.e resumeSA = new com.throrinstudio.android.common.libs.validator.e(addressInput);
            resumeSA.a(new com.throrinstudio.android.common.libs.validator.a.b_2(o()));
            com.throrinstudio.android.common.libs.validator.c_2 resumeValidator = new com.throrinstudio.android.common.libs.validator.c_2();
            resumeValidator.a(resumeSA);
            if(!resumeValidator.a()) {
                res = false;
            }
        }
        return res;
    }

    /**
     * When the field is editable, gaining focus this way opens the picker through the focus
     * listener.
     */
    public void requestInputFocus() {
        addressInput.requestFocus();
    }

    /**
     * Always creates a fresh holder rather than changing the existing one, so a holder obtained
     * earlier keeps the old address.
     */
    public void updateAddress(ConsolidateAddress addressData) {
        addressHolder = new AddressHolder();
        addressHolder.setAddress(addressData);
    }
    /**
     * Passed to AddressFragment through setContainerSaver; both picker paths implement it by
     * storing the address and refreshing the text.
     */
    public interface AddressSelectListener {
        public void onAddressSelected(ConsolidateAddress address);
    }
}
