// SKELETON
package com.yalantis.cameramodule.d;

public class c_2 {
}
