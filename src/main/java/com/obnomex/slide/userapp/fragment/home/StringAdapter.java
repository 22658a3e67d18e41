/*
 * Shows a list of strings with a substring filter and first-letter fast-scroll labels. values
 * holds what the list shows and originalValues the full list; both start as the list given to the
 * constructor. A published filter result replaces only values, so each search runs over the full
 * list. Filtering does nothing until setFilterEnabled(true); with it off, publishing only redraws
 * the list. Lookups that would otherwise fail give zero, null, "N/A" or an empty label instead of
 * throwing.
 */
package com.obnomex.slide.userapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.userapp.AppResources;

import java.util.ArrayList;

public class StringAdapter extends BaseAdapter implements Filterable, Scrollable {

  /**
   * Delegates to getValueAt, so an out-of-range index returns null instead of throwing.
   */
  @Override public Object getItem(int i) {return getValueAt(i);}

  public static class StringViewHolder {
    TextView label;
  }

  private Activity activity;
  /**
   * originalValues is never reassigned after construction, so it keeps the list passed in even
   * after values points at a filtered copy.
   */
  private ArrayList<String> values, originalValues;
  private boolean filterEnabled = false;

  public StringAdapter(Activity activity, ArrayList<String> values) {
    this.activity = activity;
    this.values = values;
    this.originalValues = values;
  }

  public void setFilterEnabled(boolean val){
    this.filterEnabled = val;
  }

  @Override
  public int getCount() {
    int result = 0;
    try{
      result = this.values.size();
    } catch (Exception e){
      // missing list counts as empty
    }

    return result;
  }

  public String getValueAt(int position){
    String result = null;
    try{
      result = values.get(position);
    }catch(Exception e){}
    return result;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    StringViewHolder holder;

    if (convertView == null) {
      holder = new StringViewHolder();

      LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Uses the same cell layout as ValueAdapter; both read their label from tvText.
      convertView = inflater.inflate(AppResources.Layout.slide_cell_bankadapter, parent, false);

      holder.label = (TextView) convertView.findViewById(AppResources.Id.tvText);

      convertView.setTag(holder);
    } else {
      holder = (StringViewHolder) convertView.getTag();
    }

    try{
      holder.label.setText(values.get(position));
    } catch (Exception e){
      // A position the current list cannot supply shows N/A instead of failing the row.
      holder.label.setText("N/A");
    }

    return convertView;
  }

  private Filter filter = new Filter() {

    //Convert Results to String
    public CharSequence convertResultToString(Object result) {
      return this.getLabel(result);
    }

    public String getLabel(Object result) {
      String value = "";
      try{
        if (result != null) {
          value = (String) result;
        }
      }catch(Exception e){}
      return value;
    }

    //Filter
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

      // For example, the query "Bank " becomes "bank" and keeps both "Bank A" and "Central Bank";
      // an empty query keeps every entry.
      String filterSearch = constraint.toString().toLowerCase().trim();
      FilterResults results = new FilterResults();

      if(filterEnabled){

        // Always filters the full list, never the current values, so a wider query can restore
        // entries that an earlier search removed.
        final ArrayList<String> originals = originalValues;

        final int count = originals.size();
        final ArrayList<String> filteredItems = new ArrayList<String>(count);
        String itemName;

        for(int i=0; i<count; i++){
          itemName = originals.get(i).toString().toLowerCase().trim();

          if(itemName.contains(filterSearch)){
            filteredItems.add(originals.get(i));
          }

        }

        results.values = filteredItems;
        results.count = filteredItems.size();
      }

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

      if(filterEnabled){
        // Swaps in the filtered copy; originalValues still holds the full list, so clearing the
        // query restores it.
        values = (ArrayList<String>) results.values;
      }

      notifyDataSetChanged();
    }
  };

  @Override
  public Filter getFilter() {
    return this.filter;
  }

  @Override
  public String getIndicatorForPosition(int position, int max) { // fast scroll labels

      String result = "";
      try{
        // An empty string has no first character, so charAt(0) throws and the label stays empty.
        result = Character.toString(values.get(position).charAt(0));
      } catch (Exception e) {
        // no label for this item
      }

      return result;
  }

  @Override
  public int getScrollPosition(int position, int max) {
    return position;
  }
}
