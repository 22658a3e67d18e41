// SKELETON
package com.zhihu.matisse.internal.c;

public class c_2 {
}
