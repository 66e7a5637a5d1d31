/*
 * Receives the bundle in which a chosen or edited action comes back.
 */
package app.actionable;

import android.os.Bundle;

public interface ActionResultListener
{
    void onResult(Bundle result);
}
