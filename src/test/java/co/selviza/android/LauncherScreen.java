/*
 * Resets test state, then builds SplashActivity through setup so its layout exists. It runs posted
 * main-thread work, then measures and lays the window's root view out at a fixed 480 by 800
 * pixels. printTexts walks that tree depth first and prints what is on screen. The same view is
 * drawn into an ARGB bitmap and written as a PNG.
 */
package co.selviza.android;

import static co.selviza.android.TestHost.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.selviza.android.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): opens the app's launcher on Robolectric, prints the texts its first
 * screen shows and saves a picture of it as target/launcher.png. Not part of the test suite.
 */
@RunWith(HttpClientFriendlyRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreen {

    @Test
    public void start() throws Exception {
        setUp();
        View screen = Robolectric.buildActivity(SplashActivity.class).setup().get().getWindow().getDecorView();
        // Delivers work posted during setup, such as pager page creation, before sizes are fixed.
        idle();
        // EXACTLY forces the root view to 480 by 800 whatever its content asks for, so the picture
        // and the visibility checks use that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Pages of a pager that lie beside the screen are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof EditText) {
            // A field usually starts empty, so its hint is printed instead, marked with a prefix.
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Groups that are not TextViews are only walked, never printed themselves.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
