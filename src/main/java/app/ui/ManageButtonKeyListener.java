package app.ui;

/**
 * DPAD-left on the manage categories page sends the focus back to the settings list.
 */
public final class ManageButtonKeyListener extends ClearCacheKeyListener {

    public ManageButtonKeyListener(HideCategoriesFragment fragment) {
        super(fragment);
    }
}
