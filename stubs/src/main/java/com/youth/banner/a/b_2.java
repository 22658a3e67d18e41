// Stand-in for the banner library's OnBannerListener (shrunk name a.b_2).
package com.youth.banner.a;

public interface b_2 {
    void a(int position);
}
