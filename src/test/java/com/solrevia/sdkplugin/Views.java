package com.solrevia.sdkplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads and taps the views that the dialogs build in code. */
final class Views {

    /** The texts of a dialog's views, in layout order. */
    static List<String> texts(Dialog dialog) {
        List<TextView> views = new ArrayList<>();
        // Depth-first from the content view, so texts come out in layout order. Buttons count
        // because they are TextViews.
        collect(dialog.findViewById(android.R.id.content), views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The first view of a dialog that shows text; "" finds the close button, the first view without text. */
    static TextView find(Dialog dialog, String text) {
        List<TextView> views = new ArrayList<>();
        collect(dialog.findViewById(android.R.id.content), views);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(dialog));
    }

    /** The pay center's row that holds a channel's name. */
    static View row(Dialog dialog, String name) {
        // The name's parent's parent is the row, which is the view that takes the tap.
        return (View) find(dialog, name).getParent().getParent();
    }

    /** Runs the main looper until a background task's result has been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. The task runs on a real thread, while the paused
        // main looper only moves when idled.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static void collect(View view, List<TextView> views) {
        if (view instanceof TextView) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
