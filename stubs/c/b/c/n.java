// Stand-in for the obfuscated JSON library under the names BillingService uses, handing on to
// Gson: a JSON object, whose member x(name) is a p.
package c.b.c;

import com.google.gson.JsonObject;

public class n {
    private final JsonObject object;

    n(JsonObject object) {
        this.object = object;
    }

    public p x(String name) {
        return new p(object.get(name));
    }
}
