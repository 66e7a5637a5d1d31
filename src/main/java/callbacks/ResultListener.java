package callbacks;

import android.os.Bundle;

/**
 * Multi-kind request object; kind 9 is the age-signals request sent to the Play Store.
 */
public final class ResultListener {
    public final int kind;

    public ResultListener(int kind) {
        this.kind = kind;
    }

    /**
     * The Bundle sent over Binder for this request, naming the calling package.
     */
    public Bundle toBundle(String packageName) {
        switch (kind) {
            case 9:
                Bundle bundle = new Bundle();
                bundle.putString("package.name", packageName);
                return bundle;
            default:
                throw new IllegalStateException("No request for kind " + kind);
        }
    }
}
