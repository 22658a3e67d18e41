// SKELETON
package com.zhihu.matisse.internal.a;

public class b_2 {
}
