package alberia.store.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Methods that require a minimum API Version of 16+.
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * Call only on API 16 or later; the runnable runs on the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
