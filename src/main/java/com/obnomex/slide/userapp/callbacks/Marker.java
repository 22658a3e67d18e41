/*
 * Declares an empty interface with no methods, so implementing it only tags a type.
 */
package com.obnomex.slide.userapp.callbacks;

public interface Marker
{
}
