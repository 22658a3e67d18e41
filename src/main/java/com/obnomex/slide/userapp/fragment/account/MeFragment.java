/*
 * Builds the account screen: a header with the user's name, account ID and rounded profile
 * picture, and a three-cell grid that opens the wallet, referral code and settings screens.
 * onViewCreated wires the views, starts the language-style task and the profile load, and then
 * fills the grid. loadProfile reads balance and user data in a task and fills the header in its
 * post-execute step. It runs again whenever the receiver registered in onStart gets a matching
 * broadcast. Each screen it opens is pushed onto the MeTabFragment given through setNavigator,
 * which has to be set before any click is handled.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.PhotoViewerFragment;
import com.obnomex.slide.userapp.fragment.home.KycVerificationFragment2;
import com.obnomex.slide.userapp.fragment.settings.SettingFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.BillPayment;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;

public class MeFragment extends AuthFragment {
	
	private View rootView;
	private LinearLayout rootLayout;
	/**
	 * The tab host that receives pushFragment calls; MeTabFragment sets it in resetStack and
	 * showStack.
	 */
	private MeTabFragment navigator;
	/**
	 * Kept so that onDestroy can cancel them; balanceTask is replaced on each loadProfile call, so
	 * it holds only the latest task.
	 */
	private AppUtils.LoadTask userTask, balanceTask;
	/**
	 * Session user data, filled by either task and read by the click handlers, so it stays null
	 * until one of the tasks has run.
	 */
	private NewUserLogin userLogin;
	
	public void setNavigator(MeTabFragment navigator) {
		this.navigator = navigator;
	}
	
	private GridView gridView;
	private LoadingCompound loadingView;
	private LinearLayout verifyLayout, avatarLayout;

	private TextView nameText, verifyText, idNumberText, editText, titleText, sectionText2;
	private ImageView profileImage, editIcon, qrCodeIcon;

	private ArrayList<BillPayment> payments;

	public MeFragment() {

	}
	
	/**
	 * Must run after onCreateView has set rootView, since every lookup goes through it.
	 */
	public void initViews() {
		
		rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
		avatarLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLAvatar);
		verifyLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLVerify);
		verifyText = (TextView) rootView.findViewById(AppResources.Id.tvVerify);
		sectionText2 = (TextView) rootView.findViewById(AppResources.Id.tvSection);
		
		AppUtils.setupRootLayout(getActivity(), rootLayout);
		
		gridView = (GridView) rootView.findViewById(AppResources.Id.gv);
		loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
		
		nameText = (TextView) rootView.findViewById(AppResources.Id.tvName);
		idNumberText = (TextView) rootView.findViewById(AppResources.Id.tvIDNumber);
		profileImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
		editText = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
		editIcon = (ImageView) rootView.findViewById(AppResources.Id.ivEdit);
		qrCodeIcon = (ImageView) rootView.findViewById(AppResources.Id.ivShowQrCode);
		titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
		
		// Opens KYC verification with the current userLogin, which may still be null if neither
		// task has finished.
		verifyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KycVerificationFragment2 frg = new KycVerificationFragment2();
				frg.setAccountRouter(navigator);
				frg.setUserLogin(userLogin);
				navigator.pushFragment(frg);
			}
		});
		
		editIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// password verification
				retryPasswordVerification(new OpenCloseCallback() {
					
					@Override
					public void onOpen() {
						
					}
					
					@Override
					public void onOpenWith(String password) {
						// Only onOpenWith acts: it hides the loading view, records the event and
						// pushes the profile editor; the other callbacks do nothing.
						loadingView.hideLoading(true);
						AppUtils.trackEvent(getActivity(), "Users", "Edit Profile", "");
						MyProfileFragment frg = new MyProfileFragment();
						frg.setNavigator(navigator);
						navigator.pushFragment(frg);
					}
					
					@Override
					public void onCloseWith(String password) {
						
					}
					
					@Override
					public void onClose() {
						
					}
				});
			}
		});

		qrCodeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing can be shown until a task has loaded the user.
				if (userLogin == null) return;
				QrCodeDialogFragment dialogFragment = new QrCodeDialogFragment();
				dialogFragment.setAccountId(userLogin.getResult().getUser().getAccountID());
				// The image URL is passed only when both holder objects along its chain are
				// non-null; otherwise the dialog gets no URL and shows no avatar.
				if(userLogin.getResult().getUser().getProfileImageUrl() != null &&
						userLogin.getResult().getUser().getProfileImageUrl().getUrl() != null) {
					dialogFragment.setProfileImageUrl(
							userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO());
				}
				dialogFragment.show(getFragmentManager(), "dialog");
			}
		});

		userTask = new AppUtils.LoadTask(getActivity());
        userTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {

        	// Written in doInBackground and read in onPostExecute, carrying the language check
        	// between the two callbacks.
        	boolean isMalayLocale = false;

            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {

                try {

                    // Reads the user from the session only if loadProfile has not already filled
                    // it.
                    if (userLogin == null) {
                        userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                    }

                    String loc = SessionHelper.getInstance(getActivity()).getLanguage();
                    // A null language string throws here and lands in the catch, which leaves
                    // isMalayLocale false.
                    if (loc.compareToIgnoreCase("my") == 0) {

                    	isMalayLocale = true;
                    }

                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

            @Override
            public void onPostExecute() {

            	// ViewHelper restyles the header texts only when the session language is "my".
            	if (isMalayLocale) {

					ViewHelper.getInstance(getActivity()).applyStyle(titleText, nameText,
							idNumberText, verifyText, sectionText2);
				}

            }
        });
        AppUtils.executeTask(userTask);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever tasks are held; either field may be null if initViews or loadProfile
		// never ran.
		if (userTask != null) userTask.cancel(true);
		if (balanceTask != null) balanceTask.cancel(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResources.Layout.mefragment_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews();
		
		AppUtils.trackScreen(getActivity(), "Me");
		
		loadProfile();
		
		// Grid cells are matched to actions by the slot stored with setPosition, not by list
		// index. The visible order is wallet, referral, settings, while the switch below goes by
		// slot. For example, tapping index 1 reads slot 3 and opens FreeRemitFragment.
		payments = new ArrayList<>();
		BillPayment wallet = new BillPayment();

		String walletTitle = getString(AppResources.StringRes.slidewallet);
		String referral = getString(AppResources.StringRes.my_referral_code);
		String settings = getString(AppResources.StringRes.action_settings);

		String loc = com.akexorcist.localizationactivity.a_2.b();
		// When the returned language code is "my" and no session is logged in, the three titles
		// are passed through ViewHelper.encode before display.
		if (loc.compareToIgnoreCase("my") == 0 && !SessionHelper.getInstance(getActivity()).isLoggedIn()) {

			walletTitle = ViewHelper.getInstance(getActivity()).encode(walletTitle);
			referral = ViewHelper.getInstance(getActivity()).encode(referral);
			settings = ViewHelper.getInstance(getActivity()).encode(settings);
		}

		wallet.setName(walletTitle);
		wallet.setImgResourceId(AppResources.DrawableRes.icn_me_wallet);
		wallet.setPosition(firstSlot);
		payments.add(wallet);
		
		BillPayment referCode = new BillPayment();
		referCode.setName(referral);
		referCode.setImgResourceId(AppResources.DrawableRes.icn_my_referral_code);
		referCode.setPosition(thirdSlot);
		payments.add(referCode);
		
		BillPayment configure = new BillPayment();
		configure.setName(settings);
		configure.setImgResourceId(AppResources.DrawableRes.icn_me_setting);
		configure.setPosition(secondSlot);
		payments.add(configure);
		
		BillPaymentAdapter adapter = new BillPaymentAdapter(getActivity(), payments);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				switch (payments.get(position).getPosition()) {
				case firstSlot:
					
					// The wallet needs password verification first; only onOpenWith acts, hiding
					// the loading view and pushing WalletFragment.
					requestPasswordVerification(new OpenCloseCallback() {
						
						@Override
						public void onOpen() {
							
						}
						
						@Override
						public void onOpenWith(String password) {
							loadingView.hideLoading(true);
							
							WalletFragment frg = new WalletFragment();
							frg.setHost(navigator);
							navigator.pushFragment(frg);
						}
						
						@Override
						public void onCloseWith(String password) {
							
						}
						
						@Override
						public void onClose() {
							
						}
					});
					break;
				case thirdSlot:
					
					FreeRemitFragment frg = new FreeRemitFragment();
					frg.setNavigator(navigator);
					navigator.pushFragment(frg);
					break;
				case secondSlot:
					SettingFragment setting = new SettingFragment();
					setting.setNavigator(navigator);
					navigator.pushFragment(setting);
					break;
				// A slot with no matching case is ignored.
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Slot codes stored in each BillPayment; they are constant variables, which the switch case
	 * labels require.
	 */
	private final int firstSlot = 1, secondSlot = 2, thirdSlot = 3;
	
	@Override
	public void onStart() {
		super.onStart();

		try {
			eWalletReceiver = new EWalletReceiver();
			// Each broadcast with this action reloads the profile; the registration is paired with
			// the unregister in onStop.
			getActivity().registerReceiver(eWalletReceiver, new IntentFilter("GET_EWALLET_TRIGGERED"));
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
		handleAuthAction(102);
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			// Unregistering a receiver that never registered throws, and the catch logs that
			// instead of crashing.
			getActivity().unregisterReceiver(eWalletReceiver);
		} catch (Exception e) {
			AppUtils.logException(getActivity(), e);
		}
	}

	private EWalletReceiver eWalletReceiver;

	private final class EWalletReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadProfile();
		}
	}
	
	/**
	 * Each call starts a new task and overwrites balanceTask.
	 */
	protected void loadProfile() {
		
		balanceTask = new AppUtils.LoadTask(getActivity());
		balanceTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
			
			private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
			private CountryCurrency currency;
			
			@Override
			public void onPreExecute() {
				// Skips the placeholder text when the fragment has no activity, because
				// getResources would throw while it is detached.
				if (getActivity() == null) return;
				nameText.setText(getResources().getString(AppResources.StringRes.loading));
				idNumberText.setText(getResources().getString(AppResources.StringRes.loading));
			}
			
			@Override
			public void doInBackground() {
				try {
					currency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
					ewalletResult = AppUtils.getEwalletBalance((Context) getActivity());
					// userLogin is reloaded on every call so the header follows the latest session
					// data. If an earlier step throws, the fields not yet reached keep their
					// previous values.
					userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
				} catch (Exception e) {
					AppUtils.logException(getActivity(), e);
				}
			}
			
			@Override
			public void onPostExecute() {
				try {
					// A null userLogin throws here, and the outer catch logs it, so both header
					// texts keep showing the loading string.
					nameText.setText(userLogin.getResult().getUser().getName());
					// The ID line is the id string followed directly by the account ID, with no
					// separator added.
					idNumberText.setText(getString(AppResources.StringRes.id) + userLogin.getResult().getUser().getAccountID());
					try {
						if (ewalletResult == null) {
								if (userLogin.getResult().getUser().getHostAddress().getCountry().compareToIgnoreCase("SG") == 0) {
									if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("verified")) {
										verifyLayout.setVisibility(View.GONE);
									} else {
										verifyLayout.setVisibility(View.GONE);
									}
								} else {
									verifyLayout.setVisibility(View.GONE);
								}
						} else {
								if (ewalletResult.getCountryCurrencyCode().compareToIgnoreCase("SG-SGD") == 0) {
									if (userLogin.getResult().getUser().getUserStatus().equalsIgnoreCase("verified")) {
										verifyLayout.setVisibility(View.GONE);
									} else {
										verifyLayout.setVisibility(View.GONE);
									}
								} else {
									verifyLayout.setVisibility(View.GONE);
								}
						}
					} catch (Exception e) {
						AppUtils.logException(getActivity(), e);
					}

					try {
						// Any failure along the URL chain, such as a null image holder, falls back
						// to the default avatar.
						ImageLoader2.loadRoundedImageAlt(getActivity(),
								userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(), profileImage, AppResources.DrawableRes.slide_image_avatar);
					} catch (Exception e) {
						profileImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);
					}
					// The listener is set again after each load. The click reads the URL at tap
					// time and logs any failure instead of opening the viewer.
					profileImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								AppUtils.trackEvent(getActivity(), "Users", "View Profile Picture", "");
								PhotoViewerFragment frg = new PhotoViewerFragment();
								frg.setViewerMode(102);
								frg.setImageTag("profile_bitmap");
								frg.setImageUrl(userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO());
								navigator.pushFragment(frg);
							} catch (Exception e) {
								AppUtils.logException(getActivity(), e);
							}
						}
					});
				} catch (Exception e) {
					AppUtils.logException(getActivity(), e);
				}
			}
		});
		
		AppUtils.executeTask(balanceTask);
	}
}
