// SKELETON
package com.yalantis.cameramodule.manager;

public class ImageManager {
}
