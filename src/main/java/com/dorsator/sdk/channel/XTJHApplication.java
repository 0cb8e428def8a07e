package com.dorsator.sdk.channel;

import android.app.Application;

/**
 * Adds no behaviour to Application; it only supplies a named subclass.
 */
public class XTJHApplication extends Application {
}
