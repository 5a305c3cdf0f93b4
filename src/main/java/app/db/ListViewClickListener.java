/*
 * Click handler for list rows: it records the tapped view's tag as the last visited place and then
 * opens DetailViewActivity.
 */
package app.db;

import android.content.Intent;
import android.view.View;

import com.alvevan.caminofrances.DetailViewActivity;
import com.alvevan.caminofrances.ListViewActivity;

public class ListViewClickListener implements View.OnClickListener{
    public final ListViewActivity activity;

    public ListViewClickListener(ListViewActivity activity)
    {
      this.activity = activity;
    }
    public void onClick(View v)
    {
        // The tag must be an Integer. Another type throws ClassCastException, and a null tag
        // throws NullPointerException on unboxing.
        int id = (Integer) v.getTag();
        AppState.setLastVisitedPlace(id, activity.getApplicationContext());
        Intent intent = new Intent(activity, DetailViewActivity.class);
        activity.startActivity(intent);
    }


}
