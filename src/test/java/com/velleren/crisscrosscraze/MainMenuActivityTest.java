package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Before
	public void setUp() throws Exception {
		TestApp.registerBilling();
	}

	@Test
	public void startShowsMainMenu() {
		MainMenuActivity menu = TestApp.startMainMenu();
		List<String> texts = TestApp.texts(menu.getWindow().getDecorView());
		System.out.println(texts);
		assertTrue(texts.contains("Criss Cross Craze"));
	}
}
