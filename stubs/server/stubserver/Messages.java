/*
 * Stand-in backend: the endpoints of message categories and messages.
 */
package stubserver;

class Messages {

    static void register(final BackendServer server) {
    }
}
