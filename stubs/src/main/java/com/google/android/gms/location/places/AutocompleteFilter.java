// Stand-in for Play Services' AutocompleteFilter.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
