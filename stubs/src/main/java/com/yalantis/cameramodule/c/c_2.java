// SKELETON
package com.yalantis.cameramodule.c;

public class c_2 {
}
