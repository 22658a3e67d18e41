// SKELETON
package com.zhihu.matisse.internal.ui.widget;

public class a_2 {
}
