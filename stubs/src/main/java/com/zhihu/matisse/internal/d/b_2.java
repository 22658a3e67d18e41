// SKELETON
package com.zhihu.matisse.internal.d;

public class b_2 {
}
