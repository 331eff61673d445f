/*
 * Maps a caller's phone number to a place name by looking up country and area prefixes in a local
 * SQLite database. The constructor opens the database and reads the SIM's country code.
 * queryPhoneNumber reduces the number to digits and finds the country in one of two ways: from its
 * leading digits for "+" and "00" numbers, or from the SIM country for national "0" numbers. It
 * then hands the remaining digits to queryAreaCode. A second private lookup path,
 * queryPhoneNumberCached, works from fixed German and Austrian tables through queryDatabase and
 * keeps hits in cacheMap. closeDatabase releases the handle the constructor opened.
 */
package de.jaltanix.callerCity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberManager {
	
	final private static String TAG = "PhoneNumberManager";
	private DatabaseHelper databaseHelper;
	/**
	 * Opened once in the constructor and shared by queryCountry and queryAreaCode until
	 * closeDatabase.
	 */
	private SQLiteDatabase database;
	/**
	 * Keyed by the raw number string; only non-null results are stored, so a number that found
	 * nothing is looked up again next time.
	 */
	private Map<String, PhoneNumberInfo> cacheMap = new HashMap<String, PhoneNumberInfo>();
	private String simCountryIso;
	
	int dbCallsCached = 0;
	
	public PhoneNumberManager(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
        this.database = databaseHelper.openDatabase();
        
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-cased so it can be compared with the alpha2iso column, which queryPhoneNumber uses
        // both to pick the home country for national numbers and to decide whether to append a
        // country name.
        simCountryIso = manager.getSimCountryIso().toUpperCase();
    }
	
	/**
	 * Returns null for null or empty input and for numbers that start with neither "+" nor "0";
	 * otherwise the best match found, which may name only the country.
	 */
	public PhoneNumberInfo queryPhoneNumber(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.length() == 0) {
			return null;
		}
		
		String areaCode = null;
        CountryInfo countryInfo = null;
        PhoneNumberInfo phoneNumberInfo = null;

        if (phoneNumber.startsWith("+") || phoneNumber.startsWith("0")) {
        	// Drops parenthesised parts, leading zeros and every non-digit: "+49 (0)30 1234"
        	// becomes "49301234", "0049301234" becomes "49301234" and "030 1234" becomes "301234".
        	areaCode = phoneNumber.replaceAll("\\(([^)]+)\\)|^0+|[^0-9]", "");
        }
        
		if (phoneNumber.startsWith("+") || phoneNumber.startsWith("00")) {
			countryInfo = queryCountry(areaCode, null);
			if (countryInfo != null) {
				// The digits after the matched country code are the national part, e.g. "49301234"
				// with code "49" leaves "301234".
				phoneNumberInfo = queryAreaCode(countryInfo.code, areaCode.substring(countryInfo.code.length()));
			}
		} else if (phoneNumber.startsWith("0")) {
			// A single leading zero means a national number, so the country comes from the SIM
			// rather than from the digits.
			countryInfo = queryCountry(null, simCountryIso);
			if (countryInfo != null) {
				// Here areaCode holds no country code, since only the leading zero was stripped.
				phoneNumberInfo = queryAreaCode(countryInfo.code, areaCode);
			}
		}
		
		if (phoneNumberInfo != null && countryInfo != null
		  && !countryInfo.alpha2iso.equals(simCountryIso)) {
			// Only numbers from a country other than the SIM's get the suffix, so they read as
			// "<area> (<country>)" while domestic ones show the area alone.
			phoneNumberInfo.area += " (" + countryInfo.country + ")"; 
		}

        // When the country is known but no area prefix matched, the result falls back to the
        // country code and name.
        if (phoneNumberInfo == null && countryInfo != null) {
        	phoneNumberInfo = new PhoneNumberInfo();
        	phoneNumberInfo.code = countryInfo.code;
        	phoneNumberInfo.area = countryInfo.country;
        }
        return phoneNumberInfo;
	}

	public void closeDatabase() {
		// Checks isOpen so a second call does nothing.
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
	}
	
	/**
	 * One row of the country_code table as read by queryCountry.
	 */
	private class CountryInfo {
		String code;
		String country;
		String alpha2iso;
	}
	/**
	 * Looks a country up either by number prefix or by two-letter ISO code; callers pass exactly
	 * one of them. Any exception from the query is logged and yields null.
	 */
	private CountryInfo queryCountry(String areaCode, String alpha2iso) {
		
		assert !(areaCode != null && alpha2iso != null) : "params must not both be not null";
		
		CountryInfo countryInfo = null;
		StringBuilder query = new StringBuilder();
		if (areaCode != null) {
			// matches country codes of 1 to 4 digits at the start of the number
			query.append("select code, country, alpha2iso from country_code where code in (");
			// For "49301234" the candidates are "4", "49", "493" and "4930".
			query.append("substr('").append(areaCode).append("', 1, 1), ");
			query.append("substr('").append(areaCode).append("', 1, 2), ");
			query.append("substr('").append(areaCode).append("', 1, 3), ");
			query.append("substr('").append(areaCode).append("', 1, 4))");
		}
		if (alpha2iso != null) {
			query.append("select code, country, alpha2iso from country_code where ");
			query.append("alpha2iso = '").append(alpha2iso).append("'");			
		}

		Cursor cursor = null;
		
		try {
			// The cursor is closed in finally whether the query succeeds or throws.
			cursor = this.database.rawQuery(query.toString(), null);	
			if (cursor.moveToFirst()) {
				// only the first row is used
				do {
					countryInfo = new CountryInfo();
					countryInfo.code = cursor.getString(0);
					countryInfo.country = cursor.getString(1);
					countryInfo.alpha2iso = cursor.getString(2);
					break;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		
		return countryInfo;
	}
	
	/**
	 * Finds the area for a national number within one country by trying its 2- to 5-digit prefixes
	 * in a single query. For "301234" the candidates are "30", "301", "3012" and "30123".
	 */
	private PhoneNumberInfo queryAreaCode(String countryCode, String areaCode) {

		PhoneNumberInfo locationInfo = null;
		
		// pad with zeros to at least 5 digits so all prefixes can be taken
		if (areaCode.length() < 5) {
			// A new char array holds only NUL characters, so replacing them yields zeros: "30"
			// becomes "30000", which keeps every substring below in range.
			areaCode = areaCode + new String(new char[5 - areaCode.length()]).replace("\0", "0");
		}
		
		StringBuilder query = new StringBuilder();
		// The country code and each candidate are compared as quoted strings.
		query.append("select area, code from area_code where country_code = '").append(countryCode).append("' and ");
		query.append("code in (");
		query.append("'").append(areaCode.substring(0, 2)).append("' ");
		query.append(", '").append(areaCode.substring(0, 3)).append("' ");
		query.append(", '").append(areaCode.substring(0, 4)).append("' ");
		query.append(", '").append(areaCode.substring(0, 5)).append("' ");
		query.append(")");

		Cursor cursor = null;
		
		try {
			cursor = this.database.rawQuery(query.toString(), null);	
			if (cursor.moveToFirst()) {
				// only the first row is used
				do {
					// area comes from column 0 and the matched prefix from column 1, so code holds
					// the prefix that matched, not the full number.
					locationInfo = new PhoneNumberInfo();
					locationInfo.area = cursor.getString(0);
					locationInfo.code = cursor.getString(1);
					break;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		
		return locationInfo;
	}
	
	/**
	 * Checks the cache first, then German and Austrian tables by prefix, then a country-code
	 * table, and stores any hit under the original number.
	 */
	private PhoneNumberInfo queryPhoneNumberCached(String phoneNumber) {
		
		if (cacheMap.containsKey(phoneNumber)) {
			
			return cacheMap.get(phoneNumber);
			
		} else {
		
			PhoneNumberInfo locationInfo = null;
			
			if (phoneNumber == null || phoneNumber.length() == 0) {
				return null;
			}
			
			boolean done = false;
			
			// numbers with a "+" prefix
			if (!done && phoneNumber.startsWith("+")) {
				// check if mobile phone
				if (phoneNumber.startsWith("+491")) {
					// substring(3) keeps the digit after "+49", so "+4917612345" passes "17612345"
					// and getMobileCodeGermany looks up "0176".
					locationInfo = getMobileCodeGermany(phoneNumber.substring(3));
				}
				if (locationInfo == null && phoneNumber.startsWith("+49")) {
					// Reached when the mobile lookup failed or the number is a German landline.
					locationInfo = getAreaCodeGermany(phoneNumber.substring(3));
				}
				if (phoneNumber.startsWith("+436")) {
					locationInfo = getMobileCodeAustria(phoneNumber.substring(3));
				}
				if (locationInfo == null && phoneNumber.startsWith("+43")) {
					locationInfo = getAreaCodeAustria(phoneNumber.substring(3));
				}
				if (locationInfo == null) {
					// Passed the whole number with its plus sign, so for "+441234" the country
					// table is queried with "+44", "+441" and "+4412".
					locationInfo = getCountryCodeInternational(phoneNumber);
				}
				
				done = true;
			}
			
			// query has not been done so far, check 0-numbers
			if (!done && phoneNumber.startsWith("0")) {
				if (phoneNumber.startsWith("00491")) {
					// substring(4) drops "0049" and keeps the leading 1, matching the "+491" case.
					locationInfo = getMobileCodeGermany(phoneNumber.substring(4));
				}
				if (locationInfo == null && phoneNumber.startsWith("01")) {
					// National mobile numbers: "01761234" passes "1761234".
					locationInfo = getMobileCodeGermany(phoneNumber.substring(1));
				}
				if (locationInfo == null && phoneNumber.startsWith("0049")) {
					locationInfo = getAreaCodeGermany(phoneNumber.substring(4));
				}
				if (locationInfo == null && phoneNumber.startsWith("0")) {
					// Last resort for any zero-prefixed number; it also catches "0049" numbers
					// whose German lookup failed, now with "049..." as the code.
					locationInfo = getAreaCodeGermany(phoneNumber.substring(1));
				}
			}

			// fixed label for "+384" numbers
			if (locationInfo == null && phoneNumber.startsWith("+384")) {
				locationInfo = new PhoneNumberInfo();
				locationInfo.area = "E+S 2005";
			}

			if (locationInfo != null) {
				this.cacheMap.put(phoneNumber, locationInfo);
			}
			
			return locationInfo;
			
		}
		
	}
	
	/**
	 * Tries the longest prefix first, from 5 digits down to 2, each with a leading zero added: for
	 * "301234" it queries "030123", "03012", "0301" and "030" and stops at the first hit; null if
	 * none match.
	 */
	private PhoneNumberInfo getAreaCodeGermany(String code) {

		PhoneNumberInfo locationInfo = new PhoneNumberInfo();
		
		if (code.length() >= 5) {
			locationInfo.code = "0" +code.substring(0, 5);
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_GERMANY, locationInfo.code);
		
		}
		if (locationInfo.area == null && code.length() >= 4) {
			locationInfo.code = "0" + code.substring(0, 4);
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_GERMANY, locationInfo.code);
		}
		if (locationInfo.area == null && code.length() >= 3) {
			locationInfo.code = "0" + code.substring(0, 3);
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_GERMANY, locationInfo.code);
		}
		if (locationInfo.area == null && code.length() >= 2) {
			locationInfo.code = "0" + code.substring(0, 2);
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_GERMANY, locationInfo.code);
		}
		
		if (locationInfo.area == null) {
			locationInfo = null;
		}

		return locationInfo;
	}
	
	/**
	 * Only the first three digits are looked up, so "17612345" becomes "0176"; shorter input
	 * returns null.
	 */
	private PhoneNumberInfo getMobileCodeGermany(String code) {
		
		PhoneNumberInfo locationInfo = new PhoneNumberInfo();
		
		if (code.length() >= 3) {
			locationInfo.code = "0" + code.substring(0, 3);
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.MOBILE_CODE_GERMANY, locationInfo.code);
		}
		
		if (locationInfo.area == null) {
			locationInfo = null;
		}

		return locationInfo;
	}
	
	/**
	 * Tries 4, 3 then 1 leading digits, querying without the zero but reporting code with it: for
	 * "1234567" the lookups are "1234", "123" and "1".
	 */
	private PhoneNumberInfo getAreaCodeAustria(String code) {

		PhoneNumberInfo locationInfo = new PhoneNumberInfo();
		
		if (locationInfo.area == null && code.length() >= 4) {
			String queryCode = code.substring(0, 4);
			locationInfo.code = "0" + queryCode;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_AUSTRIA, queryCode);
		}
		if (locationInfo.area == null && code.length() >= 3) {
			String queryCode = code.substring(0, 3);
			locationInfo.code = "0" + queryCode;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_AUSTRIA, queryCode);
		}
		if (locationInfo.area == null && code.length() >= 1) {
			String queryCode = code.substring(0, 1);
			locationInfo.code = "0"+queryCode;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.AREA_CODE_AUSTRIA, queryCode);
		}
		
		if (locationInfo.area == null) {
			locationInfo = null;
		}
		
		return locationInfo;
	}
	
	/**
	 * Looks up the first three digits without a leading zero, e.g. "6641234" queries "664" and
	 * reports "0664".
	 */
	private PhoneNumberInfo getMobileCodeAustria(String code) {
		
		PhoneNumberInfo locationInfo = new PhoneNumberInfo();
		
		if (code.length() >= 3) {
			String queryCode = code.substring(0, 3);
			locationInfo.code = "0"+queryCode;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.MOBILE_CODE_AUSTRIA, queryCode);
		}
		
		if (locationInfo.area == null) {
			locationInfo = null;
		}

		return locationInfo;
	}
	
	/**
	 * Tries 3-, 4- and then 5-character prefixes, shortest first, and reports the whole input as
	 * code.
	 */
	private PhoneNumberInfo getCountryCodeInternational(String code) {
		
		PhoneNumberInfo locationInfo = new PhoneNumberInfo();

		if (code.length() >= 3) {
			locationInfo.code = code;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.COUNTRY_CODE, code.substring(0, 3));
		}
		if (locationInfo.area == null && code.length() >= 4) {
			locationInfo.code = code;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.COUNTRY_CODE, code.substring(0, 4));
		}
		if (locationInfo.area == null && code.length() >= 5) {
			locationInfo.code = code;
			locationInfo.area = queryDatabase(DatabaseHelper.Tables.COUNTRY_CODE, code.substring(0, 5));
		}
		
		if (locationInfo.area == null) {
			locationInfo = null;
		}

		return locationInfo;
	}

	/**
	 * Returns column 0 of the first row whose code equals the argument, or null if none; the value
	 * is bound as a query argument rather than pasted into the text.
	 */
	private String queryDatabase(DatabaseHelper.Tables table, String code) {
		String str = null;
		StringBuilder query = new StringBuilder();
		
		switch (table) {
			case AREA_CODE_GERMANY: {
				query.append("select area from area_code_germany where code = ?"); 
				break;
			}
			case MOBILE_CODE_GERMANY: {
				query.append("select service_provider from mobile_code_germany where code = ?");
				break;
			}
			case AREA_CODE_AUSTRIA: {
				query.append("select area from area_code_at where code = ?"); 
				break;
			}
			case MOBILE_CODE_AUSTRIA: {
				query.append("select service_provider from mobile_code_at where code = ?"); 
				break;
			}
			case COUNTRY_CODE: {
				query.append("select country from country_code where code = ?"); 
				break;
			}
			default:
				break;
		}
			
		// Gets a database from the helper and closes it, along with the cursor, before returning.
		SQLiteDatabase db = this.databaseHelper.openDatabase();
		Cursor cursor = db.rawQuery(query.toString(), new String[] { code });
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			str = cursor.getString(0);
		}
		
		cursor.close();
		db.close();
		
		return str;
	}
}
