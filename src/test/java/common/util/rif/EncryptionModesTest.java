/*
 * Pins down EncryptionModes. mode(request, response) combines one flag per encrypted side into the
 * four named constants. validate accepts ENCRYPT_ALL but refuses values such as 4 or -1 that carry
 * other bits.
 */
package common.util.rif;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EncryptionModesTest {

	@Test
	public void modeSetsOneBitForEachSide() {
		assertEquals(EncryptionModes.NO_ENCRYPTION, EncryptionModes.mode(false, false));
		assertEquals(EncryptionModes.ENCRYPT_REQUEST, EncryptionModes.mode(true, false));
		assertEquals(EncryptionModes.ENCRYPT_RESPONSE, EncryptionModes.mode(false, true));
		assertEquals(EncryptionModes.ENCRYPT_ALL, EncryptionModes.mode(true, true));
	}

	@Test
	public void validateAcceptsOnlyTheseBits() {
		assertTrue(EncryptionModes.validate(EncryptionModes.ENCRYPT_ALL));
		assertFalse(EncryptionModes.validate(4));
		assertFalse(EncryptionModes.validate(-1));
	}
}
