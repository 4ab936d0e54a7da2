/*
 * Pairs a ConnectionHandle, held as key, with a MessageContext. Both stay null after the empty
 * constructor until init, which the two-argument constructor calls.
 */
package macromedia.jdbcx.sqlserverbase;

import macromedia.jdbc.sqlserverbase.MessageContext;

public class WrapperData {

    public ConnectionHandle key;
    public MessageContext messages;

    public WrapperData() {
    }

    public WrapperData(ConnectionHandle key, MessageContext messages) {
        init(key, messages);
    }

    public void init(ConnectionHandle key, MessageContext messages) {
        this.key = key;
        this.messages = messages;
    }
}
