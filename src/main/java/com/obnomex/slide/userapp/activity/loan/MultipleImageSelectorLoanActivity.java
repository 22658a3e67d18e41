/*
 * Lets the user gather images for the record in referenceId and manage the copies already on the
 * server, across three tabs: the uploaded list, an album gallery and an embedded camera. Gallery
 * picks and camera shots confirmed in the preview both go through uploadMedium. uploadMedium adds
 * a loading placeholder to loanMediaList, compresses the file off the main thread and posts it
 * with UploadMediumTask. Upload responses then request task 101, whose LoadMediaListTask rebuilds
 * loanMediaList and its adapter from the server. refreshPager rebuilds the image pager for
 * whichever tab is selected. Deletion goes through pendingDeleteId, a confirm dialog and
 * DeleteMediumTask.
 */
package com.obnomex.slide.userapp.activity.loan;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.callbacks.LoanMediumCallback;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanMediaAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.MediaUploadSave.MediaUploadSave;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.mediadelete.MediaDelete;
import com.obnomex.slide.userapp.model.medialisting.LoanMedium;
import com.obnomex.slide.userapp.model.medialisting.MediaListing;
import com.obnomex.slide.userapp.model.medialisting.MediaUrl;
import com.obnomex.slide.userapp.model.medialisting.Result;
import com.obnomex.slide.userapp.model.medialisting.Url;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.okhttp.OkHttpClient;
import com.yalantis.cameramodule.c.e;
import com.yalantis.cameramodule.c.f;
import com.yalantis.cameramodule.c.g;
import com.yalantis.cameramodule.manager.SharedPrefManager;
import com.zhihu.matisse.internal.a.d;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

import retrofit.mime.TypedFile;

/**
 * Implements the listener interfaces whose methods appear below as the short-named overrides (a,
 * b, c, r, s, t, v, w and others), so the camera and album components created here can call back
 * into this activity. OkHttpProvider lets the API tasks obtain their client through
 * getOkHttpClient.
 */
