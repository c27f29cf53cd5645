package com.qq.e.ads.nativ;

/** Stand-in for the GDT (Tencent 广点通) ad SDK's native ad size, in dp. */
public class ADSize {
    final int widthDp;
    final int heightDp;

    public ADSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
