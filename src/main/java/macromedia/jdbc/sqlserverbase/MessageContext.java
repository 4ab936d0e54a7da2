package macromedia.jdbc.sqlserverbase;

/**
 * Messages made either from a message text or from a BaseMessages with a mode flag.
 */
public class MessageContext {

    public String text;
    public BaseMessages messages;
    public boolean mode;

    public MessageContext() {
    }

    public MessageContext(String text) {
        initFromString(text);
    }

    public MessageContext(BaseMessages messages, boolean mode) {
        init(messages, mode);
    }

    public void initFromString(String text) {
        this.text = text;
    }

    public void init(BaseMessages messages, boolean mode) {
        this.messages = messages;
        this.mode = mode;
    }
}
