/*
 * Binds a mixed list of filter options to seven row layouts, picking each row's layout from the
 * option's numeric type through getItemViewType and reusing row widgets through FilterViewHolder.
 * The option list is shared state: the checkbox and radio listeners write the checked flag back
 * into the FilterOption objects. The radio listener also inserts and removes generated rows in
 * that same list, then calls notifyDataSetChanged so the list view redraws from it. Choosing a
 * cash payment mode adds a single cash pickup row, choosing a bank mode adds one row per bank of
 * the country in countryResult, and other choices remove those generated rows.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.collection_option.Attribute;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.multi_remittance.FilterOption;

import java.util.List;

import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader2;

public class FilterOptionAdapter extends BaseAdapter {
	private Context context;
	
	private List<FilterOption> options;
	
	/**
	 * Country whose code decides which banks from the bank code attribute become rows when a bank
	 * payment mode is chosen.
	 */
	private Result countryResult;
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * redraw.
	 */
	public void setOptions(List<FilterOption> list) {
        options = list;
    } 
    
    /**
     * Returns the same list the adapter mutates, so it includes any cash pickup or bank rows the
     * radio listener inserted.
     */
    public List<FilterOption> getOptions() {
        return options;
    }
	
	public FilterOptionAdapter(Context context, List<FilterOption> options, Result countryResult) {
		this.context = context;
		// The list is kept by reference and grown or shrunk in place by the listeners, so it must
		// allow add and remove, and the caller sees those changes.
		this.options = options;
		this.countryResult = countryResult;
	}
	
	@Override
	public int getCount() {
		// A null list makes size() throw, and the catch turns that into an empty adapter of 0
		// rows.
		int count = 0;
		try {
			count = options.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}
	
	public FilterOption getOption(int position) {
		// Returns null for a null list or an out-of-range position instead of throwing, so callers
		// such as getItemViewType depend on their own catch blocks for that null.
		FilterOption option = null;
		try {
			option = options.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return option;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Seven layouts, one per value 0 to 6 returned by getItemViewType; the list view uses this
		// count to keep a separate recycle pool for each type.
		int size = 1;
		try {
			size = 7;
		} catch (Exception e) {
		}
		
		return size;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder mViewHolder;
		final FilterOption option = getOption(position);
		// A recycled view comes from the pool of the same view type, so its holder already has the
		// widgets this type needs.
		if (convertView == null){
			mViewHolder = new FilterViewHolder();
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each branch fills only the holder fields its layout has, and the rest stay null,
			// which the listener setup below relies on.
			try {
				if (getItemViewType(position) == 0) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					
					mViewHolder.sectionText = (TextView) convertView.findViewById(AppResources.Id.tvSection);
					mViewHolder.sectionLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 1) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_image_text_radio, parent, false);
					
					mViewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
					
					mViewHolder.radioButton = (RadioButton) convertView.findViewById(AppResources.Id.radio);
					
					mViewHolder.iconView = (ImageView) convertView.findViewById(AppResources.Id.ivIcon);
					
					mViewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
				}
				else if (getItemViewType(position) == 2) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_text_checkbox, parent, false);
					
					mViewHolder.checkBox = (CheckBox) convertView.findViewById(AppResources.Id.checkbox);
					mViewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
					
					mViewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
				}
				else if (getItemViewType(position) == 3) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_image_text_checkbox, parent, false);
					
					mViewHolder.checkBox = (CheckBox) convertView.findViewById(AppResources.Id.checkbox);
					mViewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
					mViewHolder.iconView = (ImageView) convertView.findViewById(AppResources.Id.ivIcon);
					
					mViewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
				}
				else if (getItemViewType(position) == 4) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_multiremco_cashpickup_item, parent, false);
					
					mViewHolder.locationEdit = (ClearableEditText) convertView.findViewById(AppResources.Id.etLocation);
				}
				else if (getItemViewType(position) == 5) {
					// Type 5 rows, the bank options built by the radio listener, reuse the image,
					// text and checkbox layout of type 3 and are bound the same way.
					convertView = inflater.inflate(AppResources.Layout.slide_cell_image_text_checkbox, parent, false);
					
					mViewHolder.checkBox = (CheckBox) convertView.findViewById(AppResources.Id.checkbox);
					mViewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
					mViewHolder.iconView = (ImageView) convertView.findViewById(AppResources.Id.ivIcon);
					
					mViewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
				}
				else if (getItemViewType(position) == 6) {
					convertView = inflater.inflate(AppResources.Layout.slide_cell_text_radio, parent, false);
					
					mViewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
					
					mViewHolder.radioButton = (RadioButton) convertView.findViewById(AppResources.Id.radio);
					
					mViewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
				}
				
				// The holder is stored on the row so that the else branch can get it back when the
				// view is recycled.
				convertView.setTag(mViewHolder);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			mViewHolder = (FilterViewHolder) convertView.getTag();
		}
		
		try {
			// Listeners are set on every bind, not only on inflate, because a recycled widget must
			// point at its current position. The position goes into the tag as text, and the
			// listener parses it back.
			if (mViewHolder.checkBox != null) {
				mViewHolder.checkBox.setTag(String.valueOf(position));
				
				mViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)  
					{
						try {
							int pos = Integer.parseInt(buttonView.getTag().toString());
							// Writes the new state into the model and redraws, so the checkbox
							// state survives scrolling and recycling.
							options.get(pos).setChecked(isChecked);
							notifyDataSetChanged();
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (mViewHolder.radioButton != null) {
				mViewHolder.radioButton.setTag(String.valueOf(position));
				
				// All radio rows share one listener, which finds its option through the tag.
				mViewHolder.radioButton.setOnCheckedChangeListener(filterCheckListener);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			if (getItemViewType(position) == 0) {
				mViewHolder.sectionText.setText(option.getName());
			}
			else if (getItemViewType(position) == 1) {
				mViewHolder.nameText.setText(option.getName());
				
				// A non-empty URL is loaded remotely; otherwise the icon comes from the option's
				// drawable resource id.
				if (!AppUtils.isEmpty(option.getUrl())) {
					ImageLoader2.loadImage(context, option.getUrl(), mViewHolder.iconView);
				}
				else {
					mViewHolder.iconView.setImageDrawable(context.getResources().getDrawable(option.getDrawable()));
				}
				
				// Detaching the listener first keeps setChecked from running the
				// exclusive-selection logic, which inserts and removes rows, during binding; the
				// listener is reattached afterwards.
				mViewHolder.radioButton.setOnCheckedChangeListener(null);
				mViewHolder.radioButton.setChecked(option.isChecked());
				mViewHolder.radioButton.setOnCheckedChangeListener(filterCheckListener);
			}
			else if (getItemViewType(position) == 6) {
				mViewHolder.nameText.setText(option.getName());
				
				mViewHolder.radioButton.setOnCheckedChangeListener(null);
				mViewHolder.radioButton.setChecked(option.isChecked());
				mViewHolder.radioButton.setOnCheckedChangeListener(filterCheckListener);
			}
			else if (getItemViewType(position) == 2) {
				mViewHolder.nameText.setText(option.getName());
				mViewHolder.checkBox.setChecked(option.isChecked());
			}
			else if (getItemViewType(position) == 3) {
				mViewHolder.nameText.setText(option.getName());
				
				if (!AppUtils.isEmpty(option.getUrl())) {
					ImageLoader2.loadImage(context, option.getUrl(), mViewHolder.iconView);
				}
				else {
					mViewHolder.iconView.setImageDrawable(context.getResources().getDrawable(option.getDrawable()));
				}
				
				mViewHolder.checkBox.setChecked(option.isChecked());
			}
			else if (getItemViewType(position) == 4) {
				// the cash pickup item has nothing to bind
			}
			else if (getItemViewType(position) == 5) {
				mViewHolder.nameText.setText(option.getName());
				
				if (!AppUtils.isEmpty(option.getUrl())) {
					ImageLoader2.loadImage(context, option.getUrl(), mViewHolder.iconView);
				}
				else {
					mViewHolder.iconView.setImageDrawable(context.getResources().getDrawable(option.getDrawable()));
				}
				
				mViewHolder.checkBox.setChecked(option.isChecked());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
			
		return convertView;
	}
	
	// Maps the option's type code to the view type used by getView.
	@Override
	public int getItemViewType(int position) {
		// Unknown codes, a null option or a failing getType all fall to 0, the section layout. For
		// example, an option of type 77 maps to 6, the text and radio layout, and 55 maps to 4,
		// the cash pickup row.
		int type = 0;
		try {
			if (getOption(position).getType() == 33) {
				type = 0;
			}
			else if (getOption(position).getType() == 11) {
				type = 1;
			}
			else if (getOption(position).getType() == 77) {
				type = 6;
			}
			else if (getOption(position).getType() == 22) {
				type = 2;
			}
			else if (getOption(position).getType() == 44) {
				type = 3;
			}
			else if (getOption(position).getType() == 55) {
				type = 4;
			}
			else if (getOption(position).getType() == 66) {
				type = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return type;
	}
	
	// Radio selection is exclusive among options with the same filter type.
	CompoundButton.OnCheckedChangeListener filterCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)  {
			try {
				// The tapped row's typeFilter picks the group: 1 runs exclusive selection plus row
				// insertion and removal, 2 runs only exclusive selection, and any other value
				// changes nothing but still redraws. An exception anywhere skips the remaining
				// steps, while the notifyDataSetChanged at the end still runs.
				if (options.get(Integer.parseInt(buttonView.getTag().toString())).getTypeFilter() == 1) {
					// Clears every option of the same group, so only the tapped one is checked
					// after the next step.
					for (int i=0; i<options.size(); i++) {
						try {
							if (options.get(i).getTypeFilter() == 1) {
								options.get(i).setChecked(false);
							}
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					int pos = Integer.parseInt(buttonView.getTag().toString());
					options.get(pos).setChecked(true);
					
					// Choosing All drops the generated cash pickup and bank rows. The payment mode
					// checks below still run and need a payment mode group on this option.
					if (options.get(pos).getName().equalsIgnoreCase("All")) {
						removeSectionOption();
						removeBankOptions();
					}
					
					// For cash mode, adds one type 55 pickup row right after the selection if none
					// is in the list yet, then removes any bank rows, so only the pickup row is
					// left of the two generated kinds.
					if (options.get(pos).getPaymentModeGroup().getCode().equalsIgnoreCase("cash")) {
							boolean isPutSection = false;
							
							for (int i=0; i<options.size(); i++) {
								try {
									if (options.get(i).getType() == 55) {
										isPutSection = true;
										break;
									}
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							if (!isPutSection) {
								FilterOption firstOption = new FilterOption();
								firstOption.setType(55);
								options.add(pos + 1, firstOption);
							}
							removeBankOptions();
					}
					else if (options.get(pos).getPaymentModeGroup().getCode().equalsIgnoreCase("bank")) {
						try {
							boolean isPutBankOptions = false;
							
							for (int i=0; i<options.size(); i++) {
								try {
									if (options.get(i).getType() == 66) {
										isPutBankOptions = true;
										break;
									}
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// Bank rows are built once: while any type 66 row exists, picking a
							// bank mode again adds nothing.
							if (!isPutBankOptions) {
								Attribute attribute = options.get(pos).getPaymentModeGroup().getAttribute();
								
								// insert the banks of the selected country right after the selected option
								for (int i=0; i<attribute.getBankCode().getValue().size(); i++) {
									try {
										// Only banks whose country code matches countryResult,
										// ignoring case, become rows.
										if (attribute.getBankCode().getValue().get(i).getCountryCode().equalsIgnoreCase(countryResult.getCountryCode())) {
											FilterOption bankOption = new FilterOption();
											bankOption.setType(66);
											bankOption.setName(attribute.getBankCode().getValue().get(i).getValue());
											bankOption.setChecked(false);
											bankOption.setCode(attribute.getBankCode().getValue().get(i).getCode());
											try {
												// A missing image URL is caught here so that the
												// bank row is still added without one.
												bankOption.setUrl(attribute.getBankCode().getValue().get(i).getImageUrl().getUrl().getM());	
											} 
											catch (Exception e) {
												e.printStackTrace();
											}
											
											// Advancing pos after each insert keeps the banks in
											// source order. With the selection at 3 and matching
											// banks A then B, A goes to 4, pos becomes 4, and B
											// goes to 5.
											options.add(pos + 1, bankOption);
											pos = pos + 1;
										}
									} 
									catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
							// Switching to a bank mode drops the cash pickup row.
							removeSectionOption();
					}
					else {
						// Any other payment mode removes both kinds of generated rows.
						removeSectionOption();
						removeBankOptions();
					}
				}
				else if (options.get(Integer.parseInt(buttonView.getTag().toString())).getTypeFilter() == 2) {
					// The second group gets only exclusive selection, without adding or removing
					// rows.
					for (int i=0; i<options.size(); i++) {
						try {
							if (options.get(i).getTypeFilter() == 2) {
								options.get(i).setChecked(false);
							}
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					int pos = Integer.parseInt(buttonView.getTag().toString());
					options.get(pos).setChecked(true);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}	

			// Runs whether or not the steps above failed, so the list always redraws from the
			// current model.
			notifyDataSetChanged();
		}
	};
	
	public void removeSectionOption() {
		// Removes only the first type 55 row; breaking right after the removal avoids reading
		// indices that have just shifted.
		for (int i=0; i<options.size(); i++) {
			try {
				if (options.get(i).getType() == 55) {
					options.remove(i);
					break;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeBankOptions() {
		int size = options.size();
		// Removing at i shifts the next row into i, which the inner loop's i++ then skips, so
		// adjacent bank rows need more than one pass. Repeating the pass up to the starting size
		// times removes every type 66 row, at a cost of size times size checks.
		for (int j=0; j<size; j++) {
			for (int i=0; i<options.size(); i++) {
				try {
					if (options.get(i).getType() == 66) {
						options.remove(i);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Holds the widgets of one row. Which fields are set depends on the row's view type, and the
	 * unset ones stay null.
	 */
	public class FilterViewHolder {
		public  TextView sectionText;
		public  TextView nameText;
		public  ImageView iconView;
		public  RadioButton radioButton;
		public  CheckBox checkBox;
		public  LinearLayout sectionLayout;
		private LinearLayout rootLayout;
		public  ClearableEditText locationEdit;
	}

}
