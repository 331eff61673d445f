/*
 * Checks PhoneNumberManager.queryPhoneNumber, which maps a dialled number to a PhoneNumberInfo
 * with a code and an area name. A number with + or 00 carries its own country. One with a single
 * leading 0 is read in the SIM country, so each test fixes that country and then builds a new
 * manager. Null, empty, unprefixed or unknown-country input gives null.
 */
package de.jaltanix.callerCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The number lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberManagerTest {

	private PhoneNumberManager managerWithSim(String country) {
		Context context = RuntimeEnvironment.getApplication();
		// The country is set first and then a new manager is built, so no manager made for another
		// country is reused.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
		return new PhoneNumberManager(context);
	}

	@Test
	public void internationalNumbersByCountryThenArea() {
		PhoneNumberManager manager = managerWithSim("de");
		// Spaces, brackets and the (0) inside the number are ignored, and the code comes back
		// without the country code.
		PhoneNumberInfo info = manager.queryPhoneNumber("+49 (0)30 123456");
		assertEquals("30", info.code);
		assertEquals("Berlin", info.area);
		// A leading 00 is read like +.
		assertEquals("Mobilfunk (Vodafone)", manager.queryPhoneNumber("0049 172 1234567").area);
		// a foreign area gets its country
		assertEquals("Graz (Österreich)", manager.queryPhoneNumber("+43316123456").area);
	}

	@Test
	public void nationalNumbersAreReadInSimCountry() {
		assertEquals("Graz", managerWithSim("at").queryPhoneNumber("0316 123456").area);
		assertEquals("München", managerWithSim("de").queryPhoneNumber("089 123456").area);
	}

	@Test
	public void countryAloneWithoutAreaAndNullWithoutPrefix() {
		PhoneNumberManager manager = managerWithSim("de");
		PhoneNumberInfo info = manager.queryPhoneNumber("+33 1 23456789");
		assertEquals("33", info.code);
		assertEquals("Frankreich", info.area);
		// An unknown area in the SIM country, such as 0999, falls back to the country name.
		assertEquals("Deutschland", manager.queryPhoneNumber("0999 123456").area);

		assertNull(manager.queryPhoneNumber(null));
		assertNull(manager.queryPhoneNumber(""));
		// Digits with no +, 00 or 0 prefix give null, even when they look like a German
		// international number.
		assertNull(manager.queryPhoneNumber("4930123456"));
		assertNull(manager.queryPhoneNumber("+999123456"));
	}
}