public class MultipleImageSelectorLoanActivity extends SuperMainActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, com.yalantis.cameramodule.c.a_2,
        e, f, g, com.zhihu.matisse.internal.c.a_2.a_3,
        com.zhihu.matisse.internal.c.b_2.a_2, com.zhihu.matisse.internal.ui.a.a_2.b_2,
        com.zhihu.matisse.internal.ui.a.a_2.d, com.zhihu.matisse.internal.ui.a.a_2.e, com.zhihu.matisse.internal.ui.b_2.a_2,
        OkHttpProvider {

    /**
     * Created in onCreate with a callback that hands each message to handleUiMessage. That method
     * returns false here, so Handler goes on to its own handleMessage unless a subclass overrides
     * the hook.
     */
    protected Handler messageHandler;

    /**
     * Created only when spec.h is true in onCreate. w() checks it for null. The request-24 branch
     * of onActivityResult uses it unchecked, which holds because request 24 is only started from
     * w() after that check.
     */
    private com.zhihu.matisse.internal.d.b_2 captureManager;

    private com.zhihu.matisse.internal.ui.widget.a_2 albumsSpinner;

    private com.zhihu.matisse.internal.ui.a.b_2 albumMediaAdapter;

    private TextView previewButton;
    private TextView applyButton;


    private View containerView;
    private View emptyView;
    private TabLayout tabLayout;
    private RelativeLayout galleryLayout;
    private RelativeLayout uploadedLayout;

    private TextView saveText;
    private TextView selectedAlbumText;

    /**
     * Shown when the server list fails to load, or when an upload response leaves the adapter with
     * no entries.
     */
    private TextView noDataText;

    /**
     * Folder that camera shots are saved into. Falls back to the external storage root when the
     * helper's directory gives an empty path.
     */
    private String photoDirectory;

    /**
     * Forced to true in onCreate and copied into the shared preferences. While true, each saved
     * shot opens PhotoPreviewActivity under request code 7338.
     */
    private boolean showPhotoPreview;

    /**
     * Set in savePhotoAsync and cleared in c(String, String). While it is true and the camera tab
     * is selected, onBackPressed does nothing.
     */
    private boolean capturingPhoto;

    /**
     * Index of the dot treated as active by updateDotIndicator. refreshPager resets it to 0 each
     * time it rebuilds the dots.
     */
    private int currentPage;

    private TextView titleText;

    private TextView imagePagerStatusText;

    private FrameLayout bottomToolbar;

    private GridView uploadedGrid;

    /**
     * One overlay shared by r()/s(), LoadMediaListTask and DeleteMediumTask. Each of them shows or
     * hides the same view.
     */
    private LoadingCompound selectorLoadingView;

    /**
     * Holds the server list plus local upload placeholders. It stays null until the first list
     * load or upload creates it. Each successful list load replaces it with a new instance, and
     * the adapter is rebuilt to hold that new instance.
     */
    private ArrayList<LoanMedium> loanMediaList;
    private LoanMediaAdapter loanMediaAdapter;

    /**
     * A single slot for the id awaiting deletion. onDeselect sets it, task 104 sends it and
     * DeleteMediumTask matches it. A second deselect before the first response arrives overwrites
     * it.
     */
    private String pendingDeleteId;

    /**
     * Copied from spec.n in onCreate. It is sent as reference_id with both the list request and
     * every upload.
     */
    private String referenceId;

    private RelativeLayout imagePagerLayout;

    private LinearLayout uploadStatusLayout;

    private LinearLayout indicatorLayout;

    private LinearLayout viewButtonLayout;

    private ImageView cameraButton;

    private ImageView toggleViewButton;

    private ImageView toggleMultiSelectButton;

    /**
     * One dot per pager page, recreated in refreshPager. updateDotIndicator bounds-checks against
     * its length before indexing.
     */
    private ImageView[] indicatorDots;

    private ViewGroup tabContainer;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout smartTabLayout;

    /**
     * Replaced along with pagerItems on every refreshPager call. toggleImageView and the
     * page-loading loops read pages from whichever adapter is current.
     */
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter fragmentPagerAdapter;

    private FragmentPagerItems pagerItems;

    private FrameLayout fragmentContent;

    /**
     * cameraFragment and cameraListener point at the same fragment object, both set in
     * setupCameraFragment. onKeyDown drives the first, and c(String, String) forwards saves
     * through the second.
     */
    private com.yalantis.cameramodule.c.c_2 cameraFragment;
    private e cameraListener;

    /**
     * These are instance fields, but being final with constant initializers they are compile-time
     * constants, so the tab listener can use them as case labels. Elsewhere the file compares
     * getSelectedTabPosition with the literals 0, 1 and 2, so these values must stay in step with
     * those checks.
     */
    public final int TAB_UPLOADED = 0;
    public final int TAB_GALLERY = 1;
    public final int TAB_CAMERA = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared spec supplies the theme, orientation, capture settings and referenceId used
        // below. The theme and the no-title feature are applied before super.onCreate and
        // setContentView, because Android reads the window feature when the content view is first
        // installed.
        com.zhihu.matisse.internal.a.e spec = com.zhihu.matisse.internal.a.e.a();
        setTheme(spec.b);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.multiimageselectorloanactivity_layout);

        referenceId = spec.n;
        if (spec.c()) {
            setRequestedOrientation(spec.c);
        }

        if (spec.h) {
            captureManager = new com.zhihu.matisse.internal.d.b_2(this);
            if (spec.i == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            captureManager.a(spec.i);
        }

        Toolbar toolbar = (Toolbar) findViewById(AppResources.Id.toolbar);

        selectorLoadingView = (LoadingCompound) findViewById(AppResources.Id.ld);
        uploadedGrid = (GridView) findViewById(AppResources.Id.gvUploaded);

        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));

        // Navigation closes the screen without calling setResult, so the caller gets whatever
        // result was set last, which is RESULT_CANCELED if nothing set one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewButton = (TextView) findViewById(AppResources.Id.button_preview);
        applyButton = (TextView) findViewById(AppResources.Id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        containerView = findViewById(AppResources.Id.container);
        emptyView = findViewById(AppResources.Id.empty_view);


        bottomToolbar = (FrameLayout) findViewById(AppResources.Id.bottom_toolbar);

        uploadStatusLayout = (LinearLayout) findViewById(AppResources.Id.LLUploadStatus);
        indicatorLayout = (LinearLayout) findViewById(AppResources.Id.LLIndicator);
        viewButtonLayout = (LinearLayout) findViewById(AppResources.Id.LLViewButton);

        cameraButton = (ImageView) findViewById(AppResources.Id.ivCamera);
        toggleViewButton = (ImageView) findViewById(AppResources.Id.ivToggleView);
        toggleViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleImageView();
            }
        });
        toggleMultiSelectButton = (ImageView) findViewById(AppResources.Id.ivToogleMultiSelect);
        toggleMultiSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the shared e_3 flag. A gray background marks true, where a tap in a(item,
                // media, position) clears earlier picks before adding. The primary colour marks
                // false, where taps accumulate. The grid fragment is then looked up by its
                // class-name tag and redrawn.
                if (com.zhihu.matisse.internal.a.e.a().e_3) {
                    com.zhihu.matisse.internal.a.e.a().e_3 = false;
                    toggleMultiSelectButton.setBackgroundResource(AppResources.DrawableRes.circle_primarycolor_toggle);
                } else {
                    com.zhihu.matisse.internal.a.e.a().e_3 = true;
                    toggleMultiSelectButton.setBackgroundResource(AppResources.DrawableRes.circle_gray_toggle);
                }

                try {
                    Fragment mediaGrid = f().a(com.zhihu.matisse.internal.ui.b_2.class.getSimpleName());
                    if (mediaGrid instanceof com.zhihu.matisse.internal.ui.b_2) {
                        ((com.zhihu.matisse.internal.ui.b_2) mediaGrid).b();
                    }
                } catch (Exception e) {

                }

            }
        });

        saveText = (TextView) findViewById(AppResources.Id.tvSave);
        titleText = (TextView) findViewById(AppResources.Id.tvTitle);

        imagePagerStatusText = (TextView) findViewById(AppResources.Id.tvImagePagerStatus);

        noDataText = (TextView) findViewById(AppResources.Id.tvNoData);

        selectedAlbumText = (TextView) findViewById(AppResources.Id.selected_album);

        saveText.setVisibility(View.VISIBLE);

        selectedAlbumText.setVisibility(View.GONE);

        imagePagerLayout = (RelativeLayout) findViewById(AppResources.Id.RLImagePager);
        tabContainer = (ViewGroup) findViewById(AppResources.Id.tab);
        viewPager = (NonSwipeableViewPager) findViewById(AppResources.Id.viewpager);
        viewPager.setEnableSwipe(true);

        SmartTabLayout viewPagerTab = (SmartTabLayout) LayoutInflater.from(this).inflate(AppResources.Layout.demo_distribute_evenly, tabContainer, false);
        tabContainer.addView(viewPagerTab);

        smartTabLayout = (SmartTabLayout) findViewById(AppResources.Id.smarttab);

        // On the gallery tab this button acts as Next and routes through previewButton, which
        // starts request 23. On other tabs it returns -1 (Activity.RESULT_OK) with no data.
        // tabLayout is only assigned further down, but these listeners read it at click time,
        // after onCreate has finished.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        previewButton.performClick();
                    } else {
                        setResult(-1, null);
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        });

        galleryLayout = (RelativeLayout) findViewById(AppResources.Id.RLGallery);
        uploadedLayout = (RelativeLayout) findViewById(AppResources.Id.RLUploaded);

        fragmentContent = (FrameLayout) findViewById(AppResources.Id.fragment_content);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.a(2).e();
            }
        });

        tabLayout = (TabLayout) findViewById(AppResources.Id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.b_2() {
            @Override
            public void a(TabLayout.e tab) {
                switch (tab.c()) {
                    case TAB_CAMERA:
                        galleryLayout.setVisibility(View.GONE);
                        uploadedLayout.setVisibility(View.GONE);
                        saveText.setVisibility(View.GONE);
                        selectedAlbumText.setVisibility(View.GONE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.VISIBLE);
                        imagePagerLayout.setVisibility(View.GONE);
                        titleText.setText(AppResources.StringRes.photo);
                        titleText.setVisibility(View.VISIBLE);
                        break;
                    case TAB_GALLERY:
                        galleryLayout.setVisibility(View.VISIBLE);
                        uploadedLayout.setVisibility(View.GONE);
                        saveText.setVisibility(View.VISIBLE);
                        saveText.setText(AppResources.StringRes.next_);
                        selectedAlbumText.setVisibility(View.VISIBLE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.GONE);
                        imagePagerLayout.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);

                        toggleMultiSelectButton.setVisibility(View.VISIBLE);

                        refreshPager();

                        // Rebuilds the album from the adapter cursor's current row and shows it
                        // again. Through showAlbumMedia this also replaces the grid fragment and
                        // resets the toggle flag.
                        com.zhihu.matisse.internal.a.a_2 album = com.zhihu.matisse.internal.a.a_2.a(albumMediaAdapter.getCursor());
                        showAlbumMedia(album);

                        break;
                    case TAB_UPLOADED:
                        galleryLayout.setVisibility(View.GONE);
                        uploadedLayout.setVisibility(View.VISIBLE);
                        saveText.setVisibility(View.VISIBLE);
                        saveText.setText(AppResources.StringRes.save);
                        selectedAlbumText.setVisibility(View.GONE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.GONE);
                        imagePagerLayout.setVisibility(View.VISIBLE);
                        titleText.setText(AppResources.StringRes.upload_Images);
                        titleText.setVisibility(View.VISIBLE);

                        toggleMultiSelectButton.setVisibility(View.GONE);

                        refreshPager();
                        break;
                }
            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {

            }
        });

        // selectedItems must be restored from the saved state before updateApplyButton reads it.
        // tabLayout must already be assigned, because updateApplyButton checks the selected tab.
        selectedItems.a(savedInstanceState, spec);
        updateApplyButton();

        albumMediaAdapter = new com.zhihu.matisse.internal.ui.a.b_2(this, null, false);


        albumsSpinner = new com.zhihu.matisse.internal.ui.widget.a_2(this);
        albumsSpinner.a(this);
        albumsSpinner.a((TextView) findViewById(AppResources.Id.selected_album));
        albumsSpinner.a((View) findViewById(AppResources.Id.selected_album));
        albumsSpinner.a(albumMediaAdapter);
        albumCollection.a(this, this);
        albumCollection.a(savedInstanceState);
        albumCollection.b();

        // Loads the server list at startup so the uploaded tab has content. Code 101 selects
        // LoadMediaListTask in requestMediaAction.
        requestMediaAction(101);

        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleUiMessage(msg);
            }
        });


        // Init photo directory
        File photoDirectoryAux = pl.aprilapps.easyphotopicker.b_2.d(this);
        photoDirectory = photoDirectoryAux.getAbsolutePath();

        if (TextUtils.isEmpty(photoDirectory)) {
            photoDirectory = Environment.getExternalStorageDirectory().getPath();
        }

        showPhotoPreview = true;

        // Preferences are written only when they differ from the values wanted here. This happens
        // before setupCameraFragment because createCameraOptions reads front_camera from the same
        // preferences.
        if (showPhotoPreview != SharedPrefManager.i.isOpenPhotoPreview()) {
            SharedPrefManager.i.setOpenPhotoPreview(showPhotoPreview);
        }

        boolean useFrontCamera = false;

        if (useFrontCamera != SharedPrefManager.i.useFrontCamera()) {
            SharedPrefManager.i.setUseFrontCamera(useFrontCamera);
        }

        setupCameraFragment();
    }

    /**
     * Calls toggleScaleType on each page of the current adapter. Any exception ends the loop
     * silently, for instance when no adapter exists yet or a page is not an ImageFragment.
     */
    public void toggleImageView(){

        try{
            for(int i=0;i<fragmentPagerAdapter.getCount();i++){
                ImageFragment frame = (ImageFragment)fragmentPagerAdapter.getPage(i);
                frame.toggleScaleType();
            }
        }catch(Exception e){}

    }

    /**
     * Rebuilds pages, dots and the empty-state views from scratch for the current tab. Tab 1 uses
     * the gallery selection and every other tab uses loanMediaList. For N items it creates N
     * ImageFragment pages and N dots, each 15 by 15 pixels with a 10-pixel right margin, and sets
     * the offscreen limit to N. With 3 items that gives 3 pages, 3 dots and a limit of 3. Any
     * exception is printed and the rebuild stops where it failed.
     */
    public void refreshPager(){

        try {

            if(tabLayout.getSelectedTabPosition()==1){

                viewButtonLayout.setVisibility(View.GONE);

                // With nothing selected, an empty adapter replaces the old pages. The status text
                // and camera button then stand in for the pager.
                if(selectedItems.c().size()==0){

                    saveText.setVisibility(View.GONE);

                    currentPage = 0;

                    indicatorLayout.removeAllViews();

                    pagerItems = new FragmentPagerItems(this);

                    fragmentPagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(f(), pagerItems);

                    viewPager.setAdapter(fragmentPagerAdapter);

                    imagePagerStatusText.setVisibility(View.VISIBLE);

                    cameraButton.setVisibility(View.VISIBLE);

                }else{

                    saveText.setVisibility(View.VISIBLE);
                    imagePagerStatusText.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);

                    currentPage = 0;

                    indicatorLayout.removeAllViews();

                    // Each rebuild sets a fresh page listener. Only its b(int) override does
                    // anything: it moves the active dot.
                    smartTabLayout.setOnPageChangeListener(new ViewPager.f() {
                        @Override
                        public void a(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void b(int position) {
                            updateDotIndicator(position);
                        }

                        @Override
                        public void a(int state) {

                        }
                    });

                    indicatorDots = new ImageView[selectedItems.c().size()];
                    for (int i = 0; i < selectedItems.c().size(); i++) {
                        ImageView image = new ImageView(this);
                        image.setImageResource(AppResources.DrawableRes.dot);
                        image.setEnabled(false);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                        lp.setMargins(0, 0, 10, 0);
                        indicatorLayout.addView(image, lp);
                        indicatorDots[i] = image;
                    }

                    pagerItems = new FragmentPagerItems(this);



                    // Pages are first registered as empty ImageFragment entries. The second loop
                    // below fills each one by index once the adapter and tab strip are attached.
                    for (Uri medium :
                            selectedItems.c()) {
                        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("", ImageFragment.class));
                    }

                    fragmentPagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(f(), pagerItems);

                    viewPager.setAdapter(fragmentPagerAdapter);

                    viewPager.setOffscreenPageLimit(selectedItems.c().size());

                    smartTabLayout.setViewPager(viewPager);

                    int index=0;
                    // Pages follow selection order: the i-th Uri goes to page i.
                    for (Uri medium :
                            selectedItems.c()
                            ) {
                        ((ImageFragment)fragmentPagerAdapter.getPage(index)).loadUri(medium);
                        index++;
                    }

                    viewButtonLayout.setVisibility(View.VISIBLE);

                }

            }else{
                // loanMediaList is still null here if neither a list load nor an upload has
                // created it. The resulting exception is caught at the end of the method.
                if(loanMediaList.size()==0){

                    currentPage = 0;

                    indicatorLayout.removeAllViews();

                    pagerItems = new FragmentPagerItems(this);

                    fragmentPagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(f(), pagerItems);

                    viewPager.setAdapter(fragmentPagerAdapter);

                    imagePagerStatusText.setVisibility(View.VISIBLE);

                    cameraButton.setVisibility(View.VISIBLE);

                }else{

                    imagePagerStatusText.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);

                    currentPage = 0;

                    indicatorLayout.removeAllViews();

                    smartTabLayout.setOnPageChangeListener(new ViewPager.f() {
                        @Override
                        public void a(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void b(int position) {
                            updateDotIndicator(position);
                        }

                        @Override
                        public void a(int state) {

                        }
                    });

                    indicatorDots = new ImageView[loanMediaList.size()];
                    for (int i = 0; i < loanMediaList.size(); i++) {
                        ImageView image = new ImageView(this);
                        image.setImageResource(AppResources.DrawableRes.dot);
                        image.setEnabled(false);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                        lp.setMargins(0, 0, 10, 0);
                        indicatorLayout.addView(image, lp);
                        indicatorDots[i] = image;
                    }

                    pagerItems = new FragmentPagerItems(this);

                    for (LoanMedium medium :
                            loanMediaList) {
                        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of("", ImageFragment.class));
                    }

                    fragmentPagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(f(), pagerItems);

                    viewPager.setAdapter(fragmentPagerAdapter);

                    viewPager.setOffscreenPageLimit(loanMediaList.size());

                    smartTabLayout.setViewPager(viewPager);

                    int index=0;
                    for (LoanMedium medium :
                            loanMediaList) {

                        // The stored URL is first read as JSON. A value like {"o":"x"} yields x. A
                        // JSON object without o keeps the raw string. Text that is not a JSON
                        // object throws, so fileGenericUrl keeps whatever it held before, such as
                        // the value LoadMediaListTask set.
                        try{

                            JSONObject urlJson = new JSONObject(medium.getMediaUrl().getUrl().toString());

                            if(urlJson.has("o")){
                                medium.setFileGenericUrl(urlJson.getString("o"));
                            }else{
                                medium.setFileGenericUrl(medium.getMediaUrl().getUrl().toString());
                            }

                        }catch(Exception e){}

                        ((ImageFragment)fragmentPagerAdapter.getPage(index)).loadUrl(medium.getFileGenericUrl());
                        index++;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the enabled state from currentPage to the new position. Positions outside 0 to
     * length-1 are ignored, so with 3 dots position 3 changes nothing. A report of the page
     * already current also changes nothing.
     */
    private void updateDotIndicator(int postion) {
        try {
            if (postion >= 0 && postion <= indicatorDots.length - 1) {
                if (currentPage != postion) {
                    indicatorDots[postion].setEnabled(true);
                    indicatorDots[currentPage].setEnabled(false);
                    currentPage = postion;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default hook for messageHandler. Returning false tells Handler that the message was not
     * consumed here.
     */
    protected boolean handleUiMessage(Message message) {
        return false;
    }

    // region Camera

    private void setupCameraFragment() {

        // The fragment is placed into fragment_content through the platform fragment manager, not
        // the support one used for the grid. That container is visible only while the camera tab
        // is selected. When the layout id is not positive, the factory overload without a layout
        // is used instead.
        int fragmentLayoutResId = AppResources.Layout.fragment_camera_custom;

        com.yalantis.cameramodule.b.c_2 cameraFragment;

        if (fragmentLayoutResId > 0) {
            cameraFragment = com.yalantis.cameramodule.b.c_2.a(fragmentLayoutResId, this, createCameraOptions());
        } else {
            cameraFragment = com.yalantis.cameramodule.b.c_2.a(this, createCameraOptions());
        }

        cameraFragment.a(this);

        this.cameraFragment = cameraFragment;
        this.cameraListener = cameraFragment;

        getFragmentManager().beginTransaction().replace(AppResources.Id.fragment_content, cameraFragment).commit();
    }

    /**
     * Feeds the camera settings back into the fragment's arguments. The a, b, f and g overrides
     * below store these settings whenever the fragment reports them, so they survive the next
     * setupCameraFragment.
     */
    private Bundle createCameraOptions() {

        Bundle bundle = new Bundle();
        bundle.putInt("ratio", SharedPrefManager.i.getCameraRatio());
        bundle.putInt("flash_mode", 2);
        bundle.putInt("hdr_mode", SharedPrefManager.i.isHDR());
        bundle.putInt("quality", SharedPrefManager.i.getCameraQuality());
        bundle.putInt("focus_mode", SharedPrefManager.i.getCameraFocusMode());
        bundle.putBoolean("front_camera", SharedPrefManager.i.useFrontCamera());

        return bundle;
    }


    /**
     * Uses the default locale and one-second resolution, giving IMG_, an eight-digit date, an
     * underscore, a six-digit time and .jpg.
     */
    private String generatePhotoFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "IMG_" + timeStamp + ".jpg";
    }

    /**
     * Receives the captured bytes with their orientation, names the file and hands everything,
     * together with photoDirectory, to savePhotoAsync.
     */
    @Override
    public void a(byte[] data, int orientation) {

        String photoName = generatePhotoFileName();

        savePhotoAsync(data, photoName, photoDirectory, orientation);
    }

    /**
     * Only the length of the raw data is passed on; nothing is written to disk here.
     */
    @Override
    public void b(byte[] data) {
        b.a.a_2.a("rawPhotoTaken: data[%1d]", data.length);

    }

    /**
     * capturingPhoto is set before the task starts, so back is blocked on the camera tab until
     * c(String, String) clears the flag. The task runs through AsyncTask.execute with no
     * arguments.
     */
    private void savePhotoAsync(byte[] data, String fileName, String directory, int photoOrientation) {
        capturingPhoto = true;

        AsyncTask savePhotoAsyncTask = new com.yalantis.cameramodule.d.e(data, fileName, directory, photoOrientation, this);

        savePhotoAsyncTask.execute(new Void[0]);
    }


    /**
     * Runs once a shot is saved. It clears capturingPhoto, passes the path to logExifOrientation
     * and opens the preview when showPhotoPreview is on. It then forwards the path and name to the
     * camera fragment through cameraListener. The preview's answer comes back to onActivityResult
     * under request code 7338.
     */
    @Override
    public void c(String path, String name) {
        capturingPhoto = false;

        b.a.a_2.a("Photo " + name + " saved", new Object[0]);

        logExifOrientation(path);

        if (showPhotoPreview) {
            openPhotoPreview(path, name);
        }

        if (cameraListener != null) {
            cameraListener.c(path, name);
        }
    }

    /**
     * r() and s() show and hide selectorLoadingView, the same overlay the list and delete tasks
     * use.
     */
    @Override
    public void r() {
        selectorLoadingView.showLoading();
    }

    @Override
    public void s() {
        selectorLoadingView.hideLoading();
    }

    // region Photo Preview

    private void openPhotoPreview(String path, String name) {

        // Sends the path, the file name and a from_camera flag. onActivityResult handles result
        // codes 3583 and 3584 from this request.
        Intent intent = new Intent(this, PhotoPreviewActivity.class);

        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("from_camera", true);

        startActivityForResult(intent, 7338);
    }

    /**
     * Reads the EXIF Orientation tag, using ORIENTATION_NORMAL when the tag is absent. A file that
     * cannot be read raises IOException, which is caught here rather than thrown to the caller.
     */
    private void logExifOrientation(String path) {
        try {
            int orientation = (new ExifInterface(path)).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            b.a.a_2.a("Orientation: " + orientation, new Object[0]);
        } catch (IOException ex) {
            b.a.a_2.a(ex, ex.getMessage());
        }
    }

    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up, volume down and the camera key go to cameraFragment on every tab and are
        // reported as handled, so while this activity has focus those keys do not reach the
        // system's volume handling. Back goes to onBackPressed. Only other keys return false.
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraFragment.a();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraFragment.b();
                break;

            case KeyEvent.KEYCODE_CAMERA:
                cameraFragment.c();
                break;

            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;

            default:
                processed = false;
        }

        return processed;
    }


    /**
     * The a, b, f and g overrides store the quality, ratio, HDR and focus values the fragment
     * reports. createCameraOptions reads them back when it builds the fragment.
     */
    @Override
    public void a(int quality) {
        SharedPrefManager.i.setCameraQuality(quality);
    }

    @Override
    public void b(int cameraRatio) {
        SharedPrefManager.i.setCameraRatio(cameraRatio);
    }

    @Override
    public void e(int flashMode) {
        SharedPrefManager.i.setCameraFlashMode(2);
    }

    @Override
    public void f(int hdrMode) {
        SharedPrefManager.i.setHDRMode(hdrMode);
    }

    @Override
    public void g(int focusMode) {
        SharedPrefManager.i.setCameraFocusMode(focusMode);
    }

    //endregion

    //region Matisse Gallery
    private final com.zhihu.matisse.internal.c.a_2 albumCollection = new com.zhihu.matisse.internal.c.a_2();

    /**
     * Built in the field initializer with this activity, restored in onCreate and saved in
     * onSaveInstanceState. The grid, the gallery pager, the apply and preview buttons and the
     * apply upload loop all read this one object.
     */
    private com.zhihu.matisse.internal.c.c_2 selectedItems = new com.zhihu.matisse.internal.c.c_2(this);

    /**
     * Both collections write into outState so that onCreate can restore them after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedItems.a(outState);
        albumCollection.b(outState);
    }

    /**
     * Only the preloader currently held is released. showAlbumMedia and a(Cursor) replace it with
     * a new instance each time they run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.a();
        mediaPreloader.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the camera tab no result is set, and back does nothing while a shot is still being saved.
     * On the other tabs the result becomes 0, which is Activity.RESULT_CANCELED, before the screen
     * closes.
     */
    @Override
    public void onBackPressed() {

        if (tabLayout.getSelectedTabPosition() == 2) {
            if (!capturingPhoto) {
                super.onBackPressed();
            }
        } else {
            setResult(0);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Preview results stop at the early return below, so they never reach the RESULT_OK
        // branches. 3584 uploads the shot and switches to the uploaded tab. 3583 passes the path
        // to the camera module. Any other code does nothing. A null data Intent throws inside the
        // try and is dropped.
        if (requestCode == 7338) {

            switch (resultCode) {

                case 3583:
                    try {
                        String path = data.getStringExtra("path");
                        com.yalantis.cameramodule.d.c_2.a(path);
                    } catch (Exception e) {

                    }
                    break;
                case 3584:

                    try {
                        String path = data.getStringExtra("path");
                        this.uploadMedium(103, path);

                        tabLayout.a(TAB_UPLOADED).e();

                    } catch (Exception e) {

                    }


                    break;
            }

            return;
        }

        if (resultCode == RESULT_OK) {

            // Request 23 comes from the preview button. With extra_result_apply set, each returned
            // item is turned into a Uri and then a file path off the main thread and uploaded,
            // while the tab switches to uploaded at once. Otherwise the returned list and
            // collection type are handed back to selectedItems, the grid is redrawn and the
            // buttons are updated.
            if (requestCode == 23) {
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                ArrayList<d> selected = resultBundle.getParcelableArrayList("state_selection");

                int collectionType = resultBundle.getInt("state_collection_type", 0);

                if (data.getBooleanExtra("extra_result_apply", false)) {

                    Intent result = new Intent();
                    ArrayList<Uri> selectedUris = new ArrayList<>();
                    if (selected != null) {
                        for (d mediaItem : selected) {
                            selectedUris.add(mediaItem.a());
                        }
                    }

                    for (final Uri uri :
                            selectedUris) {

                        // Path lookup runs in doInBackground. uploadMedium is called from
                        // onPostExecute on the main thread because it changes loanMediaList and
                        // the adapter.
                        new AsyncTask<Void, Void, Void>() {

                            private String savedPath;

                            @Override
                            protected Void doInBackground(Void... voids) {
                                savedPath = AppUtils.getFilePath(MultipleImageSelectorLoanActivity.this, uri);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                uploadMedium(103, savedPath);
                            }
                        }.execute();

                    }

                    tabLayout.a(TAB_UPLOADED).e();


                } else {
                    selectedItems.a(selected, collectionType);
                    Fragment mediaGrid = f().a(com.zhihu.matisse.internal.ui.b_2.class.getSimpleName());
                    if (mediaGrid instanceof com.zhihu.matisse.internal.ui.b_2) {
                        ((com.zhihu.matisse.internal.ui.b_2) mediaGrid).b();
                    }
                    updateApplyButton();
                }
            } else if (requestCode == 24) {
                Uri contentUri = captureManager.a();

                // Just pass the data back to previous calling Activity.
                Intent resultIntent = new Intent();
                ArrayList<Uri> selected = new ArrayList<>();
                selected.add(contentUri);

                resultIntent.putParcelableArrayListExtra("extra_result_selection", selected);

                setResult(-1, resultIntent);
                finish();
            }
        }
    }

    /**
     * saveText is touched here only while the gallery tab is selected; on other tabs the tab
     * listener governs it. With a count of zero, both buttons are disabled. Otherwise the apply
     * label is formatted with the count, for example 3.
     */
    private void updateApplyButton() {
        int selectedCount = selectedItems.e();
        if (selectedCount == 0) {

            if (tabLayout.getSelectedTabPosition() == 1) {
                saveText.setVisibility(View.GONE);
            }

            previewButton.setEnabled(false);
            applyButton.setEnabled(false);
            applyButton.setText(getString(AppResources.StringRes.button_apply_disable));
        } else {

            if (tabLayout.getSelectedTabPosition() == 1) {
                saveText.setText(AppResources.StringRes.next_);
                saveText.setVisibility(View.VISIBLE);
            }

            previewButton.setEnabled(true);
            applyButton.setEnabled(true);
            applyButton.setText(getString(AppResources.StringRes.button_apply, selectedCount));

        }
    }

    /**
     * Preview opens SelectedPreviewActivity with the selection bundle under request 23. Apply
     * uploads every selected item the same way as the apply branch of onActivityResult and
     * switches to the uploaded tab without waiting for the path lookups.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.button_preview) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectedItems.a());
            startActivityForResult(intent, 23);
        } else if (v.getId() == AppResources.Id.button_apply) {

            for (final Uri uri :
                    (ArrayList<Uri>) selectedItems.c()) {

                new AsyncTask<Void, Void, Void>() {

                    private String savedPath;

                    @Override
                    protected Void doInBackground(Void... voids) {
                        savedPath = AppUtils.getFilePath(MultipleImageSelectorLoanActivity.this, uri);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        uploadMedium(103, savedPath);
                    }
                }.execute();

            }

            tabLayout.a(TAB_UPLOADED).e();

        }
    }

    /**
     * The spinner position doubles as the cursor row. It is stored in albumCollection, and the
     * adapter cursor is moved to it before the album is read from that row.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.a(position);
        albumMediaAdapter.getCursor().moveToPosition(position);
        com.zhihu.matisse.internal.a.a_2 album = com.zhihu.matisse.internal.a.a_2.a(albumMediaAdapter.getCursor());
        if (album.e() && com.zhihu.matisse.internal.a.e.a().h) {
            album.d();
        }
        showAlbumMedia(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The cursor is swapped in at once, and the rest is posted to the main looper to run on a
     * later turn of the main thread. That part moves the cursor to the row albumCollection holds
     * and shows that album, which already leaves e_3 true. It then sets e_3 to false and clicks
     * the toggle, which flips it back to true, so the end state is the gray toggle. A second
     * preloader replaces the one showAlbumMedia started.
     */
    @Override
    public void a(final Cursor cursor) {
        albumMediaAdapter.swapCursor(cursor);
        // select default album.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.c());
                albumsSpinner.a(MultipleImageSelectorLoanActivity.this, albumCollection.c());
                com.zhihu.matisse.internal.a.a_2 album = com.zhihu.matisse.internal.a.a_2.a(cursor);
                if (album.e() && com.zhihu.matisse.internal.a.e.a().h) {
                    album.d();
                }
                showAlbumMedia(album);
                com.zhihu.matisse.internal.a.e.a().e_3 = false;
                mediaPreloader = new com.zhihu.matisse.internal.c.b_2();
                toggleMultiSelectButton.performClick();
                mediaPreloader.a(MultipleImageSelectorLoanActivity.this, MultipleImageSelectorLoanActivity.this);
                mediaPreloader.a(album);
            }
        });
    }

    /**
     * Passes null to swapCursor, leaving the album adapter without rows.
     */
    @Override
    public void t() {
        albumMediaAdapter.swapCursor(null);
    }

    /**
     * When album.e() and album.f() are both true, only the empty view is shown. Otherwise a new
     * grid fragment for the album replaces the container's content. It is tagged with its class's
     * simple name, the tag every grid lookup in this file uses. In both cases e_3 is reset to
     * false and the toggle is clicked, which sets e_3 to true, turns the toggle gray and redraws
     * the grid; then a fresh preloader is started for the album.
     */
    private void showAlbumMedia(com.zhihu.matisse.internal.a.a_2 album) {
        if (album.e() && album.f()) {
            containerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            com.zhihu.matisse.internal.ui.b_2 fragment = com.zhihu.matisse.internal.ui.b_2.a(album);
            FragmentTransaction ft = f().a();
            ft.b(AppResources.Id.container, fragment,
                    com.zhihu.matisse.internal.ui.b_2.class.getSimpleName());
            ft.d();
        }


        if (tabLayout.getSelectedTabPosition() == 0) {
            selectedAlbumText.setVisibility(View.GONE);
        } else {
            selectedAlbumText.setVisibility(View.VISIBLE);
        }

        com.zhihu.matisse.internal.a.e.a().e_3 = false;
        mediaPreloader = new com.zhihu.matisse.internal.c.b_2();
        toggleMultiSelectButton.performClick();
        mediaPreloader.a(this, this);
        mediaPreloader.a(album);

    }

    /**
     * Keeps the preview and apply buttons in step with the current count whenever this callback
     * fires.
     */
    @Override
    public void q_() {
        updateApplyButton();
    }

    // region Preload
    private com.zhihu.matisse.internal.c.b_2 mediaPreloader = new com.zhihu.matisse.internal.c.b_2();

    /**
     * When e_3 is true, the loop runs once per item counted before it, each time passing element 0
     * of selectedItems.b() to selectedItems.b, and then adds the tapped media. When e_3 is false,
     * the media is added only when selectedItems.c(media) is false. Either way the grid is redrawn
     * and refreshPager rebuilds the gallery pager.
     */
    @Override
    public void a(com.zhihu.matisse.internal.a.a_2 item, d media, int adapterPosition) {

        if (com.zhihu.matisse.internal.a.e.a().e_3) {
            int selectedCount = selectedItems.e();

            for (int i = 0; i < selectedCount; i++) {
                selectedItems.b(selectedItems.b().get(0));
            }

            selectedItems.a(media);

        } else {
            if (!selectedItems.c(media)) {
                selectedItems.a(media);
            }
        }

        try {

            Fragment mediaGrid = f().a(com.zhihu.matisse.internal.ui.b_2.class.getSimpleName());
            if (mediaGrid instanceof com.zhihu.matisse.internal.ui.b_2) {
                ((com.zhihu.matisse.internal.ui.b_2) mediaGrid).b();
            }

        } catch (Exception e) {

        }

        refreshPager();
    }


    /**
     * Returns the activity's own selectedItems object rather than a copy, so changes made through
     * the returned reference affect the selection used here.
     */
    @Override
    public com.zhihu.matisse.internal.c.c_2 v() {

        for(int i=0;i<selectedItems.b().size();i++){
        }

        return selectedItems;
    }

    /**
     * Does nothing unless onCreate created captureManager. The capture's result returns to
     * onActivityResult as request 24.
     */
    @Override
    public void w() {
        if (captureManager != null) {
            captureManager.a(this, 24);
        }
    }

    /**
     * Starts one of two POST tasks by code: 101 loads the list for referenceId, and 104 deletes
     * the id in pendingDeleteId. Both send media_type media_library and the app headers. Any other
     * code is ignored; uploads use their own code, 103, in uploadMedium.
     */
    public void requestMediaAction(int taskCode) {


        if (taskCode == 101) {


            LoadMediaListTask mediaListTask = new LoadMediaListTask();
            mediaListTask.setUrl(ApiClient.getInstance(this).getLoanMediaUrl(), this);
            mediaListTask.setContext(this);
            mediaListTask.setMethod("post");
            mediaListTask.addParam("media_type", "media_library");

            mediaListTask.addParam("reference_id", referenceId);
            mediaListTask.setHeaders(AppUtils.getHeaders(this));
            mediaListTask.start();


        } else if (taskCode == 104) {

            DeleteMediumTask deleteMediaTask = new DeleteMediumTask();
            deleteMediaTask.setUrl(ApiClient.getInstance(this).getDeleteMediaUrl(), this);
            deleteMediaTask.setContext(this);
            deleteMediaTask.setMethod("post");
            deleteMediaTask.addParam("media_type", "media_library");

            deleteMediaTask.addParam("loan_media_id", pendingDeleteId);

            deleteMediaTask.setHeaders(AppUtils.getHeaders(this));
            deleteMediaTask.start();

        }
    }

    /**
     * Works in three phases. onPreExecute adds a loading placeholder keyed by path on the main
     * thread. doInBackground compresses the file at that path. onPostExecute builds and starts the
     * upload. Codes other than 103 do nothing. The placeholder's uriPath is how UploadMediumTask
     * later finds the entry to update.
     */
    public void uploadMedium(int taskCode, final String path) {

        if (taskCode == 103) {

            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                private LoanMedium medium;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    medium = new LoanMedium();
                    medium.setLoading(true);
                    medium.setUriPath(path);
                    // The list and adapter are created here only if no list load has created them
                    // yet. A later successful list load replaces both, so placeholders for uploads
                    // the server has not returned leave the grid.
                    if (loanMediaList == null) {

                        loanMediaList = new ArrayList<>();
                        loanMediaAdapter = new LoanMediaAdapter(MultipleImageSelectorLoanActivity.this, loanMediaList, mediumActionListener);
                        uploadedGrid.setAdapter(loanMediaAdapter);
                    }

                    loanMediaList.add(medium);

                    loanMediaAdapter.notifyDataSetChanged();
                }

                @Override
                protected Void doInBackground(Void... params) {


                    // The format comes from a substring test on the path that ignores case. A
                    // path without ".jpg" or ".jpeg" in it is compressed as PNG.
                    if (path.toLowerCase().contains(".jpg") || path.toLowerCase().contains(".jpeg")) {
                        ImageLoader2.saveCompressedImage(path, 720, 720, 1000000, 100, Bitmap.CompressFormat.JPEG);
                    } else {
                        ImageLoader2.saveCompressedImage(path, 720, 720, 1000000, 100, Bitmap.CompressFormat.PNG);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    UploadMediumTask uploadMediaTask = new UploadMediumTask();
                    uploadMediaTask.setUrl(ApiClient.getInstance(MultipleImageSelectorLoanActivity.this).getUploadMediaUrl(), MultipleImageSelectorLoanActivity.this);
                    uploadMediaTask.setContext(MultipleImageSelectorLoanActivity.this);
                    uploadMediaTask.setMethod("post");
                    uploadMediaTask.setHeaders(AppUtils.getHeaders(MultipleImageSelectorLoanActivity.this));
                    uploadMediaTask.setShowProgress(true);
                    uploadMediaTask.setCancelable(true);

                    uploadMediaTask.setMedium(medium);

                    // This mime check is case-sensitive, unlike the compression check above, so a
                    // path ending in .JPG is sent as multipart/form-data.
                    if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
                        uploadMediaTask.setFile(new TypedFile("image/*", new File(path)));
                    } else {
                        uploadMediaTask.setFile(new TypedFile("multipart/form-data", new File(path)));
                    }
                    uploadMediaTask.addParam("reference_id", referenceId);
                    uploadMediaTask.addParam("media_type", "media_library");

                    // Keeps the text after the last slash: /a/b/IMG_1.jpg gives IMG_1.jpg. A path
                    // with no slash is used whole, because lastIndexOf returns -1 and the
                    // substring starts at 0.
                    String filename = "test";
                    try {

                        filename = path.substring(path.lastIndexOf("/") + 1);
                    } catch (Exception e) {

                    }

                    uploadMediaTask.addParam("media_name", filename);

                    uploadMediaTask.start();
                }
            });
        }
    }

    /**
     * Satisfies OkHttpProvider by returning AppUtils.getOkHttpClient for this activity.
     */
    @Override
    public OkHttpClient getOkHttpClient() {

        return AppUtils.getOkHttpClient(this);
    }

    /**
     * Acts only while the gallery tab is selected. The cursor is advanced one row before the item
     * is read, so the item used comes from the row after the cursor's incoming position. Failures
     * anywhere in this path are dropped.
     */
    @Override
    public void b(Cursor cursor) {
        try {
            if (tabLayout.getSelectedTabPosition() == 1) {
                cursor.moveToNext();
                d.a(cursor);

                // only the tapped item stays selected
                int selectedCount = selectedItems.e();
                // selectedCount is read once before the loop, so the loop runs that fixed number
                // of times and each pass uses element 0 of selectedItems.b().
                for (int i = 0; i < selectedCount; i++) {
                    selectedItems.b(selectedItems.b().get(0));
                }

                selectedItems.a(d.a(cursor));

                try {
                    Fragment mediaGrid = f().a(com.zhihu.matisse.internal.ui.b_2.class.getSimpleName());
                    if (mediaGrid instanceof com.zhihu.matisse.internal.ui.b_2) {
                        ((com.zhihu.matisse.internal.ui.b_2) mediaGrid).b();
                    }
                } catch (Exception ex) {

                }

                refreshPager();
            }
        } catch (Exception e) {

        }
    }

    // endregion
    LoanMediumCallback mediumActionListener = new LoanMediumCallback() {


        // Retry path. It removes the first entry whose uriPath matches, ignoring case, and uploads
        // that path again, which adds a fresh loading placeholder.
        @Override
        public void onSelect(LoanMedium medium) {


            try {

                for (int i = 0; i < loanMediaAdapter.getMedia().size(); i++) {
                    if (medium.getUriPath().equalsIgnoreCase(loanMediaAdapter.getMedia().get(i).getUriPath())) {
                        loanMediaAdapter.getMedia().remove(i);
                        loanMediaAdapter.notifyDataSetChanged();
                        break;

                    }
                }
            } catch (Exception e) {

            }


            uploadMedium(103, medium.getUriPath());

        }

        // Matches by server id, ignoring case, and stores the first match in pendingDeleteId.
        // Deletion is sent only after the user confirms; if the dialog is dismissed,
        // pendingDeleteId stays set but nothing is sent.
        @Override
        public void onDeselect(LoanMedium medium) {

            try {
                for (int i = 0; i < loanMediaAdapter.getMedia().size(); i++) {
                    if (medium.getId().equalsIgnoreCase(loanMediaAdapter.getMedia().get(i).getId())) {

                        pendingDeleteId = loanMediaAdapter.getMedia().get(i).getId();

                        AppUtils.showConfirmDialog(MultipleImageSelectorLoanActivity.this, "Are you sure you want to delete this image?", new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                requestMediaAction(104);
                            }
                        });

                        break;

                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Bound to one placeholder through setMedium, which uploadMedium calls before start.
     * onResponse updates every entry whose uriPath equals that placeholder's, ignoring case, and
     * does not stop at the first match.
     */
    private class UploadMediumTask extends ApiTask {

        private MediaUploadSave uploadResult;
        private LoanMedium medium;

        private boolean failed = false;

        public void setMedium(LoanMedium medium) {
            this.medium = medium;
        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onResponse(ApiResponse response) {

            try {
                // The upload counts as a success only when the response passes
                // AppUtils.isResponseValid and its status code is 16069. A parse error also marks
                // it as failed.
                if (!AppUtils.isResponseValid(response, MultipleImageSelectorLoanActivity.this, new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }
                })) {
                    failed=true;
                } else {

                    uploadResult = new GsonBuilder().create().fromJson(response.body, MediaUploadSave.class);

                    if (uploadResult.getStatusCode() != 16069) {
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    }

                    failed=false;
                }

            } catch (Exception e) {

                failed=true;

            }

            try {


                if (!failed) {

                    // On success, the error and loading flags are cleared and the entry gets a new
                    // media URL that holds only the o value from the response.
                    for (int j = 0; j < loanMediaAdapter.getMedia().size(); j++) {
                        try {

                            if (medium.getUriPath().equalsIgnoreCase(loanMediaAdapter.getMedia().get(j).getUriPath())) {
                                loanMediaAdapter.getMedia().get(j).setError(false);
                                loanMediaAdapter.getMedia().get(j).setLoading(false);
                                MediaUrl mediaUrl = new MediaUrl();
                                Url url = new Url();
                                url.setO(uploadResult.getResult().getMediaUrl().getMediaUrl().getUrl().getO());
                                mediaUrl.setUrl(url);
                                loanMediaAdapter.getMedia().get(j).setMediaUrl(mediaUrl);
                                loanMediaAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {

                        }
                    }


                } else {


                    for (int j = 0; j < loanMediaAdapter.getMedia().size(); j++) {

                        try {
                            if (medium.getUriPath().equalsIgnoreCase(loanMediaAdapter.getMedia().get(j).getUriPath())) {
                                loanMediaAdapter.getMedia().get(j).setError(true);
                                loanMediaAdapter.getMedia().get(j).setLoading(false);

                                loanMediaAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {

                        }
                    }

                }

                // After updating the entries, the server list is reloaded on both success and
                // failure, so the grid shows the server's list once that load succeeds.
                if (loanMediaAdapter.getMedia().size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }

                MultipleImageSelectorLoanActivity.this.requestMediaAction(101);

            } catch (Exception e) {

                // Errors in this update step are shown as a toast with the exception message. A
                // null message throws inside the inner try and is dropped.
                try {
                    AppUtils.showToast(MultipleImageSelectorLoanActivity.this, e.getMessage().toString());
                } catch (Exception ex) {

                }

            }
        }


    }

    /**
     * Shows the overlay on start and hides it at the end of onResponse on every path. Only status
     * 16071 counts as success: it then removes the first entry whose id matches pendingDeleteId,
     * ignoring case, and rebuilds the pager. On failure, the text from AppUtils.getErrorMessage is
     * shown unless it is blank.
     */
    private class DeleteMediumTask extends ApiTask {

        private boolean failed = false;

        @Override
        protected void onStart() {

            selectorLoadingView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse response) {
            try {

                // An invalid response is turned into an exception so that it reaches the shared
                // failure handling below.
                if (!AppUtils.isResponseValid(response, MultipleImageSelectorLoanActivity.this, new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }
                })) {
                    failed=true;
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }

                MediaDelete mediaDelete = new GsonBuilder().create().fromJson(response.body, MediaDelete.class);
                if (mediaDelete.getStatusCode() != 16071) {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }else{
                    try{
                        for (int i = 0; i < loanMediaAdapter.getMedia().size(); i++) {
                            if (pendingDeleteId.equalsIgnoreCase(loanMediaAdapter.getMedia().get(i).getId())) {
                                loanMediaAdapter.getMedia().remove(i);
                                loanMediaAdapter.notifyDataSetChanged();
                                break;

                            }
                        }
                    }catch(Exception e){}
                }



            } catch (Exception e) {

                failed=true;

            }

            if (failed) {

                try {

                    if (MultipleImageSelectorLoanActivity.this != null && !CommonHelper.isNullOrBlank(AppUtils.getErrorMessage(MultipleImageSelectorLoanActivity.this,response)))
                        CommonHelper.showMessage(MultipleImageSelectorLoanActivity.this, AppUtils.getErrorMessage(MultipleImageSelectorLoanActivity.this,response));
                }catch(Exception e){}
            }else{
                refreshPager();
            }

            selectorLoadingView.hideLoading();

        }

    }

    /**
     * Parses the list by hand with org.json into LoanMedium objects. Each loan_media entry must
     * have id, reference_id, media_name and media_url.name. One missing key ends parsing of the
     * whole array in the inner catch, but the status check after it still runs.
     */
    private class LoadMediaListTask extends ApiTask {

        @Override
        protected void onStart() {

            selectorLoadingView.showLoading();

        }

        @Override
        protected void onResponse(ApiResponse response) {

            try {

                if (!AppUtils.isResponseValid(response, MultipleImageSelectorLoanActivity.this, new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate forceUpdate) {

                    }
                })) {
                    selectorLoadingView.hideLoading();
                    return;
                }

                // status_code is read before the result block, so the status check below runs even
                // when the media array fails to parse.
                JSONObject responseJson = new JSONObject(response.body);
                MediaListing mediaListing = new MediaListing();
                mediaListing.setStatusCode(responseJson.getInt("status_code"));

                try{

                    JSONObject resultJson = responseJson.getJSONObject("result");
                    JSONArray mediaArray = resultJson.getJSONArray("loan_media");

                    Result result = new Result();

                    ArrayList<LoanMedium> mediaList = new ArrayList<>();

                    for(int i=0;i<mediaArray.length();i++){
                        JSONObject mediaJson = new JSONObject(mediaArray.get(i).toString());

                        LoanMedium medium = new LoanMedium();
                        medium.setId(mediaJson.getString("id"));
                        medium.setReferenceId(mediaJson.getString("reference_id"));
                        medium.setMediaName(mediaJson.getString("media_name"));

                        JSONObject jMediaUrl = mediaJson.getJSONObject("media_url");


                        MediaUrl mediaUrl = new MediaUrl();

                        mediaUrl.setName(jMediaUrl.getString("name"));

                        // Takes media_url.url.o when url is an object, otherwise url itself as a
                        // string, and otherwise leaves the medium without a URL.
                        try {
                            medium.setFileGenericUrl(jMediaUrl.getJSONObject("url").getString("o"));
                        }catch (Exception ex){
                            try {
                                medium.setFileGenericUrl(jMediaUrl.getString("url"));
                            }catch (Exception ex1){

                            }
                        }

                        mediaList.add(medium);
                    }

                    result.setLoanMedia(mediaList);

                    mediaListing.setResult(result);


                }catch(Exception e){

                }

                // Only status 16065 is accepted. Any other status, or any exception in this try,
                // shows noDataText and hides viewButtonLayout, and the existing list is left in
                // place.
                if (mediaListing.getStatusCode() != 16065) {
                    throw new Exception(getString(AppResources.StringRes.show_error));
                }



                // On success the list and adapter are replaced outright, so upload placeholders
                // vanish unless the server returned those items. The pager is then rebuilt for the
                // current tab.
                loanMediaList = (ArrayList<LoanMedium>) mediaListing.getResult().getLoanMedia();
                loanMediaAdapter = new LoanMediaAdapter(MultipleImageSelectorLoanActivity.this, loanMediaList, mediumActionListener);
                uploadedGrid.setAdapter(loanMediaAdapter);

                viewButtonLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);

                refreshPager();

            } catch (Exception e) {

                noDataText.setVisibility(View.VISIBLE);

                viewButtonLayout.setVisibility(View.GONE);

            }

            selectorLoadingView.hideLoading();

        }

    }

    /**
     * Empty override; calling it has no effect.
     */
    @Override
    public void P() {

    }
}
