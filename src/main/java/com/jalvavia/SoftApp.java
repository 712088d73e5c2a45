package com.jalvavia;

import android.app.Application;

/**
 * Empty Application subclass; adds nothing beyond the default behaviour.
 */
public class SoftApp extends Application {
}
