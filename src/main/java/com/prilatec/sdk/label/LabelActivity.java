/*
 * Declares an AppCompatActivity subclass with no behaviour of its own.
 */
package com.prilatec.sdk.label;

import android.support.v7.app.AppCompatActivity;

public class LabelActivity extends AppCompatActivity {
}
