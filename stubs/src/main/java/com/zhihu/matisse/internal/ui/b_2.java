// SKELETON
package com.zhihu.matisse.internal.ui;

public class b_2 {
}
