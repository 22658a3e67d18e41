// SKELETON
package com.yalantis.cameramodule.b;

public class f {
}
