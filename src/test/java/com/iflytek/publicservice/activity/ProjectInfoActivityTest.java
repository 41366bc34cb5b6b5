/*
 * Robolectric tests for the project detail screen. Each test starts the backend, launches
 * ProjectInfoActivity_ with a project id and a title in the intent, and waits for the project name
 * to appear. It then checks the shown fields against the server's seed data. The first test also
 * clicks the event row and checks the intent it starts. The second checks that a not-started
 * project with no events starts nothing.
 */
package com.iflytek.publicservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.iflytek.publicservice.R;
import com.iflytek.publicservice.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectInfoActivityTest {

    private BackendServer server;

    /**
     * A backend is started before every test and closed after it in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.close(server);
    }

    /**
     * setup() takes the activity through create, start and resume. settle is then given the
     * condition that mProjectTxt has text, which ties the return to the project reply being
     * applied, so callers don't read empty fields.
     */
    private ProjectInfoActivity_ open(String projectId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectInfoActivity_.class)
                .putExtra("mProjectId", projectId).putExtra("mTitleName", name);
        ProjectInfoActivity_ project = Robolectric.buildActivity(ProjectInfoActivity_.class, intent).setup().get();
        TestSupport.settle(() -> project.mProjectTxt.getText().length() > 0);
        return project;
    }

    /**
     * Reads the label of one tag cell in the content grid through its service_content_tx child.
     */
    private static String tag(View cell) {
        return ((TextView) cell.findViewById(R.id.service_content_tx)).getText().toString();
    }

    @Test
    public void showsProjectAndOpensItsEvents() {
        ProjectInfoActivity_ p = open("p1", "银龄关爱");
        assertEquals("银龄关爱公益项目", p.titleTextBtn.getText().toString());
        assertEquals("银龄关爱公益项目", p.mProjectTxt.getText().toString());
        assertEquals("进行中", p.mProjectStatusTxt.getText().toString());
        assertEquals(View.VISIBLE, p.mProjectStatusTxt.getVisibility());
        // Six tag cells are expected. Checking the first and last labels pins their order, and the
        // first cell's colour is read as the default of its GradientDrawable colour list.
        assertEquals(6, p.mProjectContentGrd.getChildCount());
        assertEquals("敬老", tag(p.mProjectContentGrd.getChildAt(0)));
        assertEquals("法律", tag(p.mProjectContentGrd.getChildAt(5)));
        TextView first = p.mProjectContentGrd.getChildAt(0).findViewById(R.id.service_content_tx);
        assertEquals(Color.parseColor("#fe6363"),
                ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());
        assertEquals("阳光志愿者协会", p.mProjectOrganizeTxt.getText().toString());
        assertEquals("公益活动(2)", p.mProjectEventTxt.getText().toString());
        assertEquals("2026-01-01 至 2026-12-31", p.mProjectDateTxt.getText().toString());
        assertEquals("相山区民政局", p.mCompetentUnitTxt.getText().toString());
        assertEquals("12万元", p.mProjectBudgetTxt.getText().toString());
        assertEquals("500小时", p.mTimeBudgetTxt.getText().toString());
        // The description goes to the WebView through loadDataWithBaseURL, and the shadow keeps
        // the data of the last such call.
        assertEquals("<p>为社区老人提供长期关爱。</p>",
                shadowOf(p.mProjectDescriptionWeb).getLastLoadDataWithBaseURL().data);

        // The event row opens the event list in mode 0 with the project id. The name extra is the
        // title passed in the intent ("银龄关爱"), not the longer name the screen shows.
        p.mProjectEventLay.performClick();
        Intent list = shadowOf(p).getNextStartedActivity();
        assertEquals(KindsActivitiesListActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("mode", -1));
        assertEquals("p1", list.getStringExtra("id"));
        assertEquals("银龄关爱", list.getStringExtra("name"));
    }

    @Test
    public void notStartedProjectWithoutEventsOpensNothing() {
        // With zero events and no tag cells, clicking the event row must start no activity.
        ProjectInfoActivity_ p = open("p2", "书香社区");
        assertEquals("未启动", p.mProjectStatusTxt.getText().toString());
        assertEquals("公益活动(0)", p.mProjectEventTxt.getText().toString());
        assertEquals(0, p.mProjectContentGrd.getChildCount());
        p.mProjectEventLay.performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
