/*
 * Builds the launcher activity under Robolectric with native graphics, walks its view tree to
 * collect every visible non-empty text, and asserts the login label is among them. It then
 * measures and lays the decor view out at 480 by 800, renders it into a bitmap and writes that
 * bitmap as a PNG under the working directory's target folder.
 */
package com.valretec.artisan1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valretec.artisan1.main.activity.artisan.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The start: the application and the launcher screen. Prints what the launcher shows and draws it to target/launcher.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsItsChoices() throws Exception {
        // setup() runs create, start and resume, so the decor view already holds the inflated
        // layout when it is walked.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        System.out.println("Launcher shows: " + texts);
        assertTrue(texts.contains("登录"));

        // Both specs are EXACTLY, so the decor view takes exactly 480 by 800 whatever its content
        // wants; the size matches the bitmap below, so nothing is clipped or left blank.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // ARGB_8888 stores four bytes per pixel, so this bitmap takes 480 * 800 * 4 = 1,536,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if the target folder does not
        // exist, FileOutputStream throws FileNotFoundException and the test fails.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher drawn to " + png.getAbsolutePath());
    }

    /**
     * Depth-first and pre-order, so a parent's text comes before its children's texts and siblings
     * keep their layout order.
     */
    private static void visibleTexts(View view, List<String> into) {
        // Both INVISIBLE and GONE stop here, and the whole subtree is skipped with them, so text
        // inside a hidden container is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels are collected as well; views with empty text
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
