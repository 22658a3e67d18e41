// SKELETON
package com.zhihu.matisse.internal.ui;

public class SelectedPreviewActivity {
}
