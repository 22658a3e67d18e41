/*
 * Shows a list of loan media items as grid or list cells, each with a loading spinner, an error
 * panel with a retry button, a delete icon and an image. getView reads the medium at the position,
 * shows or hides the spinner and error panel from its loading and error flags, and wires retry to
 * the callback's onSelect and delete to onDeselect. The image comes from the remote URL first,
 * then the local uri path, then a placeholder drawable.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.LoanMediumCallback;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.medialisting.LoanMedium;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class LoanMediaAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<LoanMedium> media;
    private LoanMediumCallback listener;

    @Override
    public Object getItem(int position) {
        return getMedium(position);
    }

    /**
     * Returns the list held by the adapter itself, so the caller sees the same items the rows are
     * drawn from.
     */
    public ArrayList<LoanMedium> getMedia() { return media; }

    public LoanMediaAdapter(Activity activity, ArrayList<LoanMedium> media, LoanMediumCallback listener) {
        this.activity = activity;
        this.media = media;
        this.listener = listener;
    }

    @Override
    public int getCount() { return media.size(); }

    public LoanMedium getMedium(int position) { return media.get(position); }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final LoanMedium medium = getMedium(position);
        MediaHolder holder;
        // A new cell is inflated only when there is no recycled view; its child views are cached
        // in a MediaHolder on the tag so later binds skip the lookups.
        if (v == null) {
            holder = new MediaHolder();
            v = activity.getLayoutInflater().inflate(AppResources.Layout.cell_media_adapter, null);
            holder.progressBar = (ProgressBar) v.findViewById(AppResources.Id.pb);
            holder.retryButton = (AppCompatButton) v.findViewById(AppResources.Id.btnRetry);
            holder.imageView = (ImageView) v.findViewById(AppResources.Id.ivImg);
            holder.errorLayout = (LinearLayout) v.findViewById(AppResources.Id.llError);
            holder.deleteButton = (ImageView) v.findViewById(AppResources.Id.ivDelete);
            v.setTag(holder);
        } else holder = (MediaHolder) v.getTag();
        // Both visibilities are set on every bind because a recycled cell may still carry the
        // state of the item it showed before.
        if (medium.isLoading()) holder.progressBar.setVisibility(View.VISIBLE);
        else holder.progressBar.setVisibility(View.GONE);
        if (medium.isError()) holder.errorLayout.setVisibility(View.VISIBLE);
        else holder.errorLayout.setVisibility(View.GONE);
        // Listeners are replaced on every bind so that a recycled cell reports the medium now at
        // this position, not the one it was first created for.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reports the item through onSelect, the same call used for choosing it, and
                // does nothing when no callback was given.
                if (listener != null) listener.onSelect(medium);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeselect(medium);
            }
        });
        // Prefer the remote image, fall back to the local file, then the placeholder
        try {
            // The local uri path is tried if the remote URL is empty or loading it throws. With
            // neither, the placeholder is shown.
            if (!AppUtils.isEmpty(medium.getFileGenericUrl()))
                ImageLoader2.loadImage(activity, medium.getFileGenericUrl(), holder.imageView);
            else if (!AppUtils.isEmpty(medium.getUriPath()))
                ImageLoader2.loadStoredImage(activity, medium.getUriPath(), holder.imageView);
            else holder.imageView.setImageResource(AppResources.DrawableRes.slide_icn_user_placeholder);
        } catch (Exception ex) {
            // Reached when reading or loading the remote URL throws; the local path is tried
            // before giving up.
            try {
                if (!AppUtils.isEmpty(medium.getUriPath()))
                    ImageLoader2.loadStoredImage(activity, medium.getUriPath(), holder.imageView);
                else holder.imageView.setImageResource(AppResources.DrawableRes.slide_icn_user_placeholder);
            } catch (Exception exx) {
                // The placeholder is the last resort when the local load throws as well.
                holder.imageView.setImageResource(AppResources.DrawableRes.slide_icn_user_placeholder);
            }
        }
        return v;
    }

    private class MediaHolder {
        ProgressBar progressBar;
        AppCompatButton retryButton;
        ImageView imageView, deleteButton;
        LinearLayout errorLayout;
    }
}
