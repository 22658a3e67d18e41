/*
 * Form field for a photo that the user picks, that is shrunk in the background and uploaded, and
 * that is then shown with its server-side name kept for the form. The mode chooses the layout and
 * the upload URL: 2 uses the photo layout with a label and camera icon, and any other value uses
 * the selfie layout. A tap registers a picker callback on the base activity. The picked file path
 * goes into imagePath, and startUpload compresses it and posts it with UploadPhotoTask. The
 * response fills imageInfo and uploadedName and notifies the ImagePickerListener. Setters must run
 * before the view is created.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ForceUpdateCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.userapp.model.uploadnew.UploadNew;

import java.io.File;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.objects.ApiResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

public class DynamicImagePickerFragment extends AuthFragment {
    /**
     * showLoading and hideLoading can fire twice per upload, once around compression and once
     * around the network call. onUploaded receives the new ImageInfo only after a successful
     * response.
     */
    public interface ImagePickerListener {
        void showLoading();

        void hideLoading();

        void onUploaded(Object result);
    }

    /**
     * name is the server-side name that validate checks. path is either a local file path or an
     * https URL, and that choice decides how the image is loaded.
     */
    public static class ImageInfo {
        private String name, path;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    private String title;
    private boolean required = false;
    private String itemLabel;
    private View view;
    private ImageInfo imageInfo;
    private LinearLayout photoLayout;
    private ImageView photoView;
    private ImageView cameraView;
    private AutoResizeTextView labelView;
    /**
     * Set from a preset ImageInfo or from an upload response. A failed upload leaves it unchanged.
     */
    public String uploadedName;
    private ImagePickerListener dynamicImagePickerListener;
    private ImageView selfieView;
    /**
     * Defaults to 2. It must be set before onCreateView, because the layout is chosen there and
     * later branches assume the matching views exist.
     */
    public int mode = 2;
    private String imagePath;
    private boolean enabled;
    private final int layoutPhoto = AppResources.Layout.dynamicimagepickerfragment_layout;
    private final int layoutSelfie = AppResources.Layout.dynamicimagepickerselfiefragment_layout;
    /**
     * Both picker callbacks pass this value to startUpload, which does nothing for any other code.
     */
    public final int requestCode = 101;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
        if (mode == 2)
            view = aInflater.inflate(layoutPhoto, aContainer, false);
        else
            view = aInflater.inflate(layoutSelfie, aContainer, false);
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void initViews() {
        photoLayout = (LinearLayout) view.findViewById(AppResources.Id.LLPhoto);
        // photoLayout is looked up before the mode check, so both layouts are expected to contain
        // it.
        photoLayout.setEnabled(enabled);

        if (mode == 2){
            photoView = (ImageView) view.findViewById(AppResources.Id.ivPhoto);
            cameraView = (ImageView) view.findViewById(AppResources.Id.ivCamera);
            labelView = (AutoResizeTextView) view.findViewById(AppResources.Id.atv);

            // With an empty label the view keeps its layout text. A required label gets a red
            // asterisk, so "Front" becomes "Front*".
            if(!AppUtils.isEmpty(itemLabel)) {
                if(required) {
                    String label = itemLabel + "<font color='#FF0000'>*</font>";
                    labelView.setText(Html.fromHtml(label));
                } else {
                    labelView.setText(itemLabel);
                }
            }

            photoView.setEnabled(enabled);
            cameraView.setEnabled(enabled);
            labelView.setEnabled(enabled);

            // A disabled photo field also hides the camera icon.
            if (!enabled)
                cameraView.setVisibility(View.GONE);
        }
        else {
            // In selfie mode, photoView, cameraView and labelView stay null, so any code that uses
            // them must check mode first.
            selfieView = (ImageView) view.findViewById(AppResources.Id.ivSelfie);
            selfieView.setEnabled(enabled);
        }
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Restores a preset image with a path; it is treated as remote only if the path contains
        // "https:". A saved form's photo comes back from the server as its name alone, with no
        // path; without the check, reopening such a form (a business profile with its photo)
        // stops the app here.
        if (imageInfo != null && imageInfo.getPath() != null) {
            // Mode 2 loads local paths as stored images and URLs directly. Other modes load a
            // local file, or a URL cropped to a circle.
            if (mode == 2) {
                cameraView.setImageDrawable(AppUtils.getCameraDrawable(o()));
                photoView.setVisibility(View.VISIBLE);

                // Local files and remote https images are loaded differently
                if (!imageInfo.getPath().contains("https:")){
                    ImageLoader2.loadStoredImage(o(), imageInfo.getPath(), photoView);
                }

                else
                    ImageLoader2.loadImage(o(), imageInfo.getPath(), photoView);
            }
            else {
                if (!imageInfo.getPath().contains("https:"))
                    ImageLoader2.loadFileImage(o(), imageInfo.getPath(), selfieView);
                else
                    ImageLoader2.loadCircleImage(o(), imageInfo.getPath(), selfieView);
            }

            // A preset name becomes uploadedName without any upload, so a restored form keeps its
            // server name.
            uploadedName = imageInfo.getName();
        }

        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This callback stores the returned file as imagePath, then starts an upload.
                getBaseActivity().setPhotoPicker(new pl.aprilapps.easyphotopicker.a_2() {
                    @Override
                    public void a(Exception e, EasyImage.ImageSource source, int i) {
                        pl.aprilapps.easyphotopicker.a_2.super.a(e, source, i);
                    }

                    @Override
                    public void a(EasyImage.ImageSource source, int i) {
                        pl.aprilapps.easyphotopicker.a_2.super.a(source, i);
                    }

                    @Override
                    public void a(File files, EasyImage.ImageSource source, int i) {
                        try {
                            // Exceptions here are swallowed, so a failure leaves imagePath updated
                            // and shows no message.
                            imagePath = files.getAbsolutePath();
                            startUpload(requestCode);
                            AppUtils.log(o(), "setOnClickListener");
                        }
                        catch (Exception ignored) {}
                    }
                });

                EasyImage.a(DynamicImagePickerFragment.this, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);

        // Every activity result goes through EasyImage.handleActivityResult with a callback that
        // repeats the path-and-upload steps. Its error handler does nothing.
        EasyImage.handleActivityResult(aRequestCode, aResultCode, aData, getBaseActivity(), new pl.aprilapps.easyphotopicker.a_2() {
            @Override
            public void a(Exception e, EasyImage.ImageSource source, int i) {
            }

            @Override
            public void a(File files, EasyImage.ImageSource imageSource, int i) {
                try {
                    imagePath = files.getAbsolutePath();
                    startUpload(requestCode);
                    AppUtils.log(o(), "EasyImage.handleActivityResult");
                }catch (Exception e){}
            }
        });
    }

    private void startUpload(int aRequestCode) {
        // Both callers pass requestCode, so the check passes for them. Any other value makes this
        // call do nothing.
        if (aRequestCode == requestCode) {
            // AsyncTask runs compression in doInBackground off the UI thread. The upload is
            // configured in onPostExecute, back on the UI thread, after compression has finished.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (dynamicImagePickerListener != null){
                        dynamicImagePickerListener.showLoading();}
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    compressImage();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    onUploadFinished(aVoid);
                }

                // Hides the compression spinner. UploadPhotoTask shows its own spinner in onStart
                // and hides it in onResponse.
                protected void onUploadFinished(Void aVoid) {
                    super.onPostExecute(aVoid);

                    if (dynamicImagePickerListener != null) {
                        dynamicImagePickerListener.hideLoading();
                        AppUtils.log(o(),"checkUploadPhoto dynamicImagePickerListener.hideLoading()");
                    }

                    UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
                    // Mode 2 posts to the photo URL and every other mode to the selfie URL. The
                    // task also receives the mode so its response updates the matching view.
                    if (mode == 2)
                        uploadPhotoTask.setUrl(getApiManager().getUploadPhotoUrl(), getBaseActivity());
                    else
                        uploadPhotoTask.setUrl(getApiManager().getUploadSelfieUrl(), getBaseActivity());
                    uploadPhotoTask.setMode(mode);
                    uploadPhotoTask.setContext(o());
                    uploadPhotoTask.setMethod("post");
                    // The request headers carry the session access token.
                    uploadPhotoTask.setHeaders(AppUtils.getHeaders((Context) o(), SessionHelper.getInstance(o()).getAccessToken()));

                    uploadPhotoTask.setMultipart(true);
                    uploadPhotoTask.setTimeout(120);
                    // The file at imagePath is sent after compressImage has run on it.
                    uploadPhotoTask.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    uploadPhotoTask.start();
                }
            });
        }
    }

    /**
     * The format is picked by a substring test that ignores case. "a.jpeg.png" and "A.JPG" are
     * saved as JPEG. Failures are ignored, so the upload goes ahead with the file as it is.
     */
    public void compressImage(){
        try {
            // The test uses the lowercased path, so ".JPG" counts as JPEG, and any path without
            // either substring is saved as PNG.
            if (!imagePath.toLowerCase().contains(".jpg") && !imagePath.toLowerCase().contains(".jpeg")){
                ImageLoader2.saveCompressedImage(imagePath, 720, 720, 1000000, 60, Bitmap.CompressFormat.PNG);
            }
            else{
                ImageLoader2.saveCompressedImage(imagePath, 720, 720, 1000000, 60, Bitmap.CompressFormat.JPEG);
            }
        }catch (Exception e){}
    }

    public void setListener(ImagePickerListener dynamicImagePickerListener) {
        this.dynamicImagePickerListener = dynamicImagePickerListener;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only a required field can fail, either with no imageInfo or with one whose name is empty.
     * imageInfo becomes null after a failed upload. A preset ImageInfo that has a name but no path
     * passes.
     */
    public boolean validate(){
        boolean isValid = true;

        if (required) {
            if (imageInfo != null) {
                if (AppUtils.isEmpty(imageInfo.getName())) {
                    showValidationError();
                    isValid = false;
                }
            }
            else {
                showValidationError();
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Modes 1 and 4 share the selfie message, mode 3 asks for the ID front, and mode 5 gives the
     * plain message. Mode 2 names the item label when there is one. Any other mode shows nothing,
     * although validate still returns false.
     */
    public void showValidationError(){
        if (mode == 2){
            if (!AppUtils.isEmpty(itemLabel)) {
                AppUtils.showToast(o(), a(AppResources.StringRes.photo_of) + " " + itemLabel + " "
                        + a(AppResources.StringRes.is_required));
            } else {
                AppUtils.showToast(o(), a(AppResources.StringRes.photo_is_required));
            }
        }
        else if (mode == 1){
            AppUtils.showToast(o(), a(AppResources.StringRes.photo_of_selfie_is_required));
        }
        else if (mode == 4){
            AppUtils.showToast(o(), a(AppResources.StringRes.photo_of_selfie_is_required));
        }
        else if (mode == 3){
            AppUtils.showToast(o(), a(AppResources.StringRes.photo_of_id_front_is_required));
        }
        else if (mode == 5){
            AppUtils.showToast(o(), a(AppResources.StringRes.photo_is_required));
        }
    }

    public void focusPhotoLayout() {
        // Works only after initViews has run, because photoLayout is null before that.
        photoLayout.requestFocus();
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * An inner class, so its handlers can reach the fragment's views, listener and imagePath. Its
     * own mode copy, set before start, decides which view shows the result.
     */
    private class UploadPhotoTask extends ApiTask {
        private boolean active = true;
        private int mode;

        @Override
        protected void onStart() {
            if (dynamicImagePickerListener != null) {
                AppUtils.log(o(),"UploadUserPhotoTask dynamicImagePickerListener.showLoading()");
                dynamicImagePickerListener.showLoading();
            }
        }

        @Override
        protected void onResponse(ApiResponse aApiResponse) {
            if (dynamicImagePickerListener != null) {
                dynamicImagePickerListener.hideLoading();
                AppUtils.log(o(),"UploadUserPhotoTask dynamicImagePickerListener.hideLoading()");
            }

            // The error text is read first so the catch can show it if any later step throws. A
            // server message replaces it when the status check fails.
            String errorMessage = AppUtils.getErrorMessage(o(), aApiResponse);
            try {
                // An invalid response throws to reach the catch below. The ForceUpdateCallback
                // handlers do nothing here.
                if (!AppUtils.isResponseValid(aApiResponse, o(), new ForceUpdateCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onUpdateResult(ForceUpdate aForceUpdate) {

                    }
                }))
                    throw new Exception(p().getString(AppResources.StringRes.show_error));

                UploadNew uploadNew = new GsonBuilder().create().fromJson(aApiResponse.body, UploadNew.class);
                // Any status code other than 16798 counts as a failure, and the server message is
                // shown.
                if (uploadNew.getStatusCode() != 16798)
                {
                    errorMessage = uploadNew.getMessage();
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }

                // A blank URL skips every update without raising an error, so imageInfo keeps its
                // previous value.
                if (!CommonHelper.isNullOrBlank(uploadNew.getResult().getUrl().getO())) {
                    if (mode == 2) {
                        cameraView.setImageDrawable(AppUtils.getCameraDrawable(o()));
                        photoView.setVisibility(View.VISIBLE);
                        // The preview shows the local file at imagePath, not the uploaded copy.
                        ImageLoader2.loadStoredImage(o(), imagePath, photoView);
                    }
                    else {
                        ImageLoader2.loadFileImage(o(), imagePath, selfieView);
                    }

                    uploadedName = uploadNew.getResult().getName();

                    // A fresh ImageInfo pairs the local path with the server name. validate reads
                    // that name, and onUploaded receives this object.
                    imageInfo = new ImageInfo();
                    imageInfo.setPath(imagePath);
                    imageInfo.setName(uploadedName);

                    if (dynamicImagePickerListener != null)
                        dynamicImagePickerListener.onUploaded(imageInfo);
                }
            } catch (Exception e) {
                // Any failure clears imageInfo, so a required field fails validate until a later
                // upload succeeds. Errors raised while showing the message are ignored.
                imageInfo = null;
                try {
                    CommonHelper.showMessage(o(), errorMessage);
                } catch (Exception ignored) {
                }
            }
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
