// SKELETON
package com.zhihu.matisse.a.a;

public class b_2 {
}
