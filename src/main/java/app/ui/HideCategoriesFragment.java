/*
 * A fragment that reuses a password-request layout as a button to manage categories.
 * `onCreateView` picks a TV, tablet or mobile layout the same way as the cache screen. It hides
 * the password field, relabels the send button, and attaches click and key listeners, each of
 * which receives this fragment.
 */
package app.ui;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.R;

public class HideCategoriesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public Button requestButton;
    public EditText parentPassword;
    public DisplayMetrics metrics;
    public boolean isTablet;

    public HideCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The flag and metrics feed the layout choice below: TV layout when `isTvDevice` is true,
        // otherwise tablet or mobile by `isTablet`.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int layoutResId = HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi)
                ? R.layout.fragment_hide_cat_tv
                : isTablet ? R.layout.fragment_hide_cat : R.layout.fragment_hide_cat_mobile;

        View rootView = inflater.inflate(layoutResId, container, false);
        try{
            // The field is hidden rather than removed, so it still exists and gets a key listener
            // below.
            parentPassword = rootView.findViewById(R.id.parent_pass_et);
            parentPassword.setVisibility(View.GONE);
            requestButton = rootView.findViewById(R.id.req_send_button);
            // The label is set in code and overrides whatever text the layout gives the button.
            requestButton.setText("Manage Categories");
            requestButton.setOnClickListener(new ManageCategoriesClickListener(this));

        }catch (Exception e){
            e.printStackTrace();
        }
        // This is a separate try block. If the first one failed before a view was assigned, the
        // call here throws and is caught, leaving the views without key listeners.
        try{
            parentPassword.setOnKeyListener(new PasswordKeyListener(this));
            requestButton.setOnKeyListener(new ManageButtonKeyListener(this));

        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }


    @Override
    public final void onDetach() {
        super.onDetach();

    }

}
