package com.garritro;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixvirio.hotspot.service.HotspotService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import localserver.LocalServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app the way Android does, with the local server
 * replacements (stubs/localserver) started. Robolectric creates the Application the manifest
 * names; this starts the launcher activity, grants the permissions the user is asked for, runs the
 * services the app starts, follows each screen the app opens by itself, prints its name and saves
 * a picture of it under target/screens/. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServers() {
        // As on a device: Retrofit then hands its callbacks to the main looper, not OkHttp's thread.
        System.setProperty("java.vm.name", "Dalvik");
        LocalServers.start();
        System.out.println("Local servers: " + LocalServers.getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = new Intent(launch).setClassName(app, launcher.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null && n <= 8; n++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            File png = new File(dir, n + "-" + screen.getSimpleName() + ".png");
            save(activity, png);
            System.out.println("Screen " + n + ": " + screen.getName() + " -> " + png.getPath());
            runStartedServices(app);
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs each service the app started, as Android would, and prints what became of it. */
    private static void runStartedServices(Application app) throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo target = app.getPackageManager().resolveService(started, 0);
            Class<? extends Service> service = Class.forName(target.serviceInfo.name).asSubclass(Service.class);
            Service running = Robolectric.buildService(service, started).create().startCommand(0, 1).get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            System.out.println("Service: " + service.getName() + " started");
            if (running instanceof HotspotService) {
                Field queue = HotspotService.class.getDeclaredField("mMessageQueueThread");
                Field core = HotspotService.class.getDeclaredField("mHotspot");
                queue.setAccessible(true);
                core.setAccessible(true);
                for (int i = 0; i < 100 && queue.get(running) != null; i++) {
                    Thread.sleep(50);
                }
                if (queue.get(running) == null && core.get(running) == null) {
                    System.out.println("  stopped at its licence check (R.string.ds_license is empty): no core, message queue halted");
                }
            }
        }
    }

    private static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
