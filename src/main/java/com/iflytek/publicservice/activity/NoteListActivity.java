/*
 * Declares an empty AndroidAnnotations activity on BaseActivity with no behavior.
 */
package com.iflytek.publicservice.activity;

import com.iflytek.socialservices.lib.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class NoteListActivity extends BaseActivity {
}
