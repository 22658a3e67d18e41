/*
 * Declares no members, so mapping JSON onto it keeps nothing.
 */
package com.obnomex.slide.userapp.model.investor.listing;

public class Url_ {

}
