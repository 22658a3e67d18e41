// SKELETON
package com.zhihu.matisse.internal.a;

public class a_2 {
}
