/*
 * Stand-in backend: the endpoints of the older free bus.
 */
package stubserver;

class CctBus {

    static void register(final BackendServer server) {
    }
}
