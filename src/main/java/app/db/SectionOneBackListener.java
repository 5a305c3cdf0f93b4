/*
 * Click handler that sets the last visited place to one below its section number, then asks the
 * list activity to switch sections with the clicked view.
 */
package app.db;

import android.content.Context;
import android.view.View;

import com.alvevan.caminofrances.ListViewActivity;

public class SectionOneBackListener implements View.OnClickListener{

    public final ListViewActivity activity;
    public final Integer section;
    public final Context context;

    public SectionOneBackListener(ListViewActivity activity, Integer section, Context context)
    {
        this.activity = activity;
        this.section = section;
        this.context = context;
    }
    public void onClick(View v)
    {
        // section must be non-null, or unboxing throws. A section of 0 gives -1, which is stored
        // as it is.
        AppState.setLastVisitedPlace(section - 1, context);
        activity.goToAnotherCaminoSection(v);

    }

}
