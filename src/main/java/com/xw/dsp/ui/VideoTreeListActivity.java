/*
 * An Activity subclass with no members of its own, so it adds no behavior to Activity.
 */
package com.xw.dsp.ui;

import android.app.Activity;

public class VideoTreeListActivity extends Activity {
}
