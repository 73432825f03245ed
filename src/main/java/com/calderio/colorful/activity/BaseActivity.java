/*
 * Shared parent of the screens; it adds nothing to AppCompatActivity.
 */
package com.calderio.colorful.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
