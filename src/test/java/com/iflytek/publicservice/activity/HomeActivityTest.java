package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import backend.BackendServer;

import com.iflytek.publicservice.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.close(server);
    }

    private HomeActivity_ open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        TestSupport.settle();
        return home;
    }

    @Test
    public void opensWithTitleBarAndVolunteerButton() {
        HomeActivity_ home = open(new Intent().putExtra("user_info", TestSupport.userInfo("u1001")));
        assertEquals("公益服务", home.titleTextBtn.getText().toString());
        assertEquals("已经是志愿者", home.mVolunteerBtn.getText().toString());
        assertEquals("128", home.mGrowCountTv.getText().toString());
    }
}
