// SKELETON
package com.yalantis.cameramodule.c;

public class a_2 {
}
