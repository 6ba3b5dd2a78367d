package com.ralmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsDrawerMapAndTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(App.getInstance != null);
		assertTrue(main.findViewById(R.id.drawer) instanceof DrawerLayout);
		assertNotNull(main.findViewById(R.id.radio_button0));
		assertNotNull(main.findViewById(R.id.radio_button4));
		assertEquals(View.VISIBLE, main.findViewById(R.id.radio_button2).getVisibility());
	}
}
