// Stand-in for the obfuscated JSON library under the names BillingService uses, handing on to
// Gson: a JSON value. c(text) parses; j() is the object, h() the int, l() the long, e() the
// boolean.
package c.b.c;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class p {
    private final JsonElement element;

    p(JsonElement element) {
        this.element = element;
    }

    public static p c(String json) {
        return new p(JsonParser.parseString(json));
    }

    public n j() {
        return new n(element.getAsJsonObject());
    }

    public int h() {
        return element.getAsInt();
    }

    public long l() {
        return element.getAsLong();
    }

    public boolean e() {
        return element.getAsBoolean();
    }
}
