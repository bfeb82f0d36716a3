package com.raltetra.qa;

import com.raltetra.qa.activities.ButtonPayActivity;

import org.junit.Before;

/**
 * The start the tests of the home screen's jobs share: the stand-in backend back at its seed data,
 * and the data file's user logged in from the launcher to the home screen (TestSupport.loginToHome).
 * A test class's own @Before methods run after this one, with the home screen set.
 */
public abstract class LoggedInToHome {

	protected ButtonPayActivity home;

	@Before
	public void logIn() throws Exception {
		TestSupport.resetBackend();
		home = TestSupport.loginToHome();
	}
}
