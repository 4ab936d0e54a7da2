/*
 * Pairs any value with a message context. Both argument constructors end in the state init leaves,
 * and null is stored as given.
 */
package macromedia.jdbc.sqlserverbase;

public class ObjectHolder {

    public Object value;
    public MessageContext messages;

    public ObjectHolder() {
    }

    public ObjectHolder(Object value, MessageContext messages) {
        init(value, messages);
    }

    public void init(Object value, MessageContext messages) {
        this.value = value;
        this.messages = messages;
    }
}
