package app.ui;

import android.content.Context;
import android.widget.MediaController;

public final class NonHidingMediaController extends MediaController {

    public NonHidingMediaController(Context context) {
        super(context, true);
    }

    // Hides the controls whenever they would be shown
    @Override
    public final void show() {
        hide();
    }
}
