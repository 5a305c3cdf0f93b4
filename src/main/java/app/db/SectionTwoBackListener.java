/*
 * Click handler that sets the last visited place to two below its section number, raises
 * AppState.shouldRefresh and then asks the list activity to switch sections.
 */
package app.db;

import android.content.Context;
import android.view.View;

import com.alvevan.caminofrances.ListViewActivity;

public class SectionTwoBackListener implements View.OnClickListener{

    public final ListViewActivity activity;
    public final Integer section;
    public final Context context;

    public SectionTwoBackListener(ListViewActivity activity, Integer section, Context context)
    {
        this.activity = activity;
        this.section = section;
        this.context = context;
    }
    public void onClick(View v)
    {
        AppState.setLastVisitedPlace(section - 2, context);
        // The flag is set before goToAnotherCaminoSection runs, so any code that reads it during
        // the switch already sees true.
        AppState.shouldRefresh = true;
        activity.goToAnotherCaminoSection(v);

    }

}
