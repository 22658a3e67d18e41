// SKELETON
package com.yalantis.cameramodule.b;

public class c_2 {
}
