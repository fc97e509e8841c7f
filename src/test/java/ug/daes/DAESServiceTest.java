/*
 * Checks the service's visible behaviour through its result text and status: checksum format,
 * ciphertext size, round trip, refusal of tampered or empty input, and refusal after cleanup.
 * Every test starts from a fresh init, so results are readable only within the key that init
 * creates.
 */
package ug.daes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ug.daes.PKICoreServiceAssert.success;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

public class DAESServiceTest 
{
	/**
	 * Tampered wire data, text that is not Base64, and wire data from an earlier key all return
	 * this same message.
	 */
	private static final String INVALID = "Invalid secure wire data";

	@Before
	public void init() throws PKICoreServiceException
	{
		// A status of 1 means success, and the tests below assume this init ran first.
		assertEquals(1, DAESService.initPKINativeUtils().getStatus());
	}

	@Test
	public void initMakesAFreshKey() throws PKICoreServiceException
	{
		String wire = success(DAESService.createSecureWireData("pay 10"));
		// A second init replaces the key, so wire data made before it no longer decrypts.
		DAESService.initPKINativeUtils();
		assertEquals(INVALID, success(DAESService.decryptSecureWireData(wire)));
	}

	@Test
	public void checksumIsTheSha256OfTheRequest() throws PKICoreServiceException
	{
		// The checksum is appended to the request after a "|" as 64 lowercase hex characters.
		assertEquals("abc|ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				success(DAESService.addChecksumToTransaction("abc")));
	}

	@Test
	public void encryptDataGivesIvAndWholeBlocks() throws PKICoreServiceException
	{
		byte[] raw = Base64.getDecoder().decode(success(DAESService.encryptData("pay 10 to account 42")));
		// The 20-byte request rounds up to two 16-byte blocks (32 bytes), and a 16-byte IV comes
		// before them.
		assertEquals(16 + 32, raw.length);
		assertFalse(new String(raw).contains("pay 10"));
	}

	@Test
	public void secureWireDataRoundTrips() throws PKICoreServiceException
	{
		String wire = success(DAESService.createSecureWireData("pay 10 to account|42"));
		// A "|" inside the request must survive the round trip unchanged.
		assertEquals("pay 10 to account|42", success(DAESService.decryptSecureWireData(wire)));
	}

	@Test
	public void tamperedWireDataIsRefused() throws PKICoreServiceException
	{
		byte[] raw = Base64.getDecoder().decode(success(DAESService.createSecureWireData("pay 10")));
		// Flipping the low bit of the first byte must be enough to make the data fail.
		raw[0] ^= 1;
		Result result = DAESService.decryptSecureWireData(Base64.getEncoder().encodeToString(raw));
		assertEquals(0, result.getStatus());
		// A failure still carries its message as the response, even though the status is 0.
		assertEquals(INVALID, success(result));
		assertEquals(INVALID, success(DAESService.decryptSecureWireData("not base64!")));
	}

	@Test
	public void cleanupRefusesLaterCalls() throws PKICoreServiceException
	{
		assertEquals(1, DAESService.cleanupPKINativeUtils().getStatus());
		assertEquals("PKI native utils not initialised", success(DAESService.encryptData("pay 10")));
	}

	@Test
	public void emptyRequestIsRefused() throws PKICoreServiceException
	{
		// An empty string and null are both refused with the same message.
		assertEquals("Request is empty", success(DAESService.addChecksumToTransaction("")));
		assertEquals("Request is empty", success(DAESService.createSecureWireData(null)));
	}
}
