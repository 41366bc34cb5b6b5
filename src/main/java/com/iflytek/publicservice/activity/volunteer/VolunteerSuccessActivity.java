/*
 * Declares an empty AndroidAnnotations activity on BaseActivity, adding no behavior.
 */
package com.iflytek.publicservice.activity.volunteer;

import com.iflytek.socialservices.lib.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class VolunteerSuccessActivity extends BaseActivity {
}
