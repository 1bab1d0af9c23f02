/*
 * Checks ComplexRadioGroup's single-choice rule with each radio button nested one level down
 * inside a row.
 */
package com.solrevia.sdkplugin.gpay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComplexRadioGroupTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ComplexRadioGroup group = new ComplexRadioGroup(context);

    /** Adds a row that holds a radio button, as the pay center does. */
    private RadioButton addRow(int id, boolean checked) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        // Checked before the row is added, so the group sees it through addView's walk rather than
        // through its listener.
        button.setChecked(checked);
        LinearLayout row = new LinearLayout(context);
        row.addView(button);
        group.addView(row);
        return button;
    }

    @Test
    public void keepsOneButtonCheckedAcrossRows() {
        RadioButton first = addRow(1, false);
        RadioButton second = addRow(2, false);
        // With no button checked, the id is -1.
        assertEquals(-1, group.getCheckedRadioButtonId());

        first.setChecked(true);
        assertEquals(1, group.getCheckedRadioButtonId());
        second.setChecked(true);
        assertFalse(first.isChecked());
        assertEquals(2, group.getCheckedRadioButtonId());

        // A row added already checked takes over from the current one.
        RadioButton third = addRow(3, true);
        assertFalse(second.isChecked());
        assertTrue(third.isChecked());
        assertEquals(3, group.getCheckedRadioButtonId());

        // Unchecking the tracked button leaves none checked, so the id falls back to -1.
        third.setChecked(false);
        assertEquals(-1, group.getCheckedRadioButtonId());
    }
}
