// SKELETON
package com.zhihu.matisse;

public class a_2 {
}
