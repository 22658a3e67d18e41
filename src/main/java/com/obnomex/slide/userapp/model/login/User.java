/*
 * Empty class; an instance of it holds no values at all.
 */
package com.obnomex.slide.userapp.model.login;

public class User {

}
