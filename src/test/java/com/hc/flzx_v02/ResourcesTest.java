package com.hc.flzx_v02;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.hc.library.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's resources as its code reaches them: every layout inflates in a screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesInAScreen() throws Exception {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(screen);
        List<String> failed = new ArrayList<>();
        // R.layout also holds the support libraries' layouts; the app's own are those of src/main/res
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.substring(0, file.indexOf('.'));
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // a <merge> layout needs a parent to attach to
                inflater.inflate(id, new FrameLayout(screen), isMerge(screen.getResources(), id));
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(files.length > 0);
        assertEquals(new ArrayList<String>(), failed);
    }

    private static boolean isMerge(Resources res, int id) throws Exception {
        XmlResourceParser parser = res.getLayout(id);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return "merge".equals(parser.getName());
    }
}
