/*
 * Request body built on StringBody from either a list of DataValue entries, encoded as an
 * application/x-www-form-urlencoded string in UTF-8, or a JsonObject sent as its JSON text.
 * setStringBody afterwards records the matching content type.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.net.StringBody;
import app.json.JsonObject;
import http.DataValue;

public final class FormBody extends StringBody {

    public FormBody(ArrayList<DataValue> list) throws UnsupportedEncodingException {
        super(buildFormData(list), "utf-8");
        setStringBody("application/x-www-form-urlencoded");
    }

    private static String buildFormData(ArrayList<DataValue> dataValues) {
        StringBuilder buffer = new StringBuilder();
        for (DataValue list : dataValues) {
            // Every pair uses the same field name, so values "a b" and null give "data=a+b&data=":
            // URLEncoder turns spaces into plus signs and a null value becomes empty.
            String name = "data";
            String value = list.value;
            try {
                name = URLEncoder.encode(name, "utf-8");
                value = value != null ? URLEncoder.encode(value, "utf-8") : "";
                if (buffer.length() > 0) {
                    buffer.append("&");
                }
                buffer.append(name)
                        .append("=")
                        .append(value);
            } catch (UnsupportedEncodingException e) {
                // The checked encoding exception is rethrown unchecked so the static helper can be
                // called from the super constructor argument.
                throw new IllegalArgumentException(e);
            }
        }
        return buffer.toString();
    }

    public FormBody(JsonObject jsonObj) throws UnsupportedEncodingException {
        super(jsonObj.toString(), "UTF-8");
        setStringBody("application/json");
    }
}
