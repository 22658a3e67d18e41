// SKELETON
package com.zhihu.matisse.internal.ui.a;

public class b_2 {
}
