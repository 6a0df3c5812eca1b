// Stand-in for AdColony's bridge message: carries its parameters; sending goes nowhere.
package ad.view;

public class AdMessage {
    public int owner;
    public String type;
    public JsonMessage params;
    public String sessionId = "";

    public AdMessage(int owner, String type, JsonMessage params) {
        this.owner = owner;
        this.type = type;
        this.params = params == null ? new JsonMessage() : params;
    }

    public AdMessage reply(JsonMessage params) {
        return new AdMessage(owner, type, params);
    }

    public AdMessage respond(JsonMessage params) {
        return new AdMessage(owner, type, params);
    }

    public void send() {
    }
}
