/*
 * Toggles a category between blocked and unblocked when its row in a list is tapped. The row
 * icon's content description holds the state. "allowit" means the category is allowed, so a tap
 * blocks it in the store and shows the lock image. Any other value unblocks it. The store key is
 * AppConfig.categoryPrefix followed by the visible category name, and every call passes the table
 * argument "seriesptable".
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranedex.idaax.HideMobileCatActivity;
import com.dranedex.idaax.R;

import db.BlockedCategoryStore;

public final class CategoryClickListener implements AdapterView.OnItemClickListener {

    public final HideMobileCatActivity activity;
    public final BlockedCategoryStore categoryStore;

    public CategoryClickListener(HideMobileCatActivity activity, BlockedCategoryStore categoryStore) {
        this.activity = activity;
        this.categoryStore = categoryStore;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            String lockval;
            ImageView pincon = view.findViewById(R.id.cat_img);
            TextView catname = view.findViewById(R.id.cat_name);
            // The state is read from the view's content description rather than its drawable. A
            // null description throws here and lands in the catch below, which leaves the row
            // unchanged.
            if (pincon.getContentDescription().equals("allowit")) {
                Toast.makeText(activity, catname.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                categoryStore.lockCategory(AppConfig.categoryPrefix + catname.getText().toString(), "seriesptable");
                pincon.setBackgroundResource(R.drawable.lock_pic);
                lockval = "lockit";
            } else {
                Toast.makeText(activity, catname.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                categoryStore.unlockCategory(AppConfig.categoryPrefix + catname.getText().toString(), "seriesptable");
                pincon.setBackgroundResource(R.drawable.allow_pic);
                lockval = "allowit";
            }
            // The description is written last so the next tap reads the new state. A failing store
            // call skips both the icon change and this update, so the row keeps its old state.
            pincon.setContentDescription(lockval);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
