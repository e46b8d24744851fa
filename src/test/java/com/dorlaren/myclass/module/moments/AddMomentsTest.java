/*
 * Fills AddMomentsActivity's image grid through the album nine times, then checks that the grid
 * stops at nine cells and that deleting one leaves a blank slot at the end. Each round clicks a
 * cell, chooses the second item of the chooser dialog, and answers the started ACTION_PICK with a
 * temporary file that starts with PNG bytes.
 */
package com.dorlaren.myclass.module.moments;

import static com.dorlaren.myclass.module.mine.MineEntryScreensTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

/** Adding moment images: each blank cell picks an image from the album, up to nine. */
public class AddMomentsTest extends AppTest {

    @Test
    public void picksUpToNineImages() throws Exception {
        AddMomentsActivity add = start(AddMomentsActivity.class, new Intent());
        GridView grid = add.findViewById(R.id.gridView);
        // After i picks, position i is where the next tap goes.
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(null, i, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File f = File.createTempFile("pick" + i, ".png");
            // Five bytes: the start of the PNG signature plus i, so each file differs.
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        assertEquals(9, grid.getAdapter().getCount());
        // With nine images, no empty-string placeholder is left.
        assertFalse(add.imagePaths.contains(""));
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.delete).performClick();
        // Deleting keeps nine slots; the list shifts up and an empty string marks the blank cell
        // at the end.
        assertEquals(9, add.imagePaths.size());
        assertEquals("", add.imagePaths.get(8));
    }
}
