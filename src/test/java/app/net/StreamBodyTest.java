package app.net;

import static org.junit.Assert.assertEquals;

import app.util.RequestParams;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-up and account requests post RequestParams through a StreamBody: the body must be the
 * form encoding of every pair, in order, whatever the size of a value.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamBodyTest {
    @Test
    public void bodyIsTheFormEncodingOfAllPairs() throws Exception {
        StringBuilder longValue = new StringBuilder();
        while (longValue.length() < 9000) {
            longValue.append("mail@example.com & pass=\u3042 ");
        }
        RequestParams params = new RequestParams();
        params.put("username", "a b");
        params.put("pass", longValue.toString());
        params.put("mail", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StreamBody(params).writeTo(out);
        assertEquals("username=a+b&pass=" + URLEncoder.encode(longValue.toString(), "UTF-8") + "&mail=",
                out.toString("UTF-8"));
    }
}
