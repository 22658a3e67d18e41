// SKELETON
package com.yalantis.cameramodule;

public class R {
}
