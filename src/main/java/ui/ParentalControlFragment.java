/*
 * Inflates the password form and, on save, checks the typed old password against
 * "parental_password" in "MainScreenPreferences". "0000" counts as stored while nothing has been
 * saved. A new value is saved only when the old one matches and the new one is exactly four
 * characters. Both a wrong old password and a bad length show the same wrong-old-password toast.
 */
package ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dranedex.idaax.R;

/**
 * Settings page that changes the 4-digit parental password. The old password must match the
 * stored one (0000 while none is stored).
 */
public class ParentalControlFragment extends Fragment {

    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public Button saveButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parental_control, container, false);
        oldPasswordInput = rootView.findViewById(R.id.old_password);
        newPasswordInput = rootView.findViewById(R.id.new_password);
        saveButton = rootView.findViewById(R.id.save_password);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SharedPreferences preferences = getActivity().getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE);
                String newPassword = newPasswordInput.getText().toString();
                // Example: with nothing stored, old "0000" and new "1234" pass, while new "123" is
                // refused. The length test counts characters, not digits, so "abcd" would also be
                // accepted.
                if (oldPasswordInput.getText().toString().equals(preferences.getString("parental_password", "0000"))
                        && newPassword.length() == 4) {
                    // apply() writes asynchronously; the in-memory value is updated at once for
                    // later reads.
                    preferences.edit().putString("parental_password", newPassword).apply();
                    Toast.makeText(getActivity(), getResources().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wrong_old_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
}
