/*
 * Lets the user pick a contact from a merged list that is grouped by letter, and turns that pick
 * into an employee entry in one of three ways chosen by mode. LoadContactsTask merges cached local
 * contacts and friends into recipients. sortRecipients orders them and flags the first row of each
 * letter, and showRecipients binds them to the list, the filter box and the letter side bar. A
 * tap, or a recipient passed in through setSelectedRecipient and picked up by loadContacts, is
 * then posted to the server by SubmitEmployeeTask (mode 100), handed to a new BuyCreditsFragment
 * (mode 101) or handed back to selector (mode 102). Modes 101 and 102 first check the pick against
 * employeeServices by its "+code number" key. The setters a mode reads need to be called before
 * the view is created, because those branches use profile, navigator, employeeServices and
 * selector directly.
 */
package com.obnomex.slide.userapp.fragment.home.salary.payslip;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.ContactsSideBar;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.recipient.SendRecipientAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.EmployeeDetail;
import com.obnomex.slide.userapp.model.salary.employer.FeePayslip.FeePaySlip;
import com.obnomex.slide.userapp.model.salary.employer.Profile.MainProfileEmployer;
import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ContactPickerFragment extends AuthFragment {
    /**
     * Layout inflated in a(LayoutInflater, ViewGroup, Bundle); initViews expects every id it looks
     * up to exist in this layout.
     */
    private final int layoutId = AppResources.Layout.salary_add_newemployee_layout;
    private LoadingCompound loadingView;
    /**
     * Merged contact list, null until the first LoadContactsTask pass. loadContacts uses that null
     * to choose between starting a load and processing selectedRecipient.
     */
    private ArrayList<Recipient> recipients;
    private SendRecipientAdapter adapter;
    private ContactsSideBar sideBar;
    private TextView dialogText;
    private SmoothProgressBar progressBar;
    private ListView contactsList;
    private ClearableEditText filterEdit;
    private View rootView;
    /**
     * Contact picked by a tap or preset through setSelectedRecipient. performAction(ACTION_SUBMIT)
     * reads its alias, number, dialing code and user id, so it must be non-null before any submit.
     */
    private Recipient selectedRecipient;
    private LinearLayout findRecipientLayout;
    private HomeTabFragment navigator;
    private NewUserLogin userLogin;
    private String companyId;
    private  FloatingActionButton addButton;
    /**
     * Initial service list. This class only passes it on through setInitialServices and never
     * reads or changes it.
     */
    ArrayList<SalaryService> services;
    /**
     * Pending employee entries whose desc holds a "+code number" key. Duplicate checks search this
     * list, and new picks are appended to this same object before it is handed on, so the caller's
     * list grows in place.
     */
    private ArrayList<SalaryService> employeeServices;
    /**
     * Decides what a pick does: 100 submits directly, 101 opens BuyCreditsFragment once, and 102
     * hands the pick back to selector. With any other value, loadContacts leaves a preset
     * selectedRecipient unprocessed.
     */
    int mode = 100;
    /**
     * Receives the recipient and both service lists in mode 102, just before this fragment goes
     * back.
     */
    BuyCreditsFragment selector;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
    private PaymentModeList paymentModeList;
    private FeePaySlip feePaySlip;
    MainProfileEmployer profile;
    /**
     * A recipient set here is processed by mode in loadContacts when contacts are already loaded;
     * otherwise the list is only rebound.
     */
    public void setSelectedRecipient(Recipient selectedRecipient){
        this.selectedRecipient=selectedRecipient;
    }
    /**
     * Action codes read by performAction; any other value makes it do nothing.
     */
    private final int ACTION_LOAD = 1;
    private final int ACTION_SUBMIT = 2;
    public void setNavigator(HomeTabFragment navigator){
        this.navigator=navigator;
    }
    /**
     * Counts BuyCreditsFragment pushes in mode 101. Once it is above zero, a later pick in that
     * mode only goes back, so a second credits fragment is never stacked.
     */
    private int addedCount=0;
    public void setUserLogin(NewUserLogin userLogin){
        this.userLogin=userLogin;

    }
    public void setCompanyId(String companyId){
        this.companyId=companyId;
    }

    public void setProfile(MainProfileEmployer profile) {
        this.profile = profile;
    }
    public void setServices(ArrayList<SalaryService> serviceses){
        this.services=serviceses;
    }
    public void setSelector(BuyCreditsFragment selector) {
        this.selector = selector;
    }
    public void setEmployeeServices(ArrayList<SalaryService> employeeServices){
        this.employeeServices=employeeServices;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEwalletResult(com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult) {
        this.ewalletResult = ewalletResult;
    }

    public void setPaymentModeList(PaymentModeList paymentModeList) {
       this.paymentModeList = paymentModeList;
    }

    public void setFeePaySlip(FeePaySlip feePaySlip){
        this.feePaySlip=feePaySlip;
    }

    /**
     * Looks up every child in rootView, so it must run after the layout has been inflated. The
     * toolbar is set up with backClickListener.
     */
    public void initViews() {
        final Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils
                .setupToolbar(o(), toolbar, backClickListener, this, false);
      loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
      sideBar=(ContactsSideBar) rootView.findViewById(AppResources.Id.sbContacts);
      progressBar=(SmoothProgressBar) rootView.findViewById(AppResources.Id.spbContact);
      contactsList=(ListView) rootView.findViewById(AppResources.Id.lvContacts);
      dialogText=(TextView) rootView.findViewById(AppResources.Id.tvDialog);
      filterEdit=(ClearableEditText) rootView.findViewById(AppResources.Id.actFilter);
      findRecipientLayout=(LinearLayout) rootView.findViewById(AppResources.Id.LLFindRecipient);
      addButton=(FloatingActionButton) rootView.findViewById(AppResources.Id.fabAdd);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view because initViews finds every child through rootView.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Views are found before listeners are bound, because bindListeners attaches listeners to
        // filterEdit and addButton. The load step runs every time this callback runs.
        initViews();
        bindListeners();
        performAction(ACTION_LOAD);
    }

    private void bindListeners() {
        // Typed text goes to the filter of the current adapter. Before the first showRecipients
        // there is no adapter, so typing does nothing.
        filterEdit.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String newText) {
                if(adapter!=null){
                    adapter.getFilter().filter(newText);
                }

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(21)
            @Override
            public void onClick(View view) {
                // Opens AddRecipientFragment with an empty Recipient and this fragment as its bus;
                // navigator must already be set.
                Recipient recipient=new Recipient();
                AddRecipientFragment recipientFragment=new AddRecipientFragment();
                recipientFragment.setRecipient(recipient);
                recipientFragment.setBus(ContactPickerFragment.this);
               navigator.pushChildFragment(recipientFragment);
            }
        });
    }

    /**
     * ACTION_LOAD goes through the permission check and then loads or reuses contacts.
     * ACTION_SUBMIT posts the selected recipient to the add-employee URL with the session access
     * token in the headers.
     */
    private void performAction(int actionLoad) {
        if(actionLoad==ACTION_LOAD){
          loadContacts();
            }
        else if(actionLoad==ACTION_SUBMIT){
            // A new task is made for each submit; its onResponse decides whether to go back or to
            // reopen the search layout.
            SubmitEmployeeTask task =new SubmitEmployeeTask();
            task.setUrl(getApiManager().getAddEmployeeUrl(), getBaseActivity());
            task.setContext(o());
            task.setMethod("post");
            task.addParam("company_id", companyId);
            task.addParam("alias", selectedRecipient.getAlias());
            task.addParam("mobile_number", selectedRecipient.getMobile_number());
            task.addParam("dialing_code", selectedRecipient.getDialing_code());
            task.addParam("user_profile_id", selectedRecipient.getUserID());
            task.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));
            task.start();
        }
    }

    public void loadContacts(){

        try {


            // On Android 6.0 and later without the contacts permission, the permission is
            // requested and nothing is loaded in this call. onRequestPermissionsResult runs this
            // method again once the user grants it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && o().checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
                a(permissions, 1990);
            }
            else {
                // Only the first call on this fragment instance loads. Later calls reuse
                // recipients and either process selectedRecipient or just rebind the list.
                if(recipients==null){
                    AppUtils.executeTask(new LoadContactsTask());

                }
                else {
                    // A preset recipient is processed by mode. Each mode needs its own setters
                    // done first: profile for 100, employeeServices and navigator for 101, and
                    // employeeServices and selector for 102.
                    if(selectedRecipient!=null){
                        if(mode==100) {
                        	// With an employee limit of 0, the message shows that 0 and the screen
                        	// goes back without posting; any other limit posts the recipient.
                        	if(profile.getResult().getEmployer().getEmployeeLimit()==0){
                        		CommonHelper.showMessage(o(),a(AppResources.StringRes.available_credit) + ": " + profile.getResult().getEmployer().getEmployeeLimit());
                            	getBaseActivity().onBackPressed();
                        	}
                        	else{
	                            performAction(ACTION_SUBMIT);
                            }

                        }
                        else if(mode==101){
                            // In mode 101, only the first pick opens BuyCreditsFragment; when
                            // addedCount is already 1, the call just goes back.
                            if(addedCount==0) {
                                // Key that matches the desc stored for each pending entry. For
                                // example, dialing code 1 and number 5550100 give "+1 5550100",
                                // which is compared with each desc ignoring case.
                                String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                                boolean found = false;
                                for (int i = 0; i < employeeServices.size(); i++) {
                                    if (fullMobileNumber.equalsIgnoreCase(employeeServices.get(i).getDesc())) {
                                        CommonHelper.showMessage(o(), a(AppResources.StringRes.employee_already_added));
                                        found = true;
                                        selectedRecipient = null;
                                        // On a duplicate, the pick is dropped and contacts are
                                        // loaded again; that task's onPostExecute rebinds the list
                                        // so another contact can be chosen.
                                        AppUtils.executeTask(new LoadContactsTask());

                                    }
                                }
                                if (!found) {
                                    SalaryService service = new SalaryService();
                                    service.setDesc("+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number());
                                    // The entry is appended before the fragment is built, so
                                    // setPendingServices passes on a list that already holds this
                                    // pick.
                                    employeeServices.add(service);
                                    BuyCreditsFragment creditsFragment = new BuyCreditsFragment();
                                    creditsFragment.setUserLogin(userLogin);
                                    creditsFragment.setHomeNavigator(navigator);
                                    creditsFragment.setCompanyId(companyId);
                                    creditsFragment.setEmployerProfile(profile);
                                    creditsFragment.setWalletBalance(ewalletResult);
                                    creditsFragment.setPaymentModeList(paymentModeList);
                                    creditsFragment.setRecipient(selectedRecipient);
                                    creditsFragment.setInitialServices(services);
                                    creditsFragment.setPendingServices(employeeServices);
                                    creditsFragment.setFeePaySlip(feePaySlip);
                                    navigator.pushChildFragment(creditsFragment);
                                    addedCount++;
                                }
                            }
                            else{
                                getBaseActivity().onBackPressed();
                            }
                        }
                        else if(mode==102){
                            // Mode 102 has no addedCount limit: each new pick is appended, handed
                            // to selector with both lists, and the screen goes back.
                            String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                            boolean found = false;
                            for (int i = 0; i < employeeServices.size(); i++) {
                                if (fullMobileNumber.equalsIgnoreCase(employeeServices.get(i).getDesc())) {
                                    CommonHelper.showMessage(o(),a(AppResources.StringRes.employee_already_added));
                                    found = true;
                                    selectedRecipient=null;
                                    AppUtils.executeTask(new LoadContactsTask());

                                }
                            }
                            if(!found){
                                SalaryService service = new SalaryService();
                                service.setDesc(fullMobileNumber);
                                employeeServices.add(service);
                                selector.setRecipient(selectedRecipient);
                                selector.setPendingServices(employeeServices);
                                selector.setInitialServices(services);
                                getBaseActivity().onBackPressed();

                            }
                        }
                    }
                    else {
                        // With no preset recipient, the loaded list is only shown again with a
                        // fresh adapter.
                        showRecipients();

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as from a null profile or employeeServices, ends the call with
            // only a printed stack trace and no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1990, the one used in loadContacts, is handled. A denial or an empty
        // result leaves no list bound.
        if (requestCode == 1990 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void sortRecipients(){
        // First pass orders by alias, so after the stable sort by group key below, names within
        // each letter group stay in alias order.
        Collections.sort(recipients, new Comparator<Recipient>() {
            @Override
            public int compare(Recipient o1, Recipient o2) {
                return compareByAlias(o1,o2);
            }
            public int compareByAlias(Recipient first, Recipient second)
            {
                int result=0;
                try{
                    // A null alias sorts before any other alias in this first pass.
                    String alias1 = first.getAlias();
                    String alias2 = second.getAlias();
                    result= alias1 == null ? (alias2 == null ? 0 : -1) : (alias2 == null ? 1 : alias1.compareTo(alias2));
                }
                catch (Exception e){
                    // Any exception leaves result at 0, so the pair counts as equal.
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Gives each recipient a one-character group key from the upper-cased first character of
        // its alias.
        for (int i = 0; i < recipients.size(); i++) {
            try {
                String pinyin="";
                try {
                    pinyin = recipients.get(i).getAlias();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The full name is used only when reading the alias throws. A null alias
                        // does not come here; it fails at substring below instead.
                        pinyin = recipients.get(i).getFull_name();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        throw new Exception(a(AppResources.StringRes.show_error));
                    }
                }
                // A null or empty name throws here, and the outer catch sets "#". For example,
                // "delta" gives "D", while "9ine" or an accented first letter gives "#", because
                // only plain A to Z pass the check.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    recipients.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    recipients.get(i).setSortLetters("#");
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A failed key lookup still sets "#", so every recipient has a key when the second
                // sort compares them.
                recipients.get(i).setSortLetters("#");

            }
        }
        try {
            // Sorting by key groups recipients by letter. "#" compares below "A", so that group
            // comes first, and the stable sort keeps alias order inside each group.
            Collections.sort(recipients, new Comparator<Recipient>() {
                @Override
                public int compare(Recipient o1, Recipient o2) {
                    return compareBySortLetters(o1,o2);
                }
                public int compareBySortLetters(Recipient p1, Recipient p2)
                {
                    return p1.getSortLetters().compareTo(p2.getSortLetters());
                }
            });
            ArrayList<String>   sections = new ArrayList<>();

            for(Recipient recipient : recipients)
            {
                try
                {
                    sections.add(recipient.getSortLetters());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Holds the distinct keys. HashSet order is arbitrary, which does not matter here
            // because each key searches the sorted list from the start on its own.
            HashSet uniqueSections = new HashSet();
            uniqueSections.addAll(sections);
            sections = new ArrayList(uniqueSections);
            // mark the first recipient of each letter as a section header
            for (int i = 0; i < sections.size(); i++)
            {
                try
                {
                    String section = sections.get(i);

                    for (int j = 0; j < recipients.size(); j++)
                    {
                        try
                        {
                            Recipient recipient = recipients.get(j);

                            // Because the list is sorted by key, the first match is the head of
                            // its group, and break stops there so only one row per letter is
                            // flagged. For example, keys #,#,A,B,B flag rows 0, 2 and 3.
                            boolean isSection = (section.compareToIgnoreCase(String.valueOf(recipient.getSortLetters().toUpperCase().charAt(0))) == 0);
                            if (isSection)
                            {
                                recipients.get(j).setSection(true);
                                break;
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showRecipients(){
        try {
				// Each call builds a new adapter and replaces the field, so the filter listener
				// and the side bar task both use the latest one.
				adapter = new SendRecipientAdapter(o(), recipients);

            contactsList.setAdapter(adapter);

            // This try covers only the setup of the list; exceptions thrown later inside the click
            // handler are not caught by it.
            contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                    boolean found=false;
                    // The filter is cleared and the search layout hidden first; the duplicate
                    // branches and an unsuccessful submit make the layout visible again.
                    filterEdit.setText("");
                    findRecipientLayout.setVisibility(View.GONE);
                    final Recipient recipient = adapter.getRecipient(position);
                    AppUtils.hideKeyboard(o(), filterEdit);
                    ImageLoader2.hideKeyboard(o());


                    // Friends are processed by mode at once; any other contact goes through the
                    // plus-number check further down.
                    if (recipient.getTypeUser().compareToIgnoreCase("SLIDE Friend") == 0) {
                        selectedRecipient = recipient;
                        // Same mode 100 rule as in loadContacts: a limit of 0 shows that limit and
                        // goes back, and any other limit posts the tapped friend.
                        if(mode==100){
                            if(profile.getResult().getEmployer().getEmployeeLimit()==0){
                                CommonHelper.showMessage(o(), a(AppResources.StringRes.available_credit)+ ": " + profile.getResult().getEmployer().getEmployeeLimit());
                                getBaseActivity().onBackPressed();
                            }
                            else{
                                performAction(ACTION_SUBMIT);
                            }}
                        else  if(mode==101)
                        {
                            if(addedCount==0) {

                                String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                                boolean alreadyAdded = false;
                                for(int j=0;j<employeeServices.size();j++){
                                    // A match drops the pick and shows the search layout again,
                                    // rather than reloading contacts as the same check in
                                    // loadContacts does.
                                    if(fullMobileNumber.equalsIgnoreCase(employeeServices.get(j).getDesc())){
                                        CommonHelper.showMessage(o(), a(AppResources.StringRes.employee_already_added));
                                        alreadyAdded = true;
                                        selectedRecipient=null;
                                        findRecipientLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!alreadyAdded){
                                    SalaryService service=new SalaryService();
                                    service.setDesc("+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number());
                                    employeeServices.add(service);
                                    BuyCreditsFragment creditsFragment=new BuyCreditsFragment();
                                    creditsFragment.setUserLogin(userLogin);
                                    creditsFragment.setHomeNavigator(navigator);
                                    creditsFragment.setCompanyId(companyId);
                                    creditsFragment.setEmployerProfile(profile);
                                    creditsFragment.setWalletBalance(ewalletResult);
                                    creditsFragment.setPaymentModeList(paymentModeList);
                                    creditsFragment.setRecipient(selectedRecipient);
                                    creditsFragment.setInitialServices(services);
                                    creditsFragment.setPendingServices(employeeServices);
                                    creditsFragment.setFeePaySlip(feePaySlip);
                                    navigator.pushChildFragment(creditsFragment);

                                    addedCount++;
                                }}
                            else{
                                getBaseActivity().onBackPressed();
                            }

                        } else if(mode==102){
                            // Mode 102 appends the friend to the pending list, hands it and both
                            // lists to selector, then goes back.
                            String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                            boolean alreadyAdded = false;
                            for(int j=0;j<employeeServices.size();j++){
                                if(fullMobileNumber.equalsIgnoreCase(employeeServices.get(j).getDesc())){
                                    CommonHelper.showMessage(o(), a(AppResources.StringRes.employee_already_added));
                                    alreadyAdded = true;
                                    selectedRecipient=null;
                                    findRecipientLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if(!alreadyAdded){
                                SalaryService service=new SalaryService();
                                service.setDesc(fullMobileNumber);
                                employeeServices.add(service);
                                selector.setRecipient(selectedRecipient);
                                selector.setPendingServices(employeeServices);
                                selector.setInitialServices(services);
                                getBaseActivity().onBackPressed();

                            }

                        }
                    }
                    else {
                    // Outside the "SLIDE Friend" branch, a recipient selected earlier, whether it
                    // came from setSelectedRecipient or a previous tap, is dropped so that only the
                    // row tapped now is handled.
                    selectedRecipient = null;
                    if(selectedRecipient!=null){

                        if(mode==100) {
                            if(profile.getResult().getEmployer().getEmployeeLimit()==0){
                                CommonHelper.showMessage(o(),a(AppResources.StringRes.available_credit)+ ": " + profile.getResult().getEmployer().getEmployeeLimit());
                                getBaseActivity().onBackPressed();
                            }
                            else{
                                performAction(ACTION_SUBMIT);
                            }

                        }
                        else if(mode==101){
                            if(addedCount==0) {

                                String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                                found = false;
                                for(int j=0;j<employeeServices.size();j++){
                                    if(fullMobileNumber.equalsIgnoreCase(employeeServices.get(j).getDesc())){
                                        CommonHelper.showMessage(o(), a(AppResources.StringRes.employee_already_added));
                                        found = true;
                                        selectedRecipient=null;
                                        findRecipientLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!found){
                                    SalaryService service=new SalaryService();
                                    service.setDesc("+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number());
                                    employeeServices.add(service);
                                    BuyCreditsFragment creditsFragment=new BuyCreditsFragment();
                                    creditsFragment.setUserLogin(userLogin);
                                    creditsFragment.setHomeNavigator(navigator);
                                    creditsFragment.setCompanyId(companyId);
                                    creditsFragment.setEmployerProfile(profile);
                                    creditsFragment.setWalletBalance(ewalletResult);
                                    creditsFragment.setPaymentModeList(paymentModeList);
                                    creditsFragment.setRecipient(selectedRecipient);
                                    creditsFragment.setInitialServices(services);
                                    creditsFragment.setPendingServices(employeeServices);
                                    creditsFragment.setFeePaySlip(feePaySlip);
                                    navigator.pushChildFragment(creditsFragment);

                                    addedCount++;
                                }}
                            else{
                                getBaseActivity().onBackPressed();
                            }

                        } else if(mode==102){
                            String fullMobileNumber = "+" + selectedRecipient.getDialing_code() + " " + selectedRecipient.getMobile_number();
                            found = false;
                            for(int j=0;j<employeeServices.size();j++){
                                if(fullMobileNumber.equalsIgnoreCase(employeeServices.get(j).getDesc())){
                                    CommonHelper.showMessage(o(),a(AppResources.StringRes.employee_already_added));
                                    found = true;
                                    selectedRecipient=null;
                                    findRecipientLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if(!found){
                                SalaryService service=new SalaryService();
                                service.setDesc(fullMobileNumber);
                                employeeServices.add(service);
                                selector.setRecipient(selectedRecipient);
                                selector.setPendingServices(employeeServices);
                                selector.setInitialServices(services);
                                getBaseActivity().onBackPressed();

                            }

                        }
                    }
                    // This check runs for every tapped contact outside the "SLIDE Friend" branch.
                    // A plus-prefixed number is checked against employeeServices with the same
                    // "+code number" key.
                    if (recipient.isiAlreadyHavePlusInFrontMobileNo()) {

                            // Built from the tapped recipient, because selectedRecipient is null
                            // here. When employeeServices is null, the duplicate check is skipped.
                            String fullMobileNumber = "+" + recipient.getDialing_code() + " " + recipient.getMobile_number();
                          if(employeeServices!=null) {
                              for (int j = 0; j < employeeServices.size(); j++) {
                                  if (fullMobileNumber.equalsIgnoreCase(employeeServices.get(j).getDesc())) {
                                      CommonHelper.showMessage(o(), a(AppResources.StringRes.employee_already_added));
                                      found = true;
                                      selectedRecipient = null;
                                      findRecipientLayout.setVisibility(View.VISIBLE);
                                  }
                              }
                          }
                        if(!found){
                            // Mode 101 uses the same once-only rule as the friend branch, keyed on
                            // addedCount.
                            if(mode==101 && addedCount==0) {

                                SalaryService service=new SalaryService();
                                service.setDesc("+" + recipient.getDialing_code() + " " + recipient.getMobile_number());
                                employeeServices.add(service);
                                BuyCreditsFragment creditsFragment=new BuyCreditsFragment();
                                creditsFragment.setUserLogin(userLogin);
                                creditsFragment.setHomeNavigator(navigator);
                                creditsFragment.setCompanyId(companyId);
                                creditsFragment.setEmployerProfile(profile);
                                creditsFragment.setWalletBalance(ewalletResult);
                                creditsFragment.setPaymentModeList(paymentModeList);
                                creditsFragment.setRecipient(recipient);
                                creditsFragment.setInitialServices(services);
                                creditsFragment.setPendingServices(employeeServices);
                                creditsFragment.setFeePaySlip(feePaySlip);
                                navigator.pushChildFragment(creditsFragment);
                                addedCount++;

                            }
                            else if(mode==101) {
                                // A later pick in mode 101 only goes back.
                                getBaseActivity().onBackPressed();
                            }
                            else if(mode==102) {

                                // Mode 102 appends to employeeServices and hands the pick to
                                // selector, so both must be set by now.
                                SalaryService service=new SalaryService();
                                service.setDesc(fullMobileNumber);
                                employeeServices.add(service);
                                selector.setRecipient(recipient);
                                selector.setPendingServices(employeeServices);
                                selector.setInitialServices(services);
                                getBaseActivity().onBackPressed();

                            }
                           else {
                                // Any other mode, 100 included, marks the contact as a non-member,
                                // selects it and posts it to the server.
                                recipient.setType("non_member");
                                selectedRecipient = recipient;
                                performAction(ACTION_SUBMIT);
                            }

                        }
                    } else if(!found) {
                        // A contact without a plus-prefixed number goes to AddRecipientFragment
                        // with this fragment as its bus, the same as with the add button.
                        AddRecipientFragment recipientFragment = new AddRecipientFragment();
                        recipientFragment.setRecipient(recipient);
                        recipientFragment.setBus(ContactPickerFragment.this);
                        navigator.pushChildFragment(recipientFragment);
                    }
                    }

                }
            });
            // The side bar shows the touched letter in dialogText.
            sideBar.setTextView(dialogText);

            sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(final String s) {
                    // Each touch runs a short task that finds the row to scroll to; the scroll
                    // itself happens in onPostExecute on the UI thread.
                    AppUtils.executeTask(new AsyncTask() {
                        // Stays -1 when no flagged row matches the letter, and then the list does
                        // not scroll.
                        int position = -1;

                        protected Void findSectionPosition(Void... params)
                        {
                            try
                            {
                                // Scans every row without stopping, so position ends on the last
                                // row whose key equals the touched letter and which is flagged as
                                // a section. With one flagged row per letter, that row is the
                                // group head.
                                for (int i = 0; i < adapter.getCount(); i++)
                                {
                                    boolean section = (adapter.getRecipient(i).getSortLetters().compareToIgnoreCase(String.valueOf(s.charAt(0))) == 0 ? true : false) && adapter.getRecipient(i).isSection();
                                    if (section)
                                    {
                                        position = i;
                                    }
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        protected void onPostExecute(Void aVoid)
                        {
                            super.onPostExecute(aVoid);
                            if (position != -1) contactsList.smoothScrollToPositionFromTop(position, 0);
                        }

                        // The task is declared raw, so these two overrides pass the Object-typed
                        // callbacks on to findSectionPosition and to the Void onPostExecute above.
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            return findSectionPosition((Void[]) objects);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            onPostExecute((Void) o);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible through both passes until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void ...params) {
            try {
                // A failure here skips both passes, including the early UI update. onPostExecute
                // still runs and builds the adapter from whatever recipients holds. A missing
                // friends cache counts as no friends.
                ArrayList<Recipient> newRecipientsSlideFriend = AppUtils.loadCachedRecipients(o(), "FragmentFriends_getfriend");
                if (newRecipientsSlideFriend == null) newRecipientsSlideFriend = new ArrayList<>();
                ArrayList<Recipient> newRecipientsLocal=null;
                try {
                    // A failure reading the local contacts is only logged, and the first pass is
                    // then built from friends alone.
                    newRecipientsLocal = AppUtils.loadCachedRecipients(o(), "RemitLocalFragment_getcontact");

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                recipients = new ArrayList<>();

                // Local contacts go in before friends, and the stable sorts keep that order among
                // entries with equal aliases. With no local list and no friends, recipients stays
                // an empty list, not null, so loadContacts will not start another load.
                if (newRecipientsLocal != null) {
                    if (newRecipientsSlideFriend.size() > 0) {
                        recipients.addAll(newRecipientsLocal);
                        recipients.addAll(newRecipientsSlideFriend);
                        sortRecipients();
                    } else {
                        recipients.addAll(newRecipientsLocal);
                        sortRecipients();

                    }
                }

                else if (newRecipientsSlideFriend.size() > 0) {
                    recipients.addAll(newRecipientsSlideFriend);
                    sortRecipients();
                }

                // The first pass is shown on the UI thread before the slower device-contact step.
                // The latch lets this thread wait until that showRecipients call has finished,
                // even if it threw, so recipients is not replaced while the UI thread is still
                // reading it.
                final CountDownLatch firstPassShown = new CountDownLatch(1);
                o().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showRecipients();
                        } finally {
                            firstPassShown.countDown();
                        }
                    }
                });

                try{
                    // With a match key set, MatchContactsWithDatabase.getDeviceContacts is called
                    // with it before the local cache is read again; without one, the cache is just
                    // read again. Both cases reuse the friends list from the first read.
                    if(!AppUtils.isEmpty( getBaseActivity().contactMatchKey)){

                        MatchContactsWithDatabase.getDeviceContacts(o(), getBaseActivity().contactMatchKey, true);
                        try{
                            newRecipientsLocal = AppUtils.loadCachedRecipients(o(), "RemitLocalFragment_getcontact");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else{
                        try{
                            newRecipientsLocal = AppUtils.loadCachedRecipients(o(), "RemitLocalFragment_getcontact");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    // Blocks until the first pass has been shown, before recipients is rebuilt.
                    firstPassShown.await();
                    // The second pass repeats the first pass's merge and sort using the re-read
                    // local list, in a new list object.
                    recipients = new ArrayList<>();

                    if (newRecipientsLocal != null) {
                        if (newRecipientsSlideFriend.size() > 0) {
                            recipients.addAll(newRecipientsLocal);
                            recipients.addAll(newRecipientsSlideFriend);
                            sortRecipients();
                        } else {
                            recipients.addAll(newRecipientsLocal);
                            sortRecipients();

                        }
                    }
                    else  if (newRecipientsSlideFriend.size() > 0) {
                        recipients.addAll(newRecipientsSlideFriend);
                        sortRecipients();

                    }

                }

                catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after both passes and binds whatever recipients now holds with
            // a new adapter.
            progressBar.setVisibility(View.GONE);
            showRecipients();

        }
    }
    /**
     * Posts the add-employee request that performAction built, then acts on the status code in the
     * server's reply.
     */
    private class SubmitEmployeeTask extends ApiTask
    {

        @Override
        protected void onStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
           loadingView.hideLoading();
            // Read before the validity check so the catch block can decide with them. status_code
            // stays 0 when the field is blank, missing or not a number, and the catch then shows
            // status_message and the search layout.
            String status_message=null;
            int status_code=0;
            try {
                status_message = AppUtils.getErrorMessage(o(), response);
                JSONObject jObject=response.getJson();
                if(!CommonHelper.isNullOrBlank(jObject.getString("status_code"))){
                    status_code=Integer.parseInt(jObject.getString("status_code"));
                }
                else{
                    status_code=0;
                }

                // An invalid response is turned into an exception, so the catch handles it using
                // the status_code and status_message read above.
                if (!(AppUtils
                        .isResponseValid(response, o(), ContactPickerFragment.this))) {

                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                EmployeeDetail emloyeDetalilsResponce=gson.fromJson(response.body,EmployeeDetail.class);
                // 14040 goes back with no message, and 14191 shows the server's message and then
                // goes back. Any other code keeps the screen, shows the search layout again and
                // shows the message, so another contact can be picked.
                if(emloyeDetalilsResponce.getStatusCode()==14040){

                    getBaseActivity().onBackPressed();

                }
                else if(emloyeDetalilsResponce.getStatusCode()==14191){
                    CommonHelper.showMessage(o(), emloyeDetalilsResponce.getMessage());
                    getBaseActivity().onBackPressed();

                }
                else {
			                    findRecipientLayout.setVisibility(View.VISIBLE);

                    CommonHelper.showMessage(o(), emloyeDetalilsResponce.getMessage());

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Same three outcomes as above, decided from the raw status_code when parsing or
                // validation fails.
                if(status_code==14040){

                    getBaseActivity().onBackPressed();

                }
                else if(status_code==14191){
                    CommonHelper.showMessage(o(), status_message);
                    getBaseActivity().onBackPressed();

                }
                else {
			                    findRecipientLayout.setVisibility(View.VISIBLE);

                    CommonHelper.showMessage(o(), status_message);

                }
            }

        }
    }


}
