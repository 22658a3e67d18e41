// SKELETON
package com.zhihu.matisse.internal.c;

public class a_2 {
}
