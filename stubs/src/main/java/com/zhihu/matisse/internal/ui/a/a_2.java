// SKELETON
package com.zhihu.matisse.internal.ui.a;

public class a_2 {
}
