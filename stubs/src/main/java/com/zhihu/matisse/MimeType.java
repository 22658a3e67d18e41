// SKELETON
package com.zhihu.matisse;

public class MimeType {
}
