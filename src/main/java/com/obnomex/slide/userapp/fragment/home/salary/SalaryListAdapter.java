/*
 * Binds a list of SalaryService rows into swipeable row views, with displayMode choosing which
 * fields show, how they are styled and which rows may be swiped. services is what the list shows
 * and allServices is the full list the filter searches; both start as the list the caller passes
 * in, and filtering replaces services with a new match list. Row views are recycled through a
 * ViewHolder kept in the view's tag, and each bind re-tags the swipe parts with the row position.
 * Mode 1 adds section headers from sort letters, and mode 4 reports checkbox and text taps to an
 * OnItemActionListener.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.DragEdge;
import com.daimajia.swipe.SwipeLayout.ShowMode;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.home.salary.SalaryAdapter.OnItemActionListener;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;

public class SalaryListAdapter extends BaseAdapter implements Filterable, Scrollable{

	private final int itemTypeA = 0;
	private final int itemTypeB = 1;
	private Activity activity;
	/**
	 * Positions used by getItem, getView and the indicator index this list, so they are relative
	 * to the current filter result.
	 */
	private ArrayList<SalaryService> services = new ArrayList<SalaryService>();
	private ArrayList<SalaryService> allServices = new ArrayList<SalaryService>();
	/**
	 * Selects one of the six binding branches in getView (0 to 5); any other value binds only the
	 * name and description texts and the listeners.
	 */
	private int displayMode;
	private View.OnClickListener contentClickListener;
	private OnClickListener bottomClickListener;
	private SalaryFilter filter;
	/**
	 * Set only by the five-argument constructor; the mode 4 tap handlers report to it.
	 */
	private OnItemActionListener callback;
	/**
	 * Kind of the last tap passed to the callback: 0 for the checkbox, 1 for the text area.
	 */
	private int clickType;
	
	public SalaryListAdapter(Activity activity, ArrayList<SalaryService> services, OnClickListener contentClickListener, int displayMode){
		// Both fields hold the caller's list itself rather than a copy, so an unfiltered adapter
		// shows changes to that list after notifyDataSetChanged.
		this.services = services;
		this.allServices = services;
		this.activity = activity;
		this.displayMode = displayMode;
		this.contentClickListener = contentClickListener;		
	}
	
	public SalaryListAdapter(Activity activity, ArrayList<SalaryService> services, OnClickListener contentClickListener, int displayMode,OnItemActionListener callback){
		this.activity = activity;
		this.services = services;
		this.allServices = services;
		this.displayMode = displayMode;
		this.contentClickListener = contentClickListener;
		this.callback = callback;
	}
	
	public void setBottomClickListener(OnClickListener listener){
		this.bottomClickListener = listener;
	}
	
	public void setContentClickListener(OnClickListener listener){
		this.contentClickListener = listener;
	}
	
	@Override
	public Object getItem(int pos) {
		return getService(pos);
	}
	
	@Override
	public long getItemId(int pos){
		// Ids are positions in the current list, so after filtering the same id can name a
		// different service.
		return pos;
	}
	
	@Override
	public int getCount(){
		// If services is null, the catch makes the count 0.
		int size = 0;
		try{
			size = this.services.size();
		}catch(Exception e){
			e.printStackTrace();
		}
		return size;
	}
	
	public SalaryService getService(int pos){
		return this.services.get(pos);
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		try{
			SalaryService returnedSalary = getService(position);
			ViewHolder holder = null;
			// Recycled row: the position tags are rewritten because the view now shows another
			// row, so a listener shared by all rows can read the row from the clicked view's tag.
			if(v != null){
				holder = (ViewHolder)v.getTag();
				holder.swipeLayout.getSurfaceView().setTag(position);
				holder.swipeLayout.setTag(position);
				holder.bottomView.setTag(position);
			}else{
				v = activity.getLayoutInflater().inflate(AppResources.Layout.salary_swipe_layout, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView)v.findViewById(AppResources.Id.tvName);
				holder.descView = (TextView)v.findViewById(AppResources.Id.tvDesc);
				holder.desc1View = (TextView)v.findViewById(AppResources.Id.tvDesc1);
				holder.desc2View = (TextView)v.findViewById(AppResources.Id.tvDesc2);
				holder.sectionView = (TextView)v.findViewById(AppResources.Id.tvSection);
				holder.rightView = (TextView)v.findViewById(AppResources.Id.tvRightSmall);
				holder.logoView = (ImageView)v.findViewById(AppResources.Id.ivLogo);
				holder.logoBigView = (ImageView)v.findViewById(AppResources.Id.ivLogoBig);
				holder.arrowView = (ImageView)v.findViewById(AppResources.Id.ivArrow);
				holder.deleteView = (TextView)v.findViewById(AppResources.Id.tvDelete);
				holder.selectBox = (CheckBox) v.findViewById(AppResources.Id.cbSelect);
				holder.swipeLayout = (SwipeLayout) v.findViewById(AppResources.Id.swipeLayout);
				holder.bottomView = (LinearLayout) v.findViewById(AppResources.Id.LLBottomView);
				holder.textLayout = (LinearLayout) v.findViewById(AppResources.Id.LLText);
				// New row: the views are looked up once and kept in the holder, and the bottom
				// view is attached to the left drag edge in PullOut mode so a swipe reveals it
				// beside the surface.
				holder.swipeLayout.setShowMode(ShowMode.PullOut);
				holder.swipeLayout.addDrag(DragEdge.Left, holder.bottomView);
				holder.swipeLayout.setTag(position);
				holder.swipeLayout.setTag(position);
				holder.bottomView.setTag(position);
				holder.swipeLayout.getSurfaceView().setTag(position);
				v.setTag(holder);
			}			
			
			// Listeners are set on every bind, so one set later through the setters reaches
			// recycled rows; a null listener leaves whatever the row already had.
			if(bottomClickListener != null){
				holder.bottomView.setOnClickListener(bottomClickListener);
			}
			
			if(contentClickListener != null){
				holder.swipeLayout.getSurfaceView().setOnClickListener(contentClickListener);
			}
			
			holder.nameView.setText(returnedSalary.getName());
			holder.descView.setText(returnedSalary.getDesc());
			holder.desc1View.setText(returnedSalary.getDesc1());
			holder.desc2View.setText(returnedSalary.getDesc2());
			// Mode 0 hides the avatar, shows a bold primary-coloured name and keeps desc2 hidden
			// unless the status text calls for it.
			if(displayMode == 0){
				holder.logoView.setVisibility(View.GONE);
				holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
				holder.nameView.setTextSize(18f);
				holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.descView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				holder.desc1View.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				holder.desc2View.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.VISIBLE);
				// Status words are matched against the text just bound, the pending one ignoring case.
				if(holder.desc1View.getText().toString().toLowerCase().contains("pending acknowledgement")){
					holder.desc2View.setVisibility(View.VISIBLE);
					holder.desc2View.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				}else if(holder.desc1View.getText().toString().contains("Collected")){
					holder.desc1View.setText(returnedSalary.getDesc2());
					holder.desc2View.setText(returnedSalary.getDesc1());
					holder.desc2View.setVisibility(View.VISIBLE);
					holder.desc2View.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				}
				
				// Rows whose status is Deleted, Cancelled, Collected or Expired cannot be swiped;
				// the else branch turns swiping back on because a recycled view may carry a
				// disabled state from its previous row.
				if(holder.desc1View.getText().toString().contains("Deleted") || holder.desc1View.getText().toString().contains("Cancelled") || holder.desc2View.getText().toString().contains("Collected") || holder.desc1View.getText().toString().contains("Expired")){
					holder.swipeLayout.setSwipeEnabled(false);
				}else{
					holder.swipeLayout.setSwipeEnabled(true);
				}
				
				
			}else if(displayMode == 1){
				// The header shows only on the first row whose sort letter matches this row's name
				// initial. The initial is upper-cased before it is compared with the upper-cased
				// sort letter, so the name "alice" with sort letter "A" still gets its header.
				if(position == findSectionPosition(Character.toUpperCase(getNameInitial(position)))){
					holder.sectionView.setVisibility(View.VISIBLE);
					holder.sectionView.setText(returnedSalary.getSortLetters());
				}else{
					holder.sectionView.setVisibility(View.GONE);
				}
				ImageLoader2.loadRoundedImage(activity, returnedSalary.getImgUrl(), holder.logoView, AppResources.DrawableRes.avatar);
				holder.logoView.setVisibility(View.VISIBLE);
				holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.desc1View.setVisibility(View.GONE);
				holder.desc2View.setVisibility(View.GONE);
				// desc2View stays hidden and only holds datedesc for the test: desc1View shows
				// when datedesc equals pending ignoring case, so "Pending" shows it and "pending
				// review" does not.
				holder.desc2View.setText(returnedSalary.getDatedesc());
				if(holder.desc2View.getText().toString().equalsIgnoreCase("pending")){
					holder.desc1View.setVisibility(View.VISIBLE);
				}
				
			}else if(displayMode == 2){
				holder.logoView.setVisibility(View.GONE);
				holder.logoBigView.setVisibility(View.GONE);
				holder.descView.setVisibility(View.GONE);
				holder.desc1View.setVisibility(View.GONE);
				holder.desc2View.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightView.setText(returnedSalary.getDescright());
				holder.rightView.setTextSize(16f);
				holder.nameView.setTextSize(16f);
				holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
				// As in mode 1, the hidden desc2View only carries the alias for the test: an alias
				// containing Gross or NET, matched with case, makes the row unswipeable and
				// primary-coloured, while "net" does not match.
				holder.desc2View.setText(returnedSalary.getAlias());
				if(holder.desc2View.getText().toString().contains("Gross") || holder.desc2View.getText().toString().contains("NET")){
					holder.swipeLayout.setSwipeEnabled(false);
					holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
					holder.rightView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				}else{
					holder.swipeLayout.setSwipeEnabled(true);
					holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
					holder.rightView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
				}
				
			}else if(displayMode == 3){
				// Mode 3 shows the large avatar with the name and description only.
				ImageLoader2.loadRoundedImage(activity, returnedSalary.getImgUrl(), holder.logoBigView, AppResources.DrawableRes.avatar);
				holder.logoBigView.setVisibility(View.VISIBLE);
				holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.nameView.setTextSize(16f);
				holder.descView.setTextSize(16f);
				holder.desc1View.setVisibility(View.GONE);
				holder.desc2View.setVisibility(View.GONE);
				
			}else if(displayMode == 4){
				ImageLoader2.loadRoundedImage(activity, returnedSalary.getImgUrl(), holder.logoBigView, AppResources.DrawableRes.avatar);
				holder.logoBigView.setVisibility(View.VISIBLE);
				holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
				holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.nameView.setTextSize(16f);
				holder.descView.setTextSize(16f);
				holder.desc1View.setTextSize(16f);
				holder.desc2View.setVisibility(View.GONE);
				holder.selectBox.setVisibility(View.VISIBLE);
				holder.arrowView.setVisibility(View.VISIBLE);
				// The checkbox is set from the model on each bind, so a recycled checkbox does not
				// keep the previous row's state.
				if(services.get(position).isCheck()){
					holder.selectBox.setChecked(true);
				}else{
					holder.selectBox.setChecked(false);
				}
				// The final copy lets the anonymous listener reach this row's checkbox.
				final ViewHolder fhold = holder;
				holder.selectBox.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 0: checkbox toggled
						clickType = 0;
						// The callback runs first and the box is then set from the model's
						// isCheck, so it shows what the callback left in the model rather than the
						// state the tap toggled it to.
						callback.onItemAction(position,clickType);
						if(services.get(position).isCheck()){
							fhold.selectBox.setChecked(true);
						}else{
							fhold.selectBox.setChecked(false);
						}
						
					}
				});
				holder.textLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 1: item text tapped
						clickType = 1;
						callback.onItemAction(position,clickType);
						
					}
				});
			}else if(displayMode == 5){
				// Mode 5 uses mode 4's layout without the checkbox and checks mode 0's status
				// words, all on desc1View because no texts are swapped here.
				ImageLoader2.loadRoundedImage(activity, returnedSalary.getImgUrl(), holder.logoBigView, AppResources.DrawableRes.avatar);
				holder.logoBigView.setVisibility(View.VISIBLE);
				holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
				holder.nameView.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.nameView.setTextSize(16f);
				holder.descView.setTextSize(16f);
				holder.desc1View.setTextSize(16f);
				holder.desc2View.setVisibility(View.GONE);
				holder.arrowView.setVisibility(View.VISIBLE);
				if(holder.desc1View.getText().toString().contains("Deleted") || holder.desc1View.getText().toString().contains("Cancelled") || holder.desc1View.getText().toString().contains("Collected") || holder.desc1View.getText().toString().contains("Expired")){
					holder.swipeLayout.setSwipeEnabled(false);
				}else{
					holder.swipeLayout.setSwipeEnabled(true);
				}
			}
			
			return v;
		}catch(Exception e){
			e.printStackTrace();
		}
		return v;
	}
	
	private class ViewHolder{
		TextView nameView;
		TextView descView;
		TextView desc1View;
		TextView desc2View;
		TextView sectionView;
		ImageView logoView;
		ImageView logoBigView;
		ImageView arrowView;
		TextView rightView;
		TextView deleteView;
		CheckBox selectBox;
		SwipeLayout swipeLayout;
		LinearLayout bottomView;
		LinearLayout textLayout;
	}
	
	@Override
	public String getIndicatorForPosition(int childPosition, int groupPosition) {
		String indicator = "";
		try{
			// The indicator is the name's first character as written, not upper-cased; a null or
			// empty name or a bad position gives the empty indicator, and groupPosition is
			// ignored.
			indicator = Character.toString(this.services.get(childPosition).getName().charAt(0));
		}catch(Exception e){
			e.printStackTrace();
		}
       return indicator;
	}


	@Override
	public int getScrollPosition(int childPosition, int groupPosition) {
       // The list is flat, so the child position is the scroll position.
       return childPosition;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every later call.
		if(filter == null){
			filter = new SalaryFilter();
		}
		return filter;
	}

	/**
	 * Keeps rows whose name contains the constraint, ignoring case. An empty constraint keeps
	 * every row, and a null constraint restores the unfiltered list. Rows whose name is null are dropped
	 * through the catch.
	 */
	private class SalaryFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			ArrayList<SalaryService> matches = new ArrayList<SalaryService>();
			
			SalaryService service;
			if(constraint != null){
				// With a non-null constraint and a null or empty allServices, the result is an
				// empty list.
				if(allServices != null && allServices.size() > 0){
					for(int i=0; i<allServices.size();i++){
						try{
							service = allServices.get(i);
							// A case-insensitive substring test: the constraint "ann" keeps
							// "Joanne" and "ANNA". The kept objects are the same instances held in
							// allServices.
							if(service.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
								matches.add(allServices.get(i));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				result.values = matches;
			}else{
				result.values = allServices;
			}
			
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the displayed list wholesale. A null constraint puts back the unfiltered
			// list.
			services = (ArrayList<SalaryService>)results.values;
			notifyDataSetChanged();
		}
		
	}
	
	private int getNameInitial(int position){
		// Returns the first character's code as an int, so callers compare characters numerically.
		return this.services.get(position).getName().charAt(0);
	}
	
	private int findSectionPosition(int sortLetter) {
		// Returns the first index whose upper-cased sort letter equals sortLetter, or -1; sort
		// letters B, A, a with sortLetter 'A' give 1. The scan is linear and runs once per mode 1
		// row bound.
		for (int i = 0; i < getCount(); i++) {
			int letter = this.services.get(i).getSortLetters().toUpperCase().charAt(0);
			if (letter == sortLetter)
				return i;
		}
		return -1;
	}
	
}
