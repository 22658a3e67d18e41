/*
 * Renders a mixed list of receipt and detail rows from GroupBuyList items, where each item's type
 * number picks one of many row layouts. getItemViewType turns that number into a view type.
 * getView inflates the matching layout once, caches its child views in an ItemViewHolder stored as
 * the row's tag, and then binds the item's texts, colors and images into the holder fields that
 * type filled. The list reuses a row only for the same view type, so the holder fields a binding
 * branch uses are the ones its inflate branch set. Binding errors are caught and printed, which
 * can leave a row only partly bound.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.GroupBuyList;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

/**
 * Keeps the activity for inflating layouts, resolving color resources and loading images. The
 * constructor stores the caller's list object itself, so getCount and getView read that same list.
 */
public class GroupBuyItemAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts as an empty list, but the constructor always replaces it with the list passed in, and
     * that list may be null.
     */
    private ArrayList<GroupBuyList> listItems = new ArrayList<GroupBuyList>();

    @Override
    public Object getItem(int position) {
        // Returns the GroupBuyList at that position. An index outside 0..size-1 makes
        // ArrayList.get throw.
        return getListItem(position);
    }


    public GroupBuyItemAdapter(Activity activity, ArrayList<GroupBuyList> items) {
        this.activity = activity;
        this.listItems = items;

    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            // If listItems is null, size() throws a NullPointerException and the empty catch
            // leaves size at 0, so the list shows no rows instead of failing.
            size = this.listItems.size();

        } catch (Exception e) {

        }
        return size;
    }

    public GroupBuyList getListItem(int position) {
        // getItemViewType, getView and getItem all read items through this, with no bounds check
        // of its own.
        return this.listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps item types 0 through 18 to the view type of the same number. Any other type, such
        // as 19 or -1, falls through every test and keeps the default 0, so it is inflated and
        // bound as a section header. getListItem is called again for each test, so an item of type
        // 18 is read nineteen times before it matches.
        int viewType = 0;
        if (getListItem(position).getType() == 0) {
            viewType = 0;
        } else if (getListItem(position).getType() == 1) {
            viewType = 1;
        } else if (getListItem(position).getType() == 2) {
            viewType = 2;

        } else if (getListItem(position).getType() == 5) {
            viewType = 5;

        } else if (getListItem(position).getType() == 3) {
            viewType = 3;
        } else if (getListItem(position).getType() == 4) {
            viewType = 4;
        } else if (getListItem(position).getType() == 6) {
            viewType = 6;
        } else if (getListItem(position).getType() == 7) {
            viewType = 7;
        } else if (getListItem(position).getType() == 8) {
            viewType = 8;
        } else if (getListItem(position).getType() == 9) {
            viewType = 9;
        } else if (getListItem(position).getType() == 10) {
            viewType = 10;
        } else if (getListItem(position).getType() == 12) {
            viewType = 12;
        } else if (getListItem(position).getType() == 11) {
            viewType = 11;
        } else if (getListItem(position).getType() == 13) {
            viewType = 13;
        } else if (getListItem(position).getType() == 14) {
            viewType = 14;
        } else if (getListItem(position).getType() == 15) {
            viewType = 15;
        } else if (getListItem(position).getType() == 16) {
            viewType = 16;
        } else if (getListItem(position).getType() == 17) {
            viewType = 17;
        } else if (getListItem(position).getType() == 18) {
            viewType = 18;
        }


        return viewType;
    }

    @Override
    public int getViewTypeCount() {

        // ListView needs every value from getItemViewType to lie in 0..count-1. The highest value
        // here is 18, so 20 covers them all. Each view type gets its own recycle pool, which keeps
        // a reused row's holder matching its layout.
        return 20;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A position past the last item skips all work and returns convertView unchanged, which is
        // null when nothing was recycled.
        if (position <= (listItems.size() - 1)) {
            // Final local copy of the item, bound by the branches below.
            final GroupBuyList item = getListItem(position);
            ItemViewHolder holder;

            // A new row is inflated only when there is nothing to recycle. The view type picks the
            // layout and decides which holder fields are filled; every other field stays null.
            if (convertView == null) {
                holder = new ItemViewHolder();
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // For a section header, the layout's original background is saved so that a
                // recycled row can drop a color set for an earlier item.
                if (getItemViewType(position) == 0) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                    holder.sectionBackground = holder.sectionLayout.getBackground();
                } else if (getItemViewType(position) == 13) {
                    // Types 12 through 16 use the same section layout as type 0, but they save no
                    // background and only ever set the text.
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                } else if (getItemViewType(position) == 12) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                } else if (getItemViewType(position) == 14) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                } else if (getItemViewType(position) == 15) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                } else if (getItemViewType(position) == 16) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                    holder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
                } else if (getItemViewType(position) == 17) {
                    // Type 17 uses a different total-payable layout from type 5 and is bound with
                    // texts only, with no color or size changes.
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_groupbuyadapter_totalpayable_pink, parent, false);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);

                } else if (getItemViewType(position) == 1) {
                    // Types 1, 2 and 5 are left/right detail rows; type 2 uses the bold layout and
                    // type 5 the pink total-payable one.
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_detail, parent, false);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                } else if (getItemViewType(position) == 2) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_detail_bold, parent, false);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                } else if (getItemViewType(position) == 5) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                } else if (getItemViewType(position) == 3) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_button, parent, false);
                    holder.button = (Button) convertView.findViewById(AppResources.Id.btnSubmit);
                } else if (getItemViewType(position) == 4) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_receipt_header_groupbuy, parent, false);
                    holder.amount = (TextView) convertView.findViewById(AppResources.Id.tvAmount);
                    // The amount gets the default font once, when the row is inflated. A recycled
                    // row keeps that font, so binding does not apply it again.
                    TypefaceHelper helper = new TypefaceHelper(activity);
                    helper.loadDefaultFont(holder.amount);
                    holder.trxId = (TextView) convertView.findViewById(AppResources.Id.tvTrxId);
                    holder.trxDate = (TextView) convertView.findViewById(AppResources.Id.tvTrxDate);
                } else if (getItemViewType(position) == 6) {
                    // Types 6, 10 and 11 share one text layout and bind identically.
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                } else if (getItemViewType(position) == 11) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                } else if (getItemViewType(position) == 10) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
                    holder.section = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                } else if (getItemViewType(position) == 7) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_text_center, parent, false);
                    // The centered text view is stored in leftSide even though its id is
                    // tvSection, so type 7 is bound through leftSide.
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvSection);
                } else if (getItemViewType(position) == 8) {
                    // This row has four status images plus two texts. Each image is loaded during
                    // binding from a value held on the item.
                    convertView = mInflater.inflate(AppResources.Layout.remitrow_receiptimage, parent, false);
                    holder.remitStatus1 = (ImageView) convertView.findViewById(AppResources.Id.remitstatus1);
                    holder.remitStatus2 = (ImageView) convertView.findViewById(AppResources.Id.remitstatus2);
                    holder.remitStatus3 = (ImageView) convertView.findViewById(AppResources.Id.remitstatus3);
                    holder.remitStatus4 = (ImageView) convertView.findViewById(AppResources.Id.remitstatus4);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
                } else if (getItemViewType(position) == 9) {
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_remit_rate, parent, false);
                    holder.leftSide = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);
                    holder.rightSide = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);

                } else if (getItemViewType(position) == 18) {
                    // Receipt line item with separate quantity, name, description and price
                    // fields.
                    convertView = mInflater.inflate(AppResources.Layout.slide_cell_receipt_item_detail, parent, false);
                    holder.quantity = (TextView) convertView.findViewById(AppResources.Id.tvQuantity);
                    holder.item = (TextView) convertView.findViewById(AppResources.Id.tvItem);
                    holder.desc = (TextView) convertView.findViewById(AppResources.Id.tvDesc);
                    holder.price = (TextView) convertView.findViewById(AppResources.Id.tvPrice);
                }
                // The holder is attached to the view as its tag so the else branch can fetch it
                // back without repeating the findViewById lookups.
                convertView.setTag(holder);
            } else {
                // A recycled view already holds a holder for this same view type, because
                // recycling is kept per type.
                holder = (ItemViewHolder) convertView.getTag();
            }
            // An exception while binding, such as a color value that is not a resource id, is
            // printed and stops the rest of this row's binding. The row is still returned with
            // whatever was set before the failure.
            try {

                if (getItemViewType(position) == 0) {
                    holder.section.setText(item.getSection());
                    if (item.isNeedChangeBackground()) {
                        // Here getColor() is applied as a packed color value, while the other
                        // branches resolve it as a color resource id. The background is changed
                        // only when the item asks for it; otherwise the layout's own is restored.
                        holder.sectionLayout.setBackgroundDrawable(new ColorDrawable(item.getColor()));
                    } else {
                        holder.sectionLayout.setBackgroundDrawable(holder.sectionBackground);
                    }

                } else if (getItemViewType(position) == 13) {
                    holder.section.setText(item.getSection());

                } else if (getItemViewType(position) == 12) {
                    holder.section.setText(item.getSection());

                } else if (getItemViewType(position) == 14) {
                    holder.section.setText(item.getSection());

                } else if (getItemViewType(position) == 15) {
                    holder.section.setText(item.getSection());

                }  else if (getItemViewType(position) == 16) {
                    holder.section.setText(item.getSection());

                }
                else if (getItemViewType(position) == 17) {
                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());

                }
                else if (getItemViewType(position) == 1) {
                    // Both texts are set before the color lookup, so they still show if getColor()
                    // is not a valid color resource id and the lookup throws.
                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());

                    holder.leftSide.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                    holder.rightSide.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                } else if (getItemViewType(position) == 2) {
                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());

                } else if (getItemViewType(position) == 5) {

                    // Type 5 colors only the left text. The right text is set to 14 scaled pixels
                    // with 20 pixels of right padding, and these values stay on the view when it
                    // is recycled.
                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());
                    holder.leftSide.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                    holder.rightSide.setTextSize(14);
                    holder.rightSide.setPadding(0, 0, 20, 0);

                } else if (getItemViewType(position) == 3) {

                    // Here getImageButton() is used as a packed color for the button background,
                    // while type 8 passes the same getter to the image loader.
                    holder.button.setBackgroundColor(item.getImageButton());

                    holder.button.setText(item.getTvButton());
                } else if (getItemViewType(position) == 4) {

                    // Receipt header values are shown as the item provides them, with no
                    // formatting here.
                    holder.amount.setText(item.getAmount());
                    holder.trxId.setText(item.getTrxid());
                    holder.trxDate.setText(item.getTrxdate());

                } else if (getItemViewType(position) == 6) {

                    // The text comes from getDetailLeftSide(), and its size is set to 13 scaled
                    // pixels on every bind.
                    holder.section.setText(item.getDetailLeftSide());
                    holder.section.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                    holder.section.setTextSize(13);
                } else if (getItemViewType(position) == 11) {

                    holder.section.setText(item.getDetailLeftSide());
                    holder.section.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                    holder.section.setTextSize(13);
                } else if (getItemViewType(position) == 10) {

                    holder.section.setText(item.getDetailLeftSide());
                    holder.section.setTextColor(activity.getResources()
                            .getColor(item.getColor()));
                    holder.section.setTextSize(13);
                } else if (getItemViewType(position) == 7) {

                    // Type 7 reads getTextdetail() and getColors(), not the detail text and
                    // getColor() used by the other text rows.
                    holder.leftSide.setText(item.getTextdetail());
                    holder.leftSide.setTextColor(activity.getResources()
                            .getColor(item.getColors()));

                } else if (getItemViewType(position) == 8) {

                    // Each status image comes from its own getter, in order from remitStatus1 to
                    // remitStatus4, and is loaded through ImageLoader2 with the activity as
                    // context.
                    ImageLoader2.loadResourceImage(
                            activity,
                            item.getImageButton(),
                            holder.remitStatus1);

                    ImageLoader2.loadResourceImage(
                            activity,
                            item.getImageButton2(),
                            holder.remitStatus2);

                    ImageLoader2.loadResourceImage(
                            activity,
                            item.getImageButton3(),
                            holder.remitStatus3);

                    ImageLoader2.loadResourceImage(
                            activity,
                            item.getImageButton4(),
                            holder.remitStatus4);


                    // The texts are set after all four image loads.
                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());

                } else if (getItemViewType(position) == 9) {

                    holder.leftSide.setText(item.getDetailLeftSide());
                    holder.rightSide.setText(item.getDetailRightSide());

                }
                else if (getItemViewType(position) == 18) {

                    holder.item.setText(item.getTvItem());
                    holder.quantity.setText(item.getTvQuantity());
                    holder.desc.setText(item.getTvDesc());
                    holder.price.setText(item.getTvPrice());
                    
                }


            } catch (Exception e) {
                // The stack trace is printed and the exception is otherwise dropped.
                e.printStackTrace();
            }
        }

        return convertView;

    }

    /**
     * One holder class serves every view type. Only the fields the inflating branch looked up are
     * non-null, and sectionBackground is set only for type 0.
     */
    public class ItemViewHolder {
        public TextView section, leftSide, rightSide;
        public TextView amount, trxId, trxDate;
        public TextView quantity, item, desc, price;
        public Button button;
        public ImageView remitStatus1, remitStatus2, remitStatus3, remitStatus4;
        public LinearLayout sectionLayout;
        public Drawable sectionBackground;
    }


}
