/*
 * Backs a filterable, fast-scrollable list of address entries at one of three levels chosen at
 * construction: 0 lists countries, 1 provinces and 2 cities, each taken from the matching list on
 * an Address. getCount, getItem, getView and the scroll indicator all branch on that level and
 * read the displayed Address. The filter, by contrast, searches a separate source Address and
 * writes its matches back into the displayed one. Filtering therefore needs setSourceAddress and
 * setFilterEnabled(true) first; with filtering off, the filter only refreshes the list. A level
 * outside 0 to 2 gives a count of zero and null items.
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
import com.obnomex.slide.userapp.model.Address;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter implements Filterable, Scrollable {


  public static class AddressViewHolder {
    TextView label;
  }

  private Activity activity;
  /**
   * The Address whose lists are shown; the filter overwrites its country, province or city list
   * with each set of matches.
   */
  private Address address;
  /**
   * Full lists that every search runs against, so narrowing and then widening a query can bring
   * back entries the displayed Address has lost.
   */
  private Address sourceAddress;
  /**
   * Fixed at construction; 0, 1 and 2 select countries, provinces and cities.
   */
  private int addressLevel;
  private boolean filterEnabled;

  private Filter filter = new Filter() {

    //Convert Results to String
    public CharSequence convertResultToString(Object result) {
      return this.getLabel(result);
    }

    // The cast must match the level: at level 1 the object must be a ProvinceList, and a country
    // Result would throw ClassCastException. Any other level gives an empty label.
    public String getLabel(Object result) {
      return addressLevel == 0 ? ((Result) result).getName() :
          addressLevel == 1 ? ((ProvinceList) result).getName() :
              addressLevel == 2 ? ((CityList) result).getName() : "";
    }

    //Filter
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

      FilterResults results = new FilterResults();

      //convert search to lowercase compatible
      String filterSearch = constraint.toString().toLowerCase().trim();

      //filter contact names
      if(filterEnabled){
        final Address originals = sourceAddress;
        String itemName;
        // Each case copies the matching entries of one source list, in source order, into a new
        // list presized to the source length; results.count mirrors that list's size.
        switch(addressLevel){
          case 0:

            ArrayList<Result> countries = sourceAddress.getCountry();
            int countriesCount = countries.size();
            ArrayList<Result> filteredCountries = new ArrayList<Result>(countriesCount);
            for(int i=0; i<countriesCount; i++){
              itemName = countries.get(i).getName().toLowerCase().trim();
              if(itemName.contains(filterSearch)){    filteredCountries.add(countries.get(i));  }
            }
            results.values = filteredCountries;
            results.count = filteredCountries.size();
            break;
          case 1:

            ArrayList<ProvinceList> provinces = sourceAddress.getProvince();
            int provCount = provinces.size();
            ArrayList<ProvinceList> filtered = new ArrayList<ProvinceList>(provCount);
            for(int i=0; i<provCount; i++){
              itemName = provinces.get(i).getName().toLowerCase().trim();
              if(itemName.contains(filterSearch)){    filtered.add(provinces.get(i));  }
            }
            results.values = filtered;
            results.count = filtered.size();
            break;
          case 2:

            ArrayList<CityList> cities = sourceAddress.getCity();
            int cityCount = cities.size();
            ArrayList<CityList> filteredCities = new ArrayList<CityList>(cityCount);
            for(int i=0; i<cityCount; i++){
              itemName = cities.get(i).getName().toLowerCase().trim();
              if(itemName.contains(filterSearch)){    filteredCities.add(cities.get(i));  }
            }
            results.values = filteredCities;
            results.count = filteredCities.size();
            break;
        }

      }

      // With filtering off, results keeps its default values of null and count of 0.
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

      // Matches replace the displayed list only when filtering is on; this adapter never writes to
      // sourceAddress, so the next search starts again from the full set.
      if(filterEnabled){
        switch(addressLevel){
          case 0: address.setCountry((ArrayList<Result>) results.values);  break;
          case 1: address.setProvince((ArrayList<ProvinceList>) results.values);  break;
          case 2: address.setCity((ArrayList<CityList>) results.values);  break;
        }

      }

      // Notifies even when nothing was replaced, so the list redraws either way.
      notifyDataSetChanged();
    }
  };

  public void setSourceAddress(Address addr) {
    this.sourceAddress = addr;
  }

  public void setFilterEnabled(boolean val){
    this.filterEnabled = val;
  }

  public int getAddressLevel(){return this.addressLevel;}

  public AddressAdapter(Activity activity, Address address, int addressLevel) {
    this.activity = activity;
    this.address = address;
    this.addressLevel = addressLevel;
  }

  @Override
  public int getCount() {
    int result = 0;
    try{
      if (this.addressLevel == 0) {
        result = this.address.getCountry().size();
      } else if (this.addressLevel == 1) {
        result = this.address.getProvince().size();
      } else if (this.addressLevel == 2) {
        result = this.address.getCity().size();
      }
    } catch (Exception e){
      // missing list counts as empty
    }

    return result;
  }

  @Override
  public Object getItem(int i) {
    // Returns the same object type that the filter's getLabel casts for this level.
    if (this.addressLevel == 0) {
      return this.address.getCountry().get(i);
    } else if (this.addressLevel == 1) {
      return this.address.getProvince().get(i);
    } else if (this.addressLevel == 2) {
      return this.address.getCity().get(i);
    }

    return null;
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AddressViewHolder holder;

    // A recycled row already holds its label in its tag, so only new rows inflate the cell layout
    // and look up tvText.
    if (convertView == null) {
      holder = new AddressViewHolder();

      LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(AppResources.Layout.slide_cell_addressadapter, parent, false);

      holder.label = (TextView) convertView.findViewById(AppResources.Id.tvText);

      convertView.setTag(holder);
    } else {
      holder = (AddressViewHolder) convertView.getTag();
    }

    if (this.addressLevel == 0) {
      holder.label.setText(this.address.getCountry().get(position).getName());
    } else if (this.addressLevel == 1) {
      holder.label.setText(this.address.getProvince().get(position).getName());
    } else if (this.addressLevel == 2) {
      holder.label.setText(this.address.getCity().get(position).getName());
    }

    return convertView;
  }

  @Override
  public Filter getFilter() {
    return this.filter;
  }

  @Override
  public String getIndicatorForPosition(int position, int max) { // fast scroll labels
    String result = "";
    try {
      if (this.addressLevel == 0) {
        // The first character of the row's name labels the fast-scroll thumb; an empty name throws
        // on charAt(0) and is caught, leaving the label empty.
        result = Character.toString(this.address.getCountry().get(position).getName().charAt(0));
      } else if (this.addressLevel == 1) {
        result = Character.toString(this.address.getProvince().get(position).getName().charAt(0));
      } else if (this.addressLevel == 2) {
        result = Character.toString(this.address.getCity().get(position).getName().charAt(0));
      }
    } catch (Exception e) {
      // no label for this item
    }
    return result;
  }

  @Override
  public int getScrollPosition(int position, int max) {
    // Scroll positions map one to one onto adapter positions.
    return position;
  }
}
