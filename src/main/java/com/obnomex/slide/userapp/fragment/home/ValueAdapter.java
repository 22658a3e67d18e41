/*
 * Shows a list of Value objects by their getValue text, with a substring filter and first-letter
 * fast-scroll labels. values holds what the list shows and originalValues the full list; both
 * start as the constructor's list. A published filter result replaces only values, so each search
 * runs over the full list. Filtering does nothing until setFilterEnabled(true); with it off,
 * publishing only redraws the list.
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
import com.obnomex.slide.userapp.model.bankattribute.Value;

import java.util.ArrayList;

public class ValueAdapter extends BaseAdapter implements Filterable, Scrollable {

  /**
   * Delegates to getValueAt, so an out-of-range index returns null.
   */
  @Override public Object getItem(int i) {return getValueAt(i);}

  public static class ValueViewHolder {
    TextView label;
  }

  private Activity activity;
  /**
   * originalValues is never reassigned, so it keeps the constructor's list after values points at
   * a filtered copy.
   */
  private ArrayList<Value> values, originalValues;
  private boolean filterEnabled = false;

  public ValueAdapter(Activity activity, ArrayList<Value> values) {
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

  public Value getValueAt(int position){
    Value result = null;
    try{
      // Any failed lookup, whether from a missing list or a bad index, returns null.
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
    ValueViewHolder holder;

    if (convertView == null) {
      holder = new ValueViewHolder();

      LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(AppResources.Layout.slide_cell_bankadapter, parent, false);

      holder.label = (TextView) convertView.findViewById(AppResources.Id.tvText);

      convertView.setTag(holder);
    } else {
      holder = (ValueViewHolder) convertView.getTag();
    }

    // Unlike getValueAt, this reads the list directly, so the position must be within the current
    // values.
    Value value = this.values.get(position);


    holder.label.setText(value.getValue());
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
        // A null result or an object that is not a Value throws inside the try, so the label falls
        // back to the empty string.
        value = ((Value) result).getValue();
      }catch(Exception e){}
      return value;
    }

    //Filter
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

      String filterSearch = constraint.toString().toLowerCase().trim();
      FilterResults results = new FilterResults();

      if(filterEnabled){

        final ArrayList<Value> originals = originalValues;

        final int count = originals.size();
        final ArrayList<Value> filteredItems = new ArrayList<Value>(count);
        String itemName;

        for(int i=0; i<count; i++){
          // A null value is compared as the empty string, so it survives only an empty query; for
          // example, the query "bca" keeps "BCA Syariah" but drops a Value whose text is null.
          itemName = originals.get(i).getValue() == null ? "" : originals.get(i).getValue().toLowerCase().trim();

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
        // query restores every row.
        values = (ArrayList<Value>) results.values;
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
        // A null value or empty text throws here, and the label stays empty.
        result = Character.toString(values.get(position).getValue().charAt(0));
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
