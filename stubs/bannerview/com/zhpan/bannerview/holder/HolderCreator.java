// Stand-in for the banner library's holder factory, under the name the code calls.
package com.zhpan.bannerview.d;

public interface a_2<VH extends b_2> {
    /** Makes a holder for one page. */
    VH b();
}
