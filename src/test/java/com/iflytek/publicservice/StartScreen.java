/*
 * Robolectric test used as a launcher. It reads system properties to pick one screen and builds
 * that screen's intent with a record id, a title and an optional user. It starts the activity
 * against a local backend bound to the port of the app's configured server URL, so requests sent
 * to that URL reach it. After a fixed wait for replies, it prints every visible text and renders
 * the window to a PNG.
 */
package com.iflytek.publicservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.iflytek.publicservice.activity.EventInfoActivity_;
import com.iflytek.publicservice.activity.HomeActivity_;
import com.iflytek.publicservice.activity.OrganizationInfoActivity_;
import com.iflytek.publicservice.activity.ProjectInfoActivity_;
import com.iflytek.publicservice.activity.VolunteerInfoActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one screen as the host app does (README): -Dscreen=home|event|org|project|volunteer,
 * -Did=record id, -Duser=signed-in user id ("" for none). Runs the backend stand-in on the port of
 * the app's server_url setting, prints the screen's texts and saves target/screens/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Only the port of server_url is used. For example, a URL ending in :8080/api gives 8080,
        // and URI.getPort returns -1 when the URL names no port.
        BackendServer server = new BackendServer(URI.create(app.getString(R.string.server_url)).getPort(),
                BackendServer.SEED);
        String screen = System.getProperty("screen", "home");
        String id = System.getProperty("id", "");
        // The default user is u1001. Passing -Duser= with an empty value leaves out user_info, so
        // the screen opens signed out.
        String user = System.getProperty("user", "u1001");
        Intent intent = new Intent();
        if (!user.isEmpty()) {
            intent.putExtra("user_info", TestSupport.userInfo(user));
        }
        Class<? extends Activity> cls;
        // Each detail screen gets its own id extra name and a fixed title, and an empty id falls
        // back to a sample record such as a1 for events. Any unrecognised screen value opens home
        // with only the user extra.
        switch (screen) {
            case "event":
                cls = EventInfoActivity_.class;
                intent.putExtra("mActivityId", id.isEmpty() ? "a1" : id).putExtra("mTitleName", "社区敬老院探访");
                break;
            case "org":
                cls = OrganizationInfoActivity_.class;
                intent.putExtra("orgId", id.isEmpty() ? "o1" : id).putExtra("orgName", "阳光志愿者协会");
                break;
            case "project":
                cls = ProjectInfoActivity_.class;
                intent.putExtra("mProjectId", id.isEmpty() ? "p1" : id).putExtra("mTitleName", "银龄关爱");
                break;
            case "volunteer":
                cls = VolunteerInfoActivity_.class;
                intent.putExtra("mVolunteerId", id.isEmpty() ? "v2001" : id).putExtra("mTitleName", "志愿者");
                break;
            default:
                cls = HomeActivity_.class;
        }
        intent.setClass(app, cls);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so the views exist before the replies arrive.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idles the main looper for about 600 ms, so replies from the backend threads are applied
        // to the views before they are read.
        TestSupport.settle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measures and lays out at a fixed 720x1600 so the picture has a known size. Drawing needs
        // laid-out views, and NATIVE graphics mode makes the canvas actually paint.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1600);
        Bitmap bitmap = Bitmap.createBitmap(720, 1600, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the screen property. For example, -Dscreen=org writes
        // target/screens/org.png relative to the working directory.
        File png = new File("target/screens/" + screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk that prints each non-empty TextView text in layout order, and buttons print
     * too because they extend TextView. A view that is not VISIBLE is skipped together with its
     * whole subtree, so hidden or gone sections print nothing.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
