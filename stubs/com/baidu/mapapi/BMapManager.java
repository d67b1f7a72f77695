// Stand-in for the Baidu map SDK's BMapManager: the map engine, here only holding the app's Context.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here; the SDK's init starts the map engine.
     */
    public void init(MKGeneralListener listener) {
    }

    public Context getContext() {
        return context;
    }
}
