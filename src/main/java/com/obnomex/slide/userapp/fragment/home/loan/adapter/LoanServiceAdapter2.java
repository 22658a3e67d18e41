/*
 * Lists loan services, one row each, with name, purpose, provider, time, status, logo and a group
 * of up to three borrower avatars plus a member count. getView fills a cached ServiceHolder, picks
 * one profile image for each borrower index 0, 1 and 2, and lays them out by how many borrowers
 * the loan has. When the last row is bound, a LoadMoreListener set through setListener is told to
 * fetch more, which gives the list endless paging.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class LoanServiceAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<LoanService> services;
    private LoadMoreListener listener;

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    public LoanServiceAdapter2(Context context, ArrayList<LoanService> services) {
        this.context = context;
        this.services = services;
    }

    /**
     * A null list makes size() throw, so the adapter reports zero rows instead of failing.
     */
    @Override
    public int getCount() {
        try {
            return services.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    public LoanService getService(int pos) {
        return services.get(pos);
    }

    /**
     * The position is used as the id, so ids are not tied to a particular service.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        LoanService service = getService(position);
        // Holders are created only for fresh views; recycled views already carry theirs on the
        // tag, which is read back just below in both cases.
        if (convertView == null) {
            ServiceHolder holder = new ServiceHolder();
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.loan_fragment_item_loan, container, false);
            holder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvloan_name);
            holder.purposeText = (TextView) convertView.findViewById(AppResources.Id.tv_purpose);
            holder.logoNameText = (TextView) convertView.findViewById(AppResources.Id.tv_logo_name);
            holder.timeText = (TextView) convertView.findViewById(AppResources.Id.tv_time);
            holder.statusText = (TextView) convertView.findViewById(AppResources.Id.tv_status);
            holder.logoImage = (ImageView) convertView.findViewById(AppResources.Id.image_logo);
            holder.memberText = (TextView) convertView.findViewById(AppResources.Id.tvMember);
            holder.groupImage = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);
            convertView.setTag(holder);
        }
        ServiceHolder holder = (ServiceHolder) convertView.getTag();
        holder.nameText.setText(service.getName());
        holder.purposeText.setText(service.getPurpose());
        holder.logoNameText.setText(service.getBy());
        holder.timeText.setText(service.getTime());
        // Capitalises only the first letter, so "pending" shows as "Pending"; this needs a
        // non-null, non-empty status, because it runs outside any try block.
        holder.statusText.setText(service.getStatus().substring(0, 1).toUpperCase() + service.getStatus().substring(1));
        try {
            // The avatars and member text are cleared first so a recycled row shows nothing stale
            // if a later step throws or the loan has no borrowers.
            holder.groupImage.setImageResIds(context, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
            holder.memberText.setText("");
            // Profile image of the first borrower found at each index 0, 1 and 2
            String url = null, url1 = null, url2 = null;
            // Each of the three scans keeps the profile image of the first borrower whose index
            // matches. An item that throws is reported and skipped, and the scan goes on to the
            // next item.
            for (MyApplication.ResultBean.LoanBorrowerBean item : service.getLoanBorrower()) {
                try {
                    if (AppUtils.getBorrowerIndex(item) != 0) continue;
                    url = item.getProfile_image_url().getUrl().getO();
                    break;
                } catch (Exception e) {
                    AppUtils.handleException(context, e);
                }
            }
            for (MyApplication.ResultBean.LoanBorrowerBean item : service.getLoanBorrower()) {
                try {
                    if (AppUtils.getBorrowerIndex(item) != 1) continue;
                    url1 = item.getProfile_image_url().getUrl().getO();
                    break;
                } catch (Exception e) {
                    AppUtils.handleException(context, e);
                }
            }for (MyApplication.ResultBean.LoanBorrowerBean item : service.getLoanBorrower()) {
                try {
                    if (AppUtils.getBorrowerIndex(item) != 2) continue;
                    url2 = item.getProfile_image_url().getUrl().getO();
                    break;
                } catch (Exception e) {
                    AppUtils.handleException(context, e);
                }
            }
            // The layout depends on the total borrower count, not on which indexes were found.
            // With two borrowers, index 1 goes left and index 0 in the centre. With three or more,
            // index 1, index 2 and index 0 are passed in that order, and any URL left unfound
            // stays null.
            if (service.getLoanBorrower().size() == 1) {
                holder.memberText.setText(String.valueOf(service.getLoanBorrower().size()) + " members");
                holder.groupImage.setCenterUrl(context, url);
            }
            else if (service.getLoanBorrower().size() == 2) {
                holder.memberText.setText(String.valueOf(service.getLoanBorrower().size()) + " members");
                holder.groupImage.setLeftAndCenterUrls(context, url1, url);
            }
            else if (service.getLoanBorrower().size() >= 3){
                holder.memberText.setText(String.valueOf(service.getLoanBorrower().size()) + " members");
                holder.groupImage.setImageUrls(context, url1, url2, url);
            }
            else holder.groupImage.setCenterResId(context, AppResources.DrawableRes.slide_image_avatar);
        } catch (Exception e) {
            AppUtils.handleException(context, e);
        }
        // A failing logo load is ignored, so the row keeps whatever image the view already had.
        try {
            ImageLoader2.loadImage(context, service.getImgUrl(), holder.logoImage);
        } catch (Exception ex) {
        }
        // This fires each time the last row is bound, including rebinds, so the listener may be
        // called more than once for the same end of list.
        if (isLastPosition(position) && listener != null) listener.onLoadMore();
        return convertView;
    }

    private boolean isLastPosition(int position) {
        return position == getCount() - 1;
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    private class ServiceHolder {
        private TextView nameText, purposeText, logoNameText, timeText, statusText, memberText;
        private ImageView logoImage;
        private GroupCircleImageSmallView groupImage;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
