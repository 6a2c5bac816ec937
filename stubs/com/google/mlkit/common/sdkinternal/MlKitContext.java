// Stand-in for ML Kit common's MlKitContext (com.google.mlkit:common), which comes with the
// translation SDK that the registry does not serve: it only keeps the application context.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;

public class MlKitContext {
    private static MlKitContext instance;
    private final Context context;

    private MlKitContext(Context context) {
        this.context = context;
    }

    public static synchronized MlKitContext initializeIfNeeded(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new MlKitContext(app != null ? app : context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
