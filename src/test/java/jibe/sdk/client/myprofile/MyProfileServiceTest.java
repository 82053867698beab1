package jibe.sdk.client.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.service.EngineRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7: the values the engine holds for this user, through MyProfileService. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileServiceTest {

	@Rule
	public final EngineRule engine = new EngineRule("phone.user", "+4915112345678", "phone.name", "Anna",
			"phone.email", "anna@example.org", "phone.thumbnail", "content://contacts/anna.png");

	/** A user id above 2^31 reads back whole, as a long. */
	@Test
	public void everyValueTheEngineHolds() throws Exception {
		MyProfileService profile = engine.connect(new MyProfileService(engine.app, new JibeServiceListenerAdapter()));
		assertEquals(4915112345678L, profile.getUserId());
		assertEquals("Anna", profile.getDisplayName());
		assertEquals("+4915112345678", profile.getMsisdn());
		assertEquals("anna@example.org", profile.getEmail());
		assertEquals("content://contacts/anna.png", profile.getThumbnailUrl());
		assertTrue(profile.isLoggedIn());
		assertTrue(profile.hasAccount());
		// No country code in this phone's settings: not set.
		assertNull(profile.getCountryCode());
	}
}
