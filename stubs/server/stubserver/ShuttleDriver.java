/*
 * Stand-in backend: the endpoints of the shuttle bus for drivers.
 */
package stubserver;

class ShuttleDriver {

    static void register(final BackendServer server) {
    }
}
