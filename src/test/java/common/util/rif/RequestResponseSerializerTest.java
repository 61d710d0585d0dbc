/*
 * Round-trips requests and responses through RequestResponseSerializer with the Calculator
 * registry. It checks that truncated or altered bytes throw DeserializationException, and that
 * serializing a Storable of an unregistered class throws InternalError.
 */
package common.util.rif;

import common.util.storable.StorableOutputStream;
import common.util.storable.StorableRuntimeException;
import common.util.storable.StorableTypes;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RequestResponseSerializerTest {

	private final RequestResponseSerializer serializer = new RequestResponseSerializer(Calculator.storables());

	@Test
	public void requestAndResponseComeBackAsTheyWent() throws Exception {
		// The arguments cover every non-Storable kind the stream writes: non-ASCII UTF-8, Integer,
		// Long, Boolean, byte[], null and a nested plain Object[]. assertArrayEquals compares the
		// nested arrays deeply.
		Object[] args = {"r\u00e9sum\u00e9", 7, 5L, true, new byte[] {1, -2}, null, new Object[] {"nested"}};
		Request request = serializer.deserializeRequest(serializer.serializeRequest(new Request(4, args)));
		assertEquals(4, request.getMethodId());
		assertArrayEquals(args, request.getArgs());

		Response response = serializer.deserializeResponse(serializer.serializeResponse(
				new ErrorResponse(new StorableRuntimeException(new IllegalStateException("boom")))));
		assertEquals(Response.TYPE_ERROR, response.getResponseType());
		assertEquals("java.lang.IllegalStateException: boom",
				((StorableRuntimeException) response.getResponseData()).getMessage());
	}

	@Test
	public void spoiledBytesAreRejected() throws Exception {
		byte[] bytes = serializer.serializeRequest(new Request(1, new Object[] {"text"}));
		// Dropping the last 2 bytes cuts into the string's body, so the read runs out of input.
		assertRejected(Arrays.copyOf(bytes, bytes.length - 2));
		// The method id comes first as a 4-byte int, so index 4 is the tag of the arguments, and
		// 42 is no known tag.
		bytes[4] = 42; // the tag of the arguments
		assertRejected(bytes);

		// The framing is correct, but the arguments are a String rather than an Object[], which
		// must also be refused.
		ByteArrayOutputStream not_an_array = new ByteArrayOutputStream();
		StorableOutputStream out = new StorableOutputStream(not_an_array);
		out.writeInt(1);
		out.writeObject("text");
		assertRejected(not_an_array.toByteArray());
	}

	@Test(expected = InternalError.class)
	public void storableOfAnUnknownClassCannotBeWritten() {
		new RequestResponseSerializer(new StorableTypes()).serializeResponse(new ErrorResponse(new Calculator.Refused("no")));
	}

	private void assertRejected(byte[] bytes) {
		try {
			serializer.deserializeRequest(bytes);
			fail("accepted " + Arrays.toString(bytes));
		} catch (DeserializationException expected) {
		}
	}
}
