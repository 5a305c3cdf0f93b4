/*
 * Checks that a Feature survives a Parcel round trip, the equality rules between its version and
 * legacy version, and how ErrorDialogFragment behaves when shown with no dialog set. Robolectric
 * runs Parcel, activities and the main looper on the JVM.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    @Test
    public void aFeatureReadBackFromItsParcelIsEqual() {
        Feature feature = new Feature("maps", 4, 7L);
        Parcel parcel = Parcel.obtain();
        feature.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, or createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0);
        Feature copy = Feature.CREATOR.createFromParcel(parcel);
        assertEquals(feature, copy);
        assertEquals(4, copy.legacyVersion);
        // Reading ends exactly where writing did, so the read order matches the write order field
        // for field.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void theVersionFallsBackToTheLegacyVersionInEqualsAndHashCode() {
        // A version of -1 makes getVersion fall back to the legacy version 5. This Feature
        // therefore equals one built with version 5, shares its hash code and prints version 5. A
        // different name or version breaks equality.
        Feature legacy = new Feature("maps", 5, -1L);
        Feature current = new Feature("maps", 5L);
        assertEquals(5L, legacy.getVersion());
        assertEquals(legacy, current);
        assertEquals(legacy.hashCode(), current.hashCode());
        assertNotEquals(legacy, new Feature("maps", 6L));
        assertNotEquals(legacy, new Feature("other", 5L));
        assertEquals("Feature{name=maps, version=5}", legacy.toString());
    }

    @Test
    public void errorDialogWithNoDialogSetMakesABlankAlertDialogAndPassesOnACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        AtomicReference<DialogInterface> cancelled = new AtomicReference<>();
        fragment.cancelListener = cancelled::set;
        fragment.show(activity.getFragmentManager(), "error");
        // Executing the transaction and idling the main looper make the dialog exist before the
        // assertions.
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        assertTrue(fragment.getDialog() instanceof AlertDialog);
        // With no dialog supplied, defaultDialog, a blank AlertDialog, is the one shown.
        assertSame(fragment.defaultDialog, fragment.getDialog());
        assertFalse(fragment.getShowsDialog());
        AlertDialog blank = (AlertDialog) fragment.getDialog();

        // onCancel hands the same dialog on to cancelListener.
        fragment.onCancel(blank);
        assertSame(blank, cancelled.get());
    }
}
