package com.applovin.exoplayer2.a;

import com.brirodor.videocompressor.activity.MainActivity;

/** Confirmed actions: 1 leaves the app from the home screen. */
public final class w0_2 implements Runnable {
    public final int action;
    public final Object target;

    public w0_2(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 1:
                ((MainActivity) this.target).finishAffinity();
                return;
            default:
                return;
        }
    }
}
