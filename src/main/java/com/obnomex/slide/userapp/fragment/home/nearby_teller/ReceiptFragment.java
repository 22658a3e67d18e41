/*
 * Shows the receipt for a completed top-up and lets the user save it as an image. Once the view
 * exists, it binds the views, wires the close button, then shows a success message and fills the
 * receipt fields from the Receipt passed to setReceipt. The toolbar's share menu opens a bottom
 * sheet. Choosing the save entry captures the receipt layout as a bitmap one second later, writes
 * it as a JPEG to the external storage root, adds it to the media store and reports the saved
 * path. The toolbar back icon, the next button and a confirmed exit all leave through
 * onBackPressed.
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.nearbyteller.Receipt;

import java.io.File;
import java.io.FileOutputStream;

import pasca.common.lib.helper.CommonHelper;

public class ReceiptFragment extends AuthFragment {

	private View rootView;
	private int layoutId = AppResources.Layout.nearby_teller_receipt_top_up_fragment;
	private Button nextButton;
	private HomeTabFragment callback;
	private Receipt receipt;
	private TextView moneyText,timeText, transactionIdText,amountText,paymentModeText,totalChargeText,totalPayableText;
	private ImageButton shareButton;
	private android.support.v7.widget.Toolbar toolbar;
	private ActionMenuView shareMenuView;
	/**
	 * The same layout is prepared by setupRootLayout and later captured as the saved image, so
	 * anything drawn inside it appears in the file.
	 */
	private RelativeLayout captureLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.trackScreen(o(), "Screen: Find Agent");

		// initViews binds every view, so it must run before setListeners, which
		// uses nextButton, and before showTopUpSuccess, which fills the text views.
		initViews();
		setListeners();
		
		showTopUpSuccess();
	}
	
	@Override
	public void onVerificationSkipped() {
		CommonHelper.showConfirmRes(o(), AppResources.StringRes.exit_process, new CommonHelper.PositiveCallback() {
			@Override
			public void onPositive() {
				closeReceipt();
			}
		});
	}
	
	private void setListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeReceipt();
			}
		});

	}

	private void initViews() {
		captureLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.RLRoot);
		AppUtils.setupRootLayout(o(), captureLayout);
		toolbar = (android.support.v7.widget.Toolbar) rootView.findViewById(AppResources.Id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
		nextButton = (Button) rootView.findViewById(AppResources.Id.bt_next);
		shareButton = (ImageButton) rootView.findViewById(AppResources.Id.imag_btn_share);
		moneyText = (TextView) rootView.findViewById(AppResources.Id.tv_money);
		transactionIdText = (TextView) rootView.findViewById(AppResources.Id.tv_transaction_id);
		timeText = (TextView) rootView.findViewById(AppResources.Id.tv_time);
		amountText = (TextView) rootView.findViewById(AppResources.Id.tv_amount);
		paymentModeText = (TextView) rootView.findViewById(AppResources.Id.tv_paymrnt_mode);
		totalChargeText = (TextView) rootView.findViewById(AppResources.Id.tv_total_charge);
		totalPayableText = (TextView) rootView.findViewById(AppResources.Id.tv_total_payable);
	
		shareMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amvShare);
		
		// The callback is attached before menu_share is inflated into this builder, so choosing
		// the share item reaches onMenuItemSelected below.
		final MenuBuilder menuBuilder = shareMenuView.getMenu();
		menuBuilder.setCallback(new MenuBuilder.Callback() {
			
			@Override
			public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
				new BottomSheet.Builder(o()).title(a(AppResources.StringRes.share_with)).sheet(AppResources.Menu.menu_share_sendmoney_list).listener(new DialogInterface.OnClickListener() {
				    
					@Override
				    public void onClick(DialogInterface dialog, int which) {
				         // Only the sheet entry whose id matches menuSaveToPhotoLibrary triggers a
				         // save; every other choice closes the sheet without doing anything here.
				         if(AppResources.Id.menuSaveToPhotoLibrary == which) {
					         // The capture and write run 1000 ms later on a Handler created on the
					         // current thread, not inside the click itself.
					         new android.os.Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = AppUtils.captureView(captureLayout);
									// The name is the receipt_ string, then the transaction ID,
									// then ".jpg"; with a transaction ID of 12345 it ends in
									// "12345.jpg".
									String fileName = a(AppResources.StringRes.receipt_)+receipt.getResult().getTransactionID()+".jpg";
									String file_path = "";
									try{
									    String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
		
									    File targetDirector = new File(ExternalStorageDirectoryPath);
									    targetDirector.mkdirs();
		
									    File file = new File(targetDirector , fileName);
									    // An earlier save of the same transaction has the same
									    // name, so it is deleted and the new capture replaces it.
									    if(file.exists()){
									    	file.delete();
									    }
									    // The path is taken only after the write completes, so the
									    // success message is shown only when the file was written.
									    FileOutputStream out = new FileOutputStream(file);
									    try{
									        // JPEG quality is 90 on the 0 to 100 scale.
									        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
									        out.flush();
									    }finally{
									        out.close();
									    }
									    // If any step above throws, file_path stays empty and the
									    // success message further down is skipped.
									    file_path = file.getAbsolutePath();
									}catch(Exception e){
									    e.printStackTrace();
									}
                                	// The media store insert runs separately from the file write,
                                	// and its failures are swallowed so they never affect the
                                	// message.
                                	try{
    									if(bitmap != null) 
    						            	MediaStore.Images.Media.insertImage(o().getContentResolver(), bitmap, fileName, fileName);
    								} catch(Exception e) {}
									
									bitmap.recycle();
									try{
										if(!file_path.isEmpty())
											CommonHelper.showMessage(o(), a(AppResources.StringRes.imagesuccesssave)+" "+file_path);
									}catch(Exception e){}
								}
							}, 1000);
				         }
				    }
				}).show();
		
				
				return a(item);
			}
			
			@Override
			public void onMenuModeChange(MenuBuilder menuBuilder) {
			}
		});
		// getItem(0) below relies on menu_share holding at least one item; that item's icon is
		// replaced and then tinted.
		o().getMenuInflater().inflate(AppResources.Menu.menu_share, menuBuilder);
		
		MenuItem shareItem = shareMenuView.getMenu().getItem(0);
		shareItem.setIcon(AppUtils.getShareIcon(o()));
		
		AppUtils.tintMenuIcons(menuBuilder, o());
	}

	
	/**
	 * Must be called before the view is created, because showTopUpSuccess reads
	 * receipt.getResult() straight away in onViewCreated.
	 */
	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	public void setCallback(HomeTabFragment callback) {
		this.callback = callback;
	}

	private void showTopUpSuccess() {
		// The message is topup_success1, symbol, amount, topup_success2, symbol, total amount and
		// topup_success3 joined with no extra spaces; the symbol here goes through SessionHelper,
		// while the fields below use the raw symbol.
		CommonHelper.showMessage(o(), a(AppResources.StringRes.topup_success1)  + SessionHelper.getInstance(o()).getCurrencySymbol(receipt.getResult().getSymbol()) + receipt.getResult().getAmount() + a(AppResources.StringRes.topup_success2)
				+ SessionHelper.getInstance(o()).getCurrencySymbol(receipt.getResult().getSymbol()) + receipt.getResult().getTotal_amount() + a(AppResources.StringRes.topup_success3));

		transactionIdText.setText(receipt.getResult().getTransactionID());
		// created_at is parsed with the pattern yyyy-MM-dd HH:mm:ss, rewritten as dd MMM yyyy,
		// h:mm a, and then passed to convertToLocalTime with that same pattern.
		timeText.setText(AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(receipt.getResult().getCreated_at(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
		// Symbol and value are joined directly, so a symbol "$" and an amount "50" show as "$50".
		amountText.setText(receipt.getResult().getSymbol() + receipt.getResult().getAmount());
		paymentModeText.setText(receipt.getResult().getPayment_mode());
		totalChargeText.setText(receipt.getResult().getSymbol() + receipt.getResult().getTotal_fee());
		totalPayableText.setText(receipt.getResult().getSymbol() + receipt.getResult().getTotal_amount());

	}

	/**
	 * Pops this screen the same way the system back button would.
	 */
	public void closeReceipt() {
		getBaseActivity().onBackPressed();
	}
}
