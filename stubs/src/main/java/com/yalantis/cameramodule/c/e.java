// SKELETON
package com.yalantis.cameramodule.c;

public class e {
}
