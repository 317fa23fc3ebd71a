package app.ui;

/**
 * DPAD-left on the manage categories page sends the focus back to the settings list.
 */
public final class PasswordKeyListener extends ClearCacheKeyListener {

    public PasswordKeyListener(HideCategoriesFragment fragment) {
        super(fragment);
    }
}
