package settings;

import androidx.fragment.app.Fragment;

/**
 * A settings page with no options of its own yet.
 */
public class MoreOptionsFragment extends Fragment {
}
