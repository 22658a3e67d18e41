// SKELETON
package com.yalantis.cameramodule.d;

public class e {
}
