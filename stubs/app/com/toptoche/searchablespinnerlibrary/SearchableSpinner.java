/*
 * Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, a library that no registry
 * here serves. It is a plain Spinner; setTitle sets the title of its choice dialog (the prompt).
 * Only what the app calls is here.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
