// SKELETON
package com.zhihu.matisse.internal.c;

public class b_2 {
}
