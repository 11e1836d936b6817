package com.rampo.updatechecker;

import android.app.Activity;

/**
 * Stand-in for the update checker library, which no registry serves: it checks no store and
 * finds no update.
 */
public class UpdateChecker {

    public UpdateChecker(Activity activity) {
    }

    public void start() {
    }
}
